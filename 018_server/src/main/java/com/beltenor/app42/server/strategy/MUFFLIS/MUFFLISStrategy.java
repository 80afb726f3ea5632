/*
 * Applies classic hand ranking with the outcome reversed, so the hand that would lose a classic
 * game wins.
 */
package com.beltenor.app42.server.strategy.MUFFLIS;

import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.WinnerResult;
import com.beltenor.app42.server.strategy.IVariationStrategy;
import com.beltenor.app42.server.strategy.classic.ClassicStrategy;

public class MUFFLISStrategy implements IVariationStrategy {
	
	
	/**
	 * Inverts the classic result; a classic DRAW stays a DRAW.
	 */
	@Override
	public WinnerResult getWinner(Hand hand1, Hand hand2) {
		// A new ClassicStrategy is built on each call; it has no fields, so this does not affect
		// the result. Example: a classic AWINNER for a pair over a high card becomes BWINNER here.
		WinnerResult result =  new ClassicStrategy().getWinner(hand1, hand2);
		if(result == WinnerResult.AWINNER){
			return WinnerResult.BWINNER;
		}else if(result == WinnerResult.DRAW){
			return WinnerResult.DRAW;
		}else{
			return WinnerResult.AWINNER;
		}
	}


	@Override
	public Hand getImaginecard(Hand playerAhand, int numberOfCount) {
		return null;
	}

}
