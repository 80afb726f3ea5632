/*
 * Scores each three-card hand as one weighted number and gives the win to the higher score.
 * getWinner passes to getHandWinner, which scores both hands with getCloseNumber. That method
 * sorts the hand through GameUtil, drops cards ranked Ten or above, and weights the rest with
 * getMultiplier.
 */
package com.beltenor.app42.server.strategy.sum;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.CardRank;
import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.WinnerResult;
import com.beltenor.app42.server.strategy.IVariationStrategy;
import com.beltenor.app42.server.util.GameUtil;

import java.util.List;

public class Triple9Strategy implements IVariationStrategy {

	private WinnerResult getHandWinner(Hand aHand, Hand bHand) {
		int rankA = getCloseNumber(aHand);
		int rankB = getCloseNumber(bHand);
		// Ties go to hand A because the test is >=.
		if (rankA >= rankB) {
			return WinnerResult.AWINNER;
		} else
			return WinnerResult.BWINNER;
	}

	private int getCloseNumber(Hand hand) {
		Hand myHand = GameUtil.sort(hand);
		List<Card> cards = myHand.getCards();
		boolean third = false;
		boolean second = false;
		boolean first = false;
		if (cards.get(0).rank >= CardRank.Ten.getRank()) {
			third = true;
		}
		if (cards.get(1).rank >= CardRank.Ten.getRank()) {
			second = true;
		}
		if (cards.get(2).rank >= CardRank.Ten.getRank()) {
			first = true;
		}
		// Removal runs from index 2 down to 0, so an earlier removal never shifts an index still
		// waiting to be removed.
		if (first) {
			cards.remove(2);
		}
		if (second) {
			cards.remove(1);
		}
		if (third) {
			cards.remove(0);
		}
		int myNumber = 0;
		int j = 0;
		// The last remaining card gets weight 100 and the one before it 10. For example, remaining
		// ranks 3 then 7 give 7*100 + 3*10 = 730, and a hand with no cards left scores 0.
		for (int i = cards.size() - 1; i >= 0; i--, j++) {
			myNumber = myNumber + (cards.get(i).rank * getMultiplier(j));
		}
		return myNumber;
	}

	private int getMultiplier(int i) {
		switch (i) {
		case 0:
			return 100;
		case 1:
			return 10;
		case 2:
			return 1;
		default:
			return 1;
		}
	}

	@Override
	public WinnerResult getWinner(Hand aHand, Hand bHand) {
		return getHandWinner(aHand, bHand);
	}

	@Override
	public Hand getImaginecard(Hand currentCards, int joker) {
		return null;
	}

}
