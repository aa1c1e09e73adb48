/*
 * Parcelable creator that rebuilds a VMovieVideoView.VideoViewSaveState by passing the whole
 * Parcel to its Parcel constructor. It also allocates typed arrays of the requested size.
 */
package com.dorrono.lib.view;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoViewSaveStateCreator implements Parcelable.Creator<VMovieVideoView.VideoViewSaveState> {

    @Override
    public VMovieVideoView.VideoViewSaveState createFromParcel(Parcel source) {
        return new VMovieVideoView.VideoViewSaveState(source);
    }

    @Override
    public VMovieVideoView.VideoViewSaveState[] newArray(int size) {
        return new VMovieVideoView.VideoViewSaveState[size];
    }
}
