package dorrono.com.activity.entity;

/**
 * Recommended search keyword of the search page (Gson).
 */
public class SearchKeywordBean
{
	/**
	 * Gson sets kw by field name, so renaming it breaks the mapping.
	 */
	private String kw;

	public String getKw()
	{
		return kw;
	}
}
