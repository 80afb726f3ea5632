/*
 * Defines a signing contract with a method name, a settable message and key, and a resulting
 * signature.
 */
package net.oauth.jme.signature;

public interface OAuthSignature {
	
	public String getMethod();
	
	public String getMessage();
	
	public void setMessage(String message);
	
	public String getKey();
	
	public void setKey(String Key);
	
	public String getSignature();

}
