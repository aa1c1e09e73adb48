package dorrono.com.activity.entity;

/**
 * System notice text with an optional link.
 */
public class SystemNotice
{
	/**
	 * Optional, and null when absent; check it before opening.
	 */
	private String link;
	private String title;

	public String getLink()
	{
		return link;
	}

	public String getTitle()
	{
		return title;
	}

	public void setLink(String link)
	{
		this.link = link;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
