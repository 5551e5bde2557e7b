package com.app.london.Utils;

import android.view.MenuItem;

/**
 * Implemented by activities to receive toolbar menu-item and navigation-icon click events.
 */
public interface IBaseActivity {

    /**
     * Interface Method to Intercept the Menu Item click event
     *
     * @param item Menu Item
     * @return true/false
     */
    boolean onClickToolBarMenuItem(MenuItem item);


    /**
     * Interface Method to Intercept the ToolBar navigation Icon click event
     *
     * @return true/false
     */
    boolean onNavigationIconClick();
}
