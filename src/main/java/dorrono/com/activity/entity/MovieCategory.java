package dorrono.com.activity.entity;

/**
 * Category of a post in the old lists.
 */
public class MovieCategory
{
	/**
	 * The id is held as text, so compare it with equals, not ==.
	 */
	private String cateid;
	private String catename;

	public String getCateid()
	{
		return cateid;
	}

	public String getCatename()
	{
		return catename;
	}

	public void setCateid(String cateid)
	{
		this.cateid = cateid;
	}

	public void setCatename(String catename)
	{
		this.catename = catename;
	}
}
