/*
 * Declares a single-method callback that hands a LicensePolicy to implementers; its one abstract
 * method lets a lambda implement it.
 */
package com.beltenor.app42.server;

public interface PolicyListener {
	
	/**
	 * Returns nothing and declares no checked exceptions, so implementers handle the policy and
	 * any failures themselves.
	 */
	void onPolicyLoaded(LicensePolicy policy);

}
