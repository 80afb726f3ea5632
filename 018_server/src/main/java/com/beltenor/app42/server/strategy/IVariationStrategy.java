/*
 * One rule set per game variation: it decides between two hands and derives a Hand from a player's
 * hand and a count.
 */
package com.beltenor.app42.server.strategy;

import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.WinnerResult;

public interface IVariationStrategy {
		
	WinnerResult getWinner(com.beltenor.app42.server.domain.Hand hand1,com.beltenor.app42.server.domain.Hand hand2);
	Hand getImaginecard(Hand playerAhand,int numberOfCount);
}
