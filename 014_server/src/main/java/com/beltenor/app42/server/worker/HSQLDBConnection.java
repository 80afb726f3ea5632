/*
 * Lazily opens one shared HSQLDB connection to the configured file and hands out a new Statement
 * from it on each call.
 */
package com.beltenor.app42.server.worker;

import com.beltenor.app42.server.AppConfig;
import com.beltenor.app42.server.util.Util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class HSQLDBConnection {
	private static Connection connection = null;

	public static Statement getStatement() {
		try {
			if(connection == null){
				Class.forName("org.hsqldb.jdbcDriver");
				connection = DriverManager.getConnection("jdbc:hsqldb:"+AppConfig.HSQLDBFILE, "sa", "");
			}
			return connection.createStatement();
		} catch (Exception e) {
			Util.logError("Error in getStatement "+e);
		}
		// Reached only after a logged exception, so callers must handle null.
		return null;
	}
}
