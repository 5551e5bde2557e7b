/*
 * Contract a fragment fulfils for its host: dialog display and theme, toolbar settings and menu,
 * navigation-icon and menu-item handling, content layout, and toolbar invalidation.
 */
package com.app.london.Fragments;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.app.london.CustomView.ToolBarSettings;

public interface IBaseFragment {
    boolean showAsADialog();

    ToolBarSettings getToolBarSettings();

    boolean onNavigationIconClick();

    int getContentView();

    int getToolBarMenu();

    void onCreateToolBarMenu(Toolbar toolbar, Menu menu);

    boolean onClickToolBarMenuItem(MenuItem item);

    int getDialogTheme();

    void invalidateToolbarMenu();

    Toolbar getToolBar();

    void invalidateToolBar();

}
