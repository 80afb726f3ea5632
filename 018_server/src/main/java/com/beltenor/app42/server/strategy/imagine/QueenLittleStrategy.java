/*
 * Makes every queen and every card of the hand's lowest rank a joker, removes them, and lets
 * JokerCardStrategy imagine cards to restore three.
 */
package com.beltenor.app42.server.strategy.imagine;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.CardRank;
import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.util.GameUtil;

import java.util.List;

/**queen card agumented
 * @see JokerCardStrategy
 * 
 */
public class QueenLittleStrategy extends JokerCardStrategy {

	public Hand convertToJokerHand(Hand hand) {
		List<Card> listOfCard =hand.getCards();
		// Taken from the unmodified list. If the lowest rank is itself a queen, both conditions
		// pick the same cards.
		int lowcard = GameUtil.getLowestRank(listOfCard);
		int jokerFirstCard = 0;
		int jokerSecondCard = 0;
		int jokerThirdCard = 0;
		if (listOfCard.get(0).rank == lowcard
				|| listOfCard.get(0).rank == CardRank.Queen.getRank())
			jokerFirstCard = 1;

		if (listOfCard.get(1).rank == lowcard
				|| listOfCard.get(1).rank == CardRank.Queen.getRank())
			jokerSecondCard = 1;

		if (listOfCard.get(2).rank == lowcard
				|| listOfCard.get(2).rank == CardRank.Queen.getRank())
			jokerThirdCard = 1;
		// Cards leave from the last index to the first, so flagged positions are not shifted by
		// earlier removals.
		if (jokerThirdCard == 1) {
			listOfCard.remove(2);
		}
		if (jokerSecondCard == 1) {
			listOfCard.remove(1);
		}
		if (jokerFirstCard == 1) {
			listOfCard.remove(0);
		}
		hand.setCards(listOfCard);
		return hand;
	}

	@Override
	public Hand getImaginecard(Hand currentRoundCard,int noImagineCard) {
		Hand newHand=convertToJokerHand(currentRoundCard);
		int noOfCardAtleastContain3;
		noOfCardAtleastContain3=3-newHand.getCards().size();
		// For example, queen, ten, ten: the queen goes, and both tens go as the lowest rank.
		// Nothing is left, so three aces are imagined.
		if(noOfCardAtleastContain3==0)
			return currentRoundCard;
		return super.getImaginecard(currentRoundCard, noOfCardAtleastContain3);
	}
}
