package com.beltenor.app42.paas.sdk.android.event;

import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42CallBack;
import com.beltenor.app42.paas.sdk.android.App42Service;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events of the app: one-off events (trackEvent) and activities with a start and an end. Each
 * goes with its properties and the logged-in user; onSuccess gets the cloud's JSON answer.
 */
public class EventService extends App42Service {

	public EventService(String apiKey, String secretKey) {
		super(apiKey, secretKey);
	}

	/**
	 * Records the event, then, while in-app messaging is on, tells the registered observers its
	 * name upper-cased (whether or not the cloud took it), then answers.
	 */
	public void trackEvent(final String eventName, final JSONObject properties, App42CallBack callBack) {
		final String userName = App42API.getLoggedInUser();
		async(new Callable<Object>() {
			public Object call() throws JSONException {
				try {
					return EventService.this.call("POST", "event", null, body(eventName, properties, userName));
				} finally {
					if (App42API.isInAppEnabled) {
						App42EventObserver.notifyObservers(eventName.toUpperCase());
					}
				}
			}
		}, callBack);
	}

	public void startActivity(String activityName, JSONObject properties, App42CallBack callBack) {
		activity("start", activityName, properties, callBack);
	}

	public void endActivity(String activityName, JSONObject properties, App42CallBack callBack) {
		activity("end", activityName, properties, callBack);
	}

	private void activity(final String step, final String activityName, final JSONObject properties, App42CallBack callBack) {
		final String userName = App42API.getLoggedInUser();
		async(new Callable<Object>() {
			public Object call() throws JSONException {
				return EventService.this.call("POST", "activity/" + step, null, body(activityName, properties, userName));
			}
		}, callBack);
	}

	/** The request's body, with the user logged in when the event was tracked. */
	private static JSONObject body(String name, JSONObject properties, String userName) throws JSONException {
		JSONObject body = new JSONObject().put("name", name).put("properties", properties == null ? new JSONObject() : properties);
		if (userName != null) {
			body.put("userName", userName);
		}
		return body;
	}
}
