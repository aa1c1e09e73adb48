/*
 * Defines a DELETE request for Apache HttpClient that can carry a request body, because it extends
 * the entity-enclosing base.
 */
package com.loopj.android.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public final class v extends HttpEntityEnclosingRequestBase {
    public final static String METHOD_NAME = "DELETE";

    public v() {
        super();
    }

    public v(final URI uri) {
        super();
        setURI(uri);
    }

    public v(final String uri) {
        super();
        // URI.create rejects a malformed string with an unchecked IllegalArgumentException.
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
