/*
 * Flat record of one series hit in search. It holds the series id, title and content, plus the id,
 * title, image, episode, share count and duration of the featured post, and an int type. Every
 * member is a plain getter or setter.
 */
package dorrono.com.activity.entity;

public class SearchSeries
{
	private String series_content;
	/**
	 * An int, while the other post values, including the share count, are strings.
	 */
	private int    series_post_duration;
	private String series_post_espisode;
	private String series_post_image;
	private String series_post_share_num;
	private String series_post_title;
	private String series_postid;
	private String series_title;
	private String seriesid;
	/**
	 * No constants for type are defined here; when unset it is 0.
	 */
	private int    type;

	public String getSeries_content()
	{
		return series_content;
	}

	public int getSeries_post_duration()
	{
		return series_post_duration;
	}

	public String getSeries_post_espisode()
	{
		return series_post_espisode;
	}

	public String getSeries_post_image()
	{
		return series_post_image;
	}

	public String getSeries_post_share_num()
	{
		return series_post_share_num;
	}

	public String getSeries_post_title()
	{
		return series_post_title;
	}

	public String getSeries_postid()
	{
		return series_postid;
	}

	public String getSeries_title()
	{
		return series_title;
	}

	public String getSeriesid()
	{
		return seriesid;
	}

	public int getType()
	{
		return type;
	}

	public void setSeries_content(String series_content)
	{
		this.series_content = series_content;
	}

	public void setSeries_post_duration(int series_post_duration)
	{
		this.series_post_duration = series_post_duration;
	}

	public void setSeries_post_espisode(String series_post_espisode)
	{
		this.series_post_espisode = series_post_espisode;
	}

	public void setSeries_post_image(String series_post_image)
	{
		this.series_post_image = series_post_image;
	}

	public void setSeries_post_share_num(String series_post_share_num)
	{
		this.series_post_share_num = series_post_share_num;
	}

	public void setSeries_post_title(String series_post_title)
	{
		this.series_post_title = series_post_title;
	}

	public void setSeries_postid(String series_postid)
	{
		this.series_postid = series_postid;
	}

	public void setSeries_title(String series_title)
	{
		this.series_title = series_title;
	}

	public void setSeriesid(String seriesid)
	{
		this.seriesid = seriesid;
	}

	public void setType(int type)
	{
		this.type = type;
	}
}
