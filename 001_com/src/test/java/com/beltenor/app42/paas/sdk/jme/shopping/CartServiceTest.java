/*
 * Runs carts through filling, checkout and payment against the CloudServer started once for the
 * class. One CartService is built after the server starts and is shared by both tests. The first
 * test leaves three payments across three carts. The second test's cart never gets a payment, so
 * the totals from the first test hold whichever test runs first.
 */
package com.beltenor.app42.paas.sdk.jme.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltenor.app42.paas.sdk.jme.StandIn;
import com.beltenor.stub.cloud.CloudServer;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CartServiceTest {

	private static CloudServer server;

	private static CartService carts;

	@BeforeClass
	public static void start() throws Exception {
		server = StandIn.start();
		carts = StandIn.api().buildCartService();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/**
	 * Renders each item as idxquantity, in the cart's order.
	 */
	private static String items(Cart cart) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < cart.getItemList().size(); i++) {
			Cart.Item item = (Cart.Item) cart.getItemList().elementAt(i);
			s.append(i == 0 ? "" : " ").append(item.getItemId()).append('x').append(item.getQuantity());
		}
		return s.toString();
	}

	/** cartId:status:amount of each payment. */
	private static String payments(Vector list) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			Cart.Payment p = ((Cart) list.elementAt(i)).getPayment();
			s.append(i == 0 ? "" : " ").append(((Cart) list.elementAt(i)).getCartId()).append(':').append(p.getStatus()).append(':')
					.append(p.getTotalAmount());
		}
		return s.toString();
	}

	@Test
	public void fillCheckOutAndPay() throws Exception {
		String id = carts.createCart("ann").getCartId();
		assertTrue(carts.isEmpty(id).isEmpty());
		carts.addItem(id, "ball", 2, 3.5);
		carts.addItem(id, "bat", 1, 20);
		carts.addItem(id, "cap", 1, 8);
		// Adding "ball" again merges into the existing line: 2 + 1 = 3.
		assertEquals("ballx3 batx1 capx1", items(carts.addItem(id, "ball", 1, 3.5)));
		assertEquals("batx1", items(carts.getItem(id, "bat")));
		// 3 + 2 = 5 balls.
		assertEquals("ballx5 batx1 capx1", items(carts.increaseQuantity(id, "ball", 2)));
		// 5 - 1 = 4 balls.
		assertEquals("ballx4 batx1 capx1", items(carts.decreaseQuantity(id, "ball", 1)));
		carts.removeItem(id, "cap");
		// After cap is removed, the total is 4 × 3.5 + 20 = 34.
		assertEquals(34.0, carts.getItems(id).getTotalAmount(), 0);
		assertEquals("ann", carts.getCartDetails(id).getUserName());
		assertEquals("CHECKOUT", carts.checkOut(id).getState());
		// A cart that has been checked out takes no more items.
		assertEquals(400, StandIn.failure(() -> carts.addItem(id, "cap", 1, 8)));
		// A declined payment leaves the cart open to another payment attempt.
		carts.payment(id, "T1", "DECLINED");
		assertEquals("PAID", carts.payment(id, "T2", "AUTHORIZED").getState());
		// The cart's payment is the latest one, T2, not the declined T1.
		assertEquals("T2", carts.getPaymentByCart(id).getPayment().getTransactionId());

		String other = carts.createCart("bob").getCartId();
		carts.addItem(other, "net", 1, 15);
		carts.checkOut(other);
		carts.payment(other, "T3", "PENDING");
		String third = carts.createCart("ann").getCartId();
		carts.addItem(third, "ball", 1, 3.5);
		carts.removeAllItems(third);
		assertTrue(carts.isEmpty(third).isEmpty());

		// Only the cart's current payment appears here, while the history below also keeps the
		// declined one, newest first.
		assertEquals(id + ":AUTHORIZED:34.0", payments(carts.getPaymentsByUser("ann")));
		assertEquals(id + ":AUTHORIZED:34.0 " + id + ":DECLINED:34.0", payments(carts.getPaymentHistoryByUser("ann")));
		assertEquals(other + ":PENDING:15.0", payments(carts.getPaymentsByStatus("PENDING")));
		// No match yields an empty list, not a failure.
		assertEquals("", payments(carts.getPaymentsByUserAndStatus("ann", "PENDING")));
		// T1, T2 and T3 are the only payments. The third cart was emptied and never paid.
		assertEquals(3, carts.getPaymentHistoryAll().size());
	}

	@Test
	public void emptyCartsAndMissingItemsFail() throws Exception {
		// The cart is created through the callback form, and StandIn.async waits for the result.
		String id = ((Cart) StandIn.async(cb -> carts.createCart("eve", cb))).getCartId();
		// An empty cart cannot be checked out.
		assertEquals(400, StandIn.failure(() -> carts.checkOut(id)));
		// Payment before checkout is refused.
		assertEquals(400, StandIn.failure(() -> carts.payment(id, "T9", "AUTHORIZED")));
		assertEquals(404, StandIn.failure(() -> carts.getPaymentByCart(id)));
		assertEquals(404, StandIn.failure(() -> carts.removeItem(id, "ball")));
		carts.addItem(id, "ball", 1, 3.5);
		// One ball minus two would go below zero, so the request is refused.
		assertEquals(400, StandIn.failure(() -> carts.decreaseQuantity(id, "ball", 2)));
		assertEquals(404, StandIn.failure(() -> carts.getCartDetails("no-such-cart")));
	}
}
