/*
 * Breaks ties between pair hands. Each hand's pair rank is found without sorting, and the higher
 * pair wins; only when the pairs match does the remaining card decide, and equal remaining cards
 * give DRAW.
 */
package com.beltenor.app42.server.strategy.classic;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.WinnerResult;

import java.util.List;

public class PairCompareStrategy implements ICompareSameRankClassicStrategy {
	

	@Override
	public WinnerResult getWinner(Hand hand1, Hand hand2) {
		List<Card> cards1 = hand1.getCards();
		List<Card> cards2 = hand2.getCards();
		
		// If cards 0 and 1 differ and cards 1 and 2 differ, the pair must be cards 0 and 2, so
		// card 2 supplies its rank; for example, [9,4,9] gives a pair of 9.
		int pairVal1 = (cards1.get(0).getRank() == cards1.get(1).getRank())?cards1.get(0).getRank() : ((cards1.get(1).getRank() == cards1.get(2).getRank())? cards1.get(1).getRank() :cards1.get(2).getRank());
		int pairVal2 = (cards2.get(0).getRank() == cards2.get(1).getRank())?cards2.get(0).getRank() : ((cards2.get(1).getRank() == cards2.get(2).getRank())? cards2.get(1).getRank() :cards2.get(2).getRank());
		
		if(pairVal1 > pairVal2){
			return WinnerResult.AWINNER;
		}else if(pairVal2 > pairVal1){
			return WinnerResult.BWINNER;
		}else{
			// The remaining card is the one left out of the pair: [9,4,9] gives 4, and a pair at
			// positions 0 and 1 leaves card 2.
			int kicker1 = (cards1.get(0).getRank() == cards1.get(1).getRank())?cards1.get(2).getRank() : ((cards1.get(1).getRank() == cards1.get(2).getRank())? cards1.get(0).getRank() :cards1.get(1).getRank());
			int kicker2 = (cards2.get(0).getRank() == cards2.get(1).getRank())?cards2.get(2).getRank() : ((cards2.get(1).getRank() == cards2.get(2).getRank())? cards2.get(0).getRank() :cards2.get(1).getRank());
			
			if(kicker1 > kicker2 ) {
				return WinnerResult.AWINNER;
			}else if(kicker2 > kicker1) {
				return WinnerResult.BWINNER;
			}else{
				return WinnerResult.DRAW;
			}							    
		}
	}
}
