package dorrono.com.activity.entity;

/**
 * Watched post of the history list (Gson): a discover-page post plus when it was watched (epoch seconds).
 */
public class HistoryDetail extends FaxianMovieResource
{
	/**
	 * 3 * 24 * 60 * 60 = 259200 seconds.
	 */
	private static final long THREE_DAYS_SECONDS = 3 * 24 * 60 * 60;
	private long watch_time;

	/**
	 * True when the post was watched less than three days (72 hours) before currentTimeSeconds.
	 */
	public boolean isWatchTimeInThreeDays(long currentTimeSeconds)
	{
		// The check is strict: exactly 259200 s before gives false. A watch_time later than
		// currentTimeSeconds gives a negative difference and true.
		return currentTimeSeconds - watch_time < THREE_DAYS_SECONDS;
	}
}
