/*
 * Breaks ties by the lower cards. Positions 0, 1 and 2 are compared in the order the hands hold
 * them, with no sorting, and the first position where the ranks differ goes to the hand with the
 * lower rank.
 */
package com.beltenor.app42.server.strategy.MUFFLIS;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.WinnerResult;
import com.beltenor.app42.server.strategy.classic.ICompareSameRankClassicStrategy;

import java.util.List;

public class LowCardCompareStrategy implements ICompareSameRankClassicStrategy {
		
	@Override
	public WinnerResult getWinner(Hand hand1, Hand hand2) {
		List<Card> cards1 = hand1.getCards();
		List<Card> cards2 = hand2.getCards();
		// Example: [2,9,5] against [3,4,8] fails this test but passes the next, since 2 < 3, so
		// hand A wins despite its 9.
		if(cards1.get(0).getRank() >cards2.get(0).getRank()){
			return WinnerResult.BWINNER;
		}else if(cards1.get(0).getRank() < cards2.get(0).getRank()){
			return WinnerResult.AWINNER;
		}else if(cards1.get(1).getRank() >cards2.get(1).getRank()) {
			return WinnerResult.BWINNER;
		}else if(cards1.get(1).getRank() < cards2.get(1).getRank()){
			return WinnerResult.AWINNER;
		}else if(cards1.get(2).getRank() >cards2.get(2).getRank()) {
			return WinnerResult.BWINNER;
		}else if(cards1.get(2).getRank() < cards2.get(2).getRank()) {
			return WinnerResult.AWINNER;
		}
		return WinnerResult.DRAW;
	}
	
}
