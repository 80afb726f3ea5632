/*
 * Checks TeenPattiRulesEngine.getWinner across variations, getImaginaryCard for the variations
 * that fill in imagined cards, and CardDeck dealing. Hands are built from short codes by hand().
 * ranks() turns a hand into a sorted rank list, so results compare as text whatever the card
 * order. Hands write the ace as 14, while dealt deck codes use 1 for it.
 */
package com.beltenor.app42.server.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltenor.app42.server.domain.Card;
import com.beltenor.app42.server.domain.CardDeck;
import com.beltenor.app42.server.domain.Hand;
import com.beltenor.app42.server.domain.Suit;
import com.beltenor.app42.server.domain.VariationType;
import com.beltenor.app42.server.domain.WinnerResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class TeenPattiRulesEngineTest {

	/** Cards as "S12", "H14": suit initial and rank. */
	private static Hand hand(String... codes) {
		// Each code is a suit initial followed by the rank, so "H14" becomes rank 14 in the suit
		// whose name starts with H.
		List<Card> cards = new ArrayList<Card>();
		for (String code : codes) {
			Suit suit = null;
			for (Suit s : Suit.values()) {
				// The last Suit in values() order whose name starts with the letter wins. With no
				// match the card's suit is null.
				if (s.name().charAt(0) == code.charAt(0)) {
					suit = s;
				}
			}
			cards.add(new Card(Integer.parseInt(code.substring(1)), suit));
		}
		Hand hand = new Hand();
		hand.setCards(cards);
		return hand;
	}

	private static WinnerResult winner(VariationType v, Hand a, Hand b) {
		return TeenPattiRulesEngine.getWinner(v, a, b);
	}

	private static String ranks(Hand hand) {
		List<Integer> ranks = new ArrayList<Integer>();
		for (Card c : hand.getCards()) {
			// Sorted ascending, so an ace-two hand completed with a three prints as "[2, 3, 14]".
			ranks.add(c.rank);
		}
		java.util.Collections.sort(ranks);
		return ranks.toString();
	}

	@Test
	public void classicAndRoyalsRankHands() {
		// Three aces beat three kings, 5-6-7 loses to a suited Q-K-A, a pair of queens beats A-K-9
		// under ROYALS, and the same ranks in other suits draw.
		assertEquals(WinnerResult.AWINNER, winner(VariationType.CLASSIC, hand("S14", "H14", "C14"), hand("S13", "H13", "C13")));
		assertEquals(WinnerResult.BWINNER, winner(VariationType.CLASSIC, hand("S5", "H6", "C7"), hand("S12", "S13", "S14")));
		assertEquals(WinnerResult.AWINNER, winner(VariationType.ROYALS, hand("S12", "H12", "C2"), hand("D14", "H13", "C9")));
		assertEquals(WinnerResult.DRAW, winner(VariationType.CLASSIC, hand("S9", "H5", "C2"), hand("D9", "C5", "H2")));
	}

	@Test
	public void aceTwoThreeAgainstItselfIsADraw() {
		// A-2-3 draws with another A-2-3 whether the suits are mixed or shared, loses to A-K-Q,
		// and beats K-Q-J.
		assertEquals(WinnerResult.DRAW, winner(VariationType.CLASSIC, hand("S14", "H2", "C3"), hand("D14", "C2", "H3")));
		assertEquals(WinnerResult.DRAW, winner(VariationType.CLASSIC, hand("S14", "S2", "S3"), hand("H14", "H2", "H3")));
		assertEquals(WinnerResult.BWINNER, winner(VariationType.CLASSIC, hand("S14", "H2", "C3"), hand("D14", "C13", "H12")));
		assertEquals(WinnerResult.AWINNER, winner(VariationType.CLASSIC, hand("S14", "H2", "C3"), hand("D13", "C12", "H11")));
	}

	@Test
	public void mufflisInvertsAndKeepsDraws() {
		// Under MUFFLIS three aces lose to 2-5-9, while equal hands still draw.
		assertEquals(WinnerResult.BWINNER, winner(VariationType.MUFFLIS, hand("S14", "H14", "C14"), hand("S2", "H5", "C9")));
		assertEquals(WinnerResult.DRAW, winner(VariationType.MUFFLIS, hand("S9", "H5", "C2"), hand("D9", "C5", "H2")));
	}

	@Test
	public void triple9AndDifference555Score() {
		assertEquals(WinnerResult.AWINNER, winner(VariationType.TRIPLE9, hand("C12", "D9", "D11"), hand("S8", "H2", "C8")));
		assertEquals(WinnerResult.BWINNER, winner(VariationType.DIFFERENCE555, hand("S9", "H9", "C2"), hand("S5", "H6", "C4")));
	}

	@Test
	public void discard1RanksTheKeptCards() {
		assertEquals(WinnerResult.AWINNER, winner(VariationType.DISCARD1, hand("S7", "H7", "C7"), hand("S2", "H5", "C9")));
	}

	@Test
	public void jokersBecomeTheBestImaginedCards() {
		// The cases: ace and two complete to A-2-3; a lone nine becomes three nines; an empty hand
		// becomes three aces. Under AK47, A-4-9 reads as three nines; under NUMBERCARD, 7-7-3
		// reads as three threes; under HIGHCARD, A-A-5 reads as three fives; under LALLANKALLAN,
		// Q-3-9 reads as 9-Q-Q.
		assertEquals("[2, 3, 14]", ranks(TeenPattiRulesEngine.getImaginaryCard(VariationType.JOKER, hand("S14", "S2"), 1)));
		assertEquals("[9, 9, 9]", ranks(TeenPattiRulesEngine.getImaginaryCard(VariationType.JOKER, hand("S9"), 2)));
		assertEquals("[14, 14, 14]", ranks(TeenPattiRulesEngine.getImaginaryCard(VariationType.JOKER, hand(), 3)));
		assertEquals("[9, 9, 9]", ranks(TeenPattiRulesEngine.getImaginaryCard(VariationType.AK47, hand("S14", "H4", "C9"), 0)));
		assertEquals("[3, 3, 3]", ranks(TeenPattiRulesEngine.getImaginaryCard(VariationType.NUMBERCARD, hand("S7", "H7", "C3"), 7)));
		assertEquals("[5, 5, 5]", ranks(TeenPattiRulesEngine.getImaginaryCard(VariationType.HIGHCARD, hand("S14", "H14", "C5"), 0)));
		assertEquals("[9, 12, 12]", ranks(TeenPattiRulesEngine.getImaginaryCard(VariationType.LALLANKALLAN, hand("S12", "H3", "C9"), 0)));
		// For these six variations only the result's size of 3 is checked.
		for (VariationType v : new VariationType[] { VariationType.AK56, VariationType.POWEROF2, VariationType.LOWCARD,
				VariationType.KINGLITTLE, VariationType.QUEENLITTLE, VariationType.LUVSTORY1942 }) {
			assertEquals(v.name(), 3, TeenPattiRulesEngine.getImaginaryCard(v, hand("S14", "H2", "C9"), 0).getCards().size());
		}
	}

	@Test
	public void kingAndTwoImagineNoRankOneCard() {
		// From K-2 no imagined card may fall below rank 2, while A-3 and 2-3 both complete to
		// A-2-3 with the ace as 14.
		Hand hand = TeenPattiRulesEngine.getImaginaryCard(VariationType.JOKER, hand("S13", "H2"), 1);
		for (Card c : hand.getCards()) {
			assertTrue(c.rank >= 2);
		}
		assertEquals("[2, 3, 14]", ranks(TeenPattiRulesEngine.getImaginaryCard(VariationType.JOKER, hand("S14", "H3"), 1)));
		assertEquals("[2, 3, 14]", ranks(TeenPattiRulesEngine.getImaginaryCard(VariationType.JOKER, hand("S2", "H3"), 1)));
	}

	@Test
	public void decksDealDistinctCards() {
		CardDeck deck = new CardDeck();
		deck.createNewDeck();
		Set<String> seen = new HashSet<String>();
		// A full deck has 52 cards, so 52 draws must all be distinct.
		for (int i = 0; i < 52; i++) {
			seen.add(deck.darwACard());
		}
		assertEquals(52, seen.size());
		// A ROYALS deck holds four ranks, ace as 1 and 11 to 13, in four suits, which gives the 16
		// distinct draws checked.
		deck.createNewDeck(VariationType.ROYALS);
		seen.clear();
		for (int i = 0; i < 16; i++) {
			String code = deck.darwACard();
			int rank = Integer.parseInt(code.substring(1));
			assertTrue(code, rank == 1 || rank >= 11);
			seen.add(code);
		}
		assertEquals(16, seen.size());
	}
}
