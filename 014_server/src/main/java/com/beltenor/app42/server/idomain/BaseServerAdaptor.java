/*
 * Zone lifecycle hooks: creation clears the zone's adaptor, deletion does nothing.
 */
package com.beltenor.app42.server.idomain;

public class BaseServerAdaptor {

	public void onZoneCreated(IZone zone) {
		zone.setAdaptor(null);
	}
	
	public void onZoneDeleted(IZone zone) {
	}

}
