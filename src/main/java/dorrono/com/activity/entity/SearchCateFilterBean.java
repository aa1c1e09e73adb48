/*
 * Holds one category filter choice as a string id and a display name, with plain getters and
 * setters and no checks.
 */
package dorrono.com.activity.entity;

/**
 * Category filter of the search page (Gson).
 */
public class SearchCateFilterBean
{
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
