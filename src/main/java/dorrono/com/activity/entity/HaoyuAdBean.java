/*
 * Holds a Haoyu ad: lists of show, click and image URLs, a landing URL, an ad type string and a
 * nested Video with duration, format and source. Every member is a plain accessor with no checks,
 * so any list, string or the video may be null if never set.
 */
package dorrono.com.activity.entity;

import java.util.List;

/**
 * Haoyu ad data.
 */
public class HaoyuAdBean  {

	/**
	 * The getters return the stored list itself, so a caller that modifies it changes this
	 * object's data.
	 */
	private List<String> click_urls;

	private List<String> image_urls;

	private String landing_url;

	private List<String> show_urls;

	private String ad_type;
	private Video video;

	public String getAd_type() {
		return this.ad_type;
	}

	public List<String> getClick_urls() {
		return this.click_urls;
	}

	public List<String> getImage_urls() {
		return this.image_urls;
	}

	public String getLanding_url() {
		return this.landing_url;
	}

	public List<String> getShow_urls() {
		return this.show_urls;
	}

	public Video getVideo() {
		return this.video;
	}

	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}

	public void setClick_urls(List<String> click_urls) {
		this.click_urls = click_urls;
	}

	public void setImage_urls(List<String> image_urls) {
		this.image_urls = image_urls;
	}

	public void setLanding_url(String landing_url) {
		this.landing_url = landing_url;
	}

	public void setShow_urls(List<String> show_urls) {
		this.show_urls = show_urls;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	public static final class Video {

		/**
		 * duration is text here, whereas FaxianAdvertisement.AdPostData keeps duration as a long.
		 */
		private String duration;
		private String format;
		private String src;

		public String getDuration() {
			return this.duration;
		}

		public String getFormat() {
			return this.format;
		}

		public String getSrc() {
			return this.src;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public void setFormat(String format) {
			this.format = format;
		}

		public void setSrc(String src) {
			this.src = src;
		}
	}
}
