/*
 * A mutable pair of an HTTP status code and a response body; neither value is checked or parsed.
 */
package com.beltenor.app42.paas.customcode;

public class HttpResponseObject {

    private int code;
    private String body;

    public HttpResponseObject(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
