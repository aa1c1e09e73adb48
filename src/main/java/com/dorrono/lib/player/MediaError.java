package com.dorrono.lib.player;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playback error: the code the engine reported (or -4003 when playing is held back on a metered
 * network) and the player's state saved when it failed, which a retry restores.
 */
public class MediaError implements Parcelable {

    private final int errorCode;
    /**
     * Package-private so VideoPlayer.setErrorState can attach the saved state after construction;
     * null until then.
     */
    Bundle savedState;

    public MediaError(int errorCode) {
        this.errorCode = errorCode;
    }

    protected MediaError(Parcel in) {
        this.errorCode = in.readInt();
        // Read in the order writeToParcel writes: code first, then the bundle.
        this.savedState = in.readBundle(getClass().getClassLoader());
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Bundle getSavedState() {
        return savedState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeBundle(savedState);
    }

    @Override
    public String toString() {
        return "MediaError{errorCode=" + errorCode + '}';
    }

    public static final Parcelable.Creator<MediaError> CREATOR = new MediaErrorCreator();
}
