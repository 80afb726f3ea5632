/*
 * Holds one campaign action as a type, a name and a properties object, built either from an action
 * JSON object or from separate values; only the properties can be replaced after construction.
 */
package com.beltenor.app42.iam.data;

import com.beltenor.app42.iam.utils.IAMConstants;

import org.json.JSONObject;

public class App42Action {
    private String type;
    private String name;
    private JSONObject properties;

    public void setProperties(JSONObject properties)
    {
       this.properties = properties;
    }
    /**
     * Missing type or name keys yield empty strings and a missing properties object yields null;
     * the argument itself must not be null.
     */
    public  App42Action(JSONObject jsonAction)
    {
        this.type = jsonAction.optString(IAMConstants.Type.getKey());
        this.name = jsonAction.optString(IAMConstants.Name.getKey());
        this.properties = jsonAction.optJSONObject(IAMConstants.Properties.getKey());
    }

    public  App42Action(String type, String name, JSONObject jsonAction)
    {
        this.type = type;
        this.name = name;
        this.properties = jsonAction;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public JSONObject getProperties() {
        return properties;
    }
}
