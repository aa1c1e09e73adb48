/*
 * Pairs a banner's target type with its parameter, both kept as raw strings. Nothing here checks
 * that the type is in range or that the parameter fits it.
 */
package dorrono.com.activity.entity;

/**
 * Where a banner leads: app_banner_type "1".."4" and its parameter.
 */
public class BannerExtra
{
	private String app_banner_type;
	private String app_banner_param;

	public String getApp_banner_param()
	{
		return app_banner_param;
	}

	public String getApp_banner_type()
	{
		return app_banner_type;
	}

	public void setApp_banner_param(String app_banner_param)
	{
		this.app_banner_param = app_banner_param;
	}

	public void setApp_banner_type(String app_banner_type)
	{
		this.app_banner_type = app_banner_type;
	}
}
