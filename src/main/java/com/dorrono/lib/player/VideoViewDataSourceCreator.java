/*
 * Parcelable creator for VideoViewDataSource that passes each Parcel to its Parcel constructor and
 * allocates typed arrays.
 */
package com.dorrono.lib.player;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoViewDataSourceCreator implements Parcelable.Creator<VideoViewDataSource> {
  public VideoViewDataSource createFromParcel(Parcel source) {
    return new VideoViewDataSource(source);
  }

  public VideoViewDataSource[] newArray(int size) {
    return new VideoViewDataSource[size];
  }
}
