/*
 * Builds a shuffled deck of Card objects and deals them one at a time as short text codes.
 * createNewDeck must run before darwACard, because the list starts out null. Each createNewDeck
 * call replaces the list with a fresh shuffled deck, and darwACard then removes cards from its
 * front until it is empty.
 */
package com.beltenor.app42.server.domain;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;

public class CardDeck {
	
	
	private ArrayList<Card> cardDecks;
	
	public CardDeck(){
		
	}
	
	public void createNewDeck(){
		cardDecks = new ArrayList<Card>();		
		// Ranks 1 to 13 in each of four suits give 52 cards.
		for(int i=1;i<14;i++){
			cardDecks.add(new Card(i,Suit.SPADE));
			cardDecks.add(new Card(i,Suit.HEART));
			cardDecks.add(new Card(i,Suit.CLUB));
			cardDecks.add(new Card(i,Suit.DIAMOND));
		}
		suffleCards();
	}
	
	
	public void createNewDeck(VariationType variation){
		cardDecks = new ArrayList<Card>();	
		// A null variation fails this test and gets the full 52-card deck.
		if (variation == VariationType.ROYALS) {			
			// ROYALS keeps ranks 11 to 13 and turns the 10 slot into rank 1, giving 16 cards.
			for (int i = 10; i < 14; i++) {
				if (i == 10) {
					cardDecks.add(new Card(1, Suit.SPADE));
					cardDecks.add(new Card(1, Suit.HEART));
					cardDecks.add(new Card(1, Suit.CLUB));
					cardDecks.add(new Card(1, Suit.DIAMOND));
				} else {
					cardDecks.add(new Card(i, Suit.SPADE));
					cardDecks.add(new Card(i, Suit.HEART));
					cardDecks.add(new Card(i, Suit.CLUB));
					cardDecks.add(new Card(i, Suit.DIAMOND));
				}
			}
		} else {
			for (int i = 1; i < 14; i++) {
				cardDecks.add(new Card(i, Suit.SPADE));
				cardDecks.add(new Card(i, Suit.HEART));
				cardDecks.add(new Card(i, Suit.CLUB));
				cardDecks.add(new Card(i, Suit.DIAMOND));
			}
		}
		suffleCards();
	}
	
	private void suffleCards() {				
		Collections.shuffle(cardDecks);
	}
	
	public String darwACard() throws JSONException {
		// Taking index 0 of a shuffled list deals a random card, and removing it keeps it from
		// being dealt twice; an empty deck makes remove(0) throw IndexOutOfBoundsException.
		Card card = cardDecks.remove(0);
		return ""+card.getSuit().toString().charAt(0)+card.getRank();
	}
}
