/*
 * Treats aces, twos, fours and eights as jokers. They are removed from the three-card hand, and
 * JokerCardStrategy imagines as many cards as were taken out.
 */
package com.beltenor.app42.server.strategy.imagine;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.CardRank;
import com.beltenor.app42.server.domain.Hand;

import java.util.List;

/**
 * Power Of 2 card agumented game
 * @see JokerCardStrategy
 *
 */
public class PowerOf2Strategy extends JokerCardStrategy {

	public Hand convertToJokerHand(Hand hand) {
		
		List<Card> listOfCard=hand.getCards();
		int jokerFirstCard = 0;
		int jokerSecondCard = 0;
		int jokerThirdCard = 0;
		// Rank alone decides here, so every suit of these four ranks counts.
		if(listOfCard.get(0).rank==CardRank.Ace.getRank()||listOfCard.get(0).rank==CardRank.Two.getRank()||listOfCard.get(0).rank==CardRank.Four.getRank()||listOfCard.get(0).rank==CardRank.Eight.getRank())
			jokerFirstCard=1;
	  
		if(listOfCard.get(1).rank==CardRank.Ace.getRank()||listOfCard.get(1).rank==CardRank.Two.getRank()||listOfCard.get(1).rank==CardRank.Four.getRank()||listOfCard.get(1).rank==CardRank.Eight.getRank())
			jokerSecondCard=1;
		
		if(listOfCard.get(2).rank==CardRank.Ace.getRank()||listOfCard.get(2).rank==CardRank.Two.getRank()||listOfCard.get(2).rank==CardRank.Four.getRank()||listOfCard.get(2).rank==CardRank.Eight.getRank())
			jokerThirdCard=1;
	 		// Removal order 2, 1, 0 keeps the indexes of cards still flagged for removal correct.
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
		noOfCardAtleastContain3=3-newHand.getCards().size();
		// For example, two, eight, jack leaves the jack, and two jacks are imagined. Two, four,
		// eight empties the list, and super adds three aces: clubs, spades and hearts.
		if(noOfCardAtleastContain3==0)
			return currentRoundCard;
		return super.getImaginecard(currentRoundCard, noOfCardAtleastContain3);
	}
}
