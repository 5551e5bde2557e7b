/*
 * Base for screens that can appear either as a full-window dialog with its own toolbar or embedded
 * in the hosting activity, where they drive the activity's toolbar instead. onCreateView wraps the
 * subclass's content layout in a shared frame that holds the dialog toolbar. setToolBar then
 * applies the subclass's settings (title, logo, background, navigation icon, menu) to whichever
 * toolbar getToolBar picks. Menu and navigation clicks go to the fragment's hooks first and fall
 * back to the activity. Scroll handling keeps header offsets that resetHeaderTranslation zeroes on
 * each toolbar invalidation, and isHiddenChnging decides whether showToolBar animates or jumps.
 */
package com.app.london.Fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.app.london.BaseActivity;
import com.app.london.CustomView.ToolBarSettings;
import com.app.london.R;

public abstract class BaseFragment extends DialogFragment implements IBaseFragment {


    protected BaseActivity mBaseActivity;
    private Toolbar mDialogToolBar;
    private View mDialogToolBarDivider;

    private boolean isHiddenChnging = true;
    private View baseFragment;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity; any other activity makes this cast throw
        // ClassCastException.
        mBaseActivity = (BaseActivity) activity;

    }

    public void onFragmentResume() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title style with the subclass theme is applied only in dialog mode, before the
        // dialog exists.
        if (showAsADialog()) {
            setStyle(DialogFragment.STYLE_NO_TITLE, getDialogTheme());
        }
        // Enabling the options menu makes onCreateOptionsMenu fire, which is used only as a
        // trigger to refresh the toolbar.
        setHasOptionsMenu(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (showAsADialog()) {
            // Touches outside the window do not dismiss it.
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Nothing is inflated into the passed menu; toolbar menus are built separately by
        // createToolbarMenu.
        invalidateToolBar();
    }

    @Override
    public int getDialogTheme() {
        return R.style.AppDarkDialogTheme;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is true only while this refresh runs, so a showToolBar reached from here
        // animates; afterwards it is false and shows jump into place.
        isHiddenChnging = true;
        if (!hidden) {
            invalidateToolBar();
        }
        isHiddenChnging = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int id = getContentView();
        View rootView;
        // A negative content id skips the wrapper layout and uses the superclass view, so no
        // dialog toolbar fields are set.
        if (id < 0) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            baseFragment = inflater.inflate(R.layout.base_fragment_layout, null, false);
            final FrameLayout frameLayoutDialog = (FrameLayout) baseFragment.findViewById(R.id.fl_fragment_content_frame);

            mDialogToolBar = (Toolbar) baseFragment.findViewById(R.id.hungama_dialog_tool_bar);
            mDialogToolBarDivider = baseFragment.findViewById(R.id.dialog_tool_bar_divider);

            View contentView = inflater.inflate(id, null, false);
            // The frame is cleared so the content view is its only child.
            frameLayoutDialog.removeAllViews();
            frameLayoutDialog.addView(contentView);
            // The flag still holds its initial true here, so a showToolBar reached during this
            // first setup animates; it is cleared right after.
            setToolBar();
            isHiddenChnging = false;
            rootView = baseFragment;
        }
        return rootView;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void invalidateToolBar() {
        // Does nothing before attach, before the view exists, or after onDestroy. The header
        // offsets are zeroed so later scrolling starts from an unshifted header.
        if (mBaseActivity != null && getView() != null) {
            resetHeaderTranslation();
            setToolBar();
        }
    }

    @Override
    public final void invalidateToolbarMenu() {
        // Rebuilds only the menu and leaves the title, icons and background as they are.
        createToolbarMenu(getToolBar());
    }

    protected void setToolBar() {
        ToolBarSettings settings = getToolBarSettings();
        applyToolBarSettings(getToolBar(), settings);
    }

    protected final void handleToolVisiblity(ToolBarSettings settings) {
        // Null settings hide the toolbar; any non-null settings show it.
        if (settings == null) {
            hideToolBar(getToolBar());
        } else {
            showToolBar(getToolBar());
        }
    }

    public final void showDialogToolBarDivider(boolean show) {
        // Only the dialog layout has this divider, so the call has no effect in embedded mode.
        if (mDialogToolBarDivider != null && showAsADialog()) {
            mDialogToolBarDivider.setVisibility(show ? View.VISIBLE : View.GONE);
        }

    }

    public final void applyToolBarSettings(Toolbar toolbar, ToolBarSettings settings) {
        if (toolbar != null && settings != null) {
            // Zero insets let the title, logo and navigation icon start at the toolbar's edges.
            toolbar.setContentInsetsAbsolute(0, 0);
            applyToolBarTitle(toolbar, settings.getmTitleSettings());
            // NO_ID means unset. The logo and navigation icon are cleared when unset, so values
            // from an earlier fragment on a shared toolbar do not remain. The background is left
            // as it was.
            if (settings.getLogoImage() != ToolBarSettings.NO_ID) {
                toolbar.setLogo(settings.getLogoImage());
                toolbar.setLogoDescription("");
            } else {
                toolbar.setLogo(null);
            }
            if (settings.getBackgroundColor() != ToolBarSettings.NO_ID) {
                toolbar.setBackgroundResource(settings.getBackgroundColor());
            }
            if (settings.getNavigationIcon() != ToolBarSettings.NO_ID) {
                toolbar.setNavigationIcon(settings.getNavigationIcon());
                toolbar.setNavigationContentDescription("Back");
            } else {
                toolbar.setNavigationIcon(null);
            }

            // In dialog mode the activity's toolbar also gets this navigation icon, or NO_ID when
            // none is set.
            handleNavigationIconForActivityToolBar(settings);

            // The listeners are set on every apply, so a shared activity toolbar routes its clicks
            // to the fragment that applied settings last.
            toolbar.setNavigationOnClickListener(mNavigationIconClick);
            createToolbarMenu(toolbar);
        }
    }

    private void handleNavigationIconForActivityToolBar(ToolBarSettings settings) {
        if (showAsADialog()) {
            Toolbar activityToolBar = mBaseActivity.getToolBar();
            if (activityToolBar != null) {
                activityToolBar.setNavigationIcon(settings.getNavigationIcon());
                activityToolBar.setNavigationContentDescription("");
            }
        }
    }

    private void createToolbarMenu(Toolbar toolbar) {
        if (toolbar != null) {
            int menuId = getToolBarMenu();
            // Clearing first keeps items from piling up on repeated invalidation. A menu id of 0
            // or less leaves the menu empty and the listener unchanged.
            toolbar.getMenu().clear();
            if (menuId > 0) {
                toolbar.inflateMenu(menuId);
                toolbar.setOnMenuItemClickListener(mMenuItemClick);
                onCreateToolBarMenu(toolbar, toolbar.getMenu());
            }
        }
    }

    /**
     * Routes toolbar menu clicks through handleToolBarMenuClick.
     */
    private Toolbar.OnMenuItemClickListener mMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            return handleToolBarMenuClick(item);
        }
    };


    private View.OnClickListener mNavigationIconClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnNavigationIconClick();
        }
    };

    public void showToolBar(final Toolbar toolbar) {
        if (toolbar != null) {
            // When animated, the toolbar slides back to offset 0 with a decelerating curve and
            // becomes visible as soon as the animation starts. Otherwise it keeps the current
            // scroll offset; for example, with mHeaderTranslateY at 40 it is placed at -40.
            if (isHiddenChnging) {
                toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2.0f)).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        toolbar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                }).start();
            } else {
                toolbar.setTranslationY(-mHeaderTranslateY);
                toolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void hideToolBar(final Toolbar toolbar) {
        if (toolbar != null) {
            // The toolbar slides up by its own height and becomes GONE whether the animation ends
            // or is cancelled.
            toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new LinearInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            toolbar.setVisibility(View.GONE);
                            super.onAnimationEnd(animation);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            toolbar.setVisibility(View.GONE);
                            super.onAnimationCancel(animation);
                        }
                    })
                    .start();
        }
    }

    protected void resetHeaderTranslation() {
        // Both offsets go back to 0, so the next onScrollAnimateHeader clamps from an unshifted
        // state.
        mHeaderTranslateY = 0;
        mSubHeaderTranslateY = 0;
    }

    @Override
    public void onDestroy() {
        // Dropping these makes invalidateToolBar a no-op afterwards; the toolbar click handlers
        // left on the activity's toolbar then do nothing.
        mBaseActivity = null;
        mDialogToolBar = null;
        mDialogToolBarDivider = null;
        baseFragment = null;
        super.onDestroy();
    }

    private boolean handleToolBarMenuClick(MenuItem menuItem) {
        if (mBaseActivity == null) {
            return false;
        }
        // The fragment gets the click first. The activity sees it only if the fragment returns
        // false, and nothing is handled once detached.
        boolean handled = onClickToolBarMenuItem(menuItem);
        return handled || mBaseActivity.onClickToolBarMenuItem(menuItem);

    }

    private void handleOnNavigationIconClick() {
        // The activity handles the navigation click only when the fragment's hook returns false.
        if (mBaseActivity != null && !onNavigationIconClick()) {
            mBaseActivity.onNavigationIconClick();
        }
    }

    @Override
    public Toolbar getToolBar() {
        // Dialog mode uses the toolbar from the wrapper layout; embedded mode uses the activity's
        // toolbar.
        return showAsADialog() ? mDialogToolBar : mBaseActivity.getToolBar();
    }

    private void applyToolBarTitle(Toolbar toolbar, ToolBarSettings.TitleSettings titleSettings) {
        if (toolbar != null && titleSettings != null) {
            // The title and subtitle are always overwritten. Text appearances change only when
            // they are not NO_ID.
            toolbar.setTitle(titleSettings.getTitle());

            toolbar.setSubtitle(titleSettings.getSubTitle());

            if (titleSettings.getTitleTextAppearance() != ToolBarSettings.NO_ID) {
                toolbar.setTitleTextAppearance(getActivity(), titleSettings.getTitleTextAppearance());
            }

            if (titleSettings.getSubTitleTextAppearance() != ToolBarSettings.NO_ID) {
                toolbar.setSubtitleTextAppearance(getActivity(), titleSettings.getSubTitleTextAppearance());
            }
        }

    }

    public int show(FragmentTransaction fragmentTransaction, String tag, boolean allowStateLoss) {
        // Returns the commit identifier. With allowStateLoss, the commit may happen after state
        // has been saved.
        fragmentTransaction.add(this, tag);
        return allowStateLoss ? fragmentTransaction.commitAllowingStateLoss() : fragmentTransaction.commit();
    }


    @Override
    public void onStart() {
        super.onStart();
        // When a dialog window exists, it is stretched to fill the screen in both directions.
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes(lp);
        }
        setDialogAspectRatio();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setDialogAspectRatio();
    }

    private void setDialogAspectRatio() {
        if (showAsADialog()) {

        }
    }


    public boolean onBackPressed() {
        return false;
    }

    /**
     * Current upward shift of the header in pixels, kept between 0 and the header height plus the
     * sub-header height.
     */
    private int mHeaderTranslateY = 0;
    private int mSubHeaderTranslateY = 0;
    private int mPreviousScrollY;

    protected View getHeaderViewToTranslate() {
        return getToolBar();
    }


    protected void onScrollAnimateHeader(boolean isScrollingUp, int diff, int scrollY) {
        View header = getHeaderViewToTranslate();
        if (header != null) {
            int toolbarHeight = header.getHeight();

            if (isScrollingUp) {
                // Worked example for scrolling up: header 56, sub-header 0, scrollY 30, offset 10,
                // diff 25 gives min(min(56, 30), max(0, 35)) = 30. The offset never passes the
                // scroll position or the header size and never goes below 0.
                mHeaderTranslateY = Math.min(Math.min(toolbarHeight + getSubHeaderHeight(), Math.max(0, scrollY)), Math.max(0, mHeaderTranslateY + diff));
            } else {
                // Scrolling down subtracts diff; for example, offset 30 with diff 50 gives max(0,
                // -20) = 0, so the header is fully back.
                mHeaderTranslateY = Math.min(Math.min(toolbarHeight + getSubHeaderHeight(), Math.max(0, scrollY)), Math.max(0, mHeaderTranslateY - diff));
            }
            // A negative translation moves the header up, out of view.
            translateHeader(header, -mHeaderTranslateY);

            if (isScrollingUp) {
                // The same clamp applies with only the sub-header height. With the default height
                // of 0, this offset stays 0.
                mSubHeaderTranslateY = Math.min(Math.min(getSubHeaderHeight(), Math.max(0, scrollY)), Math.max(0, mSubHeaderTranslateY + diff));
            } else {
                mSubHeaderTranslateY = Math.min(Math.min(getSubHeaderHeight(), Math.max(0, scrollY)), Math.max(0, mSubHeaderTranslateY - diff));
            }
            translateSubHeader(-mSubHeaderTranslateY);

        }
    }

    /**
     * Hook with no default behavior; translationY is zero or negative.
     */
    protected void translateSubHeader(int translationY) {

    }

    protected int getSubHeaderHeight() {
        return 0;
    }

    protected void translateHeader(View headerView, int translationY) {
        if (headerView != null) {
            // A hidden header is made visible first, so scrolling can bring it back into view.
            if (headerView.getVisibility() != View.VISIBLE) {
                headerView.setVisibility(View.VISIBLE);
            }
            headerView.setTranslationY(translationY);
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onScrollDown(int scrollY) {
    }

    protected void onScrollUp(int scrollY) {
    }

}
