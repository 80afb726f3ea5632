/*
 * Static helpers over cards, hands and suits: rank rewriting, in-place sorting, finding the
 * highest and lowest rank, picking a suit that differs from given ones, and the card count per
 * variation.
 */
package com.beltenor.app42.server.util;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.CardRank;
import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.Suit;
import com.beltenor.app42.server.domain.VariationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameUtil {
	public static List<Card> convertAceToOne(List<Card> cards) {
		List<Card> convertedCards = new ArrayList<Card>();
		for (Card card : cards) {
			// setRank changes the Card object itself, so the caller's list sees the new rank too.
			// The returned list holds the same Card objects.
			if (card.rank == CardRank.Ace.getRank())
				card.setRank(1);
			convertedCards.add(card);
		}
		return convertedCards;
	}

	public static List<Card> convertCardsToZero(List<Card> cards) {
		List<Card> convertedCards = new ArrayList<Card>();
		for (Card card : cards) {
			// Ranks 11, 12 and 13 become 0; every other rank is kept.
			if (card.rank == 11 || card.rank == 12 || card.rank == 13)
				card.setRank(0);
			convertedCards.add(card);
		}
		return convertedCards;
	}

	public static Hand sort(Hand hand) {
		List<Card> cardsList = hand.getCards();
		// Sorts by Card's natural ordering and reorders the hand's list in place; the same Hand is
		// returned.
		Collections.sort(cardsList);
		hand.setCards(cardsList);
		return hand;
	}

	public static int getHighestRank(List<Card> cards) {
		// An empty list makes get(0) throw IndexOutOfBoundsException.
		int rank = cards.get(0).rank;
		for (int i = 1; i < cards.size(); i++) {
			if (cards.get(i).rank > rank) {
				rank = cards.get(i).rank;
			}
		}
		return rank;
	}

	public static int getLowestRank(List<Card> cards) {
		int rank = cards.get(0).rank;
		for (int i = 1; i < cards.size(); i++) {
			if (cards.get(i).rank < rank) {
				rank = cards.get(i).rank;
			}
		}
		return rank;
	}

	public static Suit getDifferntSuit(Suit flush1, Suit flush2) {
		Suit differentSuit = flush2;
		Suit[] suits = Suit.values();
		for (int i = 0; i < suits.length; i++) {
			// Returns the first suit in declaration order that matches neither argument, or flush2
			// if every suit matches one of them.
			if (suits[i] != flush1 && suits[i] != flush2) {
				differentSuit = suits[i];
				break;
			}

		}
		return differentSuit;
	}

	public static Suit getDifferntSuit(Suit flush1) {
		Suit differentSuit = flush1;
		Suit[] suits = Suit.values();
		for (int i = 0; i < suits.length; i++) {
			if (suits[i] != flush1) {
				differentSuit = suits[i];
				break;
			}
		}
		return differentSuit;
	}

	/**
	 * Both branches return 3, so every variation name gets three cards. A null variation throws
	 * NullPointerException at equals.
	 */
	public static int getNoOfCards(String variation) {
		int threeHand = 3;
		if (variation.equals(VariationType.CLASSIC.toString())) {
			return threeHand;

		}
		return threeHand;
	}
}
