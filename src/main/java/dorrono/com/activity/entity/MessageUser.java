/*
 * Holds the avatar and name of the user shown in a notice, as plain strings with getters and
 * setters.
 */
package dorrono.com.activity.entity;

/**
 * User who caused a notice.
 */
public class MessageUser
{
	private String avatar;
	private String username;

	public String getAvatar()
	{
		return avatar;
	}

	public String getUsername()
	{
		return username;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}
}
