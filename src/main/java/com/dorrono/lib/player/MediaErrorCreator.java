/*
 * Rebuilds MediaError objects from a Parcel through MediaError's Parcel constructor, and allocates
 * typed arrays for Parcelable unmarshalling.
 */
package com.dorrono.lib.player;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaErrorCreator implements Parcelable.Creator<MediaError> {
  MediaErrorCreator() {
  }

  public MediaError createFromParcel(Parcel in) {
    return new MediaError(in);
  }

  public MediaError[] newArray(int size) {
    return new MediaError[size];
  }
}
