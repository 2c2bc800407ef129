package com.vellelia.game4.lite;

import android.widget.Toast;

import game.level.GameSettings;

/** The cloud load has finished (the data, if any, is merged into the settings). */
final class LoadCompleteRunnable implements Runnable
{
	private final AndroidLauncher4 launcher;

	LoadCompleteRunnable(AndroidLauncher4 launcher)
	{
		this.launcher = launcher;
	}

	@Override
	public void run()
	{
		if (GameSettings.uiMode == 1)
			Toast.makeText(launcher, "Загрузка из облака Google Play завершена", Toast.LENGTH_LONG).show();
		else
			Toast.makeText(launcher, "Loading from the Google Play cloud is complete", Toast.LENGTH_LONG).show();
	}
}
