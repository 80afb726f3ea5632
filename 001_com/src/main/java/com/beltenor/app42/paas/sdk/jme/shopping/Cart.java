package com.beltenor.app42.paas.sdk.jme.shopping;

import com.beltenor.app42.paas.sdk.jme.App42Response;

import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user's cart: its state (OPEN, CHECKOUT, then PAID once a payment is AUTHORIZED), its items
 * and their total, and the payment made for it, if any.
 */
public class Cart extends App42Response {

	private final String cartId;

	private final String userName;

	private final String state;

	private final double totalAmount;

	private final boolean empty;

	private final Vector itemList = new Vector();

	private final Payment payment;

	public Cart(JSONObject json) {
		super(json);
		cartId = json.getString("cartId");
		userName = json.getString("userName");
		state = json.getString("state");
		totalAmount = json.getDouble("totalAmount");
		empty = json.getBoolean("isEmpty");
		JSONArray items = json.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			itemList.addElement(new Item(items.getJSONObject(i)));
		}
		payment = json.has("payment") ? new Payment(json.getJSONObject("payment")) : null;
	}

	/** The carts of a list of payments, each with its payment. */
	static Vector list(JSONObject json) {
		Vector list = new Vector();
		JSONArray carts = json.getJSONArray("payments");
		for (int i = 0; i < carts.length(); i++) {
			list.addElement(new Cart(carts.getJSONObject(i).put("success", true)));
		}
		return list;
	}

	public String getCartId() {
		return cartId;
	}

	public String getUserName() {
		return userName;
	}

	public String getState() {
		return state;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public boolean isEmpty() {
		return empty;
	}

	/** A Vector of Cart.Item. */
	public Vector getItemList() {
		return itemList;
	}

	public Payment getPayment() {
		return payment;
	}

	/**
	 * An item in a cart: its quantity, unit price and their product.
	 */
	public static class Item {

		private final String itemId;

		private final int quantity;

		private final double price;

		private final double totalAmount;

		Item(JSONObject json) {
			itemId = json.getString("itemId");
			quantity = json.getInt("quantity");
			price = json.getDouble("price");
			totalAmount = json.getDouble("totalAmount");
		}

		public String getItemId() {
			return itemId;
		}

		public int getQuantity() {
			return quantity;
		}

		public double getPrice() {
			return price;
		}

		public double getTotalAmount() {
			return totalAmount;
		}
	}

	/**
	 * A payment for a cart: the transaction, its status (AUTHORIZED, DECLINED or PENDING), the
	 * amount and when it was made.
	 */
	public static class Payment {

		private final String transactionId;

		private final String status;

		private final double totalAmount;

		private final Date date;

		Payment(JSONObject json) {
			transactionId = json.getString("transactionId");
			status = json.getString("status");
			totalAmount = json.getDouble("totalAmount");
			date = new Date(json.getLong("date"));
		}

		public String getTransactionId() {
			return transactionId;
		}

		public String getStatus() {
			return status;
		}

		public double getTotalAmount() {
			return totalAmount;
		}

		public Date getDate() {
			return date;
		}
	}
}
