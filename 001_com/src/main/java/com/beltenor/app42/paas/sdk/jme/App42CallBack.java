package com.beltenor.app42.paas.sdk.jme;

/**
 * Receives the result of an asynchronous call, on the worker thread that made it.
 */
public interface App42CallBack {

	public void onSuccess(Object response);

	public void onException(Exception ex);
}
