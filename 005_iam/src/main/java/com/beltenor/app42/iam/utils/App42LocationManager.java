/*
 * Tries the device first and the cloud second. A geocoded last-known fix is delivered on the
 * calling thread and ends the call, while every other outcome falls through to one IAMService
 * getLocation request whose callback delivers either the place or the error. Both paths read
 * App42API.appContext and the app keys, so these must be set before a call.
 */
package com.beltenor.app42.iam.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42CallBack;
import com.beltenor.app42.paas.sdk.android.App42Exception;
import com.beltenor.app42.paas.sdk.android.App42Log;
import com.beltenor.app42.paas.sdk.android.event.IAMService;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds the device's place: the newest last-known fix turned into an address by the Geocoder;
 * without a fix, permission or geocoder, the place of the device's address as the cloud sees it.
 * The cloud's answer comes through the SDK's worker, before any call made after this one.
 */
public class App42LocationManager {

	public void fetchGPSLocation(final App42LocationListener listener) {
		Context context = App42API.appContext;
		Location last = null;
		try {
			LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// getProviders(true) lists only enabled providers. Among their cached fixes the one
			// with the largest getTime wins, and if none has a fix, last stays null.
			for (String provider : locations.getProviders(true)) {
				Location fix = locations.getLastKnownLocation(provider);
				if (fix != null && (last == null || fix.getTime() > last.getTime())) {
					last = fix;
				}
			}
		} catch (SecurityException e) {
			App42Log.debug("No location permission: " + e.getMessage());
		}
		if (last != null && Geocoder.isPresent()) {
			try {
				// Asks for at most one result; a null or empty list, or an IOException, falls
				// through to the cloud.
				List<Address> found = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					listener.onLocationFetched(found.get(0));
					return;
				}
			} catch (IOException e) {
				App42Log.debug("Geocoder failed: " + e.getMessage());
			}
		}
		new IAMService(App42API.appApiKey, App42API.appSecretKey).getLocation(new App42CallBack() {
			public void onSuccess(Object response) {
				try {
					JSONObject place = new JSONObject((String) response);
					// Only the locality and country code are filled in, and a missing key gives an
					// empty string from optString rather than an error.
					Address address = new Address(Locale.getDefault());
					address.setLocality(place.optString("city"));
					address.setCountryCode(place.optString("countryCode"));
					listener.onLocationFetched(address);
				} catch (JSONException e) {
					listener.onLocationException(new App42Exception(e.getMessage()));
				}
			}

			public void onException(Exception ex) {
				// Any other exception type is wrapped, with its toString used as the message.
				listener.onLocationException(ex instanceof App42Exception ? (App42Exception) ex : new App42Exception(ex.toString()));
			}
		});
	}
}
