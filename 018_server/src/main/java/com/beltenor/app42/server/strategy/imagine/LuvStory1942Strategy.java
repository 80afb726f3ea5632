/*
 * Treats only the heart ace, nine, four and two as jokers. Those cards are taken out, and
 * JokerCardStrategy imagines cards for them so the hand returns to three.
 */
package com.beltenor.app42.server.strategy.imagine;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.CardRank;
import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.Suit;

import java.util.List;

public class LuvStory1942Strategy extends JokerCardStrategy {

	public Hand convertToJokerHand(Hand hand) {

		List<Card> listOfCard=hand.getCards();
		int jokerFirstCard = 0;
		int jokerSecondCard = 0;
		int jokerThirdCard = 0;
		// Both the suit and the rank must match, so a four of spades stays an ordinary card.
		if(listOfCard.get(0).suit==Suit.HEART&&(listOfCard.get(0).rank==CardRank.Ace.getRank()||listOfCard.get(0).rank==CardRank.Nine.getRank()||listOfCard.get(0).rank==CardRank.Four.getRank()||listOfCard.get(0).rank==CardRank.Two.getRank()))
			jokerFirstCard=1;
	  
		if(listOfCard.get(1).suit==Suit.HEART&&(listOfCard.get(1).rank==CardRank.Ace.getRank()||listOfCard.get(1).rank==CardRank.Nine.getRank()||listOfCard.get(1).rank==CardRank.Four.getRank()||listOfCard.get(1).rank==CardRank.Two.getRank()))
			jokerSecondCard=1;
		
		if(listOfCard.get(2).suit==Suit.HEART&&(listOfCard.get(2).rank==CardRank.Ace.getRank()||listOfCard.get(2).rank==CardRank.Nine.getRank()||listOfCard.get(2).rank==CardRank.Four.getRank()||listOfCard.get(2).rank==CardRank.Two.getRank()))
			jokerThirdCard=1;
	 		// Indexes are removed from 2 down to 0, so a removal never shifts a card still waiting
	 		// to be removed.
	 		if (jokerThirdCard==1) {
			listOfCard.remove(2);
		}
		if (jokerSecondCard==1) {
			listOfCard.remove(1);
		}
		if (jokerFirstCard==1) {
			listOfCard.remove(0);
		}

		return hand;
	}
	@Override
	public Hand getImaginecard(Hand currentRoundCard,int noImagineCard) {
		Hand newHand=convertToJokerHand(currentRoundCard);
		int noOfCardAtleastContain3;
		// For example, heart ace, heart nine and spade king leave only the king. The count is 2,
		// and super adds two kings of other suits.
		noOfCardAtleastContain3=3-newHand.getCards().size();
		if(noOfCardAtleastContain3==0)
			return currentRoundCard;
		return super.getImaginecard(currentRoundCard, noOfCardAtleastContain3);
	}
}
