/*
 * An Application subclass that starts crash reporting as soon as its base context is attached,
 * sending reports through a nested sender that posts them over OkHttp. onCreate then fills the
 * static context and instance, starts helpers, loads settings and updates the security provider.
 * It also keeps ad state: setUpAd picks the ad type from settings and a store check, requestBanner
 * reads that type, and showInterstitial only shows what requestInterstitial has loaded. Call order
 * matters: settings exist only after onCreate, and banners load only after setUpAd has run.
 */
package com.app.london;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;

import com.app.london.AlarmManager.common.RACContext;
import com.app.london.DataBase.SettingStore;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.BackstackFragmentNameConstants;
import com.app.london.Utils.Common;
import com.app.london.Utils.Logger;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.security.ProviderInstaller;

import io.fabric.sdk.android.Fabric;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.collector.CrashReportData;
import org.acra.sender.HttpSender;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@ReportsCrashes(formUri = "http://crash.example/london/Report", mode = ReportingInteractionMode.SILENT, buildConfigClass = BuildConfig.class, applicationLogFile = "applog.log", applicationLogFileLines = 150, httpMethod = HttpSender.Method.PUT,
        customReportContent = {ReportField.REPORT_ID, ReportField.APP_VERSION_CODE, ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL,
                ReportField.USER_CRASH_DATE, ReportField.STACK_TRACE, ReportField.APPLICATION_LOG}

)


public class LondonApplication extends Application{

    SupportMapFragment supportMapFragment;
    AppConstant.AdType currentAdType;
    InterstitialAd mInterstitialAd;
    AdRequest.Builder adRequestBuilder;
    SettingStore settings;

    public static boolean isAppRunning = false;
    public static Context sContext = null;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Reporting starts here rather than in onCreate, so a crash thrown during onCreate is
        // still caught.
        ACRA.init(this);
        // Only when the system property "london.api" is set does the form URI become
        // AppConstant.TFL_API plus "/london/Report"; otherwise the annotation's formUri stays.
        if (System.getProperty("london.api") != null) {
            ACRA.getConfig().setFormUri(AppConstant.TFL_API + "/london/Report");
        }
        // Replaces the default sender, so every report goes out through CrashReportSender.
        ACRA.getErrorReporter().setReportSender(new CrashReportSender());
    }

    /**
     * Sends a report as HttpSender does (a form by the configured method; a PUT goes to the form URI
     * plus "/" and the report id), but over OkHttp: HttpSender needs the Apache HTTP client, which
     * apps targeting SDK 28 or later no longer get from the platform.
     */
    static class CrashReportSender implements ReportSender {
        @Override
        public void send(Context context, CrashReportData report) throws ReportSenderException {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<ReportField, String> field : report.entrySet()) {
                // Each report field becomes one form field keyed by the field's name;
                // String.valueOf turns a null value into the text "null" instead of throwing.
                form.add(field.getKey().toString(), String.valueOf(field.getValue()));
            }
            // Method and URI are read from the live config at send time, so the override from
            // attachBaseContext applies. With the annotation's PUT, a report with id X goes to the
            // form URI plus "/X"; any other method posts to the bare URI.
            HttpSender.Method method = ACRA.getConfig().httpMethod();
            String url = ACRA.getConfig().formUri();
            Request request = new Request.Builder().method(method.name(), form.build())
                    .url(method == HttpSender.Method.PUT ? url + "/" + report.getProperty(ReportField.REPORT_ID) : url).build();
            try {
                // The call is synchronous and blocks the calling thread. The response is closed at
                // once because only its status code is read afterwards.
                Response response = new OkHttpClient().newCall(request).execute();
                response.close();
                // A non-2xx status and an IOException both become ReportSenderException, so the
                // library counts the send as failed.
                if (!response.isSuccessful()) {
                    throw new ReportSenderException("Report refused: " + response.code());
                }
            } catch (IOException e) {
                throw new ReportSenderException("Report not sent", e);
            }
        }
    }

    /**
     * London Application instance
     */
    private static LondonApplication londonApplication;

    public static void setLondonApplication(LondonApplication application) {
        londonApplication = application;
    }

    public static LondonApplication getLondonApplication() {
        return londonApplication;
    }

    /**
     * Get Google map object , this will use to update google map
     * @return the lazily created map fragment
     */
    public SupportMapFragment getMapObject(){
        // Created on the first call and reused afterwards, so every caller shares one map fragment
        // for the life of the application.
        if (supportMapFragment == null){
            supportMapFragment = SupportMapFragment.newInstance();
        }
        return supportMapFragment;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate() {
        super.onCreate();
        // sContext first holds the application context and is then replaced by a
        // ContextThemeWrapper with AppTheme, so views inflated from the static context get the app
        // theme.
        sContext = getApplicationContext();
        Fabric.with(this, new Crashlytics());
        sContext = new ContextThemeWrapper(this, R.style.AppTheme);
        // getLondonApplication returns null until this line runs.
        setLondonApplication(this);
        BackstackFragmentNameConstants.init();
        RACContext.init(this);
        // setUpAd reads these settings, so it must not run before onCreate.
        settings = SettingStore.getInstance(sContext);
        updateAndroidSecurityProvider(sContext);

    }
    private void updateAndroidSecurityProvider(Context callingActivity) {
        try {
            // A repairable Play Services error is ignored and a missing Play Services is only
            // logged, so startup continues either way.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            // Play Services could be repaired by the user; ignored here
        } catch (GooglePlayServicesNotAvailableException e) {
            Logger.e("SecurityException", "Google Play Services not available.");
        }
    }

    protected void setUpAd() {
        
        // Ads are chosen only when the setting equals "0" (ignoring case) and
        // Common.isStoreVersion is true. For example, "0" on a build that is not a store version
        // gives NONE.
        if (settings.getAdDisable().equalsIgnoreCase("0")){
            if(Common.isStoreVersion(sContext)){
                currentAdType = AppConstant.AdType.ADMOB;
            }else {
                currentAdType = AppConstant.AdType.NONE;
            }
            Logger.e("type ",""+currentAdType.toString());
        }
        else{
            currentAdType = AppConstant.AdType.NONE;
        }


    }


    public void requestBanner(final AdView adView, LinearLayout linearLayout) {
        // currentAdType stays null until setUpAd runs, so an earlier call takes the else branch
        // and hides the banner, just as NONE does.
        if (currentAdType == AppConstant.AdType.ADMOB){
            if (adView!=null)
            {
                adRequestBuilder = new AdRequest.Builder();
                adView.loadAd(adRequestBuilder.build());
                // On load the view is shown; on failure it is set to GONE, so a failed banner
                // takes no space in the layout.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        adView.setVisibility(View.VISIBLE);


                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adView.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });

            }
        }else if (adView!=null) {
            adView.setVisibility(View.GONE);

        }
    }

    public void requestInterstitial(){
        // Each call builds a new InterstitialAd and replaces any previous one held in the field.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_interstitial_id));
        AdRequest adRequestInter = new AdRequest.Builder().build();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Clearing the field means showInterstitial does nothing until another
                // requestInterstitial loads a new ad.
                mInterstitialAd = null;
            }
        });
        mInterstitialAd.loadAd(adRequestInter);
    }
    public void showInterstitial(){
        // Shows the ad only when one exists and has finished loading; otherwise the call does
        // nothing.
        if (mInterstitialAd!=null && mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }
}
