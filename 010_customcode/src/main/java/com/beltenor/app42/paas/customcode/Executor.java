/*
 * Contract for custom code: maps one request object to a response object.
 */
package com.beltenor.app42.paas.customcode;

public interface Executor {
	HttpResponseObject execute(HttpRequestObject request);
}
