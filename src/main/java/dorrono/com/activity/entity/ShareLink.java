/*
 * Plain holder of four share-link strings, one field per platform, each read and written only
 * through its getter and setter with no checks. Fields never set stay null.
 */
package dorrono.com.activity.entity;

/**
 * Share links of a post or episode per platform.
 */
public class ShareLink
{
	private String qq;
	private String qzone;
	private String sweibo;
	private String weixin;

	public String getQq()
	{
		return qq;
	}

	public String getQzone()
	{
		return qzone;
	}

	public String getSweibo()
	{
		return sweibo;
	}

	public String getWeixin()
	{
		return weixin;
	}

	public void setQq(String qq)
	{
		this.qq = qq;
	}

	public void setQzone(String qzone)
	{
		this.qzone = qzone;
	}

	public void setSweibo(String sweibo)
	{
		this.sweibo = sweibo;
	}

	public void setWeixin(String weixin)
	{
		this.weixin = weixin;
	}
}
