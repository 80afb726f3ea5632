/*
 * Each test runs enable, then tracks events against the campaign data and checks what the listener
 * received. The checks cover message types and content, targeting, the frequency cap, the enable
 * switch, button actions and coupon redemption. Each track returns at most one message, so a test
 * that expects two messages from one call reads the second one straight from the queue.
 */
package com.beltenor.app42.iam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.beltenor.app42.iam.model.AlertData;
import com.beltenor.app42.iam.model.CustomDialogData;
import com.beltenor.app42.iam.model.InAppData;
import com.beltenor.app42.iam.model.SurveyData;
import com.beltenor.app42.iam.utils.InAppDefines.InAppType;
import com.beltenor.app42.iam.utils.InAppUtils;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.StandIn;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class InAppMessagingTest extends CampaignTest {

	@Test
	public void enableCachesBothConfigsAndDownloadsTheImages() throws Exception {
		enable();
		// Checks only that both config files exist under the app's cache dir, not their content.
		assertTrue(new File(app.getCacheDir(), "inAppConfig/config.json").isFile());
		assertTrue(new File(app.getCacheDir(), "viralityConfig/virality.json").isFile());
		// The downloaded file must match the resource of the same name byte for byte; downloaded
		// waits for it to be written.
		assertArrayEquals(image("bg.png"), downloaded("bg.png"));
	}

	@Test
	public void eachTypeOfMessageReachesTheListener() throws Exception {
		enable();
		// Each cast is also a type check: if the event brought another message class, a
		// ClassCastException fails the test.
		AlertData alert = (AlertData) track("purchase");
		assertEquals(InAppType.Alert, alert.getInAppType());
		assertEquals("10% off", alert.getMessage());
		assertEquals("SAVE10", alert.getCouponCode());
		AlertData confirmation = (AlertData) track("rate");
		assertEquals(InAppType.Confirmation, confirmation.getInAppType());
		assertEquals("customCode", confirmation.getCancelAction().getType());
		SurveyData survey = (SurveyData) track("feedback");
		assertEquals("Fun?", survey.getQuestions().get(0).getQuestionText());
		// The first question of the feedback survey has exactly two choices in the campaign data.
		assertEquals(2, survey.getQuestions().get(0).getmChoices().size());
		CustomDialogData interstitial = (CustomDialogData) track("level");
		assertEquals(InAppType.Interstitial, interstitial.getInAppType());
		// The background image is downloaded on its own thread. Waiting for the file before
		// reading the bitmap cache keeps the check from racing the download.
		downloaded(interstitial.getBackgroundImage());
		assertNotNull(InAppUtils.getImageBitMapFromCache(interstitial.getBackgroundImage()));
		// Toast, of a type the SDK does not know, comes first on "custom" and is passed over.
		assertEquals(InAppType.Custom, track("custom").getInAppType());
	}

	@Test
	public void campaignsAreTargetedByDatesPlaceDeviceAndUser() throws Exception {
		enable();
		// Of the campaigns on "visit": Later has not begun, Old has ended, Mumbai is another city
		// (the stand-in places this device in Delhi), Nokia another maker.
		assertEquals(Arrays.asList("Gold", "Delhi"), InAppManager.getActiveCampaigns("VISIT"));
		// With no user properties, only the campaign targeted by place matches. A gold tier makes
		// "Gold" win, and a silver tier falls back to "Delhi".
		assertEquals("Delhi", track("visit").getCampName());
		// setUserProperties commits to shared preferences synchronously, so the very next track
		// sees the new tier.
		App42API.setUserProperties(new JSONObject().put("tier", "gold"));
		assertEquals("Gold", track("visit").getCampName());
		App42API.setUserProperties(new JSONObject().put("tier", "silver"));
		assertEquals("Delhi", track("visit").getCampName());
	}

	@Test
	public void capHoldsAndNoCampaignOrDisabledBringsNothing() throws Exception {
		enable();
		// The second purchase is dropped by the campaign's cap; "nothing" has no campaign at all.
		assertEquals("Promo", track("purchase").getCampName());
		assertNull(track("purchase"));
		assertNull(track("nothing"));
		App42CampaignAPI.enable(false);
		assertNull(track("custom"));
		// Re-enabling is followed by settle so the work it queues ends before the next track.
		App42CampaignAPI.enable(true);
		StandIn.settle();
		assertEquals("Banner", track("custom").getCampName());
	}

	@Test
	public void buttonActionsRun() throws Exception {
		enable();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		App42CampaignAPI.setActivityContext(activity);

		// The purchase alert's action tracks another event. Its message, "Banner", is in the queue
		// after settle, and its recorded event carries the source campaign in the property "from".
		InAppManager.performActions(track("purchase").getAction());
		StandIn.settle();
		assertEquals("Banner", messages.poll().getCampName());
		assertEquals("Promo", StandIn.events("promoAccepted").getJSONObject(0).getJSONObject("properties").getString("from"));

		InAppData confirmation = track("rate");
		InAppManager.performActions(confirmation.getAction());
		// The confirmation's action starts a view intent through the main looper; idling the
		// looper lets the activity record the intent it started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/offer", view.getDataString());

		// Running the confirmation's cancel action and the interstitial's action is confirmed only
		// through exact log lines, matched with their spelling as logged.
		InAppManager.performActions(confirmation.getCancelAction());
		InAppManager.performActions(track("level").getAction());
		StandIn.settle();
		assertTrue(logged("Custom code excuted successfully"));
		assertTrue(logged("ABTest Excuted Successfully"));
	}

	@Test
	public void redeemedCouponIsTrackedForItsCampaign() throws Exception {
		enable();
		// Redeeming by code credits the campaign whose alert carried SAVE10. The tracked event's
		// properties hold the code merged with the properties passed in.
		App42CampaignAPI.couponRedeemed("SAVE10", new JSONObject().put("cart", 42));
		StandIn.settle();
		assertEquals("redeemed SAVE10", coupons.poll());
		JSONObject props = StandIn.events("couponRedeemed_Promo").getJSONObject(0).getJSONObject("properties");
		assertEquals("SAVE10", props.getString("couponCode"));
		assertEquals(42, props.getInt("cart"));
		// An InAppData built from null and given an unknown code brings no listener call at all,
		// neither redeemed nor failed.
		InAppData unknown = new InAppData(null);
		unknown.setCouponCode("NOPE");
		App42CampaignAPI.couponRedeemed(unknown, null);
		StandIn.settle();
		assertNull(coupons.poll());
	}

	private static boolean logged(String message) {
		// Compares whole messages, not substrings.
		return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(message));
	}

	private static byte[] image(String name) throws Exception {
		// Reads the packaged resource so downloads can be compared with it. A missing resource
		// leaves in null, and readAllBytes then throws NullPointerException.
		try (InputStream in = InAppMessagingTest.class.getResourceAsStream("/campaigns/" + name)) {
			return in.readAllBytes();
		}
	}

	/** The image once its download (a thread of its own) has written it whole. */
	private byte[] downloaded(String name) throws Exception {
		// Polls up to 100 times at 100 ms, about 10 seconds. If the file never reaches the
		// resource's size, whatever is there is returned; if it is missing, readAllBytes throws
		// NoSuchFileException.
		File file = new File(app.getCacheDir(), "inAppConfig/" + name);
		int size = image(name).length;
		for (int i = 0; i < 100 && file.length() < size; i++) {
			Thread.sleep(100);
		}
		return Files.readAllBytes(file.toPath());
	}
}
