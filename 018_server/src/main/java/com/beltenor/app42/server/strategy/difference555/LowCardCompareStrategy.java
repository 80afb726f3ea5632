/*
 * Decides between two three-card hands by comparing ranks position by position, and the lower rank
 * wins. Difference555Strategy gives it hands already turned into distances from 5 and then sorted.
 */
package com.beltenor.app42.server.strategy.difference555;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.WinnerResult;
import com.beltenor.app42.server.strategy.classic.ICompareSameRankClassicStrategy;

import java.util.List;

/**Compare Low Card Between the hand
 * @see ICompareSameRankClassicStrategy
 *
 */
public class LowCardCompareStrategy implements ICompareSameRankClassicStrategy {

	@Override
	public WinnerResult getWinner(Hand hand1, Hand hand2) {
		List<Card> listOfCard1=hand1.getCards();
		List<Card> listOfCard2=hand2.getCards();
	   // The first position that differs decides the result: a higher rank in hand1 gives BWINNER
	   // and a lower one gives AWINNER.
	   if(listOfCard1.get(0).getRank()> listOfCard2.get(0).getRank())
		   return WinnerResult.BWINNER;
	   else if(listOfCard1.get(0).getRank()< listOfCard2.get(0).getRank()){
		   return WinnerResult.AWINNER;}
	   else{
		   
		   if(listOfCard1.get(1).getRank()> listOfCard2.get(1).getRank())
			   return WinnerResult.BWINNER;
		   else if(listOfCard1.get(1).getRank()< listOfCard2.get(1).getRank())
			   return WinnerResult.AWINNER;
		   else
		   {
			   // This is reached only when positions 0 and 1 tie. For example, [1,2,3] against
			   // [1,2,4] returns AWINNER here, and full equality gives DRAW.
			   if(listOfCard1.get(2).getRank()> listOfCard2.get(2).getRank())
				   return WinnerResult.BWINNER;
			   else if(listOfCard1.get(2).getRank()< listOfCard2.get(2).getRank())
				   return WinnerResult.AWINNER;
			   else
 				  return WinnerResult.DRAW;
		   }
		
		   
	   }

	}
}
