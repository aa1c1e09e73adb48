package dorrono.com.activity.entity;

/**
 * Type or order filter of the search page: key is sent, value is shown (Gson).
 */
public class SearchFilterBean
{
	/**
	 * There are no setters; Gson fills both fields by reflection.
	 */
	private String key;
	private String value;

	public String getKey()
	{
		return key;
	}

	public String getValue()
	{
		return value;
	}
}
