/*
 * Movie card on the discovery page, extending BaseCardResource with counts, a rating, categories
 * and flags that arrive as strings. Beyond plain accessors it derives three values:
 * getSecondDuration parses the duration string into a number, while isHot and isPromote turn the
 * string flags into booleans.
 */
package dorrono.com.activity.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * 发现页影片资源
 */
public class FaxianMovieResource extends BaseCardResource
{
	/**
	 * Codes for post_type.
	 */
	public static final int VIDEO_TYPE = 1;
	public static final int BACKSTAGE_TYPE = 2;
	public static final int ALBUM_TYPE = 3;
	private String app_fu_title;
	private List<CateInfo> cates;
	/**
	 * Kept as text; getSecondDuration gives its numeric view.
	 */
	private String    duration;
	private int       hotIndex;
	private String    is_album;
	private String is_promote;
	private String    like_num;
	private int       post_type;
	private String    postid;
	private String      rating;
	private String  recent_hot;
	private String    sectionTitle;
	private String    share_num;

	public String getApp_fu_title()
	{
		return app_fu_title;
	}

	public List<CateInfo> getCates()
	{
		return cates;
	}

	public String getDuration()
	{
		return duration;
	}

	public int getHotIndex()
	{
		return hotIndex;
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

	public int getPost_type()
	{
		return post_type;
	}

	public String getPostid()
	{
		return postid;
	}

	public String getRating()
	{
		return rating;
	}

	public String getRecent_hot()
	{
		return recent_hot;
	}


	public long getSecondDuration()
	{
		// Returns 0 for null, an empty string, or any string containing a non-digit character:
		// "125" gives 125, while "2:05" or "-5" gives 0. A digit string too long for a long still
		// makes parseLong throw NumberFormatException.
		return !TextUtils.isEmpty(duration) && TextUtils.isDigitsOnly(duration) ?
				Long.parseLong(duration) : 0;
	}

	public String getSectionTitle()
	{
		return sectionTitle;
	}

	public String getShare_num()
	{
		return share_num;
	}

	public boolean isHot()
	{
		// Only the exact string "1" counts; null, "0" or "true" all give false.
		return "1".equals(recent_hot);
	}

	public boolean isPromote()
	{
		// Same rule as isHot, applied to is_promote.
		return "1".equals(is_promote);
	}

	public void setApp_fu_title(String app_fu_title)
	{
		this.app_fu_title = app_fu_title;
	}

	public void setCates(List<CateInfo> cates)
	{
		this.cates = cates;
	}

	public void setDuration(String duration)
	{
		this.duration = duration;
	}

	public void setHotIndex(int hotIndex)
	{
		this.hotIndex = hotIndex;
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

	public void setPost_type(int post_type)
	{
		this.post_type = post_type;
	}

	public void setPostid(String postid)
	{
		this.postid = postid;
	}

	public void setRating(String rating)
	{
		this.rating = rating;
	}

	public void setRecent_hot(String recent_hot)
	{
		this.recent_hot = recent_hot;
	}

	public void setSectionTitle(String sectionTitle)
	{
		this.sectionTitle = sectionTitle;
	}

	public void setShare_num(String share_num)
	{
		this.share_num = share_num;
	}
}
