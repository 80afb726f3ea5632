package com.beltenor.app42.paas.sdk.jme.shopping;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Response;
import com.beltenor.app42.paas.sdk.jme.App42Service;

import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Shopping carts: items and quantities, check-out and payment, and the payments by cart, user
 * and status. Every method has an asynchronous form that takes an App42CallBack last.
 */
public class CartService extends App42Service {

	public CartService(String apiKey, String secretKey) {
		super(apiKey, secretKey);
	}

	public Cart createCart(String user) {
		return new Cart(call("POST", "cart", null, new JSONObject().put("userName", user)));
	}

	public Cart getCartDetails(String cartId) {
		return cart("GET", cartId, "", null);
	}

	/** Adds quantity of the item at price; an item already in the cart gets more. */
	public Cart addItem(String cartID, String itemID, int itemQuantity, double price) {
		return cart("POST", cartID, "/item", new JSONObject().put("itemId", itemID).put("quantity", itemQuantity).put("price", price));
	}

	/** The cart, whose getItemList() holds the items. */
	public Cart getItems(String cartId) {
		return getCartDetails(cartId);
	}

	/** The cart with only that item in its list. */
	public Cart getItem(String cartId, String itemId) {
		return cart("GET", cartId, item(itemId), null);
	}

	public App42Response removeItem(String cartId, String itemId) {
		return new App42Response(call("DELETE", path(cartId, item(itemId)), null, null));
	}

	public App42Response removeAllItems(String cartId) {
		return new App42Response(call("DELETE", path(cartId, "/item"), null, null));
	}

	/** The cart, whose isEmpty() tells. */
	public Cart isEmpty(String cartId) {
		return getCartDetails(cartId);
	}

	/** Closes the cart for changes; an empty cart fails. */
	public Cart checkOut(String cartID) {
		return cart("POST", cartID, "/checkout", new JSONObject());
	}

	/** Pays for a checked-out cart; paymentStatus is AUTHORIZED, DECLINED or PENDING. */
	public Cart payment(String cartID, String transactionID, String paymentStatus) {
		return cart("POST", cartID, "/payment", new JSONObject().put("transactionId", transactionID).put("status", paymentStatus));
	}

	/** A Vector of Cart: the user's carts with their last payments. */
	public Vector getPaymentsByUser(String userId) {
		return payments(param(new Hashtable(), "userName", userId));
	}

	/** The cart with its last payment; a cart not paid for fails. */
	public Cart getPaymentByCart(String cartId) {
		return cart("GET", cartId, "/payment", null);
	}

	/** A Vector of Cart. */
	public Vector getPaymentsByUserAndStatus(String userId, String paymentStatus) {
		return payments(param(param(new Hashtable(), "userName", userId), "status", paymentStatus));
	}

	/** A Vector of Cart. */
	public Vector getPaymentsByStatus(String paymentStatus) {
		return payments(param(new Hashtable(), "status", paymentStatus));
	}

	/** A Vector of Cart, one for each payment the user made, the last first. */
	public Vector getPaymentHistoryByUser(String userId) {
		return payments(param(param(new Hashtable(), "userName", userId), "history", "true"));
	}

	/** A Vector of Cart, one for each payment made, the last first. */
	public Vector getPaymentHistoryAll() {
		return payments(param(new Hashtable(), "history", "true"));
	}

	public Cart increaseQuantity(String cartID, String itemID, int itemQuantity) {
		return cart("PUT", cartID, item(itemID), new JSONObject().put("delta", itemQuantity));
	}

	/** Takes quantity off the item; an item left with none leaves the cart. */
	public Cart decreaseQuantity(String cartID, String itemID, int itemQuantity) {
		return cart("PUT", cartID, item(itemID), new JSONObject().put("delta", -itemQuantity));
	}

	private Cart cart(String method, String cartId, String rest, JSONObject body) {
		return new Cart(call(method, path(cartId, rest), null, body));
	}

	private Vector payments(Hashtable query) {
		return Cart.list(call("GET", "payment", query, null));
	}

	private static String item(String itemId) {
		return "/item/" + encode(itemId);
	}

	private static String path(String cartId, String rest) {
		return "cart/" + encode(cartId) + rest;
	}

	public void createCart(String user, App42CallBack callBack) {
		new CreateCartThread(this, user, callBack).start();
	}

	public void getCartDetails(String cartId, App42CallBack callBack) {
		new GetCartDetailsThread(this, cartId, callBack).start();
	}

	public void addItem(String cartID, String itemID, int itemQuantity, double price, App42CallBack callBack) {
		new AddItemThread(this, cartID, itemID, itemQuantity, price, callBack).start();
	}

	public void getItems(String cartId, App42CallBack callBack) {
		new GetItemsThread(this, cartId, callBack).start();
	}

	public void getItem(String cartId, String itemId, App42CallBack callBack) {
		new GetItemThread(this, cartId, itemId, callBack).start();
	}

	public void removeItem(String cartId, String itemId, App42CallBack callBack) {
		new RemoveItemThread(this, cartId, itemId, callBack).start();
	}

	public void removeAllItems(String cartId, App42CallBack callBack) {
		new RemoveAllItemsThread(this, cartId, callBack).start();
	}

	public void isEmpty(String cartId, App42CallBack callBack) {
		new IsEmptyThread(this, cartId, callBack).start();
	}

	public void checkOut(String cartID, App42CallBack callBack) {
		new CheckOutThread(this, cartID, callBack).start();
	}

	public void payment(String cartID, String transactionID, String paymentStatus, App42CallBack callBack) {
		new PaymentThread(this, cartID, transactionID, paymentStatus, callBack).start();
	}

	public void getPaymentsByUser(String userId, App42CallBack callBack) {
		new GetPaymentsByUserThread(this, userId, callBack).start();
	}

	public void getPaymentByCart(String cartId, App42CallBack callBack) {
		new GetPaymentByCartThread(this, cartId, callBack).start();
	}

	public void getPaymentsByUserAndStatus(String userId, String paymentStatus, App42CallBack callBack) {
		new GetPaymentsByUserAndStatusThread(this, userId, paymentStatus, callBack).start();
	}

	public void getPaymentsByStatus(String paymentStatus, App42CallBack callBack) {
		new GetPaymentsByStatusThread(this, paymentStatus, callBack).start();
	}

	public void getPaymentHistoryByUser(String userId, App42CallBack callBack) {
		new GetPaymentHistoryByUserThread(this, userId, callBack).start();
	}

	public void getPaymentHistoryAll(App42CallBack callBack) {
		new GetPaymentHistoryAllThread(this, callBack).start();
	}

	public void increaseQuantity(String cartID, String itemID, int itemQuantity, App42CallBack callBack) {
		new IncreaseQuantityThread(this, cartID, itemID, itemQuantity, callBack).start();
	}

	public void decreaseQuantity(String cartID, String itemID, int itemQuantity, App42CallBack callBack) {
		new DecreaseQuantityThread(this, cartID, itemID, itemQuantity, callBack).start();
	}
}
