/*
 * Holds one download's video info together with an integer status, both set and read through plain
 * accessors.
 */
package dorrono.com.activity.download;

public class DownloadItem {

  public DownloadVideoInfo getTask() {
    return task;
  }

  public int getStatus() {
    return status;
  }

  public void setTask(DownloadVideoInfo task) {
    this.task = task;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  private DownloadVideoInfo task;
  private int status;

}
