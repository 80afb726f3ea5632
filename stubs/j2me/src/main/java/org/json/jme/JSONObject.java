/*
 * STAND-IN for the Java ME JSON library's JSONObject: it hands all its work on to org.json's.
 */
package org.json.jme;

import java.util.Map;

public class JSONObject extends org.json.JSONObject {

	public JSONObject() {
		super();
	}

	/** Parses the JSON text source. */
	public JSONObject(String source) {
		super(source);
	}

	public JSONObject(Map<?, ?> map) {
		super(map);
	}
}
