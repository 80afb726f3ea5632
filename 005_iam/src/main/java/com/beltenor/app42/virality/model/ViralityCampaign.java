/*
 * Holds one campaign's name, link URL and reward unit, plus two lists of social items and reward
 * rules. Both lists start empty and grow only through the add methods.
 */
package com.beltenor.app42.virality.model;

import java.util.ArrayList;

import com.beltenor.app42.virality.model.Defines.RewardUnit;

public class ViralityCampaign {

	private String campiagnName;
	private ArrayList<SocialItem> socilaWidgetList;
	private ArrayList<RewardRule> rewardRules	;
	private String linkUrl;
	private RewardUnit rewardUnit;

	public String getCampiagnName() {
		return campiagnName;
	}

	/**
	 * Returns the campaign's own list rather than a copy, so changes a caller makes to it show up
	 * in the campaign.
	 */
	public ArrayList<SocialItem> getSocilaWidgetList() {
		return socilaWidgetList;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public ArrayList<RewardRule> getRewardRules() {
		return rewardRules;
	}
	
	public RewardUnit getRewardUnit() {
		return rewardUnit;
	}

	/**
	 * rewardUnit must be non-null, because getUnitByValue calls equalsIgnoreCase on it.
	 */
	public ViralityCampaign(String campName, String linkUrl, String rewardUnit) {
		campiagnName = campName;
		this.linkUrl = linkUrl;
		this.rewardUnit = getUnitByValue(rewardUnit);
		socilaWidgetList = new ArrayList<SocialItem>();
		rewardRules = new ArrayList<RewardRule>();
	}

	/**
	 * Matches by enum name ignoring case, so "rupee" gives RUPEE, while unrecognised text such as
	 * "EUR" falls back to USD.
	 */
	private RewardUnit getUnitByValue(String unit){
		if(unit.equalsIgnoreCase(RewardUnit.USD.toString())){
			return RewardUnit.USD;
		}else if(unit.equalsIgnoreCase(RewardUnit.RUPEE.toString())){
			return RewardUnit.RUPEE;
		}else{
			return RewardUnit.USD;
		}
	}
	
	public void addSocialWidget(SocialItem socialItem) {
		socilaWidgetList.add(socialItem);
	}

	public void addRewardRule(RewardRule rewardRule) {
		rewardRules.add(rewardRule);
	}
}
