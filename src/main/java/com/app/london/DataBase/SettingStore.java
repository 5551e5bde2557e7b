/*
 * Stores small settings and cached strings in the default SharedPreferences, one key per value,
 * and reads each back with a fixed default. getInstance hands out one lazily created instance,
 * though the constructor can also be called directly. Every setter writes with commit, which
 * writes synchronously.
 */
package com.app.london.DataBase;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingStore {
    SharedPreferences pref ;
    /**
     * Created on the first getInstance call with that call's context. Later calls return it and
     * ignore their context argument.
     */
    public static SettingStore store = null;

    private static final String KEY_IS_DATE_SELECTED = "isDateSelected";

    private static final String LOCATION = "location", LONGUTUDE = "log", LOTITUDE = "lat";
    private String PRE_AD_DISABLE="adDisable";
    private String DATE ="date";
    private static final String WELCOME_DIALOG = "welcomedialog";
    public SettingStore(Context context){
        pref=PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SettingStore getInstance(Context context){
        if(store == null)
            store = new SettingStore(context);
        return store;

    }

    public void setDateSelected(boolean isDateSelected) {
        pref.edit().putBoolean(KEY_IS_DATE_SELECTED, isDateSelected).commit();
    }
    public boolean getDateSelected() {
        return pref.getBoolean(KEY_IS_DATE_SELECTED, false);
    }

    public void setAdDisable(String val){
        pref.edit().putString(PRE_AD_DISABLE,val).commit();
    }
    public String  getAdDisable(){
        // Returns "0" when no value has been saved.
        return pref.getString(PRE_AD_DISABLE, "0");
    }

    public boolean getWelcomeDialogShown() {
        return pref.getBoolean(WELCOME_DIALOG, false);
    }

    public void setWelcomeDialogShown(boolean value) {
        pref.edit().putBoolean(WELCOME_DIALOG, value).commit();
    }

    public String getLocation() {
        // The location defaults to an empty string. Latitude and longitude are stored as strings
        // and default to "0".
        return pref.getString(LOCATION, "");
    }

    public void setLocation(String value) {
        pref.edit().putString(LOCATION, value).commit();
    }

    public String getLatitude() {
        return pref.getString(LOTITUDE, "0");
    }

    public void setLatitude(String value) {
        pref.edit().putString(LOTITUDE, value).commit();
    }

    public String getLongtude() {
        return pref.getString(LONGUTUDE, "0");
    }

    public void setLongtude(String value) {
        pref.edit().putString(LONGUTUDE, value).commit();
    }

    /**
     * OperationID is used directly as the preference key, so it shares one namespace with the
     * fixed keys here. An id of "location" would read or overwrite the saved location.
     */
    public String getSaveResponse(String OperationID) {
        return pref.getString(OperationID, "");
    }

    public void setSaveResponse(String OperationID, String value) {
        pref.edit().putString(OperationID, value).commit();
    }

    public  String getDATE(){
        return pref.getString(DATE,"");
    }
    /**
     * Returns the key name "date" rather than the stored value; getDATE reads the value back.
     */
    public String setDATE(String date){
        pref.edit().putString(DATE,date).commit();
        return DATE;
    }

}
