/*
 * Treats the one card whose colour differs from the other two as a joker. Once it is removed,
 * JokerCardStrategy imagines one card to complete the hand.
 */
package com.beltenor.app42.server.strategy.imagine;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.Suit;

import java.util.List;

/** Class to get imagine card for general game.
* @see JokerCardStrategy
 * 
 */
public class LallanKallanStrategy extends JokerCardStrategy {

	/**
	 * getSuitColor compares these colour codes only with each other, so all that matters is that
	 * their values differ.
	 */
	private final int RedColor=0;
	private final int BlackColor=1;

	/**
	 * Removes the card whose colour differs from the other two.
	 */
	public Hand convertToJokerHand(Hand hand) {

		List<Card> listOfCard=hand.getCards();
		// With two colours among three cards, either all match and the hand is kept, or exactly
		// one of the next three branches finds the odd card.
		if(getSuitColor(listOfCard.get(0).suit)==getSuitColor(listOfCard.get(1).suit)&&getSuitColor(listOfCard.get(0).suit)==getSuitColor(listOfCard.get(2).suit))
		{
			return hand;
		}
		else if (getSuitColor(listOfCard.get(0).suit)==getSuitColor(listOfCard.get(1).suit)) {
			listOfCard.remove(2);
		}
		else if (getSuitColor(listOfCard.get(0).suit)==getSuitColor(listOfCard.get(2).suit)) {
			listOfCard.remove(1);
		}
		else if (getSuitColor(listOfCard.get(1).suit)==getSuitColor(listOfCard.get(2).suit)) {
			listOfCard.remove(0);
		}
		hand.setCards(listOfCard);
		return hand;
	}

	private int getSuitColor(Suit suit1) {
		
		if (suit1==Suit.SPADE||suit1==Suit.CLUB) {
			return BlackColor;
		}
		// Any suit other than spade or club counts as red.
		return RedColor;
	}
	@Override
	public Hand getImaginecard(Hand currentRoundCard,int noImagineCard) {
		Hand newHand=convertToJokerHand(currentRoundCard);
		int noOfCardAtleastContain3;
		noOfCardAtleastContain3=3-newHand.getCards().size();
		if(noOfCardAtleastContain3==0)
			return currentRoundCard;
		return super.getImaginecard(currentRoundCard, noOfCardAtleastContain3);
	}

}
