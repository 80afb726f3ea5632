package com.beltenor.app42.server.strategy.difference555;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.WinnerResult;
import com.beltenor.app42.server.strategy.IVariationStrategy;
import com.beltenor.app42.server.util.GameUtil;

import java.util.List;

/** Class to get 555 game winner.
 * @see IVariationStrategy
 * 
 */
public class Difference555Strategy implements IVariationStrategy {

	/* (non-Javadoc)
	 * @see com.beltenor.app42.server.strategy.IVariationStrategy#getImaginecard(com.beltenor.app42.server.domain.Hand, int)
	 */
	@Override
	public Hand getImaginecard(Hand currentRoundCard,int noImagineCard) {
		return null;
	}

	 /**
	 * <p>This function compare two hand and return winner result.</p>
	 * @param hand1
	 * @param hand2
	 * @return WinnerResult.EnumValue
	 * @see com.beltenor.app42.server.strategy.IVariationStrategy#getWinner(Hand, Hand)
	 */
	@Override
	public WinnerResult getWinner(Hand hand1, Hand hand2) {
		// Aces are first converted to one and then some cards to zero, both before the difference
		// step, so the distance from 5 is taken on the converted ranks.
		hand1.setCards(GameUtil.convertAceToOne(hand1.getCards()));
		hand2.setCards(GameUtil.convertAceToOne(hand2.getCards()));
		hand1.setCards(GameUtil.convertCardsToZero(hand1.getCards()));
		hand2.setCards(GameUtil.convertCardsToZero(hand2.getCards()));
		// The hands are mutated in place; callers see their cards altered after this call.
		hand1=getDifference(hand1);
		hand2=getDifference(hand2);
		return new LowCardCompareStrategy().getWinner(hand1, hand2);
	}
	
	
	/**
	 * Replaces each card rank by its distance from 5 and sorts the hand.
	 */
	public Hand getDifference(Hand hand) {
		List<Card> listOfCard=hand.getCards();
		 // The rank is overwritten on the Card objects themselves, so any other reference to these
		 // cards sees the new value.
		 listOfCard.get(0).setRank(Math.abs(listOfCard.get(0).getRank()-5));
		 listOfCard.get(1).setRank(Math.abs(listOfCard.get(1).getRank()-5));
		 listOfCard.get(2).setRank(Math.abs(listOfCard.get(2).getRank()-5));
		 hand.setCards(listOfCard);
		 // Sorting puts the ranks into the order that LowCardCompareStrategy compares position by
		 // position.
		 return GameUtil.sort(hand);
		
	}
	}
