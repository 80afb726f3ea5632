package com.beltenor.app42.paas.sdk.android;

/**
 * Answer of an asynchronous call: onSuccess with the result, or onException with the failure.
 * Both are called on the SDK's worker thread.
 */
public interface App42CallBack {

	void onSuccess(Object response);

	void onException(Exception exception);
}
