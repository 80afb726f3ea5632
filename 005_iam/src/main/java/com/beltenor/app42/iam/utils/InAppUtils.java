/*
 * Supports in-app campaign decisions and local storage. Time checks compare epoch milliseconds
 * from getCurrentUTCTime with campaign start, end and last-occurrence times, and frequency limits
 * use occurrence records kept in InAppPreferences, resetting them through recycleCampaign when the
 * frequency period has passed. The config JSON, the virality JSON and campaign images are stored
 * in subdirectories of the application cache directory. downloadImage fills the image directory on
 * a background thread, and getImageBitMapFromCache and isImageAvailable read it back. Every file
 * method dereferences App42API.appContext, so it must be set before they are called.
 */
package com.beltenor.app42.iam.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beltenor.app42.iam.utils.InAppDefines.CrossStatus;
import com.beltenor.app42.iam.utils.InAppDefines.Frequency;
import com.beltenor.app42.iam.utils.InAppDefines.InAppConstants;
import com.beltenor.app42.iam.utils.InAppDefines.LayoutGravity;
import com.beltenor.app42.iam.utils.InAppDefines.LayoutType;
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
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppUtils {
	/**
	 * Milliseconds in one day: 24 * 60 * 60 * 1000 = 86400000.
	 */
	private static final long DayTimeMili = 86400000;;
	/**
	 * Size in bytes of each chunk copied from the network stream to the image file.
	 */
	private static final int imageBuffer = 1024;
	/**
	 * The user's properties as last read from the preferences (App42API.setUserProperties).
	 */
	private static JSONObject userProps = null;

	/**
	 * Both bounds are inclusive: with start 100 and end 200, a current time of 200 still returns
	 * true.
	 */
	public static boolean checkDateRange(long start, long end) {
		long curr = getCurrentUTCTime();
		if (curr >= start && curr <= end) {
			return true;
		}
		return false;
	}

	/**
	 * The 'T' and 'Z' are literal text, and the zone is forced to UTC so the parsed instant is not
	 * shifted by the device zone; text in any other shape throws ParseException.
	 */
	public static long getUTCFormattedTimestamp(String strDate)
			throws ParseException {
		SimpleDateFormat df = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));

		return df.parse(strDate).getTime();
	}

	/**
	 * Inclusive, so the campaign stays valid up to and including the end millisecond.
	 */
	public static boolean isEndDatevalid(long end) {
		long curr = getCurrentUTCTime();
		if (curr <= end) {
			return true;
		}
		return false;

	}

	/**
	 * Integer division truncates toward zero: 1.9 days of difference gives 1, and a start time
	 * less than a day in the future gives 0, so no period check passes for it.
	 */
	private static int getQocent(long value) {
		return (int) (value / DayTimeMili);
	}

	/**
	 * True once at least one whole day has passed. The week, month and year checks below use 7,
	 * 30 and 365 the same way.
	 */
	private static boolean isDayChange(long startTime) {
		long currtime = getCurrentUTCTime();
		long timeDiff = currtime - startTime;
		if (getQocent(timeDiff) >= 1) {
			return true;
		}
		return false;
	}

	private static boolean isWeekChanges(long startTime) {
		long currtime = getCurrentUTCTime();
		long timeDiff = currtime - startTime;
		if (getQocent(timeDiff) >= 7) {
			return true;
		}
		return false;
	}

	private static boolean isMonthChanges(long startTime) {
		long currtime = getCurrentUTCTime();
		long timeDiff = currtime - startTime;
		if (getQocent(timeDiff) >= 30) {
			return true;
		}
		return false;
	}

	private static boolean isYearChanges(long startTime) {
		long currtime = getCurrentUTCTime();
		long timeDiff = currtime - startTime;
		if (getQocent(timeDiff) >= 365) {
			return true;
		}
		return false;
	}

	/**
	 * type must be non-null and is compared ignoring case with "Daily", "Week", "Month" and
	 * "Year"; any other value returns false, so no reset happens. Example: a start 8 days ago with
	 * "week" gives 8 >= 7, true.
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
	 * Returns at once and works on a new thread for each call. Every element needs imageName and
	 * imageURL keys; the first missing key or IO error stops the loop and is only logged, and
	 * images already saved stay in the cache.
	 */
	public static void downloadImage(final JSONArray jsonArray) {
		new Thread() {
			@Override
			public void run() {
				try {
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject imageJson = jsonArray.getJSONObject(i);
						downloadAndSaveImage(
								imageJson.getString(InAppConstants.ImageName
										.getKey()),
								imageJson.getString(InAppConstants.ImageUrl
										.getKey()));
						

					}
					App42Log.debug("Images are downloaded");

				} catch (Exception ex) {
					App42Log.error(" Exception :" + ex);
				}
			}
		}.start();
	}

	private static void downloadAndSaveImage(String imageName, String imageUrl)
			throws IOException {
		// Skips a null or empty URL and the literal text "null".
		if (imageUrl != null && !imageUrl.equals("") && !imageUrl.equals("null")) {
			File cacheDir = new File(App42API.appContext.getCacheDir() + "/"
					+ InAppConstants.InAppConfig.getKey());
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}

			// getFileInDir returns null for names that resolve outside the cache directory, such
			// as "../x", so nothing is written there.
			File cacheFile = getFileInDir(cacheDir, imageName);
			if (cacheFile == null) {
				App42Log.error(" Invalid image name :" + imageName);
				return;
			}
			// The old file is removed and recreated before the download starts, so a failed
			// download leaves an empty or partial file; isImageAvailable then reports false
			// because the file cannot be decoded.
			if (cacheFile.exists()) {
				cacheFile.delete();
			}
			
			
			
			cacheFile.createNewFile();
			
			// Only spaces are escaped, as %20, before the URL is opened.
			URL url = new URL(getEncodedUrl(imageUrl));
			URLConnection connection = url.openConnection();
			InputStream inputStream = new BufferedInputStream(
					connection.getInputStream());
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(cacheFile);

				int currentDataSize;

				byte data[] = new byte[imageBuffer];

				while ((currentDataSize = inputStream.read(data)) != -1) {
					outputStream.write(data, 0, currentDataSize);
				}
			} finally {
				// The nested finally closes the output stream even when closing the input stream
				// throws.
				try {
					inputStream.close();
				} finally {
					if (outputStream != null) {
						outputStream.close();
					}
				}
			}
		}

	}

	/**
	 * The epoch millisecond value does not depend on the calendar's zone; UTC here does not change
	 * the returned number.
	 */
	public static long getCurrentUTCTime() {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		return cal.getTimeInMillis();
	}

	/**
	 * Overwrites cacheDir/inAppConfig/config.json with the JSON text, using the platform default
	 * charset; FileOutputStream truncates any previous content.
	 */
	public static void writeConfigtoFile(JSONObject configJson)
			throws IOException {

		File cacheDir = new File(App42API.appContext.getCacheDir() + "/"
				+ InAppConstants.InAppConfig.getKey());
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		File cacheFile = new File(cacheDir,
				InAppConstants.InAppFileName.getKey());
		if (!cacheFile.exists()) {
			cacheFile.createNewFile();
		}
		App42Log.debug("Absoulute Config Path"
				+ cacheFile.getAbsolutePath());
		FileOutputStream out = new FileOutputStream(cacheFile);
		out.write(configJson.toString().getBytes());
		out.close();
	}

	/**
	 * Same as writeConfigtoFile, but targets viralityConfig/virality.json.
	 */
	public static void writeViralityConfigtoFile(JSONObject configJson)
			throws IOException {

		File cacheDir = new File(App42API.appContext.getCacheDir() + "/"
				+ InAppConstants.ViralityConfig.getKey());
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		File cacheFile = new File(cacheDir,
				InAppConstants.ViralityFileName.getKey());
		if (!cacheFile.exists()) {
			cacheFile.createNewFile();
		}
		App42Log.debug("Absoulute Config Path"
				+ cacheFile.getAbsolutePath());
		FileOutputStream out = new FileOutputStream(cacheFile);
		out.write(configJson.toString().getBytes());
		out.close();
	}

	/**
	 * Returns null when the directory or file is missing, when the name resolves outside the
	 * directory, or when the bytes do not decode as an image.
	 */
	public static Bitmap getImageBitMapFromCache(String imageName) {
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/"
				+ InAppConstants.InAppConfig.getKey());
		if (!cacheDir.exists()) {
			return null;
		}
		File cacheFile = getFileInDir(cacheDir, imageName);
		if (cacheFile == null || !cacheFile.exists()) {
			return null;
		}
		return decodeFileBitmap(cacheFile);
	}

	/**
	 * Checks only that the file exists, not that its content parses; readConfigJsonFromFile relies
	 * on this check, since it fails on a missing file.
	 */
	public static boolean isConfigExists() {
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/"
				+ InAppConstants.InAppConfig.getKey());
		if (!cacheDir.exists()) {
			return false;
		}
		File cacheFile = new File(cacheDir,
				InAppConstants.InAppFileName.getKey());
		if (!cacheFile.exists()) {
			return false;
		}
		return true;
	}

	public static boolean isViralityConfigExists() {
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/"
				+ InAppConstants.ViralityConfig.getKey());
		if (!cacheDir.exists()) {
			return false;
		}
		File cacheFile = new File(cacheDir,
				InAppConstants.ViralityFileName.getKey());
		if (!cacheFile.exists()) {
			return false;
		}
		return true;
	}

	/**
	 * Decodes the whole image rather than only checking existence, so an empty or partly written
	 * download counts as unavailable.
	 */
	public static boolean isImageAvailable(String imageName) {
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/"
				+ InAppConstants.InAppConfig.getKey());
		if (!cacheDir.exists()) {
			return false;
		}
		File cacheFile = getFileInDir(cacheDir, imageName);
		if (cacheFile == null || !cacheFile.exists()) {
			return false;
		}

		Bitmap bitmap = decodeFileBitmap(cacheFile);
		if (bitmap == null) {
			return false;
		}
		return true;

	}

	/**
	 * The trailing separator stops a sibling such as "inAppConfigX/a" from passing the prefix
	 * test. An empty name or "." resolves to the directory itself, whose canonical path lacks that
	 * separator, so it is rejected too.
	 */
	private static File getFileInDir(File dir, String name) {
		if (name == null) {
			return null;
		}
		try {
			File file = new File(dir, name);
			String dirPath = dir.getCanonicalPath() + File.separator;
			if (!file.getCanonicalPath().startsWith(dirPath)) {
				return null;
			}
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * BitmapFactory.decodeStream returns null for data that is not an image; exceptions are
	 * printed and also give null, and the stream is closed in every case.
	 */
	private static Bitmap decodeFileBitmap(File f) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;

	}

	/**
	 * Appends "\n" after every line, so the result ends with a newline; a missing file throws
	 * FileNotFoundException, which is an IOException.
	 */
	public static String readConfigJsonFromFile() throws IOException {

		File cacheDir = new File(App42API.appContext.getCacheDir() + "/"
				+ InAppConstants.InAppConfig.getKey());
		File cacheFile = new File(cacheDir,
				InAppConstants.InAppFileName.getKey());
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
	 * Same line-joining as readConfigJsonFromFile, reading viralityConfig/virality.json.
	 */
	public static String readViralityJsonFromFile() throws IOException {

		File cacheDir = new File(App42API.appContext.getCacheDir() + "/"
				+ InAppConstants.ViralityConfig.getKey());
		File cacheFile = new File(cacheDir,
				InAppConstants.ViralityFileName.getKey());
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
	 * Keeps element order; each element is read with getString.
	 */
	public static ArrayList<String> convertArrayToList(JSONArray campaignArr)
			throws JSONException {
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < campaignArr.length(); i++) {
			arrayList.add(campaignArr.getString(i));
		}
		return arrayList;
	}

	/**
	 * A campaign with no stored occurrence record has never been shown, so it is allowed.
	 */
	public static boolean isFrequencyValid(String frequencyType,
			String campaignName, int maxValue) throws JSONException {
		JSONObject freqJson = InAppPreferences.instance().getOccurenceProps(campaignName);
		if (freqJson == null) {
			return true;
		}

		return isBelowMaxOccurrences(frequencyType, maxValue, freqJson,
				campaignName);
	}

	private static boolean isBelowMaxOccurrences(String frequencyType,
			int maxvalue, JSONObject freqJson, String campaignName)
			throws JSONException {
		// A missing last-occurrence time defaults to now, giving a zero difference, so no reset is
		// triggered.
		long startTime = freqJson.optLong(InAppPreferences.LastOccuranceTime,
				getCurrentUTCTime());
		if (isReIntializeRequired(startTime, frequencyType)) {
			InAppPreferences.instance().recycleCampaign(freqJson, campaignName);

		}
		// Read after the possible recycle. With maxvalue 3, an occurrence count of 2 allows the
		// campaign and 3 blocks it.
		int occuredValue = freqJson.optInt(InAppPreferences.Occurence, 0);
		if (occuredValue >= maxvalue) {
			return false;
		}

		return true;
	}

	/**
	 * A null or empty object passes. Every key must equal the stored user property ignoring case,
	 * with values compared as strings, so the number 5 matches "5". A property the user lacks
	 * yields null, which never matches, so the method returns false.
	 */
	public static boolean validateInstallProps(JSONObject installProps)
			throws JSONException {
		if (installProps == null) {
			return true;
		}
		Iterator<String> iter = installProps.keys();
		String key = null;
		String value = null;
		while (iter.hasNext()) {
			key = iter.next();

			value = installProps.get(key).toString();

			if (value.equalsIgnoreCase(getUSerPropsByKey(key))) {
				continue;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reloads the stored user properties on every call; a missing key or missing properties throws
	 * inside the try and yields null.
	 */
	private static String getUSerPropsByKey(String key) {
		userProps = InAppPreferences.instance().getUserProps();
		try {
			return userProps.get(key).toString();

		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * The sum is compared with epoch milliseconds, and the comparison is strict: fetched at 1000
	 * with a refresh time of 500 gives false at 1500 and true at 1501.
	 */
	public static boolean isConfigTimeExpired() {
		long configFetchTime = InAppPreferences.instance().getConfigFetchTime();
		long refreshTime = InAppPreferences.instance().getConfigRefreshTime();
		long currentTime=InAppUtils.getCurrentUTCTime();
		if (currentTime > (configFetchTime + refreshTime)) {
			
			return true;
		}
		return false;
	}

	/**
	 * Only spaces change: "a b.png" becomes "a%20b.png"; all other characters, including ones a
	 * URL would need escaped, are copied as they are.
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
	 * Whitespace such as " " does not count as blank.
	 */
	public static boolean isNullBlank(String value){
		if(value==null || value.equals("")){
			return true;
		}
		return false;
	}
	
	/**
	 * Matches the enum constant names ignoring case, so "leftimage" gives LeftImage; any other
	 * string gives NoImage, and a null argument throws NullPointerException.
	 */
	public static LayoutType getTypeByString(String layoutType){
		if(layoutType.equalsIgnoreCase(LayoutType.LeftImage.toString())){
			return LayoutType.LeftImage;
		}else if(layoutType.equalsIgnoreCase(LayoutType.RightImage.toString())){
			return LayoutType.RightImage;
		}else if(layoutType.equalsIgnoreCase(LayoutType.CenterImage.toString())){
			return LayoutType.CenterImage;
		}else {
			return LayoutType.NoImage;
		}
	}
	
	/**
	 * "top" and "bottom" match ignoring case; any other string gives Center, and null throws.
	 */
	public static LayoutGravity getGravityByString(String layoutGravity){
		if(layoutGravity.equalsIgnoreCase(LayoutGravity.Top.toString())){
			return LayoutGravity.Top;
		}else if(layoutGravity.equalsIgnoreCase(LayoutGravity.Bottom.toString())){
			return LayoutGravity.Bottom;
		}else{
			return LayoutGravity.Center;
		}
	}
	
	/**
	 * "forever" and "automate" match ignoring case; any other string gives Manual, and null
	 * throws.
	 */
	public static CrossStatus getCrossStatusByString(String status){
		if(status.equalsIgnoreCase(CrossStatus.Forever.toString())){
			return CrossStatus.Forever;
		}else if(status.equalsIgnoreCase(CrossStatus.Automate.toString())){
			return CrossStatus.Automate;
		}else{
			return CrossStatus.Manual;
		}
	}
	
	/**
	 * Parses with the pattern the caller supplies, read as UTC; text that does not fit the pattern
	 * throws ParseException.
	 */
	public static Date getUTCDateFromString(String accessedDate,String format) throws ParseException{
		SimpleDateFormat df=new SimpleDateFormat(format);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df.parse(accessedDate);
	}

}
