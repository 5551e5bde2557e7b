/*
 * Holds string keys for values passed in fragment argument bundles.
 */
package com.app.london.Fragments;

public class FragmentBundleConstants {

    public static final String ANCHOR_AT = "anchor_at";
    public static final String LEFT_PANEL_TITLE = "title";
    public static final String SEARCH_TEXT = "search_text";


}
