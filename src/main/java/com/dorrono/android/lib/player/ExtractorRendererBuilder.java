/*
 * Supplies DemoPlayer's MediaPlayer with the URI and a User-Agent header through the
 * context-taking setDataSource, as the RendererBuilder that prepare() calls.
 */
package com.dorrono.android.lib.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens a plain (progressive) file or http source, sending the given user agent.
 */
public class ExtractorRendererBuilder implements DemoPlayer.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void buildRenderers(DemoPlayer player, MediaPlayer mediaPlayer) throws IOException {
        // A fresh map on each call, so every prepare sends just this one header.
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", userAgent);
        mediaPlayer.setDataSource(context, uri, headers);
    }
}
