package com.beltenor.app42.gaming.multiplayer.client.listener;

import com.beltenor.app42.gaming.multiplayer.client.events.AllServerEvent;

/**
 * Callbacks for requests made to the master server. Failures arrive as a byte result code or
 * inside the event, so an implementation should check that result before relying on the returned
 * server list.
 */
public interface MasterRequestListener {

	/**
	 * Invoked on connection with master is done
	 * 
	 * @param result
	 *            WarpResponseResultCode.SUCCESS if the connection with master
	 *            server is done successfully.
	 *            <p/>
	 *            WarpResponseResultCode.CONNECTION_ERROR if connection with
	 *            master server is failed.
	 */
	public void onConnectDone(byte result);

	/**
	 * Invoked on disconnection from master is done
	 * 
	 * @param result
	 *            WarpResponseResultCode.SUCCESS if the disconnection from
	 *            master server is done successfully.
	 */
	public void onDisconnectDone(byte result);

	/**
	 * Invoked on getting all server is done. The result contains list of all
	 * published services' names and IP addresses
	 * 
	 * @param event
	 *            The event contains the result of success or failure and list
	 *            of all services
	 */
	public void onGetAllServerDone(AllServerEvent event);

	/**
	 * Invoked when a custom message is received from master
	 * 
	 * @param data
	 *            the raw message bytes
	 */
	public void onCustomMessageReceived(byte[] data);

}
