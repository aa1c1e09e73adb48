/*
 * Opens every source through the application Context. A path string is parsed into a Uri, and both
 * overloads end in MediaPlayer.setDataSource(Context, Uri, Map), after first recording
 * uri.toString() as the data source.
 */
package com.dorrono.lib.player.internal;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.Map;

/**
 * Opens sources through a Context, so content:// and file:// uris and request headers work.
 */
class ContextInternalPlayer extends BasicInternalPlayer {

    private final Context context;

    ContextInternalPlayer(Context context) {
        // The application context is held rather than the one passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void setDataSource(String path) throws IOException {
        setDataSource(Uri.parse(path), null);
    }

    @Override
    public void setDataSource(Uri uri, Map<String, String> headers) throws IOException {
        setDataSourcePath(uri.toString());
        mediaPlayer.setDataSource(context, uri, headers);
    }
}
