/*
 * Treats every ace, king, five and six as a joker. It removes those cards and has
 * JokerCardStrategy imagine enough cards to bring the hand back to three.
 */
package com.beltenor.app42.server.strategy.imagine;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.CardRank;
import com.beltenor.app42.server.domain.Hand;

import java.util.List;

public class AK56CardStrategy extends JokerCardStrategy {

	public Hand convertToJokerHand(Hand hand) {

		List<Card> listOfCard=hand.getCards();
		int jokerFirstCard = 0;
		int jokerSecondCard = 0;
		int jokerThirdCard = 0;
		// Flags are computed for all three positions first, and the cards are removed only
		// afterwards.
		if(listOfCard.get(0).rank==CardRank.Ace.getRank()||listOfCard.get(0).rank==CardRank.King.getRank()||listOfCard.get(0).rank==CardRank.Five.getRank()||listOfCard.get(0).rank==CardRank.Six.getRank())
			jokerFirstCard=1;
	  
		if(listOfCard.get(1).rank==CardRank.Ace.getRank()||listOfCard.get(1).rank==CardRank.King.getRank()||listOfCard.get(1).rank==CardRank.Five.getRank()||listOfCard.get(1).rank==CardRank.Six.getRank())
			jokerSecondCard=1;
		
		if(listOfCard.get(2).rank==CardRank.Ace.getRank()||listOfCard.get(2).rank==CardRank.King.getRank()||listOfCard.get(2).rank==CardRank.Five.getRank()||listOfCard.get(2).rank==CardRank.Six.getRank())
			jokerThirdCard=1;
	 		// Indexes go 2, 1, 0, so each removal leaves the positions still to be checked
	 		// unshifted.
	 		if (jokerThirdCard==1) {
			listOfCard.remove(2);
		}
		if (jokerSecondCard==1) {
			listOfCard.remove(1);
		}
		if (jokerFirstCard==1) {
			listOfCard.remove(0);
		}

		hand.setCards(listOfCard);
		return hand;
	}
	@Override
	public Hand getImaginecard(Hand currentRoundCard,int noImagineCard) {
		Hand newHand=convertToJokerHand(currentRoundCard);
		int noOfCardAtleastContain3;
		// With no jokers the count is 0 and the hand comes back unchanged. With three jokers it is
		// 3, and super adds three aces.
		noOfCardAtleastContain3=3-newHand.getCards().size();
		if(noOfCardAtleastContain3==0)
			return currentRoundCard;
		return super.getImaginecard(currentRoundCard, noOfCardAtleastContain3);
	}
}
