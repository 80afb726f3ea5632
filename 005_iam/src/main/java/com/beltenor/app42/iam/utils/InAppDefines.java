/*
 * Constants and enums for in-app campaigns: string keys used as JSON property names and cache file
 * names, plus enums for frequency, message type, layout, gravity, close behaviour and survey
 * question types. Frequency strings are matched case-insensitively by
 * InAppUtils.isReIntializeRequired. InAppType keeps a reverse map from its type string back to the
 * constant, built once in a static block. The layout, gravity and cross-status enums are parsed by
 * InAppUtils from their constant names.
 */
package com.beltenor.app42.iam.utils;

import java.util.HashMap;
import java.util.Map;

public class InAppDefines {

	public static enum Frequency {
		/**
		 * These strings are the values InAppUtils.isReIntializeRequired compares against, ignoring
		 * case, so a campaign frequency of "week" or "WEEK" selects Weakly and "year" selects
		 * Yearly.
		 */
		Daily("Daily"), Weakly("Week"), Monthly("Month"), Yearly("Year");
		private String frequency;

		Frequency(String frequency) {
			this.frequency = frequency;
		}

		public String getFrequency() {
			return frequency;
		}
	};
	
	public static enum InAppType {
		/**
		 * The type strings mix cases, and getByValue matches exactly, so "Alert" finds Alert while
		 * "alert" finds nothing.
		 */
		Alert("Alert"), Confirmation("confirmation"), Interstitial("interstitial"), Survey("Survey"),Custom("Custom");
		private String type;

		InAppType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}

		/**
		 * Filled in the static block below, which runs after all constants exist; each type string
		 * is distinct, so no entry overwrites another.
		 */
		private static final Map<String, InAppType> inAppMap = new HashMap<String, InAppDefines.InAppType>();

		static {
			for (InAppType inAppType : InAppType.values()) {
				inAppMap.put(inAppType.getType(), inAppType);
			}
		}

		/**
		 * Returns null for a string that is not one of the type strings above, including a null
		 * value.
		 */
		public static InAppType getByValue(String value) {
			return inAppMap.get(value);
		}

	};
	
	public static enum CampaignType {
		InApp, Push
	};

	/**
	 * InAppUtils.getCrossStatusByString matches these names ignoring case and falls back to
	 * Manual.
	 */
	public static enum CrossStatus {
		Forever, Manual, Automate
	}

	/**
	 * Parsed by InAppUtils.getTypeByString from the constant names; any unmatched string becomes
	 * NoImage.
	 */
	public static enum LayoutType {
		CenterImage, LeftImage, RightImage, NoImage
	}

	/**
	 * Parsed by InAppUtils.getGravityByString; anything other than top or bottom becomes Center.
	 */
	public static enum LayoutGravity {
		Top, Bottom, Center
	}
	
	/**
	 * Each constant overrides toString, so toString and name differ; for example TEXT.toString()
	 * gives "text" and MulitpleChoice gives "multipleChoice".
	 */
	public static enum QuestionType {
		Unknown {
			public String toString() {
				return "*unknownType*";
			}
		},
		MulitpleChoice {
			public String toString() {
				return "multipleChoice";
			}
		},
		TEXT {
			public String toString() {
				return "text";
			}
		},
		SingleChoice {
			public String toString() {
				return "singleChoice";
			}
		}
	}
	
	public static final String AutoTimeOut="autoTimeOut";
	public static final String Text = "text";
	public static final String BackgroundColor = "backColor";
	public static final String Color = "color";
	public static final String IconImage = "iconImage";
	/**
	 * These String fields share their names with the nested enums CrossStatus, LayoutType and
	 * LayoutGravity but are separate members holding JSON keys.
	 */
	public static final String CrossStatus = "crossStatus";
	public static final String LayoutType = "layoutType";
	public static final String LayoutGravity = "layoutGravity";
	public static final String Message1 = "message1";
	public static final String Message2 = "message2";
	public static final String Message3 = "message3";
	public static final String RoundedCorner = "roundedCorner";
	public static final String Size = "size";
	public static final String Style = "style";
	/**
	 * Maps to "customTitle", a different key from InAppConstants.Title, which maps to "titleText".
	 */
	public static final String Title = "customTitle";
	
	/**
	 * JSON keys read through getKey; InAppConfig and ViralityConfig also serve InAppUtils as cache
	 * subdirectory names, and InAppFileName and ViralityFileName as the file names inside them.
	 */
	public static enum InAppConstants {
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
        CouponCode("couponCode");

        private String key;

        private InAppConstants(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
	};
	
	/**
	 * A SimpleDateFormat pattern without the T separator or Z suffix, suitable for passing to
	 * InAppUtils.getUTCDateFromString.
	 */
	public static final String DateTimeFormat = "yyyy-MM-dd HH:mm:ss";

}
