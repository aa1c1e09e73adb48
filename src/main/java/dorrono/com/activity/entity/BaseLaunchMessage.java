package dorrono.com.activity.entity;

/**
 * Message shown at launch (open screen, ad). localName is the cached image or video file, set on the device.
 */
public abstract class BaseLaunchMessage
{
	/**
	 * There is no setter, so type is filled only when the message is parsed.
	 */
	private String type;
	private String localName;

	public String getLocalName()
	{
		return localName;
	}

	public String getType()
	{
		return type;
	}

	public void setLocalName(String localName)
	{
		this.localName = localName;
	}

	/**
	 * Each subclass decides from its own fields whether the message is shown.
	 */
	public abstract boolean isNeedShow();
}
