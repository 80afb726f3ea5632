/*
 * STAND-IN for the cloud's shopping carts: carts with items and quantities in memory, check-out
 * (of a cart that has items), payments (AUTHORIZED makes the cart PAID; DECLINED or PENDING leave
 * it checked out, to be paid again) and the payments by cart, user and status.
 */
package com.beltenor.stub.cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;

class CloudCarts {

	private static final List<String> STATUSES = List.of("AUTHORIZED", "DECLINED", "PENDING");

	/** Cart id to {cartId, userName, state, items: item id to {itemId, quantity, price}}. */
	private final Map<String, JSONObject> carts = new LinkedHashMap<>();
	/** Every payment made: {cartId, userName, transactionId, status, totalAmount, date}. */
	private final List<JSONObject> payments = new ArrayList<>();

	/** The calls under /cart and /payment. */
	JSONObject handle(String method, List<String> p, Map<String, String> q, JSONObject body) {
		if (p.get(0).equals("payment") && method.equals("GET") && p.size() == 1) {
			List<JSONObject> list = new ArrayList<>();
			for (int i = payments.size() - 1; i >= 0; i--) {
				JSONObject pay = payments.get(i);
				boolean last = list.stream().noneMatch(c -> c.getString("cartId").equals(pay.getString("cartId")));
				if ((q.containsKey("history") || last) && (!q.containsKey("userName") || q.get("userName").equals(pay.getString("userName")))
						&& (!q.containsKey("status") || q.get("status").equals(pay.getString("status")))) {
					list.add(view(carts.get(pay.getString("cartId"))).put("payment", pay));
				}
			}
			return new JSONObject().put("payments", list);
		}
		if (method.equals("POST") && p.size() == 1) {
			JSONObject cart = new JSONObject().put("cartId", "C" + (carts.size() + 1)).put("userName", body.getString("userName"))
					.put("state", "OPEN").put("items", new JSONObject());
			carts.put(cart.getString("cartId"), cart);
			return view(cart);
		}
		JSONObject cart = p.size() > 1 ? carts.get(p.get(1)) : null;
		if (cart == null) {
			throw new CloudApp.Fault(404, 1900, "Cart " + (p.size() > 1 ? p.get(1) : "") + " does not exist");
		}
		JSONObject items = cart.getJSONObject("items");
		String route = method + " " + String.join("/", p.subList(2, Math.min(p.size(), 3))) + " " + p.size();
		if (!method.equals("GET") && !route.startsWith("POST payment") && !cart.getString("state").equals("OPEN")) {
			throw new CloudApp.Fault(400, 1901, "Cart " + p.get(1) + " is " + cart.getString("state") + ", not OPEN");
		}
		switch (route) {
		case "GET  2":
			return view(cart);
		case "GET item 4":
			item(items, p.get(3));
			JSONObject one = view(cart);
			return one.put("items", one.getJSONArray("items").toList().stream().filter(i -> p.get(3).equals(((Map<?, ?>) i).get("itemId")))
					.collect(Collectors.toList()));
		case "POST item 3":
			if (body.getInt("quantity") <= 0 || body.getDouble("price") < 0) {
				throw new CloudApp.Fault(400, 1902, "Quantity must be more than 0 and price not below 0");
			}
			JSONObject old = items.optJSONObject(body.getString("itemId"));
			items.put(body.getString("itemId"), new JSONObject().put("itemId", body.getString("itemId"))
					.put("quantity", body.getInt("quantity") + (old == null ? 0 : old.getInt("quantity"))).put("price", body.getDouble("price")));
			return view(cart);
		case "PUT item 4":
			JSONObject item = item(items, p.get(3));
			int quantity = item.getInt("quantity") + body.getInt("delta");
			if (quantity < 0) {
				throw new CloudApp.Fault(400, 1902, "Cart " + p.get(1) + " holds only " + item.getInt("quantity") + " of " + p.get(3));
			}
			if (quantity == 0) {
				items.remove(p.get(3));
			} else {
				item.put("quantity", quantity);
			}
			return view(cart);
		case "DELETE item 4":
			item(items, p.get(3));
			items.remove(p.get(3));
			return new JSONObject();
		case "DELETE item 3":
			cart.put("items", new JSONObject());
			return new JSONObject();
		case "POST checkout 3":
			if (items.isEmpty()) {
				throw new CloudApp.Fault(400, 1903, "Cart " + p.get(1) + " is empty");
			}
			cart.put("state", "CHECKOUT");
			return view(cart);
		case "POST payment 3":
			if (!cart.getString("state").equals("CHECKOUT")) {
				throw new CloudApp.Fault(400, 1901, "Cart " + p.get(1) + " is " + cart.getString("state") + ", not CHECKOUT");
			}
			if (!STATUSES.contains(body.getString("status"))) {
				throw new CloudApp.Fault(400, 1904, "Payment status must be one of " + STATUSES);
			}
			JSONObject pay = new JSONObject().put("cartId", p.get(1)).put("userName", cart.getString("userName"))
					.put("transactionId", body.getString("transactionId")).put("status", body.getString("status"))
					.put("totalAmount", total(items)).put("date", System.currentTimeMillis());
			payments.add(pay);
			if (pay.getString("status").equals("AUTHORIZED")) {
				cart.put("state", "PAID");
			}
			return view(cart);
		case "GET payment 3":
			return view(cart).put("payment", payments.stream().filter(x -> x.getString("cartId").equals(p.get(1))).reduce((a, b) -> b)
					.orElseThrow(() -> new CloudApp.Fault(404, 1905, "Cart " + p.get(1) + " has no payment")));
		default:
			throw new CloudApp.Fault(404, 1404, "No such call: " + method + " " + p);
		}
	}

	private static JSONObject item(JSONObject items, String itemId) {
		if (!items.has(itemId)) {
			throw new CloudApp.Fault(404, 1906, "The cart holds no item " + itemId);
		}
		return items.getJSONObject(itemId);
	}

	private static double total(JSONObject items) {
		return items.keySet().stream().mapToDouble(k -> items.getJSONObject(k).getInt("quantity") * items.getJSONObject(k).getDouble("price")).sum();
	}

	/** The cart as answered: its items in item id order with their totals, its total, empty or not. */
	private static JSONObject view(JSONObject cart) {
		JSONObject items = cart.getJSONObject("items");
		return new JSONObject().put("cartId", cart.getString("cartId")).put("userName", cart.getString("userName"))
				.put("state", cart.getString("state")).put("totalAmount", total(items)).put("isEmpty", items.isEmpty())
				.put("items", items.keySet().stream().sorted().map(k -> new JSONObject(items.getJSONObject(k).toMap())
						.put("totalAmount", items.getJSONObject(k).getInt("quantity") * items.getJSONObject(k).getDouble("price")))
						.collect(Collectors.toList()));
	}
}
