/*
 * Describes what a message button does: a type, a name and an optional properties object. One
 * constructor reads these from JSON and the other takes them directly.
 */
package com.beltenor.app42.iam.model;

import com.beltenor.app42.iam.utils.InAppDefines.InAppConstants;

import org.json.JSONObject;

public class App42Action {

    private String type;
    private String name;
    private JSONObject properties;

    /**
     * Replaces the properties after construction.
     */
    public void setProperties(JSONObject properties) {
        this.properties = properties;
    }

    public App42Action(JSONObject jsonAction) {
        // A missing type or name becomes an empty string. A missing or non-object properties entry
        // leaves the field null.
        type = jsonAction.optString(InAppConstants.Type.getKey());
        name = jsonAction.optString(InAppConstants.Name.getKey());
        properties = jsonAction.optJSONObject(InAppConstants.Properties.getKey());
    }

    public App42Action(String type, String name, JSONObject jsonAction) {
        this.type = type;
        this.name = name;
        properties = jsonAction;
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
