package com.beltenor.app42.server.domain;

/**
 * One playing card. The engine reads an ace as 14; the deck numbers it 1.
 */
public class Card implements Comparable<Card> {

	public int rank;
	public Suit suit;

	public Card(int rank, Suit suit) {
		this.rank = rank;
		this.suit = suit;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public Suit getSuit() {
		return suit;
	}

	/**
	 * Ascending by rank.
	 */
	@Override
	public int compareTo(Card other) {
		return Integer.compare(rank, other.rank);
	}
}
