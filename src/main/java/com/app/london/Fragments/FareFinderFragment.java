/*
 * Screen where the user picks a start and end station by typing, picks a fare category from a
 * spinner, and asks for fares. Each text change in either AutoCompleteTextView schedules a
 * LongOperation 100 ms later, and that task fetches matching stops. Its result comes back through
 * onSuccess, which fills the dropdown of whichever field started the search, and a tap on the
 * dropdown records the chosen SearchMatches. The search button checks that both stations are set,
 * then sends their ids and the chosen category to APIManager; the FareFinderModelAll answer also
 * arrives in onSuccess and opens FareFinderResultFragment. The two fields share one running task,
 * one match list and the isFromSelected and needToCallApi flags, so the outcome depends on the
 * order in which keystrokes, task completions and taps arrive.
 */
package com.app.london.Fragments;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.app.london.Controller.APIManager;
import com.app.london.CustomView.ToolBarSettings;
import com.app.london.LondonApplication;
import com.app.london.MainActivity;
import com.app.london.R;
import com.app.london.UserActionManager;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.Utils.Logger;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.OperationIds;
import com.app.london.communication.WebServiceError;
import com.app.london.model.FareFinderModel;
import com.app.london.model.FareFinderModelAll;
import com.app.london.model.IModel;
import com.app.london.model.SearchMatches;
import com.app.london.model.ServiceStatusSearchModel;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the listener for APIManager calls and LongOperation results (through onSuccess,
 * onStartLoading and onFail) and as the click handler for the two buttons wired in
 * initializeViews.
 */
public class FareFinderFragment  extends HungamaBaseFragment
        implements CommunicationManagerNew.CommunicationListnerNew ,View.OnClickListener{
  AutoCompleteTextView autocomplete_from,autocomplete_to;
  Spinner spinner_age;
    private TextWatcher mSearchTwFrom,mSearchTwTo;

    /**
     * Labels shown in the age spinner. Index i here pairs with businessTypeValue[i], so both
     * arrays must keep the same length and order; for example, position 2 shows "18+ student" and
     * sends "Student18Plus".
     */
    private String[] businessType={"Adult","Apprentice","18+ student","16+","11-15","5-10", "Jobcentre Plus",
    "National Railcards & Gold Cards","Disabled Persons Railcard"};

    /**
     * Values sent to the fare service, looked up by spinner position; each of the nine entries
     * matches the label at the same index.
     */
    private String[] businessTypeValue={"Adult","Apprentice","Student18Plus","Age16To18","Age11To15","Age5To10",
                "JobcentrePlus","Railcard",
            "DisabledPersonsRailcard"};

    /**
     * Written only by the spinner listener and read by callFareFinderApi, so the spinner must have
     * reported a selection before a fare search is sent.
     */
    private String selected_age;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // Reports this screen to Firebase Analytics under a fixed name before the base class
        // builds the view.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "FareFinder Fragment", null /* class override */);


        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loader covers the screen for a fixed 400 ms before the fields are wired. The
        // runnable runs on the main thread, and any exception from initializeViews is only
        // printed, so the fields may be left without listeners.
        showLoader();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    hideLoader();
                    initializeViews();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },400);
    }


    /**
     * Finds the views, requests the banner ad, fills the spinner and attaches the text watchers.
     * It does nothing if the fragment's view is already gone when the delayed call runs.
     */
    public void initializeViews() {

        if(getView()!=null) {
            getView().findViewById(R.id.rl_search_fare).setOnClickListener(this);
            getView().findViewById(R.id.rl_show_fare_table).setOnClickListener(this);

            autocomplete_from=((AutoCompleteTextView)getView().findViewById(R.id.edt_from));
            autocomplete_to=((AutoCompleteTextView)getView().findViewById(R.id.edt_to));

            spinner_age=((Spinner)getView().findViewById(R.id.spinner_age));

            AdView adView = (AdView) getView().findViewById(R.id.adView);
            LinearLayout AdContainer = null;
            LondonApplication.getLondonApplication().requestBanner(adView, AdContainer);

            //Creating the ArrayAdapter instance having the age categories
            ArrayAdapter<String> adapterBusinessType = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, businessType);
            adapterBusinessType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_age.setAdapter(adapterBusinessType);

            //Performing action onItemSelected and onNothing selected
            spinner_age.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                    // Turns a spinner position into the parallel businessTypeValue entry; nothing
                    // resets selected_age when no row is selected.
                    selected_age=businessTypeValue[position];
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            // Tint the spinner background black
            Drawable spinnerDrawable = spinner_age.getBackground().getConstantState().newDrawable();
            spinnerDrawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
            // setBackground exists only from API 16 (Jelly Bean); older devices fall back to the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                spinner_age.setBackground(spinnerDrawable);
            } else {
                spinner_age.setBackgroundDrawable(spinnerDrawable);
            }

            // Watchers are attached last, after both fields have been found, because each watcher
            // dereferences its field.
            setAutoCompleteListner();
        }

    }
 /**
  * Names from the most recent stop search, one array per field, built in the same order as
  * searchMatchesList at the moment that dropdown was filled.
  */
 private String[] arr;
    private String[] arrTo;
    /**
     * isFromSelected records which field started the latest search, so setAutocomplete knows which
     * dropdown to fill. needToCallApi is a one-shot switch: a dropdown tap sets it to false, and
     * the next isNeedToCallApi call reports false and turns it back on.
     */
    boolean isFromSelected, needToCallApi=true;
    /**
     * Builds a dropdown from searchMatchesList for the field named by isFromSelected and opens it
     * at once. It runs only when the list is non-empty and isNeedToCallApi reports true. Because
     * that check also re-arms the flag, a result that arrives right after a tap is dropped and the
     * following one is shown.
     */
    private void setAutocomplete() {
        try {

            if(searchMatchesList!=null&&searchMatchesList.size()>0&& isNeedToCallApi()) {
              if(isFromSelected) {
                  // arr is built in the same order as searchMatchesList, so the index of a tapped
                  // name in arr also indexes the matching SearchMatches. The dropdown position
                  // does not, once the typed text has filtered the entries.
                  arr=new String[searchMatchesList.size()];

                  for(int i=0;i<searchMatchesList.size();i++){
                      arr[i]=searchMatchesList.get(i).getName();
                  }
                  ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(),R.layout.layout_autocomplete,R.id.autoCompleteItem,arr);
                   // A threshold of 1 lets filtering start from a single character, which matches
                   // the watcher searching on any non-empty text.
                   autocomplete_from.setThreshold(1);
                  autocomplete_from.setAdapter(adapter);
                  autocomplete_from.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                          Log.d("AutocompleteContacts", "Position:" + position);
                          try {
                              if(searchMatchesList!=null&&searchMatchesList.size()>0) {
                                  // Finds the tapped text in arr and takes the SearchMatches at
                                  // that index; with two entries of the same name, indexOf finds
                                  // the first. Clearing needToCallApi makes the watcher skip the
                                  // text change that the dropdown causes when it writes the chosen
                                  // name into the field.
                                  member_selected=searchMatchesList.get(Arrays.asList(arr).indexOf(parent.getItemAtPosition(position)));
                                  needToCallApi=false;
                              }

                          }catch (Exception e){
                              e.printStackTrace();
                          }
                      }
                  });
                  // Opened directly so the new matches appear without waiting for another key.
                  autocomplete_from.showDropDown();
              }else {
                  arrTo=new String[searchMatchesList.size()];

                  for(int i=0;i<searchMatchesList.size();i++){
                      arrTo[i]=searchMatchesList.get(i).getName();
                  }
                  ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(),R.layout.layout_autocomplete,R.id.autoCompleteItem,arrTo);
                  autocomplete_to.setThreshold(1);
                  autocomplete_to.setAdapter(adapter);
                  autocomplete_to.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                          Log.d("AutocompleteContacts", "Position:" + position);
                          if(searchMatchesList!=null&&searchMatchesList.size()>0) {
                              // Same lookup as for the from field, but against arrTo and storing
                              // the destination station.
                              member_to_selected=searchMatchesList.get(Arrays.asList(arrTo).indexOf(parent.getItemAtPosition(position)));
                              needToCallApi=false;
                          }
                      }
                  });
                  autocomplete_to.showDropDown();
              }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches stop matches for one search string off the main thread. The watchers keep only the
     * latest instance in longOperation and cancel the one before it.
     */
    private class LongOperation extends AsyncTask<String, Void, ServiceStatusSearchModel> {

        private String search;

        protected LongOperation(String search) {
            this.search=search;
        }


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ServiceStatusSearchModel doInBackground(String... params) {
            // This builds the same search URL as callSearchApiForBus. The typed text replaces "%s"
            // URL-encoded.
            String strSearchUrl = AppConstant.SERVICE_STATUS_SEARCH_STOP.replace("%s", Common.encode(this.search)) + "dlr,overground,tflrail,tube,national-rail&maxResults=25&faresOnly=true&includeHubs=true";

            strSearchUrl =  CommunicationManagerNew.addAppIdandSessionIdQueryFieldsStatic(strSearchUrl);
            // getResponse returns the whole body as a String on this worker thread, and Gson then
            // parses it straight into ServiceStatusSearchModel.
            String strSearchResult = CommunicationManagerNew.getResponse( getActivity(), strSearchUrl);
            Gson gson = new Gson();
            // Gson returns null for a null body. onSuccess ignores a null response apart from
            // hiding the loader, so the current dropdown stays as it was.
            ServiceStatusSearchModel serviceStatusSearchModel = gson.fromJson(strSearchResult, ServiceStatusSearchModel.class);

            return serviceStatusSearchModel;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        /**
         * AsyncTask does not call this for a cancelled task, so a superseded search never reaches
         * onSuccess. Its results are routed through onSuccess as if they came from APIManager. The
         * code STATUS_SEARCH_STOP_OPERATION_ID is not read there.
         */
        @Override
        protected void onPostExecute(ServiceStatusSearchModel result) {
            Logger.e("onPostExecute", "onPostExecute: "+ search );
            FareFinderFragment.this.onSuccess(result, OperationIds.STATUS_SEARCH_STOP_OPERATION_ID);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancellation only logs. The match list and dropdowns keep whatever the last
            // completed search put there.
            Logger.e("onCancelled", "onCancelled: "+ search );

        }
    }

    /**
     * One task shared by both fields, so a search from one field cancels a pending search from the
     * other.
     */
    LongOperation longOperation;
    /**
     * Builds the same stop-search URL as LongOperation and hands it to APIManager, with this
     * fragment as the listener for the result.
     */
    private void callSearchApiForBus(String search) {
        String search_url = AppConstant.SERVICE_STATUS_SEARCH_STOP.replace("%s", Common.encode(search)) + "dlr,overground,tflrail,tube,national-rail&maxResults=25&faresOnly=true&includeHubs=true";
        APIManager apiManager = new APIManager(getActivity());

        apiManager.getServiceStatusSearchWebService(search_url, this);
    }

    /**
     * Returns needToCallApi, and when it is false also sets it back to true, so each tap uses up
     * one false reading. Example: a tap sets it to false; the text change from the tap then reads
     * false and skips the search; the next key reads true and searches again.
     */
    private boolean isNeedToCallApi() {
        if(needToCallApi){
            return  true;
        }else {
            needToCallApi=true;
            return  false;
        }
    }

    private void setAutoCompleteListner(){
        // Each text change posts its own runnable 100 ms later rather than replacing an earlier
        // one. Fast typing therefore starts several searches in turn, each one cancelling the task
        // before it.
        mSearchTwFrom = new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      try {
                          if(isNeedToCallApi()) {
                              // Marks the from field as the target before the task starts.
                              // setAutocomplete reads the flag when the result arrives, by which
                              // time a change in the other field may have switched it.
                              isFromSelected=true;
                              String mSearchText = s.toString();
                              Log.d("onTextChanged", ":" + mSearchText);

                              if (mSearchText != null && !mSearchText.isEmpty()) {
                                  // cancel(true) may interrupt a request that is still running; a
                                  // task that has already finished is not affected, and the
                                  // isCancelled check skips a second cancel.
                                  if (longOperation != null && !longOperation.isCancelled()) {
                                      longOperation.cancel(true);
                                  }
                                  longOperation = new LongOperation(mSearchText);
                                  // THREAD_POOL_EXECUTOR lets the new task start without queuing
                                  // behind the cancelled one, which a plain execute would do from
                                  // Honeycomb on; older versions use execute.
                                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                      longOperation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                  else
                                      longOperation.execute();
                              } else {
                                  // Emptying the field drops the chosen station, so validateValues
                                  // will prompt for it again. It also removes the dropdown and
                                  // cancels any pending search.
                                  member_selected=null;
                                  autocomplete_from.dismissDropDown();
                                  if (autocomplete_from != null) {
                                      autocomplete_from.setAdapter(null);
                                  }
                                  if (longOperation != null && !longOperation.isCancelled()) {
                                      longOperation.cancel(true);
                                  }

                              }
                          }
                      }catch (Exception e){
                          e.printStackTrace();
                      }
                    }
                }, 100);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        autocomplete_from.addTextChangedListener(mSearchTwFrom);

        mSearchTwTo = new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       try {
                           if(isNeedToCallApi()) {
                               // Same flow as the from watcher, but it targets the to field and
                               // clears member_to_selected when the text is emptied.
                               isFromSelected=false;
                               String mSearchText = s.toString();
                               Log.d("onTextChanged", ":" + mSearchText);

                               if (mSearchText != null && !mSearchText.isEmpty()) {
                                   if (longOperation != null && !longOperation.isCancelled()) {
                                       longOperation.cancel(true);
                                   }
                                   longOperation = new LongOperation(mSearchText);
                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                       longOperation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                   else
                                       longOperation.execute();
                               } else {
                                   member_to_selected=null;
                                   autocomplete_to.dismissDropDown();
                                   if (autocomplete_to != null) {
                                       autocomplete_to.setAdapter(null);
                                   }
                                   if (longOperation != null && !longOperation.isCancelled()) {
                                       longOperation.cancel(true);
                                   }

                               }
                           }
                       }catch (Exception e){
                           e.printStackTrace();
                       }
                    }
                }, 100);

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        autocomplete_to.addTextChangedListener(mSearchTwTo);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity or this cast throws ClassCastException; setToolBar and
        // the search menu item rely on mActivity.
        mActivity = (MainActivity)activity;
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
        Logger.d("KA_TOOL","on getToolBarSettings : HomeFragmnt");
        return createToolBarSettings();
    }

    /**
     * Returns null while the fragment is hidden; otherwise builds a toolbar with the app's toolbar
     * color and the title "Fare Finder".
     */
    private ToolBarSettings createToolBarSettings(){
        ToolBarSettings toolBarSettings=null;
        if(!isHidden()) {
            ToolBarSettings.Builder toolBarBuilder = (new ToolBarSettings.Builder()).setBackgroundColor(R.color.toolbar_color)
                    .setTitleSettings(new ToolBarSettings.TitleSettings("Fare Finder", ""));



            toolBarSettings = toolBarBuilder.build();
        }
        return toolBarSettings;
    }

    @Override
    protected void setToolBar() {

        // Only a visible fragment applies its toolbar and resyncs the drawer toggle through the
        // host.
        if(!isHidden()) {
            super.setToolBar();
            if (mActivity != null)
                mActivity.syncDrawerToggle();
        }
    }



    @Override
    public boolean onNavigationIconClick() {
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_fare_finder;
    }

    @Override
    public int getToolBarMenu() {
        return R.menu.actionbarhomescreen;
    }

    @Override
    public void onCreateToolBarMenu(Toolbar toolbar, Menu menu) {

    }

    @Override
    public boolean onClickToolBarMenuItem(MenuItem item) {
        // Only the search action is handled, by pushing a SearchFragment through the host. The
        // method returns false for every item.
        switch (item.getItemId()) {
            case R.id.action_search:

                SearchFragment searchFragment = new SearchFragment();
                mActivity.showFragment(searchFragment, null, true ,"search", false);

                break;
        }
        return false;
    }


    @Override
    public boolean onBackPressed() {
        return  super.onBackPressed();
    }

    @Override
    public void onSuccess(IModel response, int operationCode) {

        // A result can arrive after the fragment has been detached. With no activity the response
        // is ignored and the loader is left as it is.
        if (getActivity() != null) {
            try {
                hideLoader();
                if (response != null && response instanceof ServiceStatusSearchModel) {
                    ServiceStatusSearchModel serviceStatusSearchModel = (ServiceStatusSearchModel) response;
                    // Replaces the whole match list, then setAutocomplete picks the target field
                    // from isFromSelected.
                    searchMatchesList = serviceStatusSearchModel.getLineStatuses();
                    setAutocomplete();

                }else  if (response != null && response instanceof FareFinderModelAll) {
                    FareFinderModelAll fareFinderModelAll=(FareFinderModelAll)response;
                    // The list is kept on the fragment, but the result screen gets the whole
                    // FareFinderModelAll plus both chosen stations as Serializable arguments under
                    // "fareFinderModels", "from" and "to".
                    fareFinderModels =fareFinderModelAll.getFareFinderModels();
                    Common.hideKeyboard(getActivity());

                    FareFinderResultFragment fareFinderResultFragment = new FareFinderResultFragment();
                    Bundle bundle = new Bundle();

                    bundle.putSerializable("fareFinderModels", fareFinderModelAll);
                    bundle.putSerializable("from", member_selected);
                    bundle.putSerializable("to", member_to_selected);
                    fareFinderResultFragment.setArguments(bundle);

                    UserActionManager.getInstance().showFragment(fareFinderResultFragment, null, true, "fare_finder_details", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartLoading() {

        // Paired with onFail and onSuccess, which both hide the loader again.
        showLoader();
    }

    @Override
    public void onFail(WebServiceError errorMsg) {
        // Only hides the loader; the error is not read and nothing is shown to the user.
        hideLoader();
    }

    /**
     * The stations picked from each dropdown. Each is null until a tap and is reset to null when
     * its field is emptied.
     */
    private SearchMatches member_selected,member_to_selected;
    /**
     * Latest stop matches, shared by both fields; arr and arrTo are built from it and index into
     * it.
     */
    List<SearchMatches> searchMatchesList=new ArrayList<>();
   List<FareFinderModel> fareFinderModels=new ArrayList<>();

    /**
     * Checks the from station first, so when both are missing only the from prompt appears. The
     * age category is not checked here.
     */
    private boolean validateValues() {
    if(member_selected==null) {
        Common.showDialog(getActivity(),"Info","Select From Station","Ok");
        return false;
    }else if(member_to_selected==null) {
        Common.showDialog(getActivity(),"Info","Select To Station","Ok");
        return false;
    }

        return true;
    }



    private void callFareFinderApi() {

        // Fills the FARE_FINDER template: "%s" gets the from id, "%f1" the to id, and "%t2" the
        // age value with spaces written as %20. No businessTypeValue entry contains a space, so,
        // for example, "Student18Plus" goes in unchanged. Both stations must already be set, which
        // onClick ensures through validateValues.
        String search_url = AppConstant.FARE_FINDER.replace("%s",  member_selected.getId()).replace("%f1",  member_to_selected.getId()).replace("%t2",  selected_age.replace(" ","%20"));
        APIManager apiManager = new APIManager(getActivity());
         apiManager.getFareFinderWebService(search_url,this);
    }


    @Override
    public void onClick(View v) {
   // The search button calls the fare API only after validation passes; the fare-table button only
   // shows a toast.
   switch (v.getId()){
       case R.id.rl_search_fare :
           if(validateValues()){
               callFareFinderApi();
           }

           break;

       case R.id.rl_show_fare_table :
           Toast.makeText(getActivity(), "fare table",Toast.LENGTH_SHORT).show();
           break;
   }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the lists, views, chosen stations and arrays this fragment holds. Each list is
        // emptied before its reference is set to null.
        try {
            if(searchMatchesList!=null) {
                searchMatchesList.clear();
                searchMatchesList=null;
            }
            if(fareFinderModels!=null) {
                fareFinderModels.clear();
                fareFinderModels=null;
            }
            autocomplete_from = null;
             autocomplete_to =null;
            spinner_age = null;
            member_selected = null;
             member_to_selected = null;
             arr = null;
             arrTo = null;
            businessType = null;
             businessTypeValue = null;
            selected_age =null;

        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
