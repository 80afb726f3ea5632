/*
 * Turns a campaign configuration response into one lookup object: each campaign stored under its
 * name, plus a priorities list and, on the normal path, downloads, per-event subscriptions and a
 * version. parseIamJson picks the path: the virality path keeps every campaign that has a name, in
 * response order, while the normal path drops campaigns that fail the location, super-property or
 * end-date checks and orders each event's campaigns by their place in the response's priorities
 * list. Device properties are fetched once and cached in a static field shared by every call.
 * parseEligibleCampList separately reads the names of campaigns flagged as available.
 */
package com.beltenor.app42.iam;

import com.beltenor.app42.iam.utils.InAppDefines;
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

public class App42Parser {


    /**
     * Loaded lazily by getSuperPropByKey on the first successful lookup and then reused for the
     * rest of the process; nothing here resets it.
     */
    private static JSONObject deviceProperties = null;

    static JSONObject parseIamJson(String strResponse,boolean isVirality) throws JSONException{
        JSONObject configJson=new JSONObject(strResponse);
        JSONObject parsedJson;
        if(isVirality){
            parsedJson=getParsedViralityJson(configJson);
        }else
            parsedJson = getAndParseJson(configJson);
        return parsedJson;
    }

    /**
     * No eligibility filtering. The output priorities become the campaign names in response order,
     * replacing the response's own list. A campaign that fails to parse is printed and skipped. A
     * duplicate name overwrites the earlier entry in the object but is listed twice in priorities.
     */
    private static JSONObject getParsedViralityJson(JSONObject configJson) throws JSONException{
        JSONObject inppConfigJson=new JSONObject();
        JSONArray campaignsArray=configJson.getJSONArray(InAppDefines.InAppConstants.Campaigns.getKey());
        // Fails when the priorities list is missing
        configJson.getJSONArray(InAppDefines.InAppConstants.Priorties.getKey());
        JSONArray campaignArr = new JSONArray();
        int campLength= campaignsArray.length();
        for(int i=0;i< campLength;i++) {
            try {
                JSONObject campaignJson = campaignsArray.getJSONObject(i);
                String CampaignName=campaignJson.getString(InAppDefines.InAppConstants.CampaignName.getKey());
                inppConfigJson.put(CampaignName,campaignJson );
                campaignArr.put(CampaignName);
            }catch(Exception e){
                e.printStackTrace();
            }


        }
        inppConfigJson.put(InAppDefines.InAppConstants.Priorties.getKey(), campaignArr);
        return inppConfigJson;
    }

    /**
     * Output keys are each eligible campaign name, plus downloads, subscribed events, priorities
     * (eligible names in response order) and version. A campaign that throws anywhere in the loop
     * is printed and left out entirely.
     */
    private static JSONObject getAndParseJson(JSONObject configJson) throws JSONException {

        JSONObject inppConfigJson=new JSONObject();
        HashMap<String,TreeMap<Integer,String>> subscriptionMap=new HashMap<>();
        JSONArray campaignsArray=configJson.getJSONArray(InAppDefines.InAppConstants.Campaigns.getKey());
        JSONArray prioritesList=configJson.getJSONArray(InAppDefines.InAppConstants.Priorties.getKey());
        JSONArray eligibleCampArr = new JSONArray();
        int campLength= campaignsArray.length();
        for(int i=0;i< campLength;i++) {
           try {
               JSONObject campaignJson = campaignsArray.getJSONObject(i);
               // isEligible also rewrites the campaign's date fields in place, so the stored
               // campaign carries the converted timestamps.
               if(!isEligible(campaignJson)){
                   continue;
               }
               String CampaignName=campaignJson.getString(InAppDefines.InAppConstants.CampaignName.getKey());
               JSONArray eventsArr=getEventsArray(campaignJson);
               int eventsLen= eventsArr.length();
               for(int j=0;j< eventsLen;j++){
                   // Event names are upper-cased so that subscription keys ignore case.
                   String eventName =eventsArr.getString(j).toUpperCase();
                   TreeMap<Integer,String> treeMap=subscriptionMap.get(eventName);
                   if(treeMap==null){
                       treeMap=new TreeMap<>();
                   }
                   // The key is the campaign's priority index, so the TreeMap iterates in priority
                   // order. For example, with priorities [B, A], campaign A on event OPEN gets key
                   // 1 and unlisted campaign C gets max(2, 1+1)=2, giving OPEN: [A, C].
                   treeMap.put(getIndexOfCampaign(prioritesList,CampaignName, treeMap),CampaignName);
                   subscriptionMap.put(eventName,treeMap);
               }
               inppConfigJson.put(CampaignName,campaignJson );
               eligibleCampArr.put(CampaignName);
           }catch(Exception e){
               e.printStackTrace();
           }
        }

       // Downloads is copied as-is and must exist, or the whole parse throws. A missing version
       // defaults to "1.0".
       JSONObject susbscribedJson= getSubscribedJson(subscriptionMap);
       inppConfigJson.put(InAppDefines.InAppConstants.Downloads.getKey(),configJson.getJSONArray(InAppDefines.InAppConstants.Downloads.getKey()));
       inppConfigJson.put(InAppDefines.InAppConstants.SubscribedEvents.getKey(),susbscribedJson);
       inppConfigJson.put(InAppDefines.InAppConstants.Priorties.getKey(), eligibleCampArr);
       inppConfigJson.put(InAppDefines.InAppConstants.Version.getKey(), configJson.optString(InAppDefines.InAppConstants.Version.getKey(),"1.0"));
       return  inppConfigJson;
    }

    private static JSONArray getEventsArray(JSONObject campaignJson) throws JSONException {
        JSONObject whenJson=campaignJson.getJSONObject(InAppDefines.InAppConstants.When.getKey());
        return whenJson.getJSONArray(InAppDefines.InAppConstants.Events.getKey());
    }

    /**
     * Returns the campaign's position in the priorities array. Campaigns not in the array get keys
     * beyond every key already taken for this event, so they never overwrite another campaign in
     * the TreeMap.
     */
    private static int getIndexOfCampaign(JSONArray campaignsArray, String campName, TreeMap<Integer,String> taken) throws JSONException {
        for(int i=0;i< campaignsArray.length();i++){
            if(campName.equals(campaignsArray.getString(i)))
                return i;
        }
        // Not in priorities: after every listed campaign and any unlisted one before it.
        return Math.max(campaignsArray.length(), taken.isEmpty() ? 0 : taken.lastKey() + 1);
    }

    /**
     * Flattens each event's TreeMap into a JSON array of campaign names in ascending key order,
     * that is, by priority.
     */
    private static JSONObject getSubscribedJson(HashMap<String,TreeMap<Integer,String>> subscriptionMap) throws JSONException {
        JSONObject subscribedJson=new JSONObject();
        for (Map.Entry<String,TreeMap<Integer,String>> entry : subscriptionMap.entrySet()) {
            String eventName = entry.getKey();
            JSONArray subCampaigns = new JSONArray();
            TreeMap<Integer,String> campaigns =entry.getValue();
            for(Map.Entry<Integer,String> campaignEntry:campaigns.entrySet()){
                subCampaigns.put(campaignEntry.getValue());
            }
            if(subCampaigns.length()>0){
                subscribedJson.put(eventName,subCampaigns);
            }
        }

        return  subscribedJson;
    }

    /**
     * Start and end dates are converted with InAppUtils.getUTCFormattedTimestamp before any check.
     * Only the end date is tested here. A missing locations or superProperties object throws, and
     * the caller then skips the campaign.
     */
    private static boolean isEligible(JSONObject campaign) throws JSONException, ParseException {
        String startDate= campaign.optString(InAppDefines.InAppConstants.StartDate.getKey());
        String endDate= campaign.optString(InAppDefines.InAppConstants.EndDate.getKey());
        campaign.put(InAppDefines.InAppConstants.EndDate.getKey(),InAppUtils.getUTCFormattedTimestamp(endDate));
        campaign.put(InAppDefines.InAppConstants.StartDate.getKey(),InAppUtils.getUTCFormattedTimestamp(startDate));
        if(!isEligibleforLocation(campaign.getJSONObject(InAppDefines.InAppConstants.Locations.getKey())))
            return false;
        if(!checkSuperProps(campaign.getJSONObject(InAppDefines.InAppConstants.SuperProperties.getKey())))
            return false;
        if(!InAppUtils.isEndDatevalid(campaign.optLong(InAppDefines.InAppConstants.EndDate.getKey())))
            return  false;
        return true;
    }

    /**
     * Matches the stored city against each listed city, ignoring case.
     */
    private static boolean isCityEligible(JSONArray citiesArr) throws JSONException{
        for(int i=0;i<citiesArr.length();i++) {
            String myCity = InAppPreferences.instance().getLocationCity();
            if (myCity.equalsIgnoreCase(citiesArr.getString(i)))
                return true;
        }
        return false;
    }

    /**
     * Matches the stored country against each listed country, ignoring case.
     */
    private static boolean isCountryEligible(JSONArray countryArr) throws JSONException{
        for(int i=0;i<countryArr.length();i++) {
            String myCountry= InAppPreferences.instance().getLocationCountry();
            if (myCountry.equalsIgnoreCase(countryArr.getString(i)))
                return true;
        }
        return false;
    }

    /**
     * A non-empty city list takes precedence, and countries are then ignored. With neither list
     * set, the campaign is not restricted by location.
     */
    private static boolean isEligibleforLocation(JSONObject locationJson) throws JSONException {
        JSONArray citiesArr=locationJson.optJSONArray(InAppDefines.InAppConstants.Cities.getKey());
        if(  citiesArr!=null && citiesArr.length()>0 ){
            return  isCityEligible(citiesArr);
        }

        JSONArray countryArr=locationJson.optJSONArray(InAppDefines.InAppConstants.Countries.getKey());
        if( countryArr!=null && countryArr.length()>0){
            return  isCountryEligible(countryArr);
        }
        return true;

    }


    /**
     * Every campaign super property must equal the device value as a string, ignoring case. A key
     * absent from the device properties yields null, which never matches. An empty object passes.
     */
    private static boolean checkSuperProps(JSONObject campSuperprops) throws JSONException {
        Iterator<String> iter =campSuperprops.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            String value =campSuperprops.get(key).toString();
            System.out.println(value);
            if(!value.equalsIgnoreCase(getSuperPropByKey(key)))
                return  false;
        }
        return true;
    }

    /**
     * Returns null when the lookup fails. If loading DeviceProperties fails, the cache stays null
     * and the load is retried on the next call.
     */
    private static String getSuperPropByKey(String key){
        try {
            if(deviceProperties==null){
                deviceProperties=new DeviceProperties(App42API.appContext).getDeviceProperties();
            }
            return deviceProperties.get(key).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * Collects the names of campaigns whose availability flag is true; that flag defaults to
     * false. On a JSON error, the names gathered so far are returned.
     */
    static ArrayList<String> parseEligibleCampList(String app42Response) {
        ArrayList<String> campList=new ArrayList<>();
        try {
            JSONObject eligibleJSOn=new JSONObject(app42Response);
            JSONArray eligibleArray=eligibleJSOn.getJSONArray(InAppDefines.InAppConstants.Campaigns.getKey());
            int len=eligibleArray.length();
            for(int i=0;i<len;i++) {
                JSONObject campJson = eligibleArray.getJSONObject(i);
                if(campJson.optBoolean(InAppDefines.InAppConstants.IsAvail.getKey(),false)){
                    campList.add(campJson.getString(InAppDefines.InAppConstants.Name.getKey()));
                }
            }
            return campList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return campList;
    }
}
