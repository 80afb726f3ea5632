/*
 * Builds an alert campaign's display text from a message JSON object: the base class first reads
 * the action, campaign name and type, then this class reads the title, message and two button
 * labels from the nested content object.
 */
package com.beltenor.app42.iam.data;

import com.beltenor.app42.iam.utils.IAMConstants;
import com.beltenor.app42.paas.sdk.android.App42Exception;

import org.json.JSONObject;

public class AlertData extends InAppData {

	private final String title;
	private final String message;
	private final String submitBtntext;
	private final String cancelBtnText;
	
    /**
     * Missing text keys become empty strings through optString. The super call runs first, and the
     * base constructor simply returns on null, so rejecting a null message happens here.
     */
    public AlertData(JSONObject msgJson)
    {
    	super(msgJson);
    	if(msgJson == null)
    	{
    		throw new App42Exception("Invalid campaign.");
    	}
    	JSONObject contentJson = msgJson.optJSONObject(IAMConstants.Content.getKey());
    	 title = contentJson.optString(IAMConstants.Title.getKey());
         message = contentJson.optString(IAMConstants.Message.getKey());
         submitBtntext =  contentJson.optString(IAMConstants.SubmitBtnText.getKey());
         cancelBtnText = contentJson.optString(IAMConstants.CancelBtnText.getKey());
    }

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getAcceptBtntext() {
		return submitBtntext;
	}
	
	public String getCancelBtnText() {
		return cancelBtnText;
	}

}
