package com.beltenor.app42.paas.sdk.android;

/**
 * Failure of a call: an error answer of the cloud (with its HTTP and application codes), an I/O
 * failure or a bad answer (codes 0).
 */
public class App42Exception extends RuntimeException {

	private final int httpErrorCode;

	private final int appErrorCode;

	public App42Exception(String message) {
		this(message, 0, 0);
	}

	public App42Exception(String message, int httpErrorCode, int appErrorCode) {
		super(message);
		this.httpErrorCode = httpErrorCode;
		this.appErrorCode = appErrorCode;
	}

	public int getHttpErrorCode() {
		return httpErrorCode;
	}

	public int getAppErrorCode() {
		return appErrorCode;
	}
}
