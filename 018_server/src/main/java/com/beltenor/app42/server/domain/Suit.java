/*
 * The four suits; CardDeck makes one card of each rank per suit.
 */
package com.beltenor.app42.server.domain;

public enum Suit {
	HEART,
	SPADE,
	CLUB,
	DIAMOND
}
