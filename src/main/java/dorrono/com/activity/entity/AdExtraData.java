package dorrono.com.activity.entity;

/**
 * Where an ad leads: type 1 video, 2 article, 3 web page, 4 system browser, with its parameter.
 */
public class AdExtraData
{
	private int type;
	private String param;

	public String getParam()
	{
		return param;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * Types 1 to 4 are known; any other type is ignored by the openers.
	 */
	public static boolean isInValidType(int type)
	{
		// The name means "is invalid": 0 and 5 give true, 1 and 4 give false.
		return type < 1 || type > 4;
	}
}
