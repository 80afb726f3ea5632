package com.beltenor.app42.server.domain;

/**
 * Card ranks as the engine compares them; the ace is the highest.
 */
public enum CardRank {
	Two(2), Three(3), Four(4), Five(5), Six(6), Seven(7), Eight(8), Nine(9), Ten(10),
	Jack(11), Queen(12), King(13), Ace(14);

	private final int rank;

	CardRank(int rank) {
		this.rank = rank;
	}

	public int getRank() {
		return rank;
	}
}
