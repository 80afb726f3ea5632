/*
 * Routes winner decisions and hand generation to the rule set registered for a game variation. The
 * static block fills strategyMap once, when the class loads, with one strategy object per
 * registered variation. getWinner and getImaginaryCard look up that object and pass their
 * arguments straight through, so each strategy instance is shared by every caller of its
 * variation. Variations without an entry, such as RPJ or JQ23, get null from the lookup, and the
 * call throws NullPointerException.
 */
package com.beltenor.app42.server.engine;

import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.VariationType;
import com.beltenor.app42.server.domain.WinnerResult;
import com.beltenor.app42.server.strategy.IVariationStrategy;
import com.beltenor.app42.server.strategy.MUFFLIS.MUFFLISStrategy;
import com.beltenor.app42.server.strategy.classic.ClassicStrategy;
import com.beltenor.app42.server.strategy.difference555.Difference555Strategy;
import com.beltenor.app42.server.strategy.discard1.DISCARD1Strategy;
import com.beltenor.app42.server.strategy.imagine.AK47CardStrategy;
import com.beltenor.app42.server.strategy.imagine.AK56CardStrategy;
import com.beltenor.app42.server.strategy.imagine.HighestCardStrategy;
import com.beltenor.app42.server.strategy.imagine.JokerCardStrategy;
import com.beltenor.app42.server.strategy.imagine.KingLittleStrategy;
import com.beltenor.app42.server.strategy.imagine.LallanKallanStrategy;
import com.beltenor.app42.server.strategy.imagine.LowsetCardStrategy;
import com.beltenor.app42.server.strategy.imagine.LuvStory1942Strategy;
import com.beltenor.app42.server.strategy.imagine.NumberCardStrategy;
import com.beltenor.app42.server.strategy.imagine.PowerOf2Strategy;
import com.beltenor.app42.server.strategy.imagine.QueenLittleStrategy;
import com.beltenor.app42.server.strategy.sum.Triple9Strategy;

import java.util.HashMap;
import java.util.Map;

public class TeenPattiRulesEngine {
	
	/**
	 * The reference is final, but the map is public and mutable, so a put after class loading
	 * changes the rules for every caller.
	 */
	public final static Map<VariationType,IVariationStrategy> strategyMap = new HashMap<VariationType,IVariationStrategy>() ;
	
	static{
		strategyMap.put(VariationType.CLASSIC, new ClassicStrategy());
		strategyMap.put(VariationType.JOKER, new JokerCardStrategy());
		strategyMap.put(VariationType.NUMBERCARD, new NumberCardStrategy());
		strategyMap.put(VariationType.AK47, new AK47CardStrategy());
		strategyMap.put(VariationType.AK56, new AK56CardStrategy());
		strategyMap.put(VariationType.LUVSTORY1942, new LuvStory1942Strategy());
		strategyMap.put(VariationType.LALLANKALLAN, new LallanKallanStrategy());
		strategyMap.put(VariationType.MUFFLIS, new MUFFLISStrategy());
		strategyMap.put(VariationType.POWEROF2, new PowerOf2Strategy());
		// ROYALS is judged with the classic rules; only the deck that CardDeck builds for it
		// differs.
		strategyMap.put(VariationType.ROYALS, new ClassicStrategy());
		strategyMap.put(VariationType.LOWCARD, new LowsetCardStrategy());
		strategyMap.put(VariationType.HIGHCARD, new HighestCardStrategy());
		strategyMap.put(VariationType.QUEENLITTLE, new QueenLittleStrategy());
		strategyMap.put(VariationType.KINGLITTLE, new KingLittleStrategy());		
		strategyMap.put(VariationType.TRIPLE9, new Triple9Strategy());
		strategyMap.put(VariationType.DIFFERENCE555, new Difference555Strategy());
		strategyMap.put(VariationType.DISCARD1, new DISCARD1Strategy());		
	}
	
	/**
	 * hand1 corresponds to AWINNER and hand2 to BWINNER in the returned result.
	 */
	public static WinnerResult getWinner(VariationType variationType, Hand hand1,Hand hand2){
		return strategyMap.get(variationType).getWinner(hand1, hand2);
	}
	
	/**
	 * For CLASSIC, ROYALS and MUFFLIS the registered strategy returns null here, so callers must
	 * handle a null Hand.
	 */
	public static Hand getImaginaryCard(VariationType variationType,Hand hand,int numberOfCount){
		return strategyMap.get(variationType).getImaginecard(hand,numberOfCount);
	}
}
