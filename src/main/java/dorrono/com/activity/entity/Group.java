/*
 * An ArrayList that also carries a free-form tag object and a count. The count is set separately
 * and is not tied to the list's size().
 */
package dorrono.com.activity.entity;

import java.util.ArrayList;

public class Group<T> extends ArrayList<T>
{
	private Object tag;
	private int count;

	public int getCount()
	{
		return count;
	}

	public Object getTag()
	{
		return tag;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setTag(Object tag)
	{
		this.tag = tag;
	}
}
