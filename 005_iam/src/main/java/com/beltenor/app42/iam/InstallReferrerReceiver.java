package com.beltenor.app42.iam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltenor.app42.iam.utils.InAppPreferences;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42Log;

/**
 * Receives the store's INSTALL_REFERRER broadcast (declared in the manifest) and keeps the
 * referrer, so that the next enable fires the install's referral event and its rewards.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		if (referrer == null) {
			return;
		}
		// The broadcast can come before the app initialises App42API; the preferences need a context.
		if (App42API.appContext == null) {
			App42API.appContext = context.getApplicationContext();
		}
		InAppPreferences.instance().saveReferralDetails(referrer);
		App42Log.debug("Install referrer saved: " + referrer);
	}
}
