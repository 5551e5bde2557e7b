/*
 * Runs a search screen inside an expanded toolbar SearchView: a query passed in the arguments
 * opens straight into the results view, and without one the fragment starts in an editing state.
 * Submitted text, voice recognition results, list item clicks and collapsing all set mSearchText
 * and end in showSearchPager. showSearchPager records the query, clears focus and swaps the
 * predictions layout for the results layout. Submissions and loaded trending or prediction data
 * arrive as Handler messages that handleMessage turns into UI steps. The flags
 * mIsSearchResultShown, mIsFirstLoad and mIsTrendingShown are shared by all listeners and decide
 * how a text change, a focus change or a collapse behaves.
 */
package com.app.london.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.london.CustomView.ToolBarSettings;
import com.app.london.R;
import com.app.london.Utils.AppConstant;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own Handler.Callback and list item listener, so one instance receives both posted
 * messages and prediction list clicks.
 */
@SuppressLint("InflateParams")
public class SearchFragment extends HungamaBaseFragment
        implements AdapterView.OnItemClickListener, Handler.Callback {

    /**
     * Values of Message.what read by handleMessage; only MSG_QUERY_SUBMIT is posted from this
     * class, by the query listener, and handling it removes any pending messages of the other four
     * kinds.
     */
    private static final int MSG_TRENDING_RECEIVED = 1;
    private static final int MSG_TRENDING_FAILED = 2;
    private static final int MSG_PREDICTIONS_RECEIVED = 3;
    private static final int MSG_PREDICTIONS_FAILED = 4;
    private static final int MSG_QUERY_SUBMIT = 5;

    private View mFilterByView;
    private View mShowByView;
    private SearchView mSearchView;
    /**
     * True while results are on screen; set from the arguments or by showSearchResults, and
     * cleared when the search field gains focus. While it is true, text changes leave the layouts
     * alone.
     */
    private boolean mIsSearchResultShown = false;
    /**
     * The query that is loaded or about to be loaded; it starts empty, so setSearchView puts an
     * empty query into the field when no argument was given.
     */
    private String mSearchText = "";
    /**
     * Set by setPredictions; a short query only shows the loader again when trending entries are
     * not already displayed.
     */
    private boolean mIsTrendingShown = false;
    /**
     * Created in onCreate with this fragment as callback, so every message ends up in
     * handleMessage on the thread that created it.
     */
    private Handler mHandler;
    private ImageView mSearchCloseButton;
    /**
     * Stays true until the first results are shown; while it is true, collapsing the search item
     * pops the fragment instead of restoring results.
     */
    private boolean mIsFirstLoad = true;
    private ImageButton mVoiceSearchButton;
    /**
     * Last query that reached the results view; collapsing the search item restores it into
     * mSearchText.
     */
    private String mPreviousLoadedSearchText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Must run before initUI, which branches on mIsSearchResultShown; a missing bundle or a
     * missing "search_text" key keeps the empty editing state.
     */
    private void extractDataFromBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String searchText = getArguments().getString("search_text");
            if (searchText != null) {
                mIsSearchResultShown = true;
                mSearchText = searchText;
            }
        }
    }

    /**
     * Wires the search menu item; setSearchView runs first because both handleCloseIconVisibility
     * and the collapse listener rely on mSearchView.
     */
    private void setSearchMenuItem(Menu menu) {
        MenuItem menuSearch = menu.findItem(R.id.action_search);
        if (menuSearch != null) {
            setSearchView(menuSearch);
            handleCloseIconVisibility();

            MenuItemCompat.setOnActionExpandListener(menuSearch, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // setSearchView expands the item before this listener is attached, so
                    // returning false here, which suppresses expansion, only affects expand
                    // requests made later.
                    return false;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Example: after one search the user taps the field (mIsSearchResultShown
                    // false, mIsFirstLoad false), so collapsing reloads the previous query.
                    // Collapsing on the first visit, or while results are showing, leaves the
                    // screen.
                    if (!mIsSearchResultShown && !mIsFirstLoad) {
                        mSearchText = mPreviousLoadedSearchText;
                        showSearchPager();
                    } else {
                        mActivity.popFragment();
                        mIsFirstLoad = false;
                    }
                    // Returning true lets the collapse proceed in both branches.
                    return true;
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        // The keyboard is hidden before the base class tears the fragment down.
        hideKeyboard();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void setSearchView(final MenuItem menuItemSearch) {
        final SearchManager manager = (SearchManager) mActivity.getSystemService(Context.SEARCH_SERVICE);
        mSearchView = (SearchView) MenuItemCompat.getActionView(menuItemSearch);
        // The searchable configuration comes from the hosting activity's component through
        // SearchManager.
        mSearchView.setSearchableInfo(manager.getSearchableInfo(mActivity.getComponentName()));
        mSearchView.setQueryHint("");

        setSearchViewCursorDrawable();

        mSearchView.findViewById(R.id.search_plate);

        // The item is expanded before setQuery so the text lands in the visible, expanded field.
        menuItemSearch.expandActionView();
        mSearchView.setQuery(mSearchText, false);
        // When a preset query opens results, focus is cleared so the keyboard stays down. On the
        // first menu creation mVoiceSearchButton is still null, because setVoiceSearchButton runs
        // after this, so both voice calls return early.
        if (mIsSearchResultShown) {
            mSearchView.clearFocus();

            handleVoiceIconVisibility();
            removeCloseIcon();

            showVoiceSearchIcon(true);
        }


        // Gaining focus means the user is editing again: results mode ends, the toolbar menu is
        // rebuilt and both the predictions and results layouts are hidden behind the loader.
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The focus callback can arrive after the fragment's view is gone, and the
                    // lookups below need it.
                    if (getView() == null)
                        return;
                    mIsSearchResultShown = false;

                    invalidateToolbarMenu();

                    View layoutPredictions = getView().findViewById(R.id.ll_predictions);
                    layoutPredictions.setVisibility(View.GONE);
                    View searchResultsLayout = getView().findViewById(R.id.search_results_layout);
                    searchResultsLayout.setVisibility(View.GONE);
                    showLoader(true);

                    String query = mSearchView.getQuery().toString().trim();
                }
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                boolean consumed = true;
                // A null text is reported as not consumed; any other text counts as consumed.
                if (newText == null) {
                    consumed = false;
                } else {
                    newText = newText.trim();
                    // Only editing mode reacts. showSearchResults sets mIsSearchResultShown before
                    // calling setQuery, so its own text update never lands here.
                    if (!mIsSearchResultShown) {
                        if (getView() == null)
                            return consumed;
                        // The length is measured after trimming: "abc" takes this branch, while
                        // "ab " trims to "ab" (length 2) and takes the next one only if trending
                        // is not shown.
                        if (newText.length() >= 3) {
                            View layoutPredictions = getView().findViewById(R.id.ll_predictions);
                            layoutPredictions.setVisibility(View.GONE);
                            showLoader(true);
                        }

                        if (newText.length() < 3 && !mIsTrendingShown) {
                            View layoutPredictions = getView().findViewById(R.id.ll_predictions);
                            layoutPredictions.setVisibility(View.GONE);
                            showLoader(true);
                        }

                        // Both icons follow the trimmed text: the close button appears with text,
                        // the voice button only without it.
                        handleCloseIconVisibility();
                        handleVoiceIconVisibility();
                    }
                }
                return consumed;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submission is deferred to handleMessage, which reads the field text itself;
                // returning false leaves the SearchView's default submit action in place.
                mHandler.sendEmptyMessage(MSG_QUERY_SUBMIT);
                return false;
            }
        });
    }

    private void setSearchViewCursorDrawable() {
        SearchView.SearchAutoComplete search = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        // Any failure to look up the TextView field is swallowed, so setup continues on platforms
        // where it differs.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
        } catch (Exception ignored) {
        }
    }

    /**
     * Example: a query of "   " trims to empty and shows the voice button; "tube" hides it. The
     * method does nothing until the button exists.
     */
    private void handleVoiceIconVisibility() {
        if (mVoiceSearchButton == null)
            return;

        String queryText = mSearchView.getQuery().toString().trim();

        if (queryText != null && !queryText.isEmpty()) {
            mVoiceSearchButton.setVisibility(View.GONE);
        } else {
            mVoiceSearchButton.setVisibility(View.VISIBLE);
        }
    }

    private void showVoiceSearchIcon(boolean show) {
        if (mVoiceSearchButton == null)
            return;

        if (!show) {
            mVoiceSearchButton.setVisibility(View.GONE);
        } else {
            mVoiceSearchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The framework close button id is resolved by name at runtime; if no view matches it, nothing
     * changes.
     */
    private void handleCloseIconVisibility() {
        if (mSearchView == null)
            return;
        int searchCloseButtonId = mSearchView.getContext().getResources()
                .getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButton = (ImageView) mSearchView.findViewById(searchCloseButtonId);

        String queryText = mSearchView.getQuery().toString().trim();

        if (closeButton != null) {
            if (queryText != null && !queryText.isEmpty()) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    private void setVoiceIconVisibility(boolean show) {
        if (mVoiceSearchButton == null)
            return;
        if (show) {
            mVoiceSearchButton.setVisibility(View.GONE);
        } else {
            mVoiceSearchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forces the close button state, using the same runtime id lookup as
     * handleCloseIconVisibility.
     */
    private void setCloseIconVisibitiy(boolean show) {
        if (mSearchView == null)
            return;
        int searchCloseButtonId = mSearchView.getContext().getResources()
                .getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButton = (ImageView) mSearchView.findViewById(searchCloseButtonId);
        if (closeButton != null) {
            if (show) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Argument parsing comes first because initUI's branch depends on the flag it sets.
        extractDataFromBundle();
        initUI();
    }

    private void setMenuItemTitle(Menu menu, int menuItemId, String title) {
        final MenuItem menuItem = menu.findItem(menuItemId);
        if (menuItem != null) {
            menuItem.setTitle(title);
        }
    }

    private void startVoiceRecognitionActivity() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // VOICE_SEARCH_REQUEST_CODE is matched in onActivityResult.
        startActivityForResult(intent, AppConstant.VOICE_SEARCH_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the voice request is handled; the first recognised phrase,
        // trimmed, becomes the query.
        if (requestCode == AppConstant.VOICE_SEARCH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            final ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // A null or empty result list leaves the current query and screen as they are.
            if (matches != null) {
                if (matches.size() > 0) {
                    mSearchText = matches.get(0).trim();
                    showSearchPager();
                }
            }
        }
        // super runs for every request code, including VOICE_SEARCH_REQUEST_CODE.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initUI() {

        // A query from the arguments loads results straight away; otherwise the screen waits for
        // input.
        if (mIsSearchResultShown) {
            showSearchPager();
        } else {
            mIsSearchResultShown = false;
            showLoader(true);
        }
    }

    /**
     * Exactly one of the predictions and results layouts is visible afterwards, and the loader is
     * turned off. getView() is not null-checked here, so callers need a live view.
     */
    private void togglePredictionsVisibility(boolean show) {
        View layoutPredictions = getView().findViewById(R.id.ll_predictions);
        View searchResultsLayout = getView().findViewById(R.id.search_results_layout);

        showLoader(false);
        if (show) {
            layoutPredictions.setVisibility(View.VISIBLE);
            searchResultsLayout.setVisibility(View.GONE);
        } else {
            layoutPredictions.setVisibility(View.GONE);
            searchResultsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showLoader(boolean show) {

    }


    /**
     * mPreviousLoadedSearchText is saved so a later collapse can restore this query. The flags are
     * set before setQuery so the text listener ignores the programmatic change.
     */
    private void showSearchResults() {
        mPreviousLoadedSearchText = mSearchText;
        mIsFirstLoad = false;
        mIsSearchResultShown = true;
        if (mSearchView != null) {
            mSearchView.setQuery(mSearchText, false);
            // Clearing focus together with hideKeyboard below takes the user out of editing.
            mSearchView.clearFocus();
        }
        handleVoiceIconVisibility();
        togglePredictionsVisibility(false);
        hideKeyboard();
    }

    /**
     * Records whether the list holds trending entries, then shows the predictions layout with its
     * error text hidden.
     */
    private void setPredictions(boolean isTrendingSearch) {
        if (getView() == null)
            return;
        mIsTrendingShown = isTrendingSearch;
        togglePredictionsVisibility(true);

        TextView tvError = (TextView) getView().findViewById(R.id.tv_error);
        tvError.setVisibility(View.GONE);

        ListView listView = (ListView) getView().findViewById(R.id.lv_predictions);
        ExpandableListView mandatoryLayout = (ExpandableListView) getView().findViewById(R.id.ll_suggestion_container);

    }

    /**
     * Each call also registers a new one-shot toolbar layout listener through
     * addToolBarOverlayPadding.
     */
    private void showSearchPager() {
        showSearchResults();
        addToolBarOverlayPadding();
        Bundle bundle = new Bundle();

    }

    private void addToolBarOverlayPadding() {
        final Toolbar toolbar = getToolBar();
        // Without a toolbar no listener is registered.
        if (toolbar != null)
            toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs once, on the next layout; each showSearchPager adds its own.
                    toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The layout pass may come after the view is destroyed.
                    if (getView() == null)
                        return;

                }
            });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click without a row view is ignored; otherwise results are shown for the current
        // mSearchText.
        if (view == null) {
            return;
        }

        showSearchPager();

    }

    private void showError() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Received and failed predictions both end in setPredictions(false); a failed trending
        // load goes to showError.
        switch (msg.what) {
            case MSG_TRENDING_RECEIVED: {
                setPredictions(true);
                break;
            }
            case MSG_TRENDING_FAILED: {
                showError();
                break;
            }
            case MSG_PREDICTIONS_RECEIVED: {
                setPredictions(false);
                break;
            }
            case MSG_PREDICTIONS_FAILED: {
                setPredictions(false);
                break;
            }
            case MSG_QUERY_SUBMIT: {
                // Pending trending or prediction messages are dropped so a late arrival cannot
                // swap the predictions back over the submitted results.
                mHandler.removeMessages(MSG_TRENDING_RECEIVED);
                mHandler.removeMessages(MSG_TRENDING_FAILED);
                mHandler.removeMessages(MSG_PREDICTIONS_RECEIVED);
                mHandler.removeMessages(MSG_PREDICTIONS_FAILED);

                // The query is read from the field when the message is handled, not when it was
                // posted.
                mSearchText = mSearchView.getQuery().toString().trim();
                showSearchPager();
                break;
            }
        }
        // Every message is reported as handled, including unknown codes.
        return true;
    }

    @Override
    public boolean showAsADialog() {
        return false;
    }

    @Override
    public ToolBarSettings getToolBarSettings() {
        return createToolBar();
    }

    /**
     * Empty title, the standard back arrow and the app toolbar colour.
     */
    private ToolBarSettings createToolBar() {
        ToolBarSettings.Builder toolBarBuilder = new ToolBarSettings.Builder()
                .setTitleSettings(new ToolBarSettings.TitleSettings("", ""))
                .setNavigationIcon(R.drawable.abc_ic_ab_back_material).setBackgroundColor(R.color.toolbar_color);
        return toolBarBuilder.build();
    }

    @Override
    public boolean onNavigationIconClick() {
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_search;
    }

    @Override
    public int getToolBarMenu() {
        return R.menu.search_result_menu;
    }

    @Override
    public void onCreateToolBarMenu(Toolbar toolbar, Menu menu) {
        // The search view must be set up first, because setVoiceSearchButton returns early while
        // mSearchView is null.
        setSearchMenuItem(menu);
        setVoiceSearchButton();
    }

    private void setVoiceSearchButton() {
        // The mic button is added only when some activity handles speech recognition. Each call
        // creates a new button and appends it to the SearchView's first child layout.
        if (this.mSearchView != null && isSpeechRecognitionActivityPresented()) {
            LinearLayout submitArea = (LinearLayout) this.mSearchView.getChildAt(0);
            mVoiceSearchButton = new ImageButton(this.mSearchView.getContext());
            mVoiceSearchButton.setImageResource(R.drawable.search_header_ic_mike);
            mVoiceSearchButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            submitArea.addView(mVoiceSearchButton);

            mVoiceSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startVoiceRecognitionActivity();
                }
            });

            // In results mode the visibility update is skipped, so the new button stays at its
            // default visible state.
            if (!mIsSearchResultShown)
                handleVoiceIconVisibility();
        }
    }

    private boolean isSpeechRecognitionActivityPresented() {
        PackageManager pm = getActivity().getPackageManager();
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Flag 0 queries all activities that resolve the speech intent; any match counts as
        // present.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        if (resolveInfos.size() == 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onClickToolBarMenuItem(MenuItem menuItem) {
        if (getView() == null)
            return false;
        int id = menuItem.getItemId();

        switch (id) {
            // Tapping search hides the predictions and puts the loaded query back into the field.
            case R.id.action_search: {
                View layoutPredictions = getView().findViewById(R.id.ll_predictions);
                layoutPredictions.setVisibility(View.GONE);
                if (mSearchView != null)
                    mSearchView.setQuery(mSearchText, false);
                break;
            }
        }
        // Every item, handled or not, returns false.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void removeCloseIcon() {
        // The close button is private in SearchView, so it is read by reflection.
        try {
            java.lang.reflect.Field searchField = SearchView.class.getDeclaredField("mCloseButton");
            searchField.setAccessible(true);
            mSearchCloseButton = (ImageView) searchField.get(mSearchView);
        } catch (Exception e) {
            e.printStackTrace();
            // If reflection fails, the button is left untouched.
            return;
        }
        if (mSearchCloseButton != null) {
            // Disabled and INVISIBLE rather than GONE, so the button cannot be tapped while its
            // space in the layout is kept.
            mSearchCloseButton.setEnabled(false);
            mSearchCloseButton.setVisibility(View.INVISIBLE);
        }
    }
}
