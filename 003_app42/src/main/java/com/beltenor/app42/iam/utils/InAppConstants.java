/*
 * Maps each JSON field used by the in-app messaging config and event data to its key string, read
 * through getKey. Some entries are file names, such as config.json and virality.json, rather than
 * JSON keys. Several constants differ from their keys: SubmitBtnText reads okBtnText and Title
 * reads titleText. When matching JSON, go by the key string, not the constant name.
 */
package com.beltenor.app42.iam.utils;

/**
 * Util class doing all the keys mapping for config and event JSON
 */
public enum InAppConstants {

	Type("type"),
	FreqValue("value"),
	Name("name"),

	Message("message"),
	MessageColor("messageColor"),
	Action("action"),
	Content("content"),

	SubmitBtnText("okBtnText"),
	CancelBtnText("cancelBtnText"),
	CampaignName("campaignName"),
	Title("titleText"),
	BackgroundImage("backgroundImage"),

	Properties("properties"),
	Cancel("cancel"),

	StartDate("startDate"),
	EndDate("endDate"),
	Frequency("frequency"),
	SuperProperties("superProperties"),
	InstallProperties("installProperties"),
	When("when"),
	What("what"),
	SessionLimit("sessionLimit"),
	ImageName("imageName"),
	ImageUrl("imageURL"),
	URL("url"),

	Downloads("downloads"),
	Campaigns("campaigns"),
	Version("version"),
	Events("events"),
	Priorties("priorities"),
	SubscribedEvents("subscribedEvents"),
	InAppConfig("inAppConfig"),
	InAppFileName("config.json"),


	ViralityConfig("viralityConfig"),
	ViralityFileName("virality.json"),

    IsAvail("isAvailable"),
	ActiveCampaigns("activeCampaigns"),
	Locations("locations"),
	Countries("countries"),
	Cities("cities"),
	Subject("subject"),
	CouponCode("couponCode")
	;

	private String key;

	InAppConstants(String val) {
		this.key = val;
	}
	
	public String getKey() {
		return key;
	}
}
