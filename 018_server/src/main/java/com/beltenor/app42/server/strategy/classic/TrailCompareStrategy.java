/*
 * Breaks ties between trails by the rank of card 0 alone, which stands for all three cards because
 * a trail's ranks are equal; for example, 5-5-5 loses to 12-12-12.
 */
package com.beltenor.app42.server.strategy.classic;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.WinnerResult;

import java.util.List;

public class TrailCompareStrategy implements ICompareSameRankClassicStrategy {
	
	
	

	@Override
	public WinnerResult getWinner(Hand hand1, Hand hand2) {
		List<Card> cards1 = hand1.getCards();
		List<Card> cards2 = hand2.getCards();
		
		if((cards1.get(0).rank != cards2.get(0).rank)){
			return (cards1.get(0).rank > cards2.get(0).rank)? WinnerResult.AWINNER : WinnerResult.BWINNER;
		}else{
			return WinnerResult.DRAW;
		}			
	}

}
