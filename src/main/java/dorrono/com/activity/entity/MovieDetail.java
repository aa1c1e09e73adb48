/*
 * Holds the full detail of one post: identity and display fields, counters, the collect flag,
 * share texts and link, and a nested Content whose video list holds the post's videos. Counter
 * types differ: count_comment is an int, while likes and shares are strings, so updating them
 * takes different handling. Each nested Video carries its own stream URL, size, image, source
 * link, title and duration, separate from the post's own image and title.
 */
package dorrono.com.activity.entity;

import java.util.List;

/**
 * Post of post/view (fastjson): the film or backstage post with its videos (content.video).
 */
public class MovieDetail
{
	private String postid;
	private String title;
	private String image;
	private String app_fu_title;
	private String is_album;
	private String is_collect;
	/**
	 * Primitive int, so a missing value becomes 0, unlike the string counters below, which stay
	 * null.
	 */
	private int count_comment;
	private String count_share;
	private String count_like;
	private ShareLink share_link;
	private String share_title;
	private String share_sub_title;
	private String weibo_share_image;
	/**
	 * Null when the response has no content object; reading getContent().getVideo() needs a null
	 * check at both levels.
	 */
	private Content content;

	public String getApp_fu_title()
	{
		return app_fu_title;
	}

	public Content getContent()
	{
		return content;
	}

	public int getCount_comment()
	{
		return count_comment;
	}

	public String getCount_like()
	{
		return count_like;
	}

	public String getCount_share()
	{
		return count_share;
	}

	public String getImage()
	{
		return image;
	}

	public String getIs_album()
	{
		return is_album;
	}

	public String getIs_collect()
	{
		return is_collect;
	}

	public String getPostid()
	{
		return postid;
	}

	public ShareLink getShare_link()
	{
		return share_link;
	}

	public String getShare_sub_title()
	{
		return share_sub_title;
	}

	public String getShare_title()
	{
		return share_title;
	}

	public String getTitle()
	{
		return title;
	}

	public String getWeibo_share_image()
	{
		return weibo_share_image;
	}

	public void setApp_fu_title(String app_fu_title)
	{
		this.app_fu_title = app_fu_title;
	}

	public void setContent(Content content)
	{
		this.content = content;
	}

	public void setCount_comment(int count_comment)
	{
		this.count_comment = count_comment;
	}

	public void setCount_like(String count_like)
	{
		this.count_like = count_like;
	}

	public void setCount_share(String count_share)
	{
		this.count_share = count_share;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public void setIs_album(String is_album)
	{
		this.is_album = is_album;
	}

	public void setIs_collect(String is_collect)
	{
		this.is_collect = is_collect;
	}

	public void setPostid(String postid)
	{
		this.postid = postid;
	}

	public void setShare_link(ShareLink share_link)
	{
		this.share_link = share_link;
	}

	public void setShare_sub_title(String share_sub_title)
	{
		this.share_sub_title = share_sub_title;
	}

	public void setShare_title(String share_title)
	{
		this.share_title = share_title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setWeibo_share_image(String weibo_share_image)
	{
		this.weibo_share_image = weibo_share_image;
	}

	public static class Content
	{
		/**
		 * Kept in the order received with no sorting or filtering; null when absent.
		 */
		private List<Video> video;

		public List<Video> getVideo()
		{
			return video;
		}

		public void setVideo(List<Video> video)
		{
			this.video = video;
		}
	}

	/**
	 * One playable video of the post; qiniu_url and source_link are separate URLs, stored as
	 * given.
	 */
	public static class Video
	{
		private String qiniu_url;
		/**
		 * File size kept as text, while duration below is an int.
		 */
		private String filesize;
		private String image;
		private String source_link;
		private String title;
		/**
		 * Primitive int, so it defaults to 0 when absent.
		 */
		private int duration;

		public int getDuration()
		{
			return duration;
		}

		public String getFilesize()
		{
			return filesize;
		}

		public String getImage()
		{
			return image;
		}

		public String getQiniu_url()
		{
			return qiniu_url;
		}

		public String getSource_link()
		{
			return source_link;
		}

		public String getTitle()
		{
			return title;
		}

		public void setDuration(int duration)
		{
			this.duration = duration;
		}

		public void setFilesize(String filesize)
		{
			this.filesize = filesize;
		}

		public void setImage(String image)
		{
			this.image = image;
		}

		public void setQiniu_url(String qiniu_url)
		{
			this.qiniu_url = qiniu_url;
		}

		public void setSource_link(String source_link)
		{
			this.source_link = source_link;
		}

		public void setTitle(String title)
		{
			this.title = title;
		}
	}
}
