/*
 * Outcome of comparing two hands: A means the first hand argument, B the second.
 */
package com.beltenor.app42.server.domain;

public enum WinnerResult {

	AWINNER,
	BWINNER,
	DRAW;
}
