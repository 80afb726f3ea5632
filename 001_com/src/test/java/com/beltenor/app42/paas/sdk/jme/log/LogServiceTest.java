/*
 * Checks the log service against the CloudServer started once for the class. Six messages at four
 * levels are written to two modules, with a middle timestamp between the "shop" and "game"
 * batches. They are then fetched by module, by text, by level and by date range, with and without
 * paging. Each list comes newest first, and each count matches the size of the matching list.
 */
package com.beltenor.app42.paas.sdk.jme.log;

import static org.junit.Assert.assertEquals;

import com.beltenor.app42.paas.sdk.jme.StandIn;
import com.beltenor.stub.cloud.CloudServer;

import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LogServiceTest {

	private static CloudServer server;

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@BeforeClass
	public static void start() throws Exception {
		server = StandIn.start();
	}

	/**
	 * Renders each message as TYPE:text, joined with spaces.
	 */
	private static String texts(Log log) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < log.getMessageList().size(); i++) {
			Log.Message m = (Log.Message) log.getMessageList().elementAt(i);
			s.append(i == 0 ? "" : " ").append(m.getType()).append(':').append(m.getMessage());
		}
		return s.toString();
	}

	@Test
	public void logsOfEachLevelAreFetchedAndCounted() throws Exception {
		LogService logs = StandIn.api().buildLogService();
		Date start = new Date();
		assertEquals("INFO:shop opened", texts(logs.info("shop opened", "shop")));
		logs.debug("cart has 2 items", "shop");
		logs.error("payment refused", "shop");
		// The sleeps put middle strictly after the three shop logs and strictly before the three
		// game logs.
		Thread.sleep(30);
		Date middle = new Date();
		Thread.sleep(30);
		logs.fatal("disk full", "game");
		logs.info("level 2 reached", "game");
		logs.error("score not saved", "game");
		Date end = new Date(System.currentTimeMillis() + 1000);

		// Newest first: the error was logged last, so it leads.
		assertEquals("ERROR:payment refused DEBUG:cart has 2 items INFO:shop opened", texts(logs.fetchLogsByModule("shop")));
		assertEquals(3, logs.fetchLogsCountByModule("game").getTotalRecords());
		// A maximum of 1 and an offset of 1 skips the newest shop log and keeps the debug one.
		assertEquals("DEBUG:cart has 2 items", texts(logs.fetchLogsByModule("shop", new Integer(1), new Integer(1))));
		// "disk full" has no "e", so only two of the three game logs match.
		assertEquals("ERROR:score not saved INFO:level 2 reached", texts(logs.fetchLogsByModuleAndText("game", "e")));
		assertEquals(1, logs.fetchLogsCountByModuleAndText("shop", "refused").getTotalRecords());
		// "e" matches all three shop logs: payment refused, cart has 2 items and shop opened. An
		// offset of 2 with a maximum of 1 leaves the oldest.
		assertEquals("INFO:shop opened", texts(logs.fetchLogsByModuleAndText("shop", "e", new Integer(1), new Integer(2))));

		// A level query spans both modules.
		assertEquals("INFO:level 2 reached INFO:shop opened", texts(logs.fetchLogsByInfo()));
		assertEquals("DEBUG:cart has 2 items", texts(logs.fetchLogsByDebug()));
		assertEquals("ERROR:score not saved ERROR:payment refused", texts(logs.fetchLogsByError()));
		assertEquals("FATAL:disk full", texts(logs.fetchLogsByFatal()));
		assertEquals("INFO:shop opened", texts(logs.fetchLogsByInfo(new Integer(1), new Integer(1))));
		// Only one debug log exists, so offset 1 yields an empty list rather than a failure.
		assertEquals("", texts(logs.fetchLogsByDebug(new Integer(1), new Integer(1))));
		// An offset of 0 with a maximum of 1 keeps only the newest error.
		assertEquals("ERROR:score not saved", texts(logs.fetchLogsByError(new Integer(1), new Integer(0))));
		assertEquals("FATAL:disk full", texts(logs.fetchLogsByFatal(new Integer(5), new Integer(0))));
		assertEquals(2, logs.fetchLogsCountByInfo().getTotalRecords());
		assertEquals(1, logs.fetchLogsCountByDebug().getTotalRecords());
		assertEquals(2, logs.fetchLogsCountByError().getTotalRecords());
		assertEquals(1, logs.fetchLogsCountByFatal().getTotalRecords());

		assertEquals("ERROR:payment refused DEBUG:cart has 2 items INFO:shop opened", texts(logs.fetchLogByDateRange(start, middle)));
		assertEquals(3, logs.fetchLogCountByDateRange(middle, end).getTotalRecords());
		// From middle, newest first, the logs are error, info, fatal; offset 1 with a maximum of 1
		// picks the info.
		assertEquals("INFO:level 2 reached", texts(logs.fetchLogByDateRange(middle, end, new Integer(1), new Integer(1))));
	}
}
