/*
 * Holds one launch-time ad, along with nested holders for its media (Content, InternalContent) and
 * its post data. Plain getters and setters fill and read the fields. The logic lives in two
 * methods: isNeedShow compares the current clock, in seconds, against the start and end window,
 * and shouldConvert tests the statistic type string.
 */
package dorrono.com.activity.entity;

import java.util.concurrent.TimeUnit;

public class Advertisement extends BaseLaunchMessage
{

	private Content content;
	private String ad_statistic_type;
	private String statistic_url;
	private long display_interval;
	private String isad;
	private long uptime;
	/**
	 * start_time and end_time are compared against Unix time in seconds by isNeedShow, so they
	 * must be stored in seconds, not milliseconds.
	 */
	private long start_time;
	private long end_time;
	private String ad_id;
	private AdExtraData extra_data;

	private PostData post_data;

	public String getAd_id()
	{
		return ad_id;
	}

	public String getAd_statistic_type()
	{
		return ad_statistic_type;
	}

	public Content getContent()
	{
		return content;
	}

	public long getDisplay_interval()
	{
		return display_interval;
	}

	public long getEnd_time()
	{
		return end_time;
	}

	public AdExtraData getExtra_data()
	{
		return extra_data;
	}

	public String getIsad()
	{
		return isad;
	}

	public PostData getPost_data()
	{
		return post_data;
	}

	public long getStart_time()
	{
		return start_time;
	}

	public String getStatistic_url()
	{
		return statistic_url;
	}

	public long getUptime()
	{
		return uptime;
	}

	@Override
	public boolean isNeedShow()
	{
		// Converts the millisecond clock to whole seconds by truncation, e.g. 5999 ms becomes 5 s,
		// to match the unit of start_time and end_time.
		final long currentTimeSeconds = TimeUnit.SECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
		// Both bounds are inclusive. If both times are left at their default 0, the window is the
		// single second 0, so the ad is never shown in practice.
		return currentTimeSeconds >= start_time && currentTimeSeconds <= end_time;
	}

	public void setAd_id(String ad_id)
	{
		this.ad_id = ad_id;
	}

	public void setAd_statistic_type(String ad_statistic_type)
	{
		this.ad_statistic_type = ad_statistic_type;
	}

	public void setContent(Content content)
	{
		this.content = content;
	}

	public void setDisplay_interval(long display_interval)
	{
		this.display_interval = display_interval;
	}

	public void setEnd_time(long end_time)
	{
		this.end_time = end_time;
	}

	public void setExtra_data(AdExtraData extra_data)
	{
		this.extra_data = extra_data;
	}

	public void setIsad(String isad)
	{
		this.isad = isad;
	}

	public void setPost_data(PostData post_data)
	{
		this.post_data = post_data;
	}

	public void setStart_time(long start_time)
	{
		this.start_time = start_time;
	}

	public void setStatistic_url(String statistic_url)
	{
		this.statistic_url = statistic_url;
	}

	public void setUptime(long uptime)
	{
		this.uptime = uptime;
	}

	public boolean shouldConvert()
	{
		// The literal sits on the left so that a null ad_statistic_type yields false instead of
		// throwing.
		return "google".equals(this.ad_statistic_type);
	}

	public static class PostData
	{
		private long duration;

		public long getDuration()
		{
			return duration;
		}

		public void setDuration(long duration)
		{
			this.duration = duration;
		}
	}

	public static class Content
	{

		/**
		 * Candidate values for the type field below; either kind of content keeps its md5 and src
		 * in InternalContent.
		 */
		public static final String VIDEO_CONTENT = "video";
		public static final String IMAGE_CONTENT = "image";
		private InternalContent content;
		private String type;

		public InternalContent getContent()
		{
			return content;
		}

		public String getType()
		{
			return type;
		}

		public void setContent(InternalContent content)
		{
			this.content = content;
		}

		public void setType(String type)
		{
			this.type = type;
		}

	}

	public static class InternalContent
	{
		private String md5;
		private String src;

		public String getMd5()
		{
			return md5;
		}

		public String getSrc()
		{
			return src;
		}

		public void setMd5(String md5)
		{
			this.md5 = md5;
		}

		public void setSrc(String src)
		{
			this.src = src;
		}
	}
}
