package com.beltenor.app42.server.strategy.imagine;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.CardRank;
import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.Suit;
import com.beltenor.app42.server.domain.WinnerResult;
import com.beltenor.app42.server.strategy.IVariationStrategy;
import com.beltenor.app42.server.strategy.classic.ClassicStrategy;
import com.beltenor.app42.server.util.GameUtil;

import java.util.List;

/**
 *Class to get imagine card for general game.
 * @see IVariationStrategy
 * 
 */
public class JokerCardStrategy implements IVariationStrategy {

	/**
	 * <p>In this function realtime imagine card generated.</p>
	 * @param currentRoundCard
	 * @param noOfImagineCard
	 * @return Hand
	 */
	public Hand getImagineCard(Hand currentRoundCard,int noOfImagineCard)
	{
		// Captured before sorting, but if sort reorders the same list this alias sees the sorted
		// order too.
		List<Card> originalListCard = currentRoundCard.getCards();
		
		//Soted all card
		Hand sortedHand=GameUtil.sort(currentRoundCard);
		List<Card> listOfCard =sortedHand.getCards();
		//Trail bout to imagine one card
		if(noOfImagineCard==1)
		{
			//If two card have same rank and different suit
			if(originalListCard.get(0).rank==originalListCard.get(1).rank)
			{
				// With one card left only index 0 exists, so this branch expects two remaining
				// cards when imagining one.
				Card imagineCard=new Card(listOfCard.get(0).rank,GameUtil.getDifferntSuit(listOfCard.get(0).suit,listOfCard.get(1).suit));
				listOfCard.add(imagineCard);
				currentRoundCard.setCards(listOfCard);
				return currentRoundCard;
			}

			//If Build Seqeuence Buid
			else if(isSequenceBuild(listOfCard.get(1).rank,listOfCard.get(0).rank))
			{
				// The rank gap picks which end of the sequence is filled in.
				int rankDifference= getRankDifference(listOfCard.get(1).rank,listOfCard.get(0).rank);
				listOfCard.add(getNewSequenceCard(rankDifference,listOfCard.get(1),listOfCard.get(0)));
				currentRoundCard.setCards(listOfCard);
				return currentRoundCard;
			}
			//Same suit: add the best card of that suit
			else if(originalListCard.get(0).suit==originalListCard.get(1).suit)
			{
				listOfCard.add(getBestSuitCard(originalListCard.get(1)));
				currentRoundCard.setCards(listOfCard);
				return currentRoundCard;
			}
			else{
				//New  card Added with different signelton card
				Card imagineCard=new Card(listOfCard.get(1).rank,GameUtil.getDifferntSuit(listOfCard.get(1).suit));
				listOfCard.add(imagineCard);
				currentRoundCard.setCards(listOfCard);
				return currentRoundCard;
			}
		}//AT least two card
		else if (noOfImagineCard==2) {
				// With one card left, two more of its rank in other suits are added to make a
				// trail.
				Card imagineCardb=new Card(listOfCard.get(0).rank,GameUtil.getDifferntSuit(listOfCard.get(0).suit));
				listOfCard.add(imagineCardb);
				// The second suit must differ from both the real card and the first imagined card.
				Card imagineCardc = new Card(listOfCard.get(0).rank,GameUtil.getDifferntSuit(listOfCard.get(0).suit,imagineCardb.suit));
				listOfCard.add(imagineCardc);
				currentRoundCard.setCards(listOfCard);
				return currentRoundCard;
		}		
		else{	
			// With no cards left, three aces of three suits are added.
			listOfCard.add(new Card(CardRank.Ace.getRank(),Suit.CLUB));
			listOfCard.add(new Card(CardRank.Ace.getRank(),Suit.SPADE));
			listOfCard.add(new Card(CardRank.Ace.getRank(),Suit.HEART));
			currentRoundCard.setCards(listOfCard);
			return currentRoundCard;
		}
	}	

	/**
	 * An ace cannot be paired with a higher card of its suit, so a king is added instead.
	 */
	private Card  getBestSuitCard(Card sortedcardA) {
		if (sortedcardA.rank==CardRank.Ace.getRank()) {
			return	new Card(sortedcardA.rank-1, sortedcardA.suit);
		}
		return	new Card(CardRank.Ace.getRank(), sortedcardA.suit);
	}


	/**
	 * @param ranDifference
	 * @param sortedcardA
	 * @param sortedCardB
	 * @return
	 */
	private Card getNewSequenceCard(int ranDifference, Card sortedcardA,
			Card sortedCardB) {
		
		// Gap 1 extends upward, or downward when the top card is an ace; 2-3 takes the ace (A-2-3 ranks above 2-3-4). Gap 2 fills the middle.
		// Gap 12 is ace with two, adding a three.
		if(ranDifference==1)
		{
			//If chiat is maximum value 
			if(sortedcardA.rank==CardRank.Ace.getRank())
			{
				 return new Card(sortedCardB.rank-1, sortedCardB.suit);
			}
			else if(sortedCardB.rank==2)
				return new Card(CardRank.Ace.getRank(), sortedCardB.suit);
			else 
				return new Card(sortedcardA.rank+1, sortedcardA.suit);
			
		}
		else if(ranDifference==2){
			return new Card(sortedcardA.rank-1, sortedcardA.suit);
		}
		else if(ranDifference==12)
			return new Card(sortedCardB.rank+1, sortedCardB.suit);
		// Remaining case is gap 11.
		return new Card(sortedCardB.rank-1, sortedCardB.suit);
	}


	private int getRankDifference(int i, int j) {
		return Math.abs(i-j);
	}


	private boolean isSequenceBuild(int i, int j) {
		int difference = getRankDifference(i,j);
		// Gap 12, and gap 11 from an ace, cover sequences that wrap through the ace.
		if (difference==1||difference==2||difference==12||(difference==11&&i==CardRank.Ace.getRank())) {
				return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.beltenor.app42.server.strategy.IVariationStrategy#getWinner(com.beltenor.app42.server.domain.Hand, com.beltenor.app42.server.domain.Hand)
	 */
	@Override
	public WinnerResult getWinner(Hand hand1, Hand hand2) {

		return new ClassicStrategy().getWinner(hand1, hand2);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.beltenor.app42.server.strategy.IVariationStrategy#getImaginecard(com
	 * .beltenor.app42.server.domain.Hand, int)
	 */
	@Override
	public Hand getImaginecard(Hand currentRoundCard,int noOfImagineCard) {
		
		// With no jokers the hand is returned unchanged.
		if(noOfImagineCard==0)
			return currentRoundCard;
		else
		return getImagineCard(currentRoundCard,noOfImagineCard);
	}
}
