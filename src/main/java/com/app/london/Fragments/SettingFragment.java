/*
 * Shows a web page in a WebView under a toolbar with a back icon and a title; both the page
 * address and the title come from the fragment arguments. onCreate picks the address, and
 * onCreateView reads the title that createToolBarSettings uses. onViewCreated configures the
 * WebView and loads the page, showing the progress bar when each page starts and hiding it when
 * each page finishes.
 */
package com.app.london.Fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.app.london.CustomView.ToolBarSettings;
import com.app.london.R;
import com.app.london.Utils.Logger;

public class SettingFragment extends HungamaBaseFragment {
    private WebView mWebview;
    String url;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the WebView, the title and the address held by this fragment when it is destroyed.
        mWebview = null;
        mTitle = null;
        url = null;
    }

    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fixed page stays the default when no url argument is given.
        url = "http://www.google.com";
        if (getArguments() != null) {
            // When arguments are present but have no url key, getString returns the fixed default.
            url = getArguments().getString("url", url);
        }
    }

    @Override
    public void showLoader() {
        try {
            // The progress bar is looked up in the activity, not in this fragment's view. A
            // missing bar or a detached fragment throws, and the exception is swallowed.
            ProgressBar pb = ((ProgressBar) getActivity().findViewById(R.id.pb_loading));
            pb.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
        }
    }

    @Override
    public void hideLoader() {

        try {
            ProgressBar pb = ((ProgressBar) getActivity().findViewById(R.id.pb_loading));
            pb.setVisibility(View.GONE);

        } catch (Exception ex) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            mTitle = args.getString("title");
        }
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the bar before the first load. The client below hides it when each page finishes
        // and shows it again when a new page starts.
        showLoader();
        mWebview = (WebView) getView().findViewById(R.id.web_view);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                hideLoader();

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoader();
            }

        });

        // JavaScript and DOM storage are enabled for the loaded page, and file access is disabled.
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setAllowFileAccess(false);
        mWebview.getSettings().setDefaultTextEncodingName("utf-8");
        mWebview.setWebChromeClient(new WebChromeClient());
        mWebview.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean showAsADialog() {
        return false;
    }

    @Override
    public ToolBarSettings getToolBarSettings() {
        Logger.d("KA_TOOL", "on getToolBarSettings : HomeFragmnt");
        return createToolBarSettings();
    }

    private ToolBarSettings createToolBarSettings() {
        ToolBarSettings toolBarSettings = null;
        // Returns null while the fragment is hidden. Otherwise it builds a toolbar with the back
        // icon and mTitle, which is null when no title argument was given.
        if (!isHidden()) {
            ToolBarSettings.Builder builder = null;
            builder = new ToolBarSettings.Builder()
                    .setBackgroundColor(R.color.toolbar_color)
                    .setNavigationIcon(R.drawable.abc_ic_ab_back_material)
                    .setTitleSettings(new ToolBarSettings.TitleSettings(mTitle, ""));
            toolBarSettings = builder.build();
        }
        return toolBarSettings;
    }

    @Override
    public boolean onNavigationIconClick() {
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_settings;
    }

    @Override
    public int getToolBarMenu() {
        return  R.menu.actionbar_blank;
    }

    @Override
    public void onCreateToolBarMenu(Toolbar toolbar, Menu menu) {

    }

    @Override
    public boolean onClickToolBarMenuItem(MenuItem item) {
        // Only the search item acts, by opening a search fragment; false is returned for every
        // item.
        switch (item.getItemId()) {
            case R.id.action_search: {
                SearchFragment searchFragment = new SearchFragment();
                mActivity.showFragment(searchFragment, null, true, "search", false);

            }
            break;
        }
        return false;
    }
}
