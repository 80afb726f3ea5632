/*
 * Treats every card of one chosen rank as a joker. getImaginecard takes that rank as its second
 * argument, removes the matching cards, and has JokerCardStrategy imagine the rest.
 */
package com.beltenor.app42.server.strategy.imagine;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.Hand;

import java.util.List;

/**Number card agumented  witd different parameter
* @see JokerCardStrategy
 *
 */
public class NumberCardStrategy extends JokerCardStrategy {

	public Hand convertToJokerHand(int cardNum,Hand hand) {

		List<Card> listOfCard=hand.getCards();
		int jokerFirstCard = 0;
		int jokerSecondCard = 0;
		int jokerThirdCard = 0;
		// This is plain equality with cardNum, so a rank that no card has removes nothing and the
		// hand is returned as it is.
		if(listOfCard.get(0).rank==cardNum)
			jokerFirstCard=1;
	  
		if(listOfCard.get(1).rank==cardNum)
			jokerSecondCard=1;
		
		if(listOfCard.get(2).rank==cardNum)
			jokerThirdCard=1;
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
	public Hand getImaginecard(Hand currentRoundCard,int cardRank) {
		Hand newHand=convertToJokerHand(cardRank,currentRoundCard);
		int noOfCardAtleastContain3;
		// The count handed to super comes from how many cards matched, not from the argument.
		noOfCardAtleastContain3=3-newHand.getCards().size();
		if(noOfCardAtleastContain3==0)
			return currentRoundCard;
		return super.getImaginecard(currentRoundCard, noOfCardAtleastContain3);
	}
}
