package com.beltenor.app42.paas.sdk.android.event;

import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Told of each tracked event (its name upper-cased) while App42API.isInAppEnabled. An observer
 * registers itself when made; a newer one of the same class takes the place of the older.
 */
public abstract class App42EventObserver {

	private static final List<App42EventObserver> observers = new ArrayList<App42EventObserver>();

	public App42EventObserver(App42API api) {
		synchronized (observers) {
			for (int i = observers.size() - 1; i >= 0; i--) {
				if (observers.get(i).getClass() == getClass()) {
					observers.remove(i);
				}
			}
			observers.add(this);
		}
	}

	public abstract void notifyObserver(String eventName);

	static void notifyObservers(String eventName) {
		List<App42EventObserver> list;
		synchronized (observers) {
			list = new ArrayList<App42EventObserver>(observers);
		}
		for (App42EventObserver observer : list) {
			try {
				observer.notifyObserver(eventName);
			} catch (RuntimeException e) {
				App42Log.error("Observer failed on " + eventName + ": " + e);
			}
		}
	}
}
