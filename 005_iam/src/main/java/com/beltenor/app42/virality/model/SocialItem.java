/*
 * Pairs a SocialApp constant supplied by the caller with the SocialAction parsed from the same
 * channel JSON.
 */
package com.beltenor.app42.virality.model;

import org.json.JSONObject;

public class SocialItem {

	private Defines.SocialApp socialApp;
	private SocialAction socialAction;
	
	public Defines.SocialApp getSocialApp(){
		return socialApp;
	}

	public SocialAction getSocialAction() {
		return socialAction;
	}

	public SocialItem(JSONObject channelJson,Defines.SocialApp socialApp) {
		this.socialApp = socialApp;
	    socialAction = new SocialAction(channelJson);
	}
}
