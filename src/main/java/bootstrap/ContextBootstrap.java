package bootstrap;

import android.content.Context;

/** Called from attachBaseContext. All classes ship in one dex here, so there is nothing to install. */
public class ContextBootstrap
{
	public static void attachContext(Context context)
	{
	}
}
