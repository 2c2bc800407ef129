package com.vellelia.game4.lite;

import android.widget.Toast;

/** The cloud save found no snapshot to write (conflicts left unresolved). */
final class SaveConflictRunnable implements Runnable
{
	private final AndroidLauncher4 launcher;

	SaveConflictRunnable(AndroidLauncher4 launcher)
	{
		this.launcher = launcher;
	}

	@Override
	public void run()
	{
		Toast.makeText(launcher, "Could not resolve snapshot conflicts", Toast.LENGTH_LONG).show();
	}
}
