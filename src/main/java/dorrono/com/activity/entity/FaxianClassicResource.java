package dorrono.com.activity.entity;

import java.util.List;

/**
 * Classic card of the discover page, opened as a web page.
 */
public class FaxianClassicResource extends BaseCardResource
{
	private String postid;
	private String url;
	/**
	 * A card can carry several categories.
	 */
	private List<CateInfo> cate;

	public List<CateInfo> getCate()
	{
		return cate;
	}

	public String getPostid()
	{
		return postid;
	}

	public String getUrl()
	{
		return url;
	}
}
