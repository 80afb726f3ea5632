/*
 * Breaks ties between pure sequences by the sum of their ranks, using the same rule as
 * SequenceCompareStrategy.
 */
package com.beltenor.app42.server.strategy.classic;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.WinnerResult;

import java.util.List;

public class PureSequenceCompareStrategy implements ICompareSameRankClassicStrategy {
		
	
	@Override
	public WinnerResult getWinner(Hand hand1, Hand hand2) {
		List<Card> cards1 = hand1.getCards();
		List<Card> cards2 = hand2.getCards();
		int cardsSum1 = 0;
		int cardsSum2 = 0;
		for(Card c : cards1){
			cardsSum1 += c.getRank();
		}
		
		for(Card c : cards2){
			cardsSum2 += c.getRank();
		}
		
		// A sum of 19 beats any other sum except 39 or 19, even a larger one: 19 against 30 gives
		// AWINNER, while 19 against 39 falls through to the plain sum comparison and loses.
		if(cardsSum1 == 19 && cardsSum2 != 39 && cardsSum2 != 19){
			return WinnerResult.AWINNER;
		}
		
		if(cardsSum2 == 19 && cardsSum1 != 39 && cardsSum1 != 19){
			return WinnerResult.BWINNER;
		}
		
		if(cardsSum1 > cardsSum2){
			return WinnerResult.AWINNER;
		} else if(cardsSum2 > cardsSum1){
			return WinnerResult.BWINNER;
		} 
		
		return WinnerResult.DRAW;
	}
	
}
