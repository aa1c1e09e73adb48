package dorrono.com.activity.entity;

/**
 * Category of a discover-page card.
 */
public class CateInfo
{
	/**
	 * The only bound field, so other keys of the category object are not kept.
	 */
	private String catename;

	public String getCatename()
	{
		return catename;
	}
}
