package com.beltenor.app42.paas.sdk.android.event;

/**
 * Reward points of a user in a virality campaign; as a referral, the referring user and the
 * channel the link came through.
 */
public class RewardsPoint {
	private String userName;
	private String channel;
	private String campaignName;
	private long points;
	private String unit;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCampaignName() {
		return campaignName;
	}

	public void setCampaignName(String campaignName) {
		this.campaignName = campaignName;
	}

	public long getPoints() {
		return points;
	}

	public void setPoints(long points) {
		this.points = points;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
