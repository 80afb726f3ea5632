package com.beltenor.app42.iam;

import com.beltenor.app42.iam.utils.InAppConstants;
import com.beltenor.app42.iam.utils.InAppPreferences;
import com.beltenor.app42.iam.utils.InAppUtils;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.event.DeviceProperties;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App42Parser Class is used to parse the JSON Reponsne.
 * Configuration has been fetched from the cloud this configuration JSON is parsed in this class 
 **/
@SuppressWarnings("deprecation")
public class App42Parser {

    /**
     * Loaded on first use from App42API.appContext and then kept for the life of the process.
     */
    private static JSONObject deviceProperties = null;
    /**
     * Use to parse the comfiguration
     * @param strResponse app42 response
     * @param isVirality weather virality response this JSON is or InApp JSON
     * @return InApp configuration JSON document
     * @throws JSONException
     */
    static JSONObject parseIamJson(String strResponse, boolean isVirality) throws JSONException{
        // Malformed response text throws JSONException to the caller.
        JSONObject configJson = new JSONObject(strResponse);
        JSONObject parsedJson;
        if(isVirality){
            parsedJson = getParsedViralityJson(configJson);
        } else {
            parsedJson = getAndParseJson(configJson);
        }
        return parsedJson;
    }

    /**
     * converts the virality configurtion  in cloud format to local format
     * @param configJson virality configuratio fetched from cloud SDK
     * @return Virality configuration that is supported by the client SDK
     * @throws JSONException
     */
    private static JSONObject getParsedViralityJson(JSONObject configJson) throws JSONException {
        JSONObject inppConfigJson = new JSONObject();
        // Both arrays are required; if either is missing, getJSONArray throws and no config is
        // returned.
        JSONArray campaignsArray = configJson.getJSONArray(InAppConstants.Campaigns.getKey());
        // priorities must be present, though campaigns keep their listed order
        JSONArray prioritesList = configJson.getJSONArray(InAppConstants.Priorties.getKey());
        JSONArray campaignArr = new JSONArray();
        int campLength = campaignsArray.length();

        for(int i=0; i< campLength; i++){
            try {
                JSONObject campaignJson = campaignsArray.getJSONObject(i);
                String CampaignName = campaignJson.getString(InAppConstants.CampaignName.getKey());
                // Campaigns are stored by name; a campaign without a name throws and is skipped by
                // the catch below.
                inppConfigJson.put(CampaignName, campaignJson);
                campaignArr.put(CampaignName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // In the virality config, the priority list is the campaigns in the order they are listed.
        inppConfigJson.put(InAppConstants.Priorties.getKey(), campaignArr);
        return inppConfigJson;
    }

    /**
     * Parse The servers response JSON.
     * 1. Check if campaign is eligible for device
     * 2. extract all the subscribed events
     * @param configJson servers response JSON document
     * @return configuration thatn supported by the Client SDK
     * @throws JSONException
     */
    private static JSONObject getAndParseJson(JSONObject configJson) throws JSONException {
        JSONObject inppConfigJson = new JSONObject();
        // stores treeMap for every event
        HashMap<String , TreeMap<Integer,String>>subscriptionMap = new HashMap<String, TreeMap<Integer,String>>();
        JSONArray campaignsArray = configJson.getJSONArray(InAppConstants.Campaigns.getKey());
        // campaign order used as priority per event
        JSONArray prioritesList = configJson.getJSONArray(InAppConstants.Priorties.getKey());

        JSONArray eligibleCampArr = new JSONArray();
        int campLength = campaignsArray.length();

        for(int i=0; i< campLength; i++){
            try {
                JSONObject campaignJson = campaignsArray.getJSONObject(i);
              //check eligible
                if(isEligible(campaignJson)){
                    String CampaignName = campaignJson.getString(InAppConstants.CampaignName.getKey());
                    JSONArray eventsArr = getEventsArray(campaignJson);
                    int eventsLen = eventsArr.length();
                    for(int j=0; j<eventsLen; j++){
                        // Event names are upper-cased, so subscriptions match regardless of case.
                        String eventName = eventsArr.getString(j).toUpperCase();
                        TreeMap<Integer, String> treeMap = subscriptionMap.get(eventName);
                        if(treeMap == null){
                            treeMap = new TreeMap<Integer, String>();
                        }
                        // Keyed by position in the priority list, so the TreeMap iterates
                        // campaigns from first to last in priority order.
                        int index = getIndexOfCampaign(prioritesList, CampaignName);
                        treeMap.put(index < 0 ? prioritesList.length() + i : index, CampaignName);
                        subscriptionMap.put(eventName, treeMap);
                    }
                    inppConfigJson.put(CampaignName, campaignJson);
                    eligibleCampArr.put(CampaignName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject susbscribedJson = getSubscribedJson(subscriptionMap);
        // The downloads array is copied as is and is required; the version defaults to "1.0".
        inppConfigJson.put(InAppConstants.Downloads.getKey(), configJson.getJSONArray(InAppConstants.Downloads.getKey()));
        inppConfigJson.put(InAppConstants.SubscribedEvents.getKey(), susbscribedJson);
        inppConfigJson.put(InAppConstants.Priorties.getKey(), eligibleCampArr);
        inppConfigJson.put(InAppConstants.Version.getKey(), configJson.optString(InAppConstants.Version.getKey(), "1.0"));
        return inppConfigJson;
    }

    /**
     * Gives all the events that will used to track button click , screen opn and
     * funnels.
     *
     * @param campaignJson campaign JSON document
     * @return events of the campaign's "when" section
     * @throws JSONException
     */
    private static JSONArray getEventsArray(JSONObject campaignJson)
            throws JSONException {
        JSONObject whenJson = campaignJson.getJSONObject(InAppConstants.When
                .getKey());
        return whenJson.getJSONArray(InAppConstants.Events.getKey());
    }

    /**
     * Gives the priority for the campaign whenever a event fires all the
     * campaigns are sorted according to time of priority. for that campaigns for
     * an event campaigns is inserted in the prortised interest based comapaign
     *
     * @param campaignsArray priority ordered campaign names
     * @param campName campaign to look up
     * @return index of the campaign, or -1 if not listed
     * @throws JSONException
     */
    private static int getIndexOfCampaign(JSONArray campaignsArray,
                                          String campName) throws JSONException {
        for (int i = 0; i < campaignsArray.length(); i++) {
            // Linear scan, run once per event of each eligible campaign.
            if (campName.equals(campaignsArray.getString(i)))
                return i;
        }
        return -1;
    }

    /**
     * Show all the events that are going to interested. this method will be helpfull is tracking the events and
     * <br> make notification based on the subscribed events . These events are sorted from highest priority to lowest priority
     *
     * @param subscriptionMap campaigns by priority for every event
     * @return campaign names per subscribed event
     * @throws JSONException
     */
    private static JSONObject getSubscribedJson(HashMap<String, TreeMap<Integer, String>> subscriptionMap) throws JSONException {
        JSONObject subscribedJson = new JSONObject();
        for (Map.Entry<String, TreeMap<Integer, String>> entry : subscriptionMap.entrySet()) {
            String eventName = entry.getKey();
            JSONArray subCampaigns = new JSONArray();
            TreeMap<Integer, String> campaigns = entry.getValue();
            for (Map.Entry<Integer, String> campisnMap : campaigns.entrySet()) {
                subCampaigns.put(campisnMap.getValue());
            }
            // An entry with no campaigns adds no event key.
            if(subCampaigns.length() > 0)
                subscribedJson.put(eventName, subCampaigns);
        }
        return subscribedJson;
    }

    /**
     * On the device side there can be several in-app or Push campaigns. InApp
     * communication work for particular location of the user, based on the device
     * properties. App launch configuration consist of location information of an
     * InApp configuration this information include address, city, country and
     * etc..(incomplete) If device does not have any location correspondings to
     * those properties, InApp wont be available for this device.
     *
     * @param campaign campaign JSON
     * @return true or false
     * @throws JSONException
     * @throws ParseException
     */
    private static boolean isEligible(JSONObject campaign) throws JSONException, ParseException {
        String startDate = campaign.optString(InAppConstants.StartDate.getKey());
        String endDate = campaign.optString(InAppConstants.EndDate.getKey());

        // Dates are converted in place before any check, so the end-date check below can read
        // EndDate as a long.
        campaign.put(InAppConstants.EndDate.getKey(),InAppUtils.getUTCFormattedTimestamp(endDate));
        campaign.put(InAppConstants.StartDate.getKey(),InAppUtils.getUTCFormattedTimestamp(startDate));

        //check eligible for location
        if(!isEligibleforLocation(campaign.getJSONObject(InAppConstants.Locations.getKey()))){
            return false;
        }
        //check for super properties
        if(!checkSuperProps(campaign.getJSONObject(InAppConstants.SuperProperties.getKey()))){
            return false;
        }
        //InApp wont alive after end time
        if(!InAppUtils.isEndDatevalid(campaign.optLong(InAppConstants.EndDate.getKey()))){
            return false;
        }
        return true;
    }

    /**
     * Checks if App launch config JSON fitned location of device. params on
     * which locaion matching, only city and country Name ath this moment
     * further orks voill be to add more parms to the
     * isEligibleforLocation
     *
     * @param citiesArr .
     * @return true or false
     * @throws JSONException
     */
    private static boolean isCityEligible(JSONArray citiesArr)
            throws JSONException {
        for (int i = 0; i < citiesArr.length(); i++) {
            String myCity = InAppPreferences.instance().getLocationCity();
            if (myCity.equalsIgnoreCase(citiesArr.getString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if Cloud config json fitted to country device params on the wich
     * location matching, at this moment only countries are considered as
     * params.
     *
     * @param countryArr .
     * @return true or false
     * @throws JSONException
     */
    private static boolean isCountryEligible(JSONArray countryArr)
            throws JSONException {
        for (int i = 0; i < countryArr.length(); i++) {
            String myCountry = InAppPreferences.instance().getLocationCountry();
            if (myCountry.equalsIgnoreCase(countryArr.getString(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEligibleforLocation(JSONObject locationJson) throws JSONException {
        JSONArray citiesArr = locationJson.optJSONArray(InAppConstants.Cities.getKey());
        // When a city list is present and not empty, only the city decides the result.
        if(citiesArr != null &&  citiesArr.length() > 0){
            return isCityEligible(citiesArr);
        }

        JSONArray countryArr = locationJson.optJSONArray(InAppConstants.Countries.getKey());
        if(countryArr != null && countryArr.length() > 0){
            return isCountryEligible(countryArr);
        }

        // if there is no area then app is not limited to any location
        return true;
    }

    /**
     * In App configuration can contain the super properties data.
     * this data will use to limit the user for certian data.
     * Superproperties are system known attributes. Values are fetched from
     * phone and matched with those given in InApp configuration
     * @param campSuperprops SuperProperties JSON fetched from cloud
     * @return weather all the superProperties are eligible
     * @throws JSONException
     */
    private static boolean checkSuperProps(JSONObject campSuperprops) throws JSONException {
        // Every key must match; an empty object accepts every device.
        Iterator<String> iter = campSuperprops.keys();
        while(iter.hasNext()){
            String key = iter.next();
            // Values are compared as text and case-insensitively, so a configured number must
            // match the device value's string form.
            String value = campSuperprops.get(key).toString();
            System.out.println(value);
            if(!value.equalsIgnoreCase(getSuperPropByKey(key)))
                return false;
        }
        return true;
    }

    /**
     * fetch a super properties by it key name
     * @param key key to find Superproperty
     * @return Superproeprty value
     */
    private static String getSuperPropByKey(String key){
        try{
            if(deviceProperties == null)
                deviceProperties = new DeviceProperties(App42API.appContext).getDeviceProperties();
            // A property missing on the device throws, so null is returned and the comparison
            // above fails.
            String val = deviceProperties.get(key).toString();
            return val;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Use to parse the JSON eligible for virality
     * @param app42Response app42 response
     * @return names of the available campaigns
     */
    static ArrayList<String> parseEligibleCampList(String app42Response){
        ArrayList<String> campList = new ArrayList<String>();

        try {
            JSONObject eligibleJSOn = new JSONObject(app42Response);
            JSONArray eligibleArray = eligibleJSOn.getJSONArray(InAppConstants.Campaigns.getKey());
            int len = eligibleArray.length();
            for(int i=0; i<len; i++){
                JSONObject campJson = eligibleArray.getJSONObject(i);
                // Campaigns without the availability flag are treated as unavailable.
                if(campJson.optBoolean(InAppConstants.IsAvail.getKey(), false)){
                    campList.add(campJson.getString(InAppConstants.Name.getKey()));
                }
            }
            return campList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return campList;
    }
}
