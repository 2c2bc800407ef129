package logging;

import android.util.Log;

/** Writes messages to the Android log. */
public class Logger
{
	private static final Logger logger = new Logger();

	public static Logger getLogger()
	{
		return logger;
	}

	public void log(String message, Throwable t)
	{
		Log.d("Logger", message, t);
	}
}
