/*
 * Carries one banner: its id, image and title, plus two nested parts. extra_data holds the album
 * flag and tag name, and bannerExtra holds the click target. Every field is a plain property with
 * a getter and setter, so a mapper or hand parser can fill them in any order.
 */
package dorrono.com.activity.entity;

/**
 * Banner of index/getBanner (fastjson). bannerExtra is read by hand from the "extra" object.
 */
public class Banner
{
	private String bannerid;
	private String image;
	private String title;
	private ExtraData extra_data;
	/**
	 * Set only through setBannerExtra and null until then, so readers check it before use.
	 */
	private BannerExtra bannerExtra;

	public BannerExtra getBannerExtra()
	{
		return bannerExtra;
	}

	public String getBannerid()
	{
		return bannerid;
	}

	public ExtraData getExtra_data()
	{
		return extra_data;
	}

	public String getImage()
	{
		return image;
	}

	public String getTitle()
	{
		return title;
	}

	public void setBannerExtra(BannerExtra bannerExtra)
	{
		this.bannerExtra = bannerExtra;
	}

	public void setBannerid(String bannerid)
	{
		this.bannerid = bannerid;
	}

	public void setExtra_data(ExtraData extra_data)
	{
		this.extra_data = extra_data;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * is_album and tag_name stay strings as received; nothing here parses or checks them.
	 */
	public static class ExtraData
	{
		private String is_album;
		private String tag_name;

		public String getIs_album()
		{
			return is_album;
		}

		public String getTag_name()
		{
			return tag_name;
		}

		public void setIs_album(String is_album)
		{
			this.is_album = is_album;
		}

		public void setTag_name(String tag_name)
		{
			this.tag_name = tag_name;
		}
	}
}
