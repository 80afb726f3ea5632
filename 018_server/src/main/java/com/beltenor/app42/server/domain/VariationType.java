/*
 * Game variations; ROYALS changes the deck CardDeck builds, and the rules engine looks up
 * strategies by these keys.
 */
package com.beltenor.app42.server.domain;

public enum VariationType {
	CLASSIC,	
	MUFFLIS,
	JOKER,
	DISCARD1,
	POWEROF2,
	ROYALS,
	HIGHCARD,
	LOWCARD,
	AK47,
	AK56,
	NUMBERCARD,
	LUVSTORY1942,
	LALLANKALLAN,
	KINGLITTLE,
	QUEENLITTLE,
	TRIPLE9,
	EDBLACKMISTFIT,
	RPJ,
	HIGHEST235,
	JQ23,
	BESTOFFOUR,
	MATHTHA,
	DIFFERENCE555;
	
}
