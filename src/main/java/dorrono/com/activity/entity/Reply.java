package dorrono.com.activity.entity;

/**
 * Comment or reply quoted in a notice.
 */
public class Reply
{
	/**
	 * The id is text; compare it with equals.
	 */
	private String id;
	private String content;

	public String getContent()
	{
		return content;
	}

	public String getId()
	{
		return id;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setId(String id)
	{
		this.id = id;
	}
}
