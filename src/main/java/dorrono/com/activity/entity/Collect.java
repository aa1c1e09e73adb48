/*
 * Holds one collected post as a list row needs it: id, title, image, subtitle, album flag, like
 * and share counts, duration and rating. Every field is a string, including the counts and
 * duration, so the caller must parse them before any arithmetic or formatting. The accessors are
 * plain and do no checks.
 */
package dorrono.com.activity.entity;

/**
 * Collected post of user/getCollect (fastjson).
 */
public class Collect
{
	private String postid;
	private String title;
	private String image;
	private String app_fu_title;
	private String is_album;
	/**
	 * Counts arrive as text, and a value that is absent from the response stays null rather than
	 * becoming 0.
	 */
	private String count_like;
	private String count_share;
	private String duration;
	private String rating;

	public String getApp_fu_title()
	{
		return app_fu_title;
	}

	public String getCount_like()
	{
		return count_like;
	}

	public String getCount_share()
	{
		return count_share;
	}

	public String getDuration()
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

	public String getTitle()
	{
		return title;
	}

	public void setApp_fu_title(String app_fu_title)
	{
		this.app_fu_title = app_fu_title;
	}

	public void setCount_like(String count_like)
	{
		this.count_like = count_like;
	}

	public void setCount_share(String count_share)
	{
		this.count_share = count_share;
	}

	public void setDuration(String duration)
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

	public void setTitle(String title)
	{
		this.title = title;
	}
}
