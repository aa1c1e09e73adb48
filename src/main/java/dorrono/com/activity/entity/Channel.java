/*
 * Describes one channel entry: id, display name, type code, a tab key and a link, plus alias and
 * icon. All values are strings with plain accessors. Which of tab and link matters depends on
 * cate_type, which callers read themselves.
 */
package dorrono.com.activity.entity;

/**
 * Channel of cate/getList; cate_type "1" opens a tab, "2" a link.
 */
public class Channel
{
	private String cateid;
	private String catename;
	/**
	 * Kept as a string, so compare with "1" or "2" as text, not as numbers.
	 */
	private String cate_type;
	private String tab;
	private String link;
	private String alias;
	private String icon;

	public String getAlias()
	{
		return alias;
	}

	public String getCate_type()
	{
		return cate_type;
	}

	public String getCateid()
	{
		return cateid;
	}

	public String getCatename()
	{
		return catename;
	}

	public String getIcon()
	{
		return icon;
	}

	public String getLink()
	{
		return link;
	}

	public String getTab()
	{
		return tab;
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	public void setCate_type(String cate_type)
	{
		this.cate_type = cate_type;
	}

	public void setCateid(String cateid)
	{
		this.cateid = cateid;
	}

	public void setCatename(String catename)
	{
		this.catename = catename;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public void setLink(String link)
	{
		this.link = link;
	}

	public void setTab(String tab)
	{
		this.tab = tab;
	}
}
