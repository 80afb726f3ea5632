/*
 * Makes every card of the hand's lowest rank a joker, removes it, and lets JokerCardStrategy
 * imagine cards to bring the hand back to three.
 */
package com.beltenor.app42.server.strategy.imagine;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.util.GameUtil;

import java.util.List;

public class LowsetCardStrategy extends JokerCardStrategy {

		public Hand convertToJokerHand(Hand hand) {
			
			List<Card> listOfCard =hand.getCards();
			// Found once on the full list, so a tied lowest rank removes every card that holds it.
			int lowCard = GameUtil.getLowestRank(listOfCard);
			int jokerFirstCard = 0;
			int jokerSecondCard = 0;
			int jokerThirdCard = 0;
			
			if (listOfCard.get(0).rank==lowCard) {
				jokerFirstCard = 1;
			}
			if (listOfCard.get(1).rank==lowCard) {
				jokerSecondCard = 1;
			}
			if (listOfCard.get(2).rank == lowCard) {
				jokerThirdCard = 1;
			}
			// Higher indexes are removed first, so the lower ones still point at the flagged
			// cards.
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
			// For example, nine, four, four leaves the nine, so two nines are imagined.
			if(noOfCardAtleastContain3==0)
				return currentRoundCard;
			return super.getImaginecard(currentRoundCard, noOfCardAtleastContain3);
		}

}
