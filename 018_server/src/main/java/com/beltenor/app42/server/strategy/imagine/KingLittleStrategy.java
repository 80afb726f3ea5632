package com.beltenor.app42.server.strategy.imagine;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.CardRank;
import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.util.GameUtil;

import java.util.List;

public class KingLittleStrategy extends JokerCardStrategy {

	public Hand convertToJokerHand(Hand hand) {

		List<Card> listOfCard=hand.getCards();
		int lowcard = GameUtil.getLowestRank(listOfCard);
		int chatFirstCard = 0;
		int chatSecondCard = 0;
		int chatThirdCard = 0;
		// Every card of the lowest rank and every king is a joker.
		if(listOfCard.get(0).rank==lowcard||listOfCard.get(0).rank==CardRank.King.getRank())
			chatFirstCard=1;
	  
		if(listOfCard.get(1).rank==lowcard||listOfCard.get(1).rank==CardRank.King.getRank())
			chatSecondCard=1;
		
		if(listOfCard.get(2).rank==lowcard||listOfCard.get(2).rank==CardRank.King.getRank())
			chatThirdCard=1;
	 		// Removal runs from the highest index down, so earlier indices stay valid.
	 		if (chatThirdCard==1) {
			listOfCard.remove(2);
		}
		if (chatSecondCard==1) {
			listOfCard.remove(1);
		}
		if (chatFirstCard==1) {
			listOfCard.remove(0);
		}

		hand.setCards(listOfCard);
		return hand;
	}
	@Override
	public Hand getImaginecard(Hand currentRoundCard,int noImagineCard) {
		// The hand is shrunk in place before the imagine count is computed.
		Hand newHand=convertToJokerHand(currentRoundCard);
		int noOfCardAtleastContain3;
		noOfCardAtleastContain3=3-newHand.getCards().size();
		if(noOfCardAtleastContain3==0)
			return currentRoundCard;
		return super.getImaginecard(currentRoundCard, noOfCardAtleastContain3);
	}
}
