package com.beltenor.app42.paas.sdk.android.event;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the device is, as campaigns target it (their superProperties): osVersion, sdkInt, model,
 * manufacturer, appVersion and language.
 */
public class DeviceProperties {
	private final Context context;

	public DeviceProperties(Context context) {
		this.context = context;
	}

	public JSONObject getDeviceProperties() throws JSONException {
		String appVersion = "";
		try {
			appVersion = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			// An app the package manager does not know has no version to target.
		}
		return new JSONObject().put("osVersion", Build.VERSION.RELEASE).put("sdkInt", Build.VERSION.SDK_INT)
				.put("model", Build.MODEL).put("manufacturer", Build.MANUFACTURER).put("appVersion", appVersion)
				.put("language", Locale.getDefault().getLanguage());
	}
}
