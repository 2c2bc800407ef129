package com.vellelia.game4.lite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

/** The game's bridge to the launcher: messages for handleGameMessage, and the share and link intents. */
public class IntentHelper
{
	/** The launcher's handler (set by AndroidLauncher4); messages run on the main thread. */
	public static Handler handler;
	private final AndroidLauncher4 launcher;

	public IntentHelper(AndroidLauncher4 launcher)
	{
		this.launcher = launcher;
	}

	public static void sendEmptyMessage(int what)
	{
		handler.sendEmptyMessage(what);
	}

	/** Banner shown (1, BANNER_SHOW) or hidden (0, BANNER_HIDE). */
	public static void showBanner(boolean show)
	{
		sendEmptyMessage(show ? 1 : 0);
	}

	public void sendMessageWithObject(int what, Object obj)
	{
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	public void showInterstitial()
	{
		sendEmptyMessage(9); // INTERSTITIAL_SHOW
	}

	/** Level analytics: the event ("start", "success", "fail", "abort") with the level number under the mode key. */
	public void logLevelEvent(int level, String event, String mode)
	{
		launcher.logEventWithValue(level, event, mode);
	}

	public void shareApp(String title, String subject, String text, String url, String hashtags)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (subject != null)
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url + " " + hashtags);
		launcher.startActivity(Intent.createChooser(intent, title));
	}

	public void openUri(String uri)
	{
		try {
			launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (ActivityNotFoundException e) {
			//Google Play app is not installed, open the store web page instead
			Uri u = Uri.parse(uri);
			if ("market".equals(u.getScheme()))
				launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
						"https://play.google.com/store/apps/" + u.getHost() + "?" + u.getQuery())));
		}
	}

	public void openFacebook()
	{
		openUri("https://www.facebook.com/examplegames");
	}
}
