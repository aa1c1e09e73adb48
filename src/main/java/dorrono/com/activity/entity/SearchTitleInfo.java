package dorrono.com.activity.entity;

/**
 * Title row of the search result list, made on the device.
 */
public class SearchTitleInfo
{
	/**
	 * Held as text, so no arithmetic is done on it here.
	 */
	private String count;
	private String title;

	public String getCount()
	{
		return count;
	}

	public String getTitle()
	{
		return title;
	}

	public void setCount(String count)
	{
		this.count = count;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
