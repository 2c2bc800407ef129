/*
 * Empty button listener for the No buttons of the update and news dialogs.
 */
package com.vellelia.game4.lite;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
  @Override
  public final void onClick(DialogInterface dialog, int which) {} // dialog is automatically dismissed
}
