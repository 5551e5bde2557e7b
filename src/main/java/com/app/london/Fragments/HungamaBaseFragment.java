/*
 * Abstract base for the app's screens on top of BaseFragment. It keeps the host MainActivity,
 * turns scroll callbacks into messages on a Handler that call overridable footer hooks, and offers
 * keyboard, overlay and progress-bar helpers. mActivity is set in onAttach only for a MainActivity
 * host and cleared in onDestroy, so helpers that use it work only in between. Hiding the fragment
 * drops any footer messages still queued.
 */
package com.app.london.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app.london.LondonApplication;
import com.app.london.MainActivity;
import com.app.london.R;
import com.app.london.notifier.EventState;
import com.app.london.notifier.IEventListener;
import com.google.android.gms.ads.AdView;

public abstract class HungamaBaseFragment extends BaseFragment implements IEventListener {

    private static final int SHOW_IMAGE = 111;
    private static final int HIDE_IMAGE = 222;
    protected MainActivity mActivity;
    /**
     * onScrollUp and onScrollDown post HIDE_IMAGE only while this is true.
     */
    private boolean isUserDragging = false;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. SHOW_IMAGE calls onScrollStopShowFooter; every other code calls
     * onScrollHideFooter.
     */
    Handler mDiscoverFooterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SHOW_IMAGE) {
                onScrollStopShowFooter();
            } else {
                onScrollHideFooter();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // Any other host leaves mActivity null, and the helpers below that use it then fail.
        if (activity instanceof MainActivity) {
            mActivity = (MainActivity) activity;
        }
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    public boolean shouldHandleDiscoveryInFragment() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void loadAd() {
        if (getView() != null) {
            if (getView().findViewById(R.id.adView) != null) {
                AdView adView = (AdView) getView().findViewById(R.id.adView);
                LinearLayout AdContainer = null;
                LondonApplication.getLondonApplication().requestBanner(adView,AdContainer);
            }
        }


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Dropping queued messages keeps the footer hooks from running while the fragment is
        // hidden.
        if (hidden) {
            removeHandleCallbacks();
        }
    }

    @Override
    protected void onScrollUp(int dy) {
        super.onScrollUp(dy);
        if (isUserDragging) {
            mDiscoverFooterHandler.sendEmptyMessage(HIDE_IMAGE);
        }

    }

    @Override
    protected void onScrollDown(int dy) {
        super.onScrollDown(dy);
        if (isUserDragging) {
            mDiscoverFooterHandler.sendEmptyMessage(HIDE_IMAGE);
        }
    }

    protected boolean isUserDragging() {
        return isUserDragging;
    }

    /**
     * Empty hooks for subclasses; the footer handler calls them.
     */
    protected void onScrollHideFooter() {

    }

    protected void onScrollStopShowFooter() {

    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy, so any subclass code that runs after super.onDestroy
        // sees null.
        mActivity = null;

        super.onDestroy();
    }
    /**
     * Does nothing when no view in the activity has focus; needs mActivity to be set.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View v = mActivity.getCurrentFocus();
        if (v == null) {
            return;
        }

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shows the keyboard only for the view that already has focus, and only if it still accepts
     * requestFocus.
     */
    public void showSoftKeyboard(){
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View v = mActivity.getCurrentFocus();
        if (v == null) {
            return;
        }
        if (v.requestFocus()) {
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Removes every queued SHOW_IMAGE and HIDE_IMAGE message.
     */
    public void removeHandleCallbacks() {
        if (mDiscoverFooterHandler != null) {
            mDiscoverFooterHandler.removeMessages(SHOW_IMAGE);
            mDiscoverFooterHandler.removeMessages(HIDE_IMAGE);
        }
    }
    /**
     * Same removal as removeHandleCallbacks.
     */
    public void removeHandleCallbacksForMovieDetails() {
        if (mDiscoverFooterHandler != null) {
            mDiscoverFooterHandler.removeMessages(SHOW_IMAGE);
            mDiscoverFooterHandler.removeMessages(HIDE_IMAGE);
        }
    }

    /**
     * Returns EVENT_IGNORED for every event type.
     */
    @Override public int eventNotify(final int eventType, final Object extras) {
        return EventState.EVENT_IGNORED;
    }

    /**
     * Requires getView() to be non-null and to contain ll_overlay_frag.
     */
    public void showOverlay() {
        ((LinearLayout) getView().findViewById(R.id.ll_overlay_frag)).setVisibility(View.VISIBLE);
    }

    public void hideOverlay(){
        ((LinearLayout) getView().findViewById(R.id.ll_overlay_frag)).setVisibility(View.GONE);
    }

    /**
     * Any failure, such as no view or no progress_bar in the layout, is caught and printed, so the
     * call then does nothing.
     */
    public void showLoader() {
        try {
            ProgressBar progress_bar = (ProgressBar) getView().findViewById(R.id.progress_bar);
            progress_bar.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void hideLoader(){
        try {
            ProgressBar progress_bar = (ProgressBar) getView().findViewById(R.id.progress_bar);
            progress_bar.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
