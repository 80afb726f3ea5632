/*
 * Writes master server messages at info or error level to a single SLF4J logger named
 * MasterServer.
 */
package com.beltenor.appwarp.server.master.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logging of the master server.
 */
public class Util {
	private static final Logger logger = LoggerFactory.getLogger("MasterServer");

	public static void logInfo(String msg)
	{
		logger.info(msg);
	}

	public static void logError(String msg)
	{
		logger.error(msg);
	}
}
