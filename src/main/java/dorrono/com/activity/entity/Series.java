/*
 * Holds one series with its follow state and counts. follower_num is text, and countFollower
 * parses it, moves it by one and writes it back, so the shown count can track a follow or an
 * unfollow. isfollow is not changed by countFollower, so callers update it separately. isEnd turns
 * the int is_end into a boolean.
 */
package dorrono.com.activity.entity;

/**
 * Series of series/getList (fastjson). isfollow is "1" or "0", is_end 1 or 0.
 */
public class Series
{
	private String seriesid;
	private String title;
	private String image;
	private String content;
	private String follower_num;
	private String update_to;
	private String isfollow;
	private int is_end;

	public String getContent()
	{
		return content;
	}

	public String getFollower_num()
	{
		return follower_num;
	}

	public String getImage()
	{
		return image;
	}

	public int getIs_end()
	{
		return is_end;
	}

	public String getIsfollow()
	{
		return isfollow;
	}

	public String getSeriesid()
	{
		return seriesid;
	}

	public String getTitle()
	{
		return title;
	}

	public String getUpdate_to()
	{
		return update_to;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setFollower_num(String follower_num)
	{
		this.follower_num = follower_num;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public void setIs_end(int is_end)
	{
		this.is_end = is_end;
	}

	public void setIsfollow(String isfollow)
	{
		this.isfollow = isfollow;
	}

	public void setSeriesid(String seriesid)
	{
		this.seriesid = seriesid;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setUpdate_to(String update_to)
	{
		this.update_to = update_to;
	}

	public boolean isEnd()
	{
		// Only 1 counts as ended; 0 or any other value reads as not ended.
		return is_end == 1;
	}

	/**
	 * Keeps follower_num in step with a follow (true) or an unfollow (false); it never goes below 0.
	 */
	public void countFollower(boolean follow)
	{
		int count;
		try
		{
			// Null, empty or non-numeric text makes parseInt throw NumberFormatException, and that
			// case counts as 0.
			count = Integer.parseInt(follower_num);
		}
		catch (NumberFormatException e)
		{
			count = 0;
		}
		count += follow ? 1 : -1;
		// Example: "12" with follow true becomes "13"; "0" with follow false gives -1, which is
		// clamped to "0".
		follower_num = String.valueOf(Math.max(count, 0));
	}
}
