/*
 * Static helpers for in-app campaigns: they cache images and configuration JSON on disk, check UTC
 * time windows, and enforce per-campaign display limits. Images and the in-app config live in one
 * subdirectory of the app's cache directory, and the virality config lives in another, both named
 * by InAppConstants keys. Image names are checked to resolve inside that directory before any read
 * or write. Frequency checks read stored occurrence data from InAppPreferences and count whole
 * elapsed days to decide when a campaign's window resets. The file helpers dereference
 * App42API.appContext, so it must be set before they run.
 */
package com.beltenor.app42.iam.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppUtils {
	
	/**
	 * One day in milliseconds (86,400,000); being long keeps the divisions in getQocent in long
	 * arithmetic.
	 */
	private static final long DayTimeMili = 24 * 3600 * 1000;
	private static final int imageBuffer = 1024;
	/**
	 * Filled on the first call to getUSerPropsByKey; nothing in this class reloads it after that,
	 * so later changes in InAppPreferences are not seen.
	 */
	private static JSONObject userProps = null;

	/**
	 * Both ends are inclusive, so a current time exactly equal to start or end counts as in range.
	 */
	public static boolean checkDateRange(long start, long end) {
		long curr = InAppUtils.getCurrentUTCTime();
		if (curr >= start && curr <= end) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * The 'Z' is a quoted literal, not a zone pattern, so the UTC zone must be set explicitly for
	 * the value to be read as UTC; input without the three millisecond digits throws
	 * ParseException.
	 */
	public static long getUTCFormattedTimestamp(String strDate) throws ParseException{

				SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
				dd.setTimeZone(TimeZone.getTimeZone("UTC"));
				return dd.parse(strDate).getTime();
				
	}

	public static boolean isEndDatevalid(long end) {
		long curr = InAppUtils.getCurrentUTCTime();
		if (curr <= end) {
			return true;
		}
		return false;
	}

	/**
	 * Integer division truncates to whole days, so 47 hours gives 1 and 48 hours gives 2.
	 */
	private static int getQocent(long value) {
		int qo = (int) (value / DayTimeMili);
		return qo;
	}

	/**
	 * The test is strictly greater than 1, so at least two full days must pass; the week, month
	 * and year checks below likewise need 8, 31 and 366 full days.
	 */
	private static boolean isDayChange(long startTime) {
		if (getQocent(getCurrentUTCTime() - startTime) > 1) {
			return true;
		}
		return false;
	}

	private static boolean isWeekChanges(long startTime) {
		if (getQocent(getCurrentUTCTime() - startTime) > 7) {
			return true;
		}
		return false;

	}

	private static boolean isMonthChanges(long startTime) {
		if (getQocent(getCurrentUTCTime() - startTime) > 30) {
			return true;
		}
		return false;

	}

	private static boolean isYearChanges(long startTime) {
		if (getQocent(getCurrentUTCTime() - startTime) > 365) {
			return true;
		}
		return false;

	}

	/**
	 * Type matching ignores case; an unrecognised type returns false, so that campaign never
	 * resets, and a null type throws.
	 */
	public static boolean isReIntializeRequired(long startTime, String type) {
		if (type.equalsIgnoreCase(Frequency.Daily.getFrequency())) {
			return isDayChange(startTime);

		} else if (type.equalsIgnoreCase(Frequency.Weakly.getFrequency())) {
			return isWeekChanges(startTime);
		} else if (type.equalsIgnoreCase(Frequency.Monthly.getFrequency())) {
			return isMonthChanges(startTime);
		} else if (type.equalsIgnoreCase(Frequency.Yearly.getFrequency())) {
			return isYearChanges(startTime);
		}
		return false;
	}

	/**
	 * Returns at once and downloads on a separate thread; the first entry that lacks a key or
	 * fails to download stops the loop, so later images are skipped and the error is only logged.
	 */
	public static void downloadImage(final JSONArray jsonArray) {
		Thread t1 = new Thread() {
	        public void run() {
				try {
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject imageJson = jsonArray.getJSONObject(i);
						downloadAndSaveImage(imageJson.getString(InAppConstants.ImageName.getKey()),
								imageJson.getString(InAppConstants.ImageUrl.getKey()));
					}
					App42Log.debug("Images are downloaded");
				} catch (Exception ex) {
					App42Log.error(" Exception :" + ex);
				}
	        }
	    };
	    t1.start();
	}

	/**
	 * Any existing file is deleted first, so a download always replaces the cached image rather
	 * than appending to it.
	 */
	private static void downloadAndSaveImage(String imageName, String imageUrl) throws IOException {
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/" + InAppConstants.InAppConfig.getKey());

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		File cacheFile = new File(cacheDir, imageName);
		// A name such as "../x" resolves outside the cache directory and is rejected before any
		// file is created.
		if (!isWithinDir(cacheDir, cacheFile)) {
			throw new IOException("Invalid image name: " + imageName);
		}
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
		cacheFile.createNewFile();

		// Only spaces in the URL are escaped before opening the connection.
		URL url = new URL(getEncodedUrl(imageUrl));
		URLConnection connection = url.openConnection();

		InputStream inputStream = new BufferedInputStream(connection.getInputStream());
		try {
			FileOutputStream outputStream = new FileOutputStream(cacheFile);
			try {
				byte[] buffer = new byte[imageBuffer];

				int currentDataSize;
				// Copies up to 1024 bytes per read until read returns -1 at end of stream.
				while ((currentDataSize = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, currentDataSize);
				}
			} finally {
				outputStream.close();
			}
		} finally {
			inputStream.close();
		}
	}

	/**
	 * Epoch milliseconds do not depend on the calendar's zone; setting UTC does not change this
	 * value.
	 */
	public static long getCurrentUTCTime() {

		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		return calendar.getTimeInMillis();
	}

	/**
	 * FileOutputStream truncates the file, so the whole config is replaced; the text is encoded
	 * with the platform default charset.
	 */
	public static void writeConfigtoFile(JSONObject configJson) throws IOException {
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/" + InAppConstants.InAppConfig.getKey());
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		File cacheFile = new File(cacheDir, InAppConstants.InAppFileName.getKey());
		if (!cacheFile.exists()) {
			cacheFile.createNewFile();
		}
		App42Log.debug("Absoulute Config Path" + cacheFile.getAbsolutePath());
		FileOutputStream out = new FileOutputStream(cacheFile);
		out.write(configJson.toString().getBytes());
		out.close();
	}

	/**
	 * Same as writeConfigtoFile, but uses the virality directory and file name.
	 */
	public static void writeViralityConfigtoFile(JSONObject configJson) throws IOException {
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/" + InAppConstants.ViralityConfig.getKey());
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		File cacheFile = new File(cacheDir, InAppConstants.ViralityFileName.getKey());
		if (!cacheFile.exists()) {
			cacheFile.createNewFile();
		}
		App42Log.debug("Absoulute Config Path" + cacheFile.getAbsolutePath());
		FileOutputStream out = new FileOutputStream(cacheFile);
		out.write(configJson.toString().getBytes());
		out.close();
	}
	
	

	/**
	 * Returns null when the directory or file is missing, when the name resolves outside the
	 * directory, or when decoding fails.
	 */
	public static Bitmap getImageBitMapFromCache(String imageName) {
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/" + InAppConstants.InAppConfig.getKey());
		if (!cacheDir.exists()) {
			return null;
		}

		File cacheFile = new File(cacheDir, imageName);
		if (!isWithinDir(cacheDir, cacheFile) || !cacheFile.exists()) {
			return null;
		}
		return decodeFileBitmap(cacheFile);
	}

	public static boolean isConfigExists() {
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/" + InAppConstants.InAppConfig.getKey());
		if (!cacheDir.exists()) {
			return false;
		}

		File cacheFile = new File(cacheDir, InAppConstants.InAppFileName.getKey());
		if (!cacheFile.exists()) {
			return false;
		}
		return true;
	}

	public static boolean isViralityConfigExists() {
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/" + InAppConstants.ViralityConfig.getKey());
		if (!cacheDir.exists()) {
			return false;
		}

		File cacheFile = new File(cacheDir, InAppConstants.ViralityFileName.getKey());
		if (!cacheFile.exists()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Decodes the whole bitmap, so a file that exists but is not a readable image still reports
	 * false.
	 */
	public static boolean isImageAvailable(String imageName) {
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/" + InAppConstants.InAppConfig.getKey());
		if (!cacheDir.exists()) {
			return false;
		}
		File cacheFile = new File(cacheDir, imageName);
		if (!isWithinDir(cacheDir, cacheFile) || !cacheFile.exists()) {
			return false;
		}
		 Bitmap bitmap=decodeFileBitmap(cacheFile);
		 if (bitmap==null) {
			return false;
		}
		return true;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links; adding the separator stops a sibling such
	 * as "dir2/x" from matching base "dir". An IOException is treated as outside.
	 */
	private static boolean isWithinDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * BitmapFactory.decodeStream returns null for data it cannot decode; open or read errors are
	 * caught and also give null.
	 */
	private static Bitmap decodeFileBitmap(File f) {
		try {
			FileInputStream in = new FileInputStream(f);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * There is no existence check, so a missing file throws FileNotFoundException; isConfigExists
	 * can be checked first. Each line is rejoined with "\n", so CRLF endings become LF and the
	 * result ends with a newline.
	 */
	public static String readConfigJsonFromFile() throws IOException {
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/" + InAppConstants.InAppConfig.getKey());
		File cacheFile = new File(cacheDir, InAppConstants.InAppFileName.getKey());
		BufferedReader br = new BufferedReader(new FileReader(cacheFile));
		try {
			StringBuilder sb = new StringBuilder();
			String line = br.readLine();

			while (line != null) {
				sb.append(line);
				sb.append("\n");
				line = br.readLine();
			}
			return sb.toString();
		} finally {
			br.close();
		}

	}
	
	/**
	 * Reads the virality file the same way as readConfigJsonFromFile.
	 */
	public static String readViralityJsonFromFile() throws IOException {
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/" + InAppConstants.ViralityConfig.getKey());
		File cacheFile = new File(cacheDir, InAppConstants.ViralityFileName.getKey());
		BufferedReader br = new BufferedReader(new FileReader(cacheFile));
		try {
			StringBuilder sb = new StringBuilder();
			String line = br.readLine();

			while (line != null) {
				sb.append(line);
				sb.append("\n");
				line = br.readLine();
			}
			return sb.toString();
		} finally {
			br.close();
		}

	}




	/**
	 * Keeps array order; throws JSONException if an element cannot be read as a string.
	 */
	public static ArrayList<String> convertArrayToList(JSONArray campaignArr) throws JSONException {
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < campaignArr.length(); i++) {
			arrayList.add(campaignArr.getString(i));
		}
		return arrayList;
	}

	/**
	 * A campaign with no stored occurrence data is always allowed.
	 */
	public static boolean isFrequencyValid(String frequencyType, String campaignName, int maxValue) throws JSONException {
		JSONObject freqJson = InAppPreferences.instance().getOccurenceProps(campaignName);
		if (freqJson == null) {
			return true;
		}
		return isMaxOccuranceHappen(frequencyType, maxValue, freqJson, campaignName);

	}

	/**
	 * A missing start time defaults to now, so no reset occurs. The occurrence count is read from
	 * freqJson after recycleCampaign has been given that object, so it reflects whatever the reset
	 * left there. With maxvalue 3, a count of 3 returns false and a count of 2 returns true.
	 */
	private static boolean isMaxOccuranceHappen(String frequencyType, int maxvalue, JSONObject freqJson,
			String campaignName) throws JSONException {
		long startTime = freqJson.optLong("app42_startTime", InAppUtils.getCurrentUTCTime());

		if (InAppUtils.isReIntializeRequired(startTime, frequencyType)) {
			InAppPreferences.instance().recycleCampaign(freqJson, campaignName);
		}

		int occuredValue = (int) freqJson.optInt("app42_occurances", 0);

		if (occuredValue >= maxvalue) {
			return false;
		}

		return true;

	}

	/**
	 * Each key must match the stored user property, ignoring case; values are compared as strings,
	 * so a number 5 matches "5". A null or empty object passes, and a key with no user property
	 * gives null, which never matches, so the check fails.
	 */
	public static boolean validateInstallProps(JSONObject installProps) throws JSONException {
		if (installProps == null) {
			return true;
		}
		Iterator<String> iter = installProps.keys();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			String value = installProps.get(key).toString();
			if (!value.equalsIgnoreCase(getUSerPropsByKey(key))) {
				return false;
			}
		}
		return true;

	}

	/**
	 * Returns null when userProps is null or lacks the key, because the exception is caught.
	 */
	private static String getUSerPropsByKey(String key) {
		if (userProps == null) {
			userProps = InAppPreferences.instance().getUserProps();
		}
		try {
			return userProps.get(key).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Expired only strictly after fetch time plus refresh interval; both values are in
	 * milliseconds.
	 */
	public static boolean isConfigTimeExpired() {
		long configFetchTime = InAppPreferences.instance().getConfigFetchTime();
		long refreshTime = InAppPreferences.instance().getConfigRefreshTime();
		long currentTime = InAppUtils.getCurrentUTCTime();

		if (currentTime > configFetchTime + refreshTime) {
			return true;
		}
		return false;

	}

	/**
	 * Only spaces are replaced, so "a b?c" becomes "a%20b?c"; all other characters pass through
	 * unchanged.
	 */
	public static String getEncodedUrl(String sUrl) {
		StringBuffer urlOK = new StringBuffer();

		for (int i = 0; i < sUrl.length(); i++) {
			char ch = sUrl.charAt(i);
			switch (ch) {
			case ' ':
				urlOK.append("%20");
				break;
			default:
				urlOK.append(ch);
				break;
			}
		}
		return urlOK.toString();
	}

	/**
	 * A string of only spaces is not treated as blank.
	 */
	public static boolean isNullBlank(String value) {
		if (value == null || value.equals("")) {
			return true;
		}
		return false;
	}

	

}
