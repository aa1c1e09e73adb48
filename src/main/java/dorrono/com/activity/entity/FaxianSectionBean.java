/*
 * Generic section of a page. The item list comes from BaseListBean, and this class adds the
 * section's resource type, a title and a scheme string. hasMore treats any non-empty scheme as a
 * sign that more content can be opened.
 */
package dorrono.com.activity.entity;

import android.text.TextUtils;

public class FaxianSectionBean<T> extends BaseListBean<T>
{

	private int resource_type;
	private String scheme;
	private String selection_title;

	public int getResource_type()
	{
		return resource_type;
	}

	public String getScheme()
	{
		return scheme;
	}

	public String getSelection_title()
	{
		return selection_title;
	}

	public boolean hasMore()
	{
		// Null and empty scheme both give false.
		return !TextUtils.isEmpty(scheme);
	}

	public void setResource_type(int resource_type)
	{
		this.resource_type = resource_type;
	}

	public void setScheme(String scheme)
	{
		this.scheme = scheme;
	}

	public void setSelection_title(String selection_title)
	{
		this.selection_title = selection_title;
	}

}
