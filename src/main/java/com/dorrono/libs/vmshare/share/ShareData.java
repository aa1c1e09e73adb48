/*
 * Plain holder for what one share shows: text, title and links, an image by local path or URL, and
 * a logo resource id. ShareSdkShare copies each field into the share panel. A logo id of 0 or less
 * means none was given, so the launcher icon is used instead.
 */
package com.dorrono.libs.vmshare.share;

/**
 * 
 * 分享数据实体
 *
 */
public class ShareData 
{

	private String text;
	private String imagePath;
	private String imageUrl;
	/**
	 * Android drawable id; the default 0 selects the launcher icon in ShareSdkShare.
	 */
	private int logoResId;
	private String site;

	private String url;
	private String siteUrl;
	private String title;
	private String titleUrl;
	
	public ShareData()
	{
		super();
	}

	public String getText() {
		return text;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setUrl(String url){
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getLogoResId() {
		return logoResId;
	}

	public String getSite() {
		return site;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public void setLogoResId(int logoResId) {
		this.logoResId = logoResId;
	}
}
