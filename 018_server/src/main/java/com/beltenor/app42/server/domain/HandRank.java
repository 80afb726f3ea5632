/*
 * Hand categories whose getValue order decides ClassicStrategy: the higher value wins before any
 * card comparison.
 */
package com.beltenor.app42.server.domain;

public enum HandRank {
	HIGHCARD(0),
	PAIR(1),
	COLOR(2),
	SEQUENCE(3),
	PURESEQUENCE(4),
	TRAIL(5);
	
	private int value;
	
	HandRank(int i){
		this.value=i;
	}
	
	public int getValue(){
		return this.value;
	}

}
