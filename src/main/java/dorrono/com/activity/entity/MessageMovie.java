/*
 * Holds the target of a notice as three strings (id, content text and extra info), with plain
 * accessors and no checks.
 */
package dorrono.com.activity.entity;

/**
 * Post, episode or series a notice points at.
 */
public class MessageMovie
{
	private String id;
	private String content;
	private String info;

	public String getContent()
	{
		return content;
	}

	public String getId()
	{
		return id;
	}

	public String getInfo()
	{
		return info;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}
}
