package com.beltenor.app42.gaming.multiplayer.client;

/**
 * Result codes given to the master listener's callbacks.
 */
public interface WarpResponseResultCode {
	public final static byte SUCCESS = 0;
	public final static byte CONNECTION_ERROR = 5;
}
