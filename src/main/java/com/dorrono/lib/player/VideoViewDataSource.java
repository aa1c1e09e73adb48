/*
 * Parcelable description of the media to play: a Uri plus request headers, which may be absent.
 */
package com.dorrono.lib.player;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class VideoViewDataSource implements Parcelable {

  public final Uri uri;
  /**
   * Null when the single-argument constructor is used.
   */
  public final HashMap<String, String> headers;


  public VideoViewDataSource(Uri uri) {
    this(uri, null);
  }

  @Override public String toString() {
    return "Uri is " + (uri == null ? "Empty" : uri.toString());
  }

  public VideoViewDataSource(Uri uri, HashMap<String, String> headers) {
    this.uri = uri;
    this.headers = headers;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The write order must match the Parcel constructor: uri first, then headers as a Serializable.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(this.uri, flags);
    dest.writeSerializable(this.headers);
  }

  /**
   * Reads in the order writeToParcel wrote; the unchecked cast relies on headers having been
   * written from a HashMap<String, String>.
   */
  protected VideoViewDataSource(Parcel in) {
    this.uri = in.readParcelable(Uri.class.getClassLoader());
    this.headers = (HashMap<String, String>) in.readSerializable();
  }

  /**
   * Parcelable requires this static CREATOR; it hands each Parcel to the protected constructor.
   */
  public static final Parcelable.Creator<VideoViewDataSource> CREATOR =
      new VideoViewDataSourceCreator();
}
