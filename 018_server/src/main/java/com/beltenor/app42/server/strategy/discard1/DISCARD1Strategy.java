/*
 * Uses the classic comparison unchanged to pick winners, and offers a static helper that drops one
 * card from a hand by its index.
 */
package com.beltenor.app42.server.strategy.discard1;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.WinnerResult;
import com.beltenor.app42.server.strategy.IVariationStrategy;
import com.beltenor.app42.server.strategy.classic.ClassicStrategy;

import java.util.List;

/**
 * Class to get discard1 game winner.
 * 
 * @see IVariationStrategy
 * 
 */
public class DISCARD1Strategy implements IVariationStrategy {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.beltenor.app42.server.strategy.IVariationStrategy#getWinner(Hand,
	 * Hand)
	 */
	@Override
	public WinnerResult getWinner(Hand hand1, Hand hand2) {

		// Winner rules are exactly the classic ones, and this class adds nothing to them.
		return new ClassicStrategy().getWinner(hand1, hand2);
	}

	public static Hand discard1Card(Hand hand, int indexOfDelearJokerCard) {
		List<Card> listOfCard = hand.getCards();
		// The int argument makes this List.remove by index, so later cards shift left one place.
		// An index outside the list throws IndexOutOfBoundsException.
		listOfCard.remove(indexOfDelearJokerCard);
		hand.setCards(listOfCard);
		return hand;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.beltenor.app42.server.strategy.IVariationStrategy#getImaginecard(com
	 * .beltenor.app42.server.domain.Hand, int)
	 */
	@Override
	public Hand getImaginecard(Hand currentRoundCard, int noImagineCard) {
		return null;
	}

}
