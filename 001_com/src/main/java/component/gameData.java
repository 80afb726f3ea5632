/*
 * Keeps game values in a fixed set of numbered MIDP record store records, each holding one int or
 * one UTF string. initializeScores opens the store and fills it with default records the first
 * time; saveData overwrites one record by its ID and opens the store if it has been closed.
 * getData and getString read a record back and give 0 or an empty string when reading fails. Keys
 * are record IDs, so they must refer to records that already exist.
 */
package component;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class gameData {
	
 	// how many records to store
 	private static int maxRecords = 18;
 	/**
 	 * Shared handle for all methods; null until initializeScores runs and again after
 	 * closeHighScores.
 	 */
 	private static RecordStore myRecordStore;

 	private gameData() {
 	}

 	public static void initializeScores () {
 		try {
 			myRecordStore = RecordStore.openRecordStore("yrf_d3_data", true);
 			// An existing store with records is left as it is, so stored values survive restarts.
 			if (myRecordStore.getNumRecords() > 0) return;
 		} catch (javax.microedition.rms.RecordStoreException ex) {
 			ex.printStackTrace();
 		}

 		// if we got this far, we know the records haven't been initialized, so let's add them. Get the ready data
 		ByteArrayOutputStream baos = new ByteArrayOutputStream();
 		DataOutputStream dos = new DataOutputStream(baos);
 		
 		try {
 			// A short 0 followed by an empty UTF string is four zero bytes, which getData reads as
 			// the int 0 and getString reads as "".
 			dos.writeShort(0);
 			dos.writeUTF("");
 			
 			byte[] b = baos.toByteArray();
 			dos.close();

 			// Record IDs start at 1, so this creates records 1 to maxRecords.
 			for (int i = 0; i < maxRecords; i++) {
 				myRecordStore.addRecord(b, 0, b.length);
 			}
 			// Record 16 starts at 1 rather than 0.
 			saveData(16,1);
 		} catch (javax.microedition.rms.RecordStoreException rse) {
 			rse.printStackTrace();
 		} catch (java.io.IOException ioe) {
 			ioe.printStackTrace();
 		}
 	}

 	static void closeHighScores() {
 		if (myRecordStore != null) {
 			try {
 				myRecordStore.closeRecordStore();
 			} catch (javax.microedition.rms.RecordStoreException frse) {}
 			// Setting the handle to null lets the next saveData reopen the store.
 			myRecordStore = null;
 		}
 	}

 	/**
 	 * Stores iValue as a four-byte int in record iKey, replacing its previous contents.
 	 */
 	public static void saveData (int iKey,int iValue) {
 		byte[] data;
 		try {
 	 		ByteArrayOutputStream baos = new ByteArrayOutputStream();
 	 		DataOutputStream das = new DataOutputStream(baos);
 	 		das.writeInt(iValue);
 	 		data = baos.toByteArray();
 	 		das.close();

 	 		if (myRecordStore == null) {
 	 			initializeScores();
 	 		}
 	 		// An ID with no record raises a RecordStoreException, which is printed and the value
 	 		// is not saved.
 	 		myRecordStore.setRecord(iKey,data, 0, data.length);
 		} catch (java.io.IOException ioe) {// this practically should never be thrown 
 	 		} catch (javax.microedition.rms.RecordStoreException rse) {
 	 			rse.printStackTrace();
 	 		} 
 	}
 	
 	public static void saveData (int iKey,String strValue) {
 		byte[] data;
 		try {
 	 		ByteArrayOutputStream baos = new ByteArrayOutputStream();
 	 		DataOutputStream das = new DataOutputStream(baos);
 	 		das.writeUTF(strValue);
 	 		data = baos.toByteArray();
 	 		das.close();

 	 		if (myRecordStore == null) {
 	 			initializeScores();
 	 		}
 	 		myRecordStore.setRecord(iKey,data, 0, data.length);
 		} catch (java.io.IOException ioe) {// this practically should never be thrown 
 	 		} catch (javax.microedition.rms.RecordStoreException rse) {
 	 			rse.printStackTrace();
 	 		} 
 	}
 	
 	
 	/**
 	 * Returns the int stored in record iKey, or 0 if the record cannot be read or holds fewer than
 	 * four bytes.
 	 */
 	public static int getData (int iKey) {
 		byte [] data;
 		int iRecordValue = 0;
 	 	try {
 	 		data = myRecordStore.getRecord(iKey);
 	 		if (data != null) {
 	 			try {
 	 		 			
 		 			ByteArrayInputStream bais = new ByteArrayInputStream(data);
 		 			DataInputStream dis = new DataInputStream(bais);
 		 			iRecordValue = dis.readInt();
 		 			dis.close();
 		 			
 	 				} catch (java.io.IOException ioe) {}
 	 		}
 	 	} catch (javax.microedition.rms.RecordStoreException rse) {} 
 	 	return(iRecordValue);
 	}

 	/**
 	 * Returns the UTF string stored in record iKey, or an empty string if the record cannot be
 	 * read or decoded.
 	 */
 	public static String getString (int iKey) {
 		byte [] data;
 		String strPlayerName = "";
 	 	try {
 	 		data = myRecordStore.getRecord(iKey);
 	 		if (data != null) {
 	 			try {
 	 		 			
 		 			ByteArrayInputStream bais = new ByteArrayInputStream(data);
 		 			DataInputStream dis = new DataInputStream(bais);
 		 			strPlayerName = dis.readUTF();
 		 			dis.close();

 	 				} catch (java.io.IOException ioe) {}
 	 		}
 	 	} catch (javax.microedition.rms.RecordStoreException rse) {} 
 	 	return(strPlayerName);
 	}
 	
}
