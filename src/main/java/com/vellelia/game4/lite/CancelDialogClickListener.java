/*
 * Button listener that cancels its dialog; the offline alert's Ok button uses it.
 */
package com.vellelia.game4.lite;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        dialog.cancel();
    }
}
