/*
 * A plain data holder for share content: eight independent string fields, each with a getter and a
 * setter, null until set, with no checks or conversion.
 */
package com.dorrono.libs.vmshare;

/**
 * 分享内容实体（旧版分享接口 IShare 使用）
 */
public class ShareBody {

    /**
     * No field depends on another; which fields a share needs is up to the code that reads the
     * body.
     */
    private String title;
    private String content;
    private String url;
    private String titleUrl;
    private String siteUrl;
    private String imageUrl;
    private String site;
    private String imagePath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
