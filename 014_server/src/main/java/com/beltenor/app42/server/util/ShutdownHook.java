/*
 * Thread whose run logs a shutdown message and then stops the server given to its constructor.
 */
package com.beltenor.app42.server.util;

import com.beltenor.app42.server.NonBlockingServer;

public class ShutdownHook extends Thread {
	private NonBlockingServer server;
	
	public ShutdownHook(NonBlockingServer server){
		this.server = server;
	}
	
	@Override
	public void run(){
		Util.logInfo("Shutting down");
		server.stop();
    }
}
