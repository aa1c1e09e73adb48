package dorrono.com.activity.ui.user.dayCover;

import java.util.concurrent.TimeUnit;

/**
 * The day cover of DAY_COVER: a picture with a saying for one day, valid until expire_time
 * (epoch seconds).
 */
public class DayCoverBean {
  private String title;
  private String content;
  private String image;
  private String image_blurred;
  private Time time;
  private long expire_time;

  public String getContent() {
    return content;
  }

  public String getImage() {
    return image;
  }

  public String getImage_blurred() {
    return image_blurred;
  }

  public Time getTime() {
    return time;
  }

  public String getTitle() {
    return title;
  }

  /**
   * True once the current time has passed expire_time.
   */
  public boolean isExpired() {
    // Milliseconds are turned into whole seconds, with the remainder dropped, to match
    // expire_time; e.g. 1700000000999 ms gives 1700000000.
    long currentTimeSeconds = TimeUnit.SECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    // The comparison is strict, so the cover is still valid during its expire second. An
    // expire_time left at 0 counts as expired.
    return currentTimeSeconds > expire_time;
  }

  /**
   * The cover's date as text, e.g. year "2024", month "05", day "09", week "星期四".
   */
  public static class Time {
    private String year;
    private String month;
    private String day;
    private String week;

    public String getDay() {
      return day;
    }

    public String getMonth() {
      return month;
    }

    public String getWeek() {
      return week;
    }

    public String getYear() {
      return year;
    }
  }
}
