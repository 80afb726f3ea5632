/*
 * Holds string constants used as keys and marker values, plus three enums: social apps mapped from
 * integer codes to Android package strings, a fixed set of referral targets, and reward currencies
 * with display symbols. SocialApp builds a read-only code-to-package map once, when the class
 * initialises, and answers code lookups from that map.
 */
package com.beltenor.app42.virality.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Defines {

	public static final String Virality = "virality";
	public static final String Reward = "reward";
	public static final String ChannelName = "channelName";
	public static final String CampaignName = "campaignName";
	public static final String UserName = "userName";
	public static final String ReferrralInfo = "referralInfo";
	public static final String Referrer = "referrer";
	public static final String EarnStatus = "earnStatus";
	public static final String NotReferIntsall = "11";
	public static final String ReferInstall = "00";
	public static final String IsInstallByRefer = "isInstallbyRefer";
	public static final String IsInstallRefferedFilre = "isInstallRefferrerFire";
	public static final String Install = "INSTALL";
	public static final String Share = "SHARE";
	public static final String Channel = "channel";
	public static final String DeviceId = "deviceId";
	/**
	 * Source carries the same string as Channel, so both constants name a single key.
	 */
	public static final String Source = "channel";
	public static final String Channels = "channels";
	public static final String RewardRules = "rewardRules";
	public static final String Unit = "unit";
	public static final String WhomType = "whomType";
	public static final String ReplaceURL = "$URL!";

	//Make Map for Social App Package
	public enum SocialApp{
		/**
		 * The codes are 1, 2, 3, 6 and 4 in declaration order, so no constant has code 5 and a
		 * lookup for 5 finds nothing.
		 */
		FaceBook(1,"com.facebook.katana"),
		WhatsApp(2,"com.whatsapp"),
		Twitter(3,"com.twitter.android"),
		Message(6,".mms"),
		Email(4,"com.google.android.gm");
		
		/**
		 * Filled once by the static block from values() and read-only afterwards, so lookups
		 * cannot alter it.
		 */
		private static final Map<Integer, String> packageMap;
		private String appPackage;
		private int code;
		
		private SocialApp(int code, String appPackage){
			this.appPackage = appPackage;
			this.code = code;
		}
		
		public String getPackage(){
			return appPackage;
		}
		
		public int getCode(){
			return code;
		}
		
		/**
		 * Returns the package string for a declared code, or null for any code no constant
		 * declares, such as 0 or 5.
		 */
		public static String getPackageByCode(int code){
			if(packageMap.containsKey(code)){
				return packageMap.get(code);
			}else{
				return null;
			}
		}
		
		static{
			// Enum constants are constructed before this static block runs, so values() inside
			// initializeMapping already sees every constant.
			packageMap = Collections.unmodifiableMap(initializeMapping());
		}
		
	    /**
	     * If two constants shared a code, the later one's package would overwrite the earlier
	     * entry; the current codes are all distinct.
	     */
	    private static HashMap<Integer,String> initializeMapping() {
	        HashMap<Integer,String> hash = new HashMap<Integer,String>();
	        for(SocialApp socialApp : SocialApp.values()){
	        	hash.put(socialApp.code, socialApp.appPackage);
	        }
	        return hash;
	    }
	}
	
	public enum ReferWhom{
		Friend,
		Referrer,
		AllUsers
	}
	
	/**
	 * ViralityCampaign picks a constant by matching its name case-insensitively, and getSymbol
	 * supplies the display prefix: "$" for USD and "Rs." for RUPEE.
	 */
	public enum RewardUnit{
		USD("$"),
		RUPEE("Rs.");
		
		private String symbol;
		
		private RewardUnit(String symbol){
			this.symbol = symbol;
		}
		
		public String getSymbol(){
			return symbol;
		}
	}
}
