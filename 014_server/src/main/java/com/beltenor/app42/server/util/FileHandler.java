/*
 * Keeps per-service usage records in a text file under the working directory's Logs/Statictics
 * folder, one JSON object per line, and later folds them into one database row. Util.logBilling
 * appends a {size} line through handleBillingData. writeBillToDB reads every line, sums the sizes
 * into a METERING row through Util.writeBillingDataInHSQLDB, and then truncates the file. Both
 * public entry points are static synchronized on the class, so an append cannot land between the
 * read and the truncate. createLogFile and getFilePath must build the same path.
 */
package com.beltenor.app42.server.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.json.JSONObject;

public class FileHandler {
	
	/**
	 * 	Write Usage/Bill Data In file
	 */
	public static synchronized void handleBillingData(String serviceId, Object billDetails, boolean erase){
		try {
			// Failures are logged here and never rethrown to the caller.
			writeBillingDataInFile(serviceId, billDetails, erase);
		} catch (Exception e) {
			Util.logError("Error in handleBillingData "+e);
		}
	}
	
	/**
	 * 	Read Usage/Bill From file & Write in HSQLDB
	 */
	public static synchronized void writeBillToDB(String serviceId){
		// The file is parsed before it is cleared. Both steps catch their own errors, so clearFile
		// runs whether or not parseFileToDb succeeded.
		parseFileToDb(serviceId);
		clearFile(serviceId);
	}
	
	/**
	 * 	Writes Usage in file
	 */
	private static void writeBillingDataInFile(String serviceId, Object dataToWrite, boolean erase){
		try {
			// The boolean is FileWriter's append flag. true adds to the end, as logBilling does,
			// and false truncates the file first, as clearFile does.
			FileWriter fw = new FileWriter(getFilePath(serviceId), erase);
			BufferedWriter bw = new BufferedWriter(fw);
			PrintWriter pw= new PrintWriter(bw);
			
			// Non-blank data ends with a line break so each record sits on its own line. Blank
			// data is written without one, so clearing leaves an empty file rather than a blank
			// line that new JSONObject would reject on the next read.
			if(dataToWrite.toString().trim().length() > 0){
				pw.println(dataToWrite.toString());
			}else{
				pw.print(dataToWrite.toString());
			}
			// Closing the PrintWriter flushes the buffer and closes the streams beneath it.
			pw.close();pw = null;
			bw.close();bw = null;
			fw.close();fw = null;
		}catch (Exception e) {
			Util.logError("Error in writeBillingDataInFile "+e);		
		}
	}
	
	/**
	 * 	Read Usage from file and write in HSQLDB
	 */
	private static void parseFileToDb(String serviceId){
		try {
			ArrayList<JSONObject> list = readBillingDataFromFile(serviceId);
			// Example: the lines {"size":10} and {"size":32} give totalSize 42, stored as one
			// METERING row. A line without "size" makes getLong throw, which ends the whole batch
			// in the catch below with no row written.
			long totalSize = 0;
			for (int i = 0; i < list.size(); i++) {
				JSONObject jsonObject = list.get(i);
				totalSize = totalSize + jsonObject.getLong("size");
			}
			Util.writeBillingDataInHSQLDB(serviceId, totalSize);
			
			list = null;
			totalSize = 0;
		} catch (Exception e) {
			Util.logError("Error in parseFileToDb "+e);
		}
	}
	
	/**
	 * 	Read Usage data from file
	 */
	private static synchronized ArrayList<JSONObject> readBillingDataFromFile(String serviceId){
		ArrayList<JSONObject> vBillingLogs = new ArrayList<JSONObject>();
		try {
			 File file = new File(getFilePath(serviceId));
			 FileReader fileReader = new FileReader(file);
			 BufferedReader br = new BufferedReader(fileReader);
			 String strLine = null;
			 // Each line must be one complete JSON object. On any read or parse error the method
			 // logs and returns null, not a partial list.
			 while ((strLine = br.readLine()) != null)   {
			 JSONObject jsonObject = new JSONObject(strLine);
			 vBillingLogs.add(jsonObject);
			}
			 br.close(); br = null;
			 fileReader.close(); fileReader = null;
			 return vBillingLogs;
		} catch (Exception e) {
			Util.logError("Error in readBillingDataFromFile "+e);
		}
		return null;
	}
	
	/***
	 * 	Clear File
	 */
	private static void clearFile(String serviceId){
		try {
			File file = new File(getFilePath(serviceId));
			// The file is truncated only when it exists, because FileWriter would otherwise create
			// it here.
			if(file.exists()){
				writeBillingDataInFile(serviceId, "", false);
			}
		} catch (Exception e) {
			Util.logError("Error in clearFile "+e);
		}
	}
	
	/**
	 * 	Create Log File for Billing
	 */
	public static boolean createLogFile(String serviceId){
		
		// This is the same folder getFilePath uses. Both depend on user.dir, so the process's
		// working directory decides where billing files live.
		String fileSeperator =  System.getProperty("file.separator");
		String path = System.getProperty("user.dir");  //Gets the working directory
		String filePath = path+ fileSeperator+"Logs"+fileSeperator+"Statictics";
		File dir = new File(filePath);
		if( ! dir.exists() ){
			try{
				// mkdirs also creates missing parents, and the .stat file is created only after
				// the folder exists.
				if(dir.mkdirs()){
					filePath = filePath + fileSeperator + serviceId +".stat";
					File file = new File(filePath);
					if( ! file.exists() ){
						file.createNewFile();
					}
					return true;
				}else{
					Util.logError("Error in creating Billing dir");
					return false;
				}
			}catch(Exception e){
				Util.logError("Error in createLogFile "+e);
				return false;
			}
		}else{
			filePath = filePath + fileSeperator + serviceId +".stat";
			File file = new File(filePath);
			if( ! file.exists() ){
				try {
					file.createNewFile();
				} catch (Exception e) {
					return false;
				}
			}
			// Returns true when the file already existed or was just created.
			return true;
		}
	}
	
	private static String getFilePath(String serviceId){
		String fileSeperator =  System.getProperty("file.separator");
		String path = System.getProperty("user.dir");  //Gets the working directory
		return path+ fileSeperator+"Logs"+fileSeperator+"Statictics" + fileSeperator + serviceId +".stat";
	}
}
