/*
 * Holds the look of a toolbar: theme, popup theme, background colour, navigation icon, logo, and a
 * nested TitleSettings with the title, subtitle and their text appearances. The constructor is
 * private, so instances come only from Builder. The int fields start at NO_ID, which marks them as
 * not set. Both the outer class and Builder recreate the title settings when they find them null,
 * so the getter never returns null. Builder changes a single instance, and build() returns that
 * same object each time it is called.
 */
package com.app.london.CustomView;

import android.support.annotation.StyleRes;

public class ToolBarSettings {

    /**
     * Every unset int setting starts at -1, so readers compare against NO_ID to tell "not set"
     * apart from a real resource or colour.
     */
    public static int NO_ID = -1;

    private int mBackgroundColor  = NO_ID;
    private int mToolBarPopupTheme = NO_ID;
    private int mToolBarTheme = NO_ID;
    private int mNavigationIcon = NO_ID;
    private int mLogoImage = NO_ID;
    /**
     * Can become null only through Builder.setTitleSettings(null). The instance setter swaps null
     * for an empty TitleSettings.
     */
    private TitleSettings mTitleSettings = new TitleSettings("", "");

    private ToolBarSettings() {
    }



    private void ensureTitleSettings() {
        if (mTitleSettings == null) {
            mTitleSettings = new TitleSettings("", "");
        }
    }

    public int getmToolBarTheme() {
        return mToolBarTheme;
    }

    public int getmToolBarPopupTheme() {
        return mToolBarPopupTheme;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Background colour is the only int setting that can be changed after build(). Theme, popup
     * theme, navigation icon and logo are set only through Builder.
     */
    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public int getNavigationIcon() {
        return mNavigationIcon;
    }

    public int getLogoImage() {
        return mLogoImage;
    }



    /**
     * Recreates an empty title pair when the field is null, so callers never receive null. Earlier
     * text appearances are lost in that case and reset to NO_ID.
     */
    public TitleSettings getmTitleSettings() {
        if (mTitleSettings == null){
            mTitleSettings = new TitleSettings("", "");
        }
        return mTitleSettings;
    }

    public void setTitleSettings(TitleSettings titleSettings) {
        // The no-argument TitleSettings gives "" for both texts and NO_ID for both appearances.
        // Example: setTitleSettings(null) then getTitle() returns "".
        mTitleSettings = titleSettings == null ? new TitleSettings() : titleSettings;
    }

    public void setSubTitleTextAppearance(@StyleRes int subTitleTextAppearance) {
        if(mTitleSettings==null) {
            mTitleSettings = new TitleSettings("", "");
        }
        mTitleSettings.setSubTitleTextAppearance(subTitleTextAppearance);
    }


    public void setTitleTextAppearance(@StyleRes int titleTextAppearance) {
        if(mTitleSettings==null) {
            mTitleSettings = new TitleSettings("", "");
        }
        mTitleSettings.setTitleTextAppearance(titleTextAppearance);
    }

    /**
     * When title settings exist, only the title changes, and the subtitle and text appearances are
     * kept. When they are null, a new pair is made with an empty subtitle.
     */
    public void setToolBarTitle(String title) {

        if(mTitleSettings==null) {
            mTitleSettings = new TitleSettings(title, "");
        }
        mTitleSettings.mTitle = title;

    }

    public void setToolBarSubTitle(String subTitle) {

        if(mTitleSettings==null) {
            mTitleSettings = new TitleSettings("", subTitle);
        }
        mTitleSettings.mSubTitle = subTitle;
    }


    /**
     * The fields are package-private so that ToolBarSettings and its Builder can set the title and
     * subtitle directly.
     */
    public static class TitleSettings {
        String mTitle = "";
        String mSubTitle = "";
        int mTitleTextAppearance = NO_ID;
        int mSubTitleTextAppearance = NO_ID;

        public TitleSettings() {

        }

        /**
         * Stores the strings as given, null included. Only the appearances get defaults, NO_ID.
         */
        public TitleSettings(String title, String subTitle) {
            mTitle = title;
            mSubTitle = subTitle;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getSubTitle() {
            return mSubTitle;
        }

        public int getSubTitleTextAppearance() {
            return mSubTitleTextAppearance;
        }

        public int getTitleTextAppearance() {
            return mTitleTextAppearance;
        }

        public void setSubTitleTextAppearance(@StyleRes int subTitleTextAppearance) {
            mSubTitleTextAppearance = subTitleTextAppearance;
        }

        public void setTitleTextAppearance(@StyleRes int titleTextAppearance) {
            mTitleTextAppearance = titleTextAppearance;
        }

    }


    public static class Builder {

        /**
         * The only settings object this builder has. Every setter writes into it, before and after
         * build().
         */
        ToolBarSettings mSettings = new ToolBarSettings();

        /**
         * Returns the same instance on each call. A builder setter called after build() changes
         * settings that are already in use.
         */
        public ToolBarSettings build() {
            return mSettings;
        }


        public Builder setToolBarTheme(int theme) {
            mSettings.mToolBarTheme = theme;
            return this;
        }

        public Builder setToolBarPopUpTheme(int popUpTheme) {
            mSettings.mToolBarPopupTheme = popUpTheme;
            return this;
        }

        public Builder setNavigationIcon(int navigationIcon) {
            mSettings.mNavigationIcon = navigationIcon;
            return this;
        }

        public Builder setLogoIcon(int logoIcon) {
            mSettings.mLogoImage = logoIcon;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            mSettings.mBackgroundColor = backgroundColor;
            return this;
        }


        /**
         * The given object is stored as is, null included. A later title or appearance setter on
         * this builder then starts from a fresh empty TitleSettings.
         */
        public Builder setTitleSettings(TitleSettings titleSettings) {
            mSettings.ensureTitleSettings();
            mSettings.mTitleSettings = titleSettings;
            return this;
        }


        /**
         * ensureTitleSettings guards against a null left by setTitleSettings(null), which would
         * otherwise throw a NullPointerException on the next line.
         */
        public Builder setSubTitleTextAppearance(@StyleRes int subTitleTextAppearance) {
            mSettings.ensureTitleSettings();
            mSettings.mTitleSettings.setSubTitleTextAppearance(subTitleTextAppearance);
            return this;
        }

        public Builder setTitleTextAppearance(@StyleRes int titleTextAppearance) {
            mSettings.ensureTitleSettings();
            mSettings.mTitleSettings.setTitleTextAppearance(titleTextAppearance);
            return this;
        }

        public Builder setToolBarTitle(String title) {
            mSettings.ensureTitleSettings();
            mSettings.mTitleSettings.mTitle = title;
            return this;
        }

        public Builder setToolBarSubTitle(String subTitle) {
            mSettings.ensureTitleSettings();
            mSettings.mTitleSettings.mSubTitle = subTitle;
            return this;
        }

    }

}
