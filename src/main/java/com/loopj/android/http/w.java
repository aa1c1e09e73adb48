/*
 * Defines a GET request for Apache HttpClient that can also send a request body, because it
 * extends the entity-enclosing base.
 */
package com.loopj.android.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public final class w extends HttpEntityEnclosingRequestBase {
    public final static String METHOD_NAME = "GET";

    public w() {
        super();
    }

    public w(final URI uri) {
        super();
        setURI(uri);
    }

    public w(final String uri) {
        super();
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        // HttpRequestBase uses this value as the method in the request line.
        return METHOD_NAME;
    }

}
