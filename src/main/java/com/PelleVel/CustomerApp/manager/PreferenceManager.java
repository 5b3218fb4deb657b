/*
 * Keeps the app's small persistent settings in the default SharedPreferences through one shared
 * instance: tokens, device id, secondary currency, bidder name, unread count, several one-shot
 * flags, and the user and search lists stored as JSON. Flags are stored as strings and read back
 * as booleans by a case-insensitive comparison with "true". Objects pass through the private JSON
 * helpers, which turn them into text on save and back into typed instances or arrays on read.
 * Every write uses commit, so the value is on disk when the save method returns, and callers reach
 * the instance only through getInstance.
 */
package com.PelleVel.CustomerApp.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.PelleVel.CustomerApp.models.PropertyTypes;
import com.PelleVel.CustomerApp.models.User;
import com.PelleVel.CustomerApp.models.property_search.Suberb;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import java.util.ArrayList;

public class PreferenceManager {
    /**
     * Created by the first getInstance call and reused after that; the preferences it wraps come
     * from the context given on that first call.
     */
    private static PreferenceManager ourInstance;
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SECONDARY_CURRENCY = "secondaryCurrency";
    private static final String KEY_FCM_TOKEN = "fcm_token";
    private static final String KEY_USER = "user";
    private static final String KEY_BIDDER_NAME = "bidderName";
    private static final String IS_APP_LAUNCHED = "app_launched";
    private static final String IS_FETCHED_PROPERTY_SEARCH_DATA = "is_fetched_property_search_data";
    private static final String IS_FIRST_TIME = "first_time_used";
    private static final String IS_PREFERENCE_UPDATED = "preferenceUpdated";
    private static final String KEY_SUBERB_SEARCH_QUERY = "suberbSearchQuery";
    private static final String KEY_PROPERTY_SEARCH_QUERY = "propertySearchQuery";
    private static final String KEY_CHECKED_BANDWIDTH = "isCheckedBandwidth";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String USER_UNREAD_NOTIFICATIONS = "User unread notifications count";
    private Context context;
    private SharedPreferences sharedPreferences;
    private PreferenceManager(Context context){
        this.sharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Later calls do not rebuild the preferences from their context; they only refresh the stored
     * application context below.
     */
    public static PreferenceManager getInstance(Context context){
        if(ourInstance==null){
            ourInstance = new PreferenceManager(context);
        }

        // Overwritten on every call, so the field always holds the application context of the most
        // recent caller.
        ourInstance.context = context != null ? context.getApplicationContext() : null;
        return ourInstance;
    }

    /**
     * isIfFirstTime treats only "true" in any case as true, so saving "false", "no" or "" makes it
     * return false. Saving null removes the key, which brings back its default of true.
     */
    public void saveIfFirstTime(String isFirstTime){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(IS_FIRST_TIME,isFirstTime);
        editor.commit();
    }

    /**
     * Defaults to "true" when nothing was saved, so a fresh install reports true, unlike the other
     * flags here, which default to "false".
     */
    public boolean isIfFirstTime(){
        String isFirstTime = sharedPreferences.getString(IS_FIRST_TIME,"true");
        if(isFirstTime.equalsIgnoreCase("true")){
            return true;
        }else{
            return false;
        }
    }

    public void saveIfPropertySearchListFetched(String isFetchedProperty){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(IS_FETCHED_PROPERTY_SEARCH_DATA,isFetchedProperty);
        editor.commit();
    }

    /**
     * An unset key reads as false; "TRUE" reads as true, while "1" or "yes" read as false.
     */
    public boolean isIfPropertySearchListFetched(){
        String isFetchedPropertySearchData = sharedPreferences.getString(IS_FETCHED_PROPERTY_SEARCH_DATA,"false");
        if(isFetchedPropertySearchData.equalsIgnoreCase("true")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Only ever writes "true", and no method here writes this key back, so once saved
     * isAppLanuched keeps returning true.
     */
    public void saveAppLaunched(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(IS_APP_LAUNCHED,"true");
        editor.commit();
    }

    public boolean isAppLanuched(){
        String isAppLaunched = sharedPreferences.getString(IS_APP_LAUNCHED,"false");
        if(isAppLaunched.equalsIgnoreCase("true")){
            return true;
        }else{
            return false;
        }
    }

    public void saveToken(String token) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_TOKEN, token);
        editor.commit();
    }

    /**
     * Returns "" rather than null when no token is stored, including after saveToken(null) removed
     * the key, so callers test for emptiness.
     */
    public String getToken() {
        return sharedPreferences.getString(KEY_TOKEN, "");

    }

    public void saveFcmToken(String token) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_FCM_TOKEN, token);
        editor.commit();
    }

    public String getFcmToken() {
        return sharedPreferences.getString(KEY_FCM_TOKEN, "");

    }

    public void saveSecondaryCurrency(String secondaryCy) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_SECONDARY_CURRENCY,secondaryCy);
        editor.commit();
    }

    /**
     * Falls back to "AUD" until a currency is saved; saving null removes the key and brings that
     * fallback back.
     */
    public String getSecondaryCurrency(){
        return sharedPreferences.getString(KEY_SECONDARY_CURRENCY,"AUD");
    }

    /**
     * Serializes data with AppUtilities.toJsonString and stores the text under key; if
     * sharedPreferences is null the write is skipped without an error.
     */
    private void saveDataAsJson(String key, Object data){
        if(sharedPreferences!=null){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, AppUtilities.toJsonString(data));
            editor.commit();
        }
    }

    /**
     * Returns null when the key is missing or holds an empty string. Otherwise
     * AppUtilities.toJsonObject parses the text into somethingClass and the result is returned as
     * Object, so callers cast it.
     */
    private Object getDataAsJson(String key, Class somethingClass){
        if(sharedPreferences!=null){
            String alarmObject = sharedPreferences.getString(key,null);
            if(alarmObject != null && alarmObject.length()>0){
                return AppUtilities.toJsonObject(alarmObject,somethingClass);
            }
        }
        return null;
    }

    /**
     * Parses with AppUtilities.arrayToJsonObject, and the callers cast the result to an array of
     * the element class. A list written by saveDataAsJson is therefore read back as an array.
     */
    private Object getDataAsJsonArray(String key, Class somethingClass){
        if(sharedPreferences!=null){
            String alarmObject = sharedPreferences.getString(key,null);
            if(alarmObject != null && alarmObject.length()>0){
                return AppUtilities.arrayToJsonObject(alarmObject,somethingClass);
            }
        }
        return null;
    }

    public void saveCurrentUser(User user) {
        saveDataAsJson(KEY_USER, user);
    }

    public User getCurrentUser() {
        Object userObj = getDataAsJson(KEY_USER, User.class);
        if(userObj!=null){
            return (User)userObj;
        }
        return null;
    }

    public void saveBidderName(String name) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_BIDDER_NAME,name);
        editor.commit();
    }

    public String getBidderName(){
        return sharedPreferences.getString(KEY_BIDDER_NAME,"");
    }

    public void updatePreference(String preferenceUpdated){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(IS_PREFERENCE_UPDATED,preferenceUpdated);
        editor.commit();
    }

    public boolean isPreferenceUpdated(){

        String isupdated = sharedPreferences.getString(IS_PREFERENCE_UPDATED,"false");
        if(isupdated.equalsIgnoreCase("true")){
            return true;
        }else{
            return false;
        }
    }

    public void saveCheckedBandwidthPopup(String preferenceUpdated){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_CHECKED_BANDWIDTH,preferenceUpdated);
        editor.commit();
    }

    public boolean isBandwidthChecked(){

        String isupdated = sharedPreferences.getString(KEY_CHECKED_BANDWIDTH,"false");
        if(isupdated.equalsIgnoreCase("true")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Writes the list as JSON under the "suberbSearchQuery" key, which getPropertySearchQuery
     * reads back. A saved list of three Suberb entries returns a three-element array.
     */
    public void savePropertySearchQuery(ArrayList<Suberb> query){
        saveDataAsJson(KEY_SUBERB_SEARCH_QUERY, query);
    }

    public Suberb[] getPropertySearchQuery() {
        Object searchQueryList = getDataAsJsonArray(KEY_SUBERB_SEARCH_QUERY, Suberb.class);
        if(searchQueryList!=null){
            return ((Suberb[])searchQueryList);
        }
        return null;
    }

    /**
     * Stored under KEY_PROPERTY_SEARCH_QUERY, whose value is "propertySearchQuery";
     * getPropertyTypes reads that same key.
     */
    public void savePropertyTypes(ArrayList<PropertyTypes> propertyTypes){
        saveDataAsJson(KEY_PROPERTY_SEARCH_QUERY, propertyTypes);
    }

    public PropertyTypes[] getPropertyTypes() {
        Object propertyTypes = getDataAsJsonArray(KEY_PROPERTY_SEARCH_QUERY, PropertyTypes.class);
        if(propertyTypes!=null){
            return ((PropertyTypes[])propertyTypes);
        }
        return null;
    }

    public void saveDeviceId(String deviceId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_DEVICE_ID,deviceId);
        editor.commit();
    }

    public String getDeviceId(){
        return sharedPreferences.getString(KEY_DEVICE_ID,"");
    }

    /**
     * The count is kept as text, and getUserUnreadNotifications returns "" rather than "0" when
     * nothing was saved, so parsing it as a number needs that case handled.
     */
    public void saveUserNotificationCount(String count){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_UNREAD_NOTIFICATIONS,count);
        editor.commit();
    }

    public String getUserUnreadNotifications(){
        return sharedPreferences.getString(USER_UNREAD_NOTIFICATIONS,"");
    }
}
