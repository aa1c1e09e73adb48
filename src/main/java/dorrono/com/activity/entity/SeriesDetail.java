/*
 * Extends Series with detail-only fields: weekly, tag name, share subtitle, collect flag and the
 * episode groups. Because it is a Series, countFollower and isEnd work on a detail object as well.
 * Episodes sit two levels deep: posts is a list of Posts groups, and each group has a from_to
 * label and its own list of Post episodes. Reading every episode means iterating the groups and
 * then each group's list, checking for null at both levels.
 */
package dorrono.com.activity.entity;

import java.util.List;

/**
 * Series of series/view (fastjson): the series with its episodes in groups (posts).
 */
public class SeriesDetail extends Series
{
	private String weekly;
	private String tag_name;
	private String share_sub_title;
	private String is_collect;
	/**
	 * Null when the response has no episode groups.
	 */
	private List<Posts> posts;

	public String getIs_collect()
	{
		return is_collect;
	}

	public List<Posts> getPosts()
	{
		return posts;
	}

	public String getShare_sub_title()
	{
		return share_sub_title;
	}

	public String getTag_name()
	{
		return tag_name;
	}

	public String getWeekly()
	{
		return weekly;
	}

	public void setIs_collect(String is_collect)
	{
		this.is_collect = is_collect;
	}

	public void setPosts(List<Posts> posts)
	{
		this.posts = posts;
	}

	public void setShare_sub_title(String share_sub_title)
	{
		this.share_sub_title = share_sub_title;
	}

	public void setTag_name(String tag_name)
	{
		this.tag_name = tag_name;
	}

	public void setWeekly(String weekly)
	{
		this.weekly = weekly;
	}

	/**
	 * One episode group; from_to is a text label and is not parsed into a range here.
	 */
	public static class Posts
	{
		private String from_to;
		private List<Post> list;

		public String getFrom_to()
		{
			return from_to;
		}

		public List<Post> getList()
		{
			return list;
		}

		public void setFrom_to(String from_to)
		{
			this.from_to = from_to;
		}

		public void setList(List<Post> list)
		{
			this.list = list;
		}
	}

	/**
	 * One episode: number and addtime stay strings, while duration is an int that defaults to 0
	 * when absent.
	 */
	public static class Post
	{
		/**
		 * Identifies the episode itself, separate from the seriesid inherited by the enclosing
		 * SeriesDetail.
		 */
		private String series_postid;
		private String number;
		private String title;
		private String thumbnail;
		private int duration;
		private String addtime;
		private String source_link;

		public String getAddtime()
		{
			return addtime;
		}

		public int getDuration()
		{
			return duration;
		}

		public String getNumber()
		{
			return number;
		}

		public String getSeries_postid()
		{
			return series_postid;
		}

		public String getSource_link()
		{
			return source_link;
		}

		public String getThumbnail()
		{
			return thumbnail;
		}

		public String getTitle()
		{
			return title;
		}

		public void setAddtime(String addtime)
		{
			this.addtime = addtime;
		}

		public void setDuration(int duration)
		{
			this.duration = duration;
		}

		public void setNumber(String number)
		{
			this.number = number;
		}

		public void setSeries_postid(String series_postid)
		{
			this.series_postid = series_postid;
		}

		public void setSource_link(String source_link)
		{
			this.source_link = source_link;
		}

		public void setThumbnail(String thumbnail)
		{
			this.thumbnail = thumbnail;
		}

		public void setTitle(String title)
		{
			this.title = title;
		}
	}
}
