/*
 * Base data holder for one card, carrying its image, its title and two integer codes,
 * resource_type and showtype. It also defines constant tables naming the allowed codes, plus
 * string keys that spell the two field names.
 */
package dorrono.com.activity.entity;

public class BaseCardResource
{
	/**
	 * Resource type codes for resource_type. Some show type codes reuse the same numbers (7 and 9
	 * appear in both sets), so each code must be read from its own field.
	 */
	public static final int   BANNER_VIEWPAGER_RESOURCE_TYPE = 1;
	public static final int ALBUM_VIEWPAGER_RESOURCE_TYPE = 5;
	public static final int DEEPV_VIEWPAGER_RESOURCE_TYPE  = 9;
	public static final int CATE_RESOURCE_TYPE   = 7;
	public static final int TAG_RESOURCE_TYPE = 8;
	public static final String RESOURCE_TYPE = "resource_type";
	public static final String SHOW_TYPE  = "showtype";
	/**
	 * Show type codes for showtype; 8 is not assigned.
	 */
	public static final int     BANNER_SHOW_TYPE  = 1;
	public static final int     VIDEO_SHOW_TYPE  = 2;
	public static final int     CLASSIC_SHOW_TYPE  = 3;
	public static final int     HOT_LARGE_SHOW_TYPE  = 4;
	public static final int     HOT_SMALL_SHOW_TYPE  = 5;
	public static final int     ALBUM_SHOW_TYPE = 6;
	public static final int     CATE_OR_TAG_SHOW_TYPE = 7;
	public static final int     DEEP_V_SHOW_TYPE = 9;
	private String     image;
	private int   resource_type;
	private int   showtype;
	private String      title;

	public String getImage()
	{
		return image;
	}

	public int getResource_type()
	{
		return resource_type;
	}

	public int getShowtype()
	{
		return showtype;
	}

	public String getTitle()
	{
		return title;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public void setResource_type(int resource_type)
	{
		this.resource_type = resource_type;
	}

	public void setShowtype(int showtype)
	{
		this.showtype = showtype;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
