/*
 * Holds one post hit from search: id, image, title, hit type, album flag, subtitle, duration,
 * rating and share count. type and duration are ints, so absent values read as 0, while rating and
 * share_num stay strings and may be null.
 */
package dorrono.com.activity.entity;

/**
 * Post hit of search/index (type 1 or 2), mapped with fastjson.
 */
public class SearchMovie
{
	private String postid;
	private String image;
	private String title;
	/**
	 * Nothing checks that the value is 1 or 2; other numbers are stored as given.
	 */
	private int type;
	private String is_album;
	private String app_fu_title;
	/**
	 * Primitive int; this class does no formatting, so turning it into display text is up to the
	 * caller.
	 */
	private int duration;
	private String rating;
	private String share_num;

	public String getApp_fu_title()
	{
		return app_fu_title;
	}

	public int getDuration()
	{
		return duration;
	}

	public String getImage()
	{
		return image;
	}

	public String getIs_album()
	{
		return is_album;
	}

	public String getPostid()
	{
		return postid;
	}

	public String getRating()
	{
		return rating;
	}

	public String getShare_num()
	{
		return share_num;
	}

	public String getTitle()
	{
		return title;
	}

	public int getType()
	{
		return type;
	}

	public void setApp_fu_title(String app_fu_title)
	{
		this.app_fu_title = app_fu_title;
	}

	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public void setIs_album(String is_album)
	{
		this.is_album = is_album;
	}

	public void setPostid(String postid)
	{
		this.postid = postid;
	}

	public void setRating(String rating)
	{
		this.rating = rating;
	}

	public void setShare_num(String share_num)
	{
		this.share_num = share_num;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setType(int type)
	{
		this.type = type;
	}
}
