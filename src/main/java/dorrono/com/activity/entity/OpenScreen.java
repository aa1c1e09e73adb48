/*
 * Describes the launch picture: id, image, content, album flag, display duration and click type,
 * plus whether it should be shown. It extends BaseLaunchMessage, and isNeedShow returns is_show
 * unchanged, so the show decision comes straight from that flag.
 */
package dorrono.com.activity.entity;

/**
 * Open-screen picture of index/openScreen: click_type 1 web page, 2 film or album, 3 backstage.
 */
public class OpenScreen extends BaseLaunchMessage
{
	private String id;
	private String image;
	/**
	 * Defaults to false when absent, so nothing is shown unless the flag arrives as true.
	 */
	private boolean is_show;
	/**
	 * Int with no range check; values outside 1 to 3 are stored unchanged.
	 */
	private int click_type;
	private String content;
	private String is_album;
	private long duration;

	public int getClick_type()
	{
		return click_type;
	}

	public String getContent()
	{
		return content;
	}

	public long getDuration()
	{
		return duration;
	}

	public String getId()
	{
		return id;
	}

	public String getImage()
	{
		return image;
	}

	public String getIs_album()
	{
		return is_album;
	}

	public boolean getIs_show()
	{
		return is_show;
	}

	public void setClick_type(int click_type)
	{
		this.click_type = click_type;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setDuration(long duration)
	{
		this.duration = duration;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public void setIs_album(String is_album)
	{
		this.is_album = is_album;
	}

	public void setIs_show(boolean is_show)
	{
		this.is_show = is_show;
	}

	@Override
	public boolean isNeedShow()
	{
		return is_show;
	}
}
