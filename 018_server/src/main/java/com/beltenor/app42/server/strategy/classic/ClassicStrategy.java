/*
 * Sorts each three-card hand into a HandRank, and when both hands share one, passes them to
 * ResolveSameRankWinner to break the tie with that rank's comparison. getHandRank is public and
 * static and needs no instance.
 */
package com.beltenor.app42.server.strategy.classic;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.CardRank;
import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.HandRank;
import com.beltenor.app42.server.domain.WinnerResult;
import com.beltenor.app42.server.strategy.IVariationStrategy;
import com.beltenor.app42.server.util.GameUtil;

import java.util.List;

public class ClassicStrategy implements IVariationStrategy{
		
	public WinnerResult getWinner(Hand hand1, Hand hand2) {
		HandRank handRank1 = getHandRank(hand1);
		HandRank handRank2 = getHandRank(hand2);
		
		// The higher HandRank value wins outright; for example, a PAIR (1) loses to a SEQUENCE (3)
		// without any card comparison.
		if(handRank1.getValue() > handRank2.getValue()){
			return WinnerResult.AWINNER;
		}else if(handRank2.getValue() > handRank1.getValue()){
			return WinnerResult.BWINNER;	
		}else{
			return ResolveSameRankWinner.getWinner(handRank1,hand1,hand2);
		}		
	}

	public static HandRank getHandRank(Hand hand){
		// Only indices 0 to 2 are read, here and in the helpers below, so cards past the third are
		// ignored, and a hand with fewer than three cards makes get throw.
		List<Card> cards = hand.getCards();
	    // Pair is tested first because a trail also passes isPair; a hand with any two equal ranks
	    // is never checked for color or sequence.
	    if( isPair(cards)){
	    	if(isTrail(cards)){
	    		return HandRank.TRAIL;
	    	}
	    	return HandRank.PAIR;
	    }else{
	    	if(isColor(cards)){
	    		if(isSequence(hand))
	    			return HandRank.PURESEQUENCE;
	    		else
	    			return HandRank.COLOR;
	    	}else{
	    		if(isSequence(hand))
	    			return HandRank.SEQUENCE;
	    		else
	    			return HandRank.HIGHCARD;
	    	}
	    		
	    }
	}
	

	private static boolean isColor(List<Card> handCards){
		if((handCards.get(0).suit == handCards.get(1).suit) && 
				(handCards.get(1).suit == handCards.get(2).suit)){
			return true;
		}
		
		return false;
	}
	
	private static boolean isPair(List<Card> handCards){
		if(( handCards.get(0).rank == handCards.get(1).rank) 
				|| (handCards.get(1).rank == handCards.get(2).rank)
				|| (handCards.get(0).rank == handCards.get(2).rank)
				){			
			return true;
		}		
		return false;		
	}
	private static boolean isSequence(Hand handCards){
		// The checks below read the sorted hand with index 0 as the lowest rank and index 2 as the
		// highest; for example, 4,5,6 gives differences of 1 and 1.
		Hand sortedHand = GameUtil.sort(handCards);
		List<Card> sortedCards = sortedHand.getCards();
		if(((sortedCards.get(2).rank - sortedCards.get(1).rank ==1) &&
				((sortedCards.get(1).rank - sortedCards.get(0).rank) ==1))){
			return true;
		} 
		
		// A-2-3 counts as a sequence
		if(sortedCards.get(2).rank == CardRank.Ace.getRank() && 
				sortedCards.get(0).rank == CardRank.Two.getRank() &&  sortedCards.get(1).rank == CardRank.Three.getRank()){
			return true;
		}
		
		return false;
	}
	
	private static boolean isTrail(List<Card> handCards){
		if(handCards.get(0).rank == handCards.get(1).rank && 
				handCards.get(1).rank == handCards.get(2).rank ) {
			return true;
		}
		return false;		
	}

	@Override
	public Hand getImaginecard(Hand playerAhand, int numberOfCount) {
		return null;
	}
	
}
