/*
 * Timer task that hands the current wall-clock time in milliseconds to the handler's tick method
 * on each run, and logs any exception instead of letting it leave run.
 */
package com.beltenor.app42.server.handler;

import com.beltenor.app42.server.util.Util;

import java.util.TimerTask;

import org.apache.commons.lang.exception.ExceptionUtils;

class LoopTask extends TimerTask{
	private WarpProtocolHandler warpProtocolHandler;
	LoopTask(WarpProtocolHandler warpProtocolHandler) {
		this.warpProtocolHandler = warpProtocolHandler;
	}

	public void run() {
		try{
		warpProtocolHandler.handleTimerTick(System.currentTimeMillis());
		}
		catch(Exception e){
			// If building or logging the stack trace itself fails, only that second exception's
			// string form is logged.
			try {
				Util.logError("LoopTask Caught Exception " +  ExceptionUtils.getStackTrace(e));
			} catch (Exception e2) {
				Util.logError("Exception in exception " + e2);
			}
		}
	}
}
