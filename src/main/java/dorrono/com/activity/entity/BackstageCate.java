/*
 * Holds one backstage category tab as an int id and a display name, with plain getters and setters
 * and no checks on either value.
 */
package dorrono.com.activity.entity;

/**
 * Category tab of the backstage page.
 */
public class BackstageCate
{
	private int cateid;
	private String catename;

	public int getCateid()
	{
		return cateid;
	}

	public String getCatename()
	{
		return catename;
	}

	public void setCateid(int cateid)
	{
		this.cateid = cateid;
	}

	public void setCatename(String catename)
	{
		this.catename = catename;
	}
}
