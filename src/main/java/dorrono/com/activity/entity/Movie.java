/*
 * Represents one row of the older post lists. The server fields (id, title, image, counts and
 * flags) are strings, and cates is a list of categories. The remaining text and boolean fields are
 * filled on the device to drive display. notMovie and division are primitive booleans that default
 * to false, so a row built only from server data is a post until code sets them.
 */
package dorrono.com.activity.entity;

import java.util.List;

/**
 * Post of the old lists (fastjson). durationText, divisionText, divDate, division and notMovie are set on
 * the device:
 * a row with notMovie is a date divider.
 */
public class Movie
{
	private String postid;
	private String title;
	private String image;
	private String app_fu_title;
	private String is_album;
	private String is_promote;
	private String recent_hot;
	/**
	 * Raw server value as text; durationText is a separate display string, and this class never
	 * derives one from the other.
	 */
	private String duration;
	private String publish_time;
	/**
	 * Null when the response carries no categories, so callers check it before iterating.
	 */
	private List<MovieCategory> cates;
	private String like_num;
	private String share_num;
	private String rating;
	/**
	 * Device-set display text; stays null until a setter fills it.
	 */
	private String durationText;
	private String divisionText;
	private String divDate;
	/**
	 * Defaults to false; its getter is getDivision rather than isDivision.
	 */
	private boolean division;
	/**
	 * Defaults to false, so a row is a post unless setNotMovie(true) marks it as a date divider.
	 */
	private boolean notMovie;

	public String getApp_fu_title()
	{
		return app_fu_title;
	}

	public List<MovieCategory> getCates()
	{
		return cates;
	}

	public String getDivDate()
	{
		return divDate;
	}

	public boolean getDivision()
	{
		return division;
	}

	public String getDivisionText()
	{
		return divisionText;
	}

	public String getDuration()
	{
		return duration;
	}

	public String getDurationText()
	{
		return durationText;
	}

	public String getImage()
	{
		return image;
	}

	public String getIs_album()
	{
		return is_album;
	}

	public String getIs_promote()
	{
		return is_promote;
	}

	public String getLike_num()
	{
		return like_num;
	}

	public String getPostid()
	{
		return postid;
	}

	public String getPublish_time()
	{
		return publish_time;
	}

	public String getRating()
	{
		return rating;
	}

	public String getRecent_hot()
	{
		return recent_hot;
	}

	public String getShare_num()
	{
		return share_num;
	}

	public String getTitle()
	{
		return title;
	}

	public boolean isNotMovie()
	{
		return notMovie;
	}

	public void setApp_fu_title(String app_fu_title)
	{
		this.app_fu_title = app_fu_title;
	}

	public void setCates(List<MovieCategory> cates)
	{
		this.cates = cates;
	}

	public void setDivDate(String divDate)
	{
		this.divDate = divDate;
	}

	public void setDivision(boolean division)
	{
		this.division = division;
	}

	public void setDivisionText(String divisionText)
	{
		this.divisionText = divisionText;
	}

	public void setDuration(String duration)
	{
		this.duration = duration;
	}

	public void setDurationText(String durationText)
	{
		this.durationText = durationText;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public void setIs_album(String is_album)
	{
		this.is_album = is_album;
	}

	public void setIs_promote(String is_promote)
	{
		this.is_promote = is_promote;
	}

	public void setLike_num(String like_num)
	{
		this.like_num = like_num;
	}

	public void setNotMovie(boolean notMovie)
	{
		this.notMovie = notMovie;
	}

	public void setPostid(String postid)
	{
		this.postid = postid;
	}

	public void setPublish_time(String publish_time)
	{
		this.publish_time = publish_time;
	}

	public void setRating(String rating)
	{
		this.rating = rating;
	}

	public void setRecent_hot(String recent_hot)
	{
		this.recent_hot = recent_hot;
	}

	public void setShare_num(String share_num)
	{
		this.share_num = share_num;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
