/*
 * Shows a splash image while the transport-mode list loads through LondonModeController.
 * MainActivity opens only once both the load has finished and a 2000 ms timer has elapsed; two
 * flags track this, and whichever event comes second calls nextScreen. When the request fails, a
 * cached response is parsed instead. If no cached response exists, a dialog is shown that closes
 * the app. With no connection, an alert is shown and nothing loads.
 */
package com.app.london;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.london.Controller.LondonModeController;
import com.app.london.DataBase.SettingStore;
import com.app.london.Utils.Common;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.LondonTransitAllModeList;
import com.app.london.model.LondonTransitMode;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    private ImageView img;
    /**
     * isNextScreen is set when mode data is ready; isHandlerElapse is set when the timer fires.
     */
    private boolean isNextScreen,isHandlerElapse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        img = (ImageView) findViewById(R.id.img);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            img.setBackground(getResources().getDrawable(R.drawable.splash));
        } else {
            img.setBackgroundDrawable(getResources().getDrawable(R.drawable.splash));
        }
        LondonApplication.isAppRunning = true;
        loadModes();



    }


    private void loadModes() {
        if (!Common.isConnected(this)) {
            displayAlert();
        } else {
            final LondonModeController londonModeController = LondonModeController.getInstance(this);
            londonModeController.getLondonModeController(new CommunicationManagerNew.CommunicationListnerNew() {
                @Override
                public void onSuccess(IModel response, int operationCode) {
                    // A splash already closing, for example by back press or a dialog, ignores
                    // late results.
                    if (SplashActivity.this.isFinishing()) {
                        return;
                    }
                    isNextScreen = true;
                    if (isHandlerElapse)
                        nextScreen();
                }

                @Override
                public void onStartLoading() {

                }

                @Override
                public void onFail(WebServiceError errorMsg) {
                    if (SplashActivity.this.isFinishing()) {
                        return;
                    }
                    SettingStore settingStore = SettingStore.getInstance(SplashActivity.this);
                    // Fall back to the cached mode list when the request fails
                    if (!TextUtils.isEmpty(settingStore.getSaveResponse("100"))) {
                        Gson gson = new Gson();
                        List<LondonTransitMode> modes = new ArrayList<>(Arrays.asList(gson.fromJson(settingStore.getSaveResponse("100"), LondonTransitMode[].class)));
                        LondonTransitAllModeList londonTransitAllModeList = new LondonTransitAllModeList();
                        londonTransitAllModeList.setLondonTransitModes(modes);
                        londonModeController.setLondonTransitAll(londonTransitAllModeList);
                        isNextScreen = true;

                        if (isHandlerElapse)
                            nextScreen();
                    } else {
                        try{
                            if(!SplashActivity.this.isFinishing())
                            Common.showDialog(SplashActivity.this, "Info", errorMsg.getDescription(), "Ok", new Common.DialogOnButtonClickListener() {
                                @Override
                                public void onOKButtonCLick() {
                                    finish();

                                }

                                @Override
                                public void onCancelButtonCLick() {

                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
            // The timer runs alongside the request. If the data arrives first, the splash still
            // stays up for the full 2000 ms; if the data is slower, it stays until the data
            // arrives.
            Handler handle = new Handler();
            handle.postDelayed(new Runnable() {
                public void run() {
                    if (SplashActivity.this.isFinishing()) {
                        return;
                    }
                    isHandlerElapse = true;
                    if (isNextScreen)
                        nextScreen();
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The background drawable is detached before the view reference is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            img.setBackground(null);
        } else {
            img.setBackgroundDrawable(null);
        }
        img = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    private void displayAlert() {
        Common.showDialog(this, "Network Error", "Please Check Your Internet Connection and Try Again", "Ok", new Common.DialogOnButtonClickListener() {
            @Override
            public void onOKButtonCLick() {
                finish();

            }

            @Override
            public void onCancelButtonCLick() {

            }
        });
    }

    /**
     * Both flags are cleared before leaving, so a later callback cannot launch MainActivity again
     * without both events recurring.
     */
    private void nextScreen() {

        isNextScreen = false;
        isHandlerElapse = false;

        Intent intent = new Intent(this,MainActivity.class);
        // The extras of the intent that started the splash are copied onto the MainActivity
        // intent.
        intent.putExtras(getIntent());

        startActivity(intent);
        finish();

    }


}
