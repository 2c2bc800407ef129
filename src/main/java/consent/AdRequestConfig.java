package consent;

/** The parameters of a consent information request; the launcher sets none beyond the defaults. */
public class AdRequestConfig
{
	public static class AdRequestBuilder
	{
		public AdRequestBuilder setup()
		{
			return this;
		}

		public AdRequestConfig build()
		{
			return new AdRequestConfig();
		}
	}
}
