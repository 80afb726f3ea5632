/*
 * Tie-breaker for two hands that ClassicStrategy has already given the same HandRank.
 */
package com.beltenor.app42.server.strategy.classic;

import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.WinnerResult;

public interface ICompareSameRankClassicStrategy {
	
	WinnerResult getWinner(Hand hand1,Hand hand2);

}
