/*
 * Chooses the tie-breaker for a shared HandRank from a map filled at class load with one entry for
 * each of the six HandRank constants, so the lookup never returns null for a real rank.
 */
package com.beltenor.app42.server.strategy.classic;

import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.HandRank;
import com.beltenor.app42.server.domain.WinnerResult;

import java.util.concurrent.ConcurrentHashMap;

public class ResolveSameRankWinner {
	
	public static ConcurrentHashMap<HandRank,ICompareSameRankClassicStrategy> strategyMap = new ConcurrentHashMap<HandRank,ICompareSameRankClassicStrategy>();
	
	static{
		strategyMap.put(HandRank.HIGHCARD, new HighCardCompareStrategy());
		strategyMap.put(HandRank.PAIR, new PairCompareStrategy());
		strategyMap.put(HandRank.COLOR, new ColorCompareStrategy());
		strategyMap.put(HandRank.SEQUENCE, new SequenceCompareStrategy());
		strategyMap.put(HandRank.PURESEQUENCE, new PureSequenceCompareStrategy());
		strategyMap.put(HandRank.TRAIL, new TrailCompareStrategy());
	
		
	}
		
	/**
	 * Because the method is synchronized and static, all callers take turns on the class lock; a
	 * null rank makes ConcurrentHashMap.get throw NullPointerException.
	 */
	public synchronized static WinnerResult getWinner(HandRank rank,Hand hand1, Hand hand2) {
		return strategyMap.get(rank).getWinner(hand1, hand2);
		
	}

}
