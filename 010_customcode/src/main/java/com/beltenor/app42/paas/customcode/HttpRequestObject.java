/*
 * Holds a request's header map, body and URI exactly as passed to the constructor and returns them
 * through plain getters.
 */
package com.beltenor.app42.paas.customcode;

import java.util.HashMap;

public class HttpRequestObject {

    private String body;
    private String uri;

    public HttpRequestObject(
            HashMap<String, String> headerMap,
            String body,
            String uri
    ) {
        this.body = body;
        // Stores the caller's map itself, so later changes by either side show through
        // getHeaderMap.
        this.headerMap = headerMap;
        this.uri = uri;
    }

    public String getBody() {
        return body;
    }

    public HashMap<String, String> getHeaderMap() {
        return headerMap;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Initializers run before the constructor body, so this empty map is always replaced by the
     * constructor's argument, even a null one.
     */
    private HashMap<String, String> headerMap = new HashMap<String, String>();

}
