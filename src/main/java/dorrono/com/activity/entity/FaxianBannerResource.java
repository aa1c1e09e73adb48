package dorrono.com.activity.entity;

/**
 * Banner card of the discover page.
 */
public class FaxianBannerResource extends BaseCardResource
{
	private ExtraBannerData extra_data;
	/**
	 * The only field here with a setter, so it can be set after parsing.
	 */
	private int index;

	public ExtraBannerData getExtra_data()
	{
		return extra_data;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public static class ExtraBannerData
	{
		private int type;
		private String app_banner_param;
		private String tag_name;
		private String is_album;

		/**
		 * Types 1 to 4 are known: web page, video or album, backstage article, tag.
		 */
		public static boolean isInValidType(int type)
		{
			// The name means "is invalid": 0 and 5 give true.
			return type < 1 || type > 4;
		}

		public String getApp_banner_param()
		{
			return app_banner_param;
		}

		public String getTag_name()
		{
			return tag_name;
		}

		public int getType()
		{
			return type;
		}

		public boolean isAlbum()
		{
			// Only the text "1" counts. Null, "0" or "true" give false.
			return "1".equals(is_album);
		}
	}
}
