package com.beltenor.app42.server.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A player's cards. getCards returns the live list, which the strategies change in place.
 */
public class Hand {

	private List<Card> cards = new ArrayList<Card>();

	public List<Card> getCards() {
		return cards;
	}

	public void setCards(List<Card> cards) {
		this.cards = cards;
	}
}
