/*
 * Ad card mixed in among other cards. Because it extends BaseCardResource, it already carries
 * image, title and type codes, and it adds an ad id, extra data, post data, an isad string, a
 * position index and a banner flag. AdPostData holds the title, app_fu_title, category name and
 * duration of the post.
 */
package dorrono.com.activity.entity;

public class FaxianAdvertisement extends BaseCardResource
{
	private String ad_id;
	private AdExtraData extra_data;
	private AdPostData post_data;
	private String isad;
	/**
	 * A plain int that defaults to 0 when never set, so an unset index cannot be told apart from
	 * position 0.
	 */
	private int index;
	/**
	 * The field isBanner gets the accessor isBanner and the setter setBanner.
	 */
	private boolean isBanner;
	public String getAd_id()
	{
		return ad_id;
	}

	public AdExtraData getExtra_data()
	{
		return extra_data;
	}

	public int getIndex()
	{
		return index;
	}

	public String getIsad()
	{
		return isad;
	}

	public AdPostData getPost_data()
	{
		return post_data;
	}

	public boolean isBanner()
	{
		return isBanner;
	}

	public void setAd_id(String ad_id)
	{
		this.ad_id = ad_id;
	}

	public void setBanner(boolean banner)
	{
		isBanner = banner;
	}

	public void setExtra_data(AdExtraData extra_data)
	{
		this.extra_data = extra_data;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public void setIsad(String isad)
	{
		this.isad = isad;
	}

	public void setPost_data(AdPostData post_data)
	{
		this.post_data = post_data;
	}

	public static class AdPostData
	{
		private String app_fu_title;
		private String catename;
		private long duration;
		private String title;

		public String getApp_fu_title()
		{
			return app_fu_title;
		}

		public String getCatename()
		{
			return catename;
		}

		public long getDuration()
		{
			return duration;
		}

		public String getTitle()
		{
			return title;
		}

		public void setApp_fu_title(String app_fu_title)
		{
			this.app_fu_title = app_fu_title;
		}

		public void setCatename(String catename)
		{
			this.catename = catename;
		}

		public void setDuration(long duration)
		{
			this.duration = duration;
		}

		public void setTitle(String title)
		{
			this.title = title;
		}
	}
}
