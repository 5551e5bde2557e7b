/*
 * Builds its view in code rather than from a layout, so the base fragment's layout, toolbar and
 * menu hooks return empty values: no content layout, no toolbar settings, no menu resource, and no
 * menu item handled here.
 */
package com.app.london.Fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.london.CustomView.ToolBarSettings;

/**
 * Shows the page of the "url" argument in a WebView made in code; pages open inside it.
 */
public class WebViewFragment extends HungamaBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient());
        // Needs arguments that carry a "url" string; getArguments() is called without a null
        // check.
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }

    @Override
    public boolean showAsADialog() {
        // Shown as a full screen, not as a dialog.
        return false;
    }

    @Override
    public ToolBarSettings getToolBarSettings() {
        return null;
    }

    @Override
    public boolean onNavigationIconClick() {
        return false;
    }

    @Override
    public int getContentView() {
        // No layout resource; onCreateView supplies the view.
        return -1;
    }

    @Override
    public int getToolBarMenu() {
        // Zero stands for no toolbar menu resource.
        return 0;
    }

    @Override
    public void onCreateToolBarMenu(Toolbar toolbar, Menu menu) {
    }

    @Override
    public boolean onClickToolBarMenuItem(MenuItem item) {
        return false;
    }
}
