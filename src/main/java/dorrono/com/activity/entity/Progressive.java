/*
 * Holds one quality option of an episode: a profile name, a stream URL and a file size, each kept
 * as a string with plain accessors.
 */
package dorrono.com.activity.entity;

/**
 * Quality variant of a series episode.
 */
public class Progressive
{
	private String profile;
	private String url;
	private String filesize;

	public String getFilesize()
	{
		return filesize;
	}

	public String getProfile()
	{
		return profile;
	}

	public String getUrl()
	{
		return url;
	}

	public void setFilesize(String filesize)
	{
		this.filesize = filesize;
	}

	public void setProfile(String profile)
	{
		this.profile = profile;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}
