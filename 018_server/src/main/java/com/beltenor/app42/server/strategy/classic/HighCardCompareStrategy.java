/*
 * Breaks ties between high-card hands by comparing the GameUtil-sorted hands from index 2 down to
 * 0. The first rank that differs decides, and three equal ranks give DRAW.
 */
package com.beltenor.app42.server.strategy.classic;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.WinnerResult;
import com.beltenor.app42.server.util.GameUtil;

import java.util.List;

public class HighCardCompareStrategy implements ICompareSameRankClassicStrategy {
	
	@Override	
	public WinnerResult getWinner(Hand hand1, Hand hand2) {
		List<Card> cards1 = GameUtil.sort(hand1).getCards();
		List<Card> cards2 = GameUtil.sort(hand2).getCards();
		// Example: [3,7,13] against [5,8,13] tie at index 2, then 7 < 8 gives BWINNER.
		for(int i = 2;i>=0;i--){
			if(cards1.get(i).rank != cards2.get(i).rank){
				return (cards1.get(i).rank > cards2.get(i).rank) ? WinnerResult.AWINNER:WinnerResult.BWINNER;
			}
		}
		return WinnerResult.DRAW;
	}	
}
