package analytics;

import android.os.Bundle;

/** Receives an analytics event's parameters. */
public interface AnalyticsListener
{
	void logEvent(Bundle bundle);
}
