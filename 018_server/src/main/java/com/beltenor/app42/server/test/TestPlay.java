/*
 * Runs a manual check from main. It compares two fixed three-card hands under the TRIPLE9
 * variation and prints the winning side. It then draws twelve cards from a fresh deck and prints
 * them as a JSON array.
 */
package com.beltenor.app42.server.test;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.CardDeck;
import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.Suit;
import com.beltenor.app42.server.domain.VariationType;
import com.beltenor.app42.server.domain.WinnerResult;
import com.beltenor.app42.server.engine.TeenPattiRulesEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TestPlay {
	public static void main(String[] args) throws JSONException {
		List<Card> firstCards = new ArrayList<Card>();
		firstCards.add(new Card(12, Suit.CLUB));
		firstCards.add(new Card(9, Suit.DIAMOND));
		firstCards.add(new Card(11, Suit.DIAMOND));

		List<Card> secondCards = new ArrayList<Card>();
		secondCards.add(new Card(8, Suit.SPADE));
		secondCards.add(new Card(2, Suit.HEART));
		secondCards.add(new Card(8, Suit.CLUB));

		Hand aHand = new Hand();
		Hand bHand = new Hand();
		aHand.setCards(firstCards);
		bHand.setCards(secondCards);
		// The result is an enum constant, so name() prints its identifier, such as AWINNER or
		// BWINNER.
		WinnerResult wr = TeenPattiRulesEngine.getWinner(VariationType.TRIPLE9,
				aHand, bHand);

		System.out.println(wr.name());

		JSONArray jar = new JSONArray();
		CardDeck deck = new CardDeck();
		// The deck is built before any card is drawn. Each darwACard call returns one card as a
		// String, and the cards are collected in draw order.
		deck.createNewDeck();
		for (int k = 0; k < 12; k++) {
			String card = deck.darwACard();
			jar.put(card);
		}
		System.out.println(jar.toString());

	}
}
