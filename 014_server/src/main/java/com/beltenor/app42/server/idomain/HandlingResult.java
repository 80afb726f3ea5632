package com.beltenor.app42.server.idomain;

/**
 * What an adaptor hook decides: a non-zero code rejects the request; the flags let it suppress
 * the response, the notification or the built-in turn logic.
 */
public class HandlingResult {
	public byte code = 0;
	public String description = "";
	public boolean sendResponse = true;
	public boolean sendNotification = true;
	public boolean doDefaultTurnLogic = true;
}
