/*
 * Defines a PATCH request for Apache HttpClient that extends the entity-enclosing base, so a body
 * can be attached with setEntity.
 */
package com.loopj.android.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public final class x extends HttpEntityEnclosingRequestBase {
    public final static String METHOD_NAME = "PATCH";
    
    public x() {
        super();
    }
    
    public x(final URI uri) {
        super();
        setURI(uri);
    }
    
    public x(final String uri) {
        super();
        // A malformed string fails here with IllegalArgumentException before any request exists.
        setURI(URI.create(uri));
    }
    
    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
    
}
