/*
 * Reads the country background JSON string stored under a fixed preference key through the shared
 * PreferenceHelper instance.
 */
package com.cyvefen.bridalmackupphotoeditor;

public class CountryBackgroundUtils {
    private static final String COUNTRY_BACKGROUND_JSON_KEY = "country_background_json";

    private CountryBackgroundUtils() {

    }

    public static String getCountryBackgroundJson() {
        return (String) PreferenceHelper.getInstance().getPreference(COUNTRY_BACKGROUND_JSON_KEY, String.class);
    }
}
