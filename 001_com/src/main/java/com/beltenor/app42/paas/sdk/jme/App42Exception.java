package com.beltenor.app42.paas.sdk.jme;

/**
 * Any failure of a call: an error answered by the cloud (with its HTTP and application codes),
 * or an I/O or JSON failure (codes 0).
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

	public String toString() {
		return "App42Exception " + httpErrorCode + "/" + appErrorCode + ": " + getMessage();
	}
}
