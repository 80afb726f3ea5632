/*
 * Only logs that the process is shutting down when this thread runs.
 */
package com.beltenor.appwarp.server.master.util;

public class ShutdownHook extends Thread {
	
	@Override
	public void run()
	{
		Util.logInfo("Shutting down");
	}

}
