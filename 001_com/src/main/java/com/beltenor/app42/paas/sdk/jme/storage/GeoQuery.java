package com.beltenor.app42.paas.sdk.jme.storage;

import org.json.JSONObject;

/**
 * Documents near a point: those whose numeric keys lat and lng lie within maxDistanceKm of it,
 * nearest first, at most max of them.
 */
public class GeoQuery {

	private final double lat;

	private final double lng;

	private final double maxDistanceKm;

	private final int max;

	public GeoQuery(double lat, double lng, double maxDistanceKm, int max) {
		this.lat = lat;
		this.lng = lng;
		this.maxDistanceKm = maxDistanceKm;
		this.max = max;
	}

	JSONObject toJSON() {
		return new JSONObject().put("lat", lat).put("lng", lng).put("maxDistance", maxDistanceKm).put("max", max);
	}
}
