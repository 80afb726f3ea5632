package com.beltenor.app42.server.strategy.classic;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.WinnerResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ColorCompareStrategy implements ICompareSameRankClassicStrategy {
	

	
	@Override
	public WinnerResult getWinner(Hand hand1, Hand hand2) {
		List<Card> cards1 = new ArrayList<>(hand1.getCards());
		List<Card> cards2 = new ArrayList<>(hand2.getCards());
		Collections.sort(cards1);
		Collections.sort(cards2);
		int index = 2;
		// The loop only counts three passes. It compares indices 2, 1, 0 of copies of the hands
		// sorted by ascending rank, so the highest cards are compared first.
		for(Card c : cards1){
			if(cards1.get(index).rank > cards2.get(index).rank){
				return WinnerResult.AWINNER;
			}else if(cards1.get(index).rank < cards2.get(index).rank){
				return WinnerResult.BWINNER;
			}else{
				index--;
				continue;
			}
		}
				
		return WinnerResult.DRAW;
	}
}
