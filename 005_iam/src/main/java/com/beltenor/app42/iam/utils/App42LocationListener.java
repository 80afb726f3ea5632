package com.beltenor.app42.iam.utils;

import android.location.Address;

import com.beltenor.app42.paas.sdk.android.App42Exception;

/**
 * Receives the device's place (city and country code) found by App42LocationManager.
 */
public interface App42LocationListener {

	void onLocationFetched(Address address);

	void onLocationException(App42Exception ex);
}
