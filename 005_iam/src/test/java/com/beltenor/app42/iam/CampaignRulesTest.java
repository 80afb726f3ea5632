/*
 * Checks InAppUtils and App42Parser directly against the app42Analytics shared preferences, which
 * each test writes first to set up its case. Times are built relative to now and sit an hour or
 * more from each boundary, so the checks do not depend on the exact moment they run.
 */
package com.beltenor.app42.iam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.beltenor.app42.iam.utils.InAppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The rules the jobs rest on: date range, frequency cap periods, config cache time, priorities. */
public class CampaignRulesTest extends CampaignTest {

	private static final long HOUR = 3600000L;

	private SharedPreferences prefs() {
		return app.getSharedPreferences("app42Analytics", 0);
	}

	@Test
	public void dateRangeHoldsAtBothEnds() {
		long now = System.currentTimeMillis();
		// The check holds when now lies between start and end, and fails for a range that lies
		// wholly in the future or wholly in the past.
		assertTrue(InAppUtils.checkDateRange(now - HOUR, now + HOUR));
		assertFalse(InAppUtils.checkDateRange(now + HOUR, now + 2 * HOUR));
		assertFalse(InAppUtils.checkDateRange(now - 2 * HOUR, now - HOUR));
	}

	@Test
	public void capResetsOnceItsPeriodHasPassed() throws Exception {
		// One showing 23 hours ago with a cap of 1 still blocks a Daily campaign, and at 25 hours
		// the day has passed so it is valid again.
		shown("Promo", 23 * HOUR);
		assertFalse(InAppUtils.isFrequencyValid("Daily", "Promo", 1));
		shown("Promo", 25 * HOUR);
		assertTrue(InAppUtils.isFrequencyValid("Daily", "Promo", 1));
		// After a week and an hour the Week period has ended too, and the check resets the stored
		// count to 0, as the read-back below shows.
		shown("Promo", 7 * 24 * HOUR + HOUR);
		assertTrue(InAppUtils.isFrequencyValid("Week", "Promo", 1));
		assertEquals(0, new JSONObject(prefs().getString("app42Camp_Promo", null)).getInt("app42_occurances"));
	}

	@Test
	public void configIsKeptAnHourByDefault() {
		// Half an hour since the last config update is within the hour, while an hour and a minute
		// is past it.
		prefs().edit().putLong("lastConfigUpdate", System.currentTimeMillis() - HOUR / 2).commit();
		assertFalse(InAppUtils.isConfigTimeExpired());
		prefs().edit().putLong("lastConfigUpdate", System.currentTimeMillis() - HOUR - 60000).commit();
		assertTrue(InAppUtils.isConfigTimeExpired());
	}

	@Test
	public void campaignsMissingFromPrioritiesComeAfterTheListedOnes() throws Exception {
		JSONArray campaigns = new JSONArray();
		for (String name : new String[] { "Extra", "Listed", "Other" }) {
			campaigns.put(new JSONObject().put("campaignName", name).put("startDate", "2024-01-01T00:00:00.000Z")
					.put("endDate", "2099-01-01T00:00:00.000Z").put("locations", new JSONObject())
					.put("superProperties", new JSONObject()).put("when", new JSONObject().put("events", new JSONArray().put("win"))));
		}
		// The priorities list Other and then Listed. Extra and Extra2 are missing from that list,
		// Extra2 being a copy of Extra under a new name, and they must follow in the order the
		// campaigns array holds them.
		JSONObject config = new JSONObject().put("priorities", new JSONArray().put("Other").put("Listed"))
				.put("downloads", new JSONArray()).put("campaigns", campaigns.put(new JSONObject(campaigns.getJSONObject(0).toString())
						.put("campaignName", "Extra2")));
		// The event win is looked up under WIN, so the parser keys subscribed events in upper
		// case.
		JSONArray order = App42Parser.parseIamJson(config.toString(), false).getJSONObject("subscribedEvents").getJSONArray("WIN");
		assertEquals(new JSONArray().put("Other").put("Listed").put("Extra").put("Extra2").toString(), order.toString());
	}

	/** The campaign was shown once, that long ago. */
	private void shown(String campaign, long ago) throws Exception {
		// Writes the per-campaign record that the cap check reads: a showing count of 1 and a
		// start time of now minus ago.
		prefs().edit().putString("app42Camp_" + campaign, new JSONObject().put("app42_occurances", 1)
				.put("app42_startTime", System.currentTimeMillis() - ago).toString()).commit();
	}
}
