package com.app.london;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.app.london.Fragments.BaseFragment;
import com.app.london.Fragments.HomeFragment;
import com.app.london.Utils.BackstackFragmentNameConstants;
import com.app.london.Utils.IBaseActivity;
import com.app.london.Utils.Logger;

import java.util.List;

/**
 * Abstract base that wraps each screen's layout in activity_base_new and hosts fragments in
 * fl_content_frame.
 */
public abstract class BaseActivity extends AppCompatActivity implements
		FragmentManager.OnBackStackChangedListener,IBaseActivity {
	private static final String TAG = BaseActivity.class.getSimpleName();
	public FragmentManager mFragmentManager;
	private FrameLayout mContentFrame;


	public Toolbar mToolBar;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentManager = getSupportFragmentManager();
		// Registered after mFragmentManager is assigned, since every helper below reads that
		// field.
		mFragmentManager.addOnBackStackChangedListener(this);
	}



	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public final void setContentView(@LayoutRes int layout) {
		// Inflated with no parent, so layout params on the layout's root tag are not applied here.
		setContentView(View.inflate(this, layout, null));
	}

	@Override
	public final void setContentView(View contentView) {
		// Must run first: it assigns mContentFrame, which the next lines fill.
		RelativeLayout baseView = getBaseActivityLayout();
		// Looked up inside the supplied content, not the base layout; null if the content has no
		// such toolbar.
		mToolBar = (Toolbar) contentView.findViewById(R.id.hungama_tool_bar);
		mContentFrame.removeAllViews();
		mContentFrame.addView(contentView);
		super.setContentView(baseView);
	}

	@Override
	public final void setContentView(View contentView,
									 ViewGroup.LayoutParams layoutParams) {

		RelativeLayout baseView = getBaseActivityLayout();

		// The same frame getBaseActivityLayout set, activity_content_frame, where each screen's
		// content goes.
		mContentFrame = (FrameLayout)baseView.findViewById(R.id.activity_content_frame);

		mToolBar = (Toolbar) contentView.findViewById(R.id.hungama_tool_bar);

		mContentFrame.removeAllViews();
		mContentFrame.addView(contentView, layoutParams);

		super.setContentView(baseView);
	}

	private RelativeLayout getBaseActivityLayout() {
		RelativeLayout baseView = (RelativeLayout)View.inflate(this, R.layout.activity_base_new, null);

		mContentFrame = (FrameLayout)baseView.findViewById(R.id.activity_content_frame);
		return baseView;
	}

	/**
	 * Handles up navigation; falls back to back press when not handled
	 */
	@Override
	public boolean onNavigationIconClick() {
		boolean handled = onToolBarHomeClick();

		// Falls back to back press, but still returns false in that case.
		if (!handled) {
			onBackPressed();
		}

		return handled;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * setSourceScreen on back stack change
	 */
	private void setSourceScreenOnbackStackChange()
	{
		if(getSupportFragmentManager().getBackStackEntryCount()!=0)
		{
			Log.d("BackStack"," On backstack changed = "+mFragmentManager.getBackStackEntryCount());
			FragmentManager.BackStackEntry top=getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1);

			if(top!=null) {
				top.getName();
			}
		}
	}

	/**
	 * On Up navigation, it will navigate to the correct parent fragment
	 */
	private boolean onToolBarHomeClick() {
		boolean handled=false;

		// The fragment in the content frame must be a BaseFragment, or this cast throws.
		BaseFragment fragment = (BaseFragment) mFragmentManager.findFragmentById(R.id.fl_content_frame);
		if (fragment != null) {
			printDump();
			List<Fragment> fragmentsList=mFragmentManager.getFragments();
			if(fragmentsList!=null) {
				/*
				 * Home fragment is not present and only one entry is in the backstack,
				 * so show the home fragment explicitly and clear the backstack
				 */
				if (!findHomeFragment() && mFragmentManager.getBackStackEntryCount() == 1) {
					// With one entry and no HomeFragment, the stack is cleared and HomeFragment is
					// added with no back stack entry, so it cannot be popped later.
					HomeFragment homeFragment = new HomeFragment();
					showFragment(homeFragment, null, false, null,true);
					handled = true;
				} else {
					handled = popFragmentOnUpNavigation();
				}
			}

		}
		return handled;
	}
    /* check the presence of home fragment in backstack */
	private boolean findHomeFragment() {
		List<Fragment> fragmentsList;
		boolean flagHome=false;
		fragmentsList=mFragmentManager.getFragments();
		// getFragments can hold null slots. The class must match exactly, so subclasses of
		// HomeFragment do not count.
		for(Fragment currentFrag:fragmentsList){
			if(currentFrag!=null && currentFrag.getClass().equals(HomeFragment.class)){

				flagHome=true;
				break;
			}
		}
		return flagHome;
	}
	/* pop up to the latest hierarchical parent of current fragment, or pop all if there is none */
	private boolean popFragmentOnUpNavigation() {
		boolean poped=false;

		int totalEntires=mFragmentManager.getBackStackEntryCount();
		if(totalEntires>0){
			int entryAtTop=totalEntires-1;
			String currentFragmentName=mFragmentManager.getBackStackEntryAt(entryAtTop).getName();
			// Keyed by the top entry's name; null for unlisted names, which makes the search
			// return -1 and everything is popped.
			String[] listOfHierarchichalParent=BackstackFragmentNameConstants.upNavigationHashmap.get(currentFragmentName);
			int latestParentTag=getLatestHierarchicalParentBackstackId(listOfHierarchichalParent,totalEntires);
			if(latestParentTag!=-1){
				// Flag 0 keeps the parent entry. Entry ids 3, 5, 8 with the parent at 5 pop only
				// 8.
				poped=popBackStack(latestParentTag);
			}else{
				poped=popAll();
			}
			totalEntires=mFragmentManager.getBackStackEntryCount();
		}
		printDump();
		Logger.e(TAG," after pop size of backstack = "+totalEntires);
		return poped;
	}



	/* get the id of the latest hierarchical parent of  current fragment in the backstack */
	private int  getLatestHierarchicalParentBackstackId(String[] listOfHierarchichalParent, int totalEntires)
	{
		int lastIndex=-1;
		// The top entry is the current fragment itself. With four entries, i runs 2, 1, 0; with
		// one entry, the loop is skipped and -1 is returned.
		int secondEntry=totalEntires-2;// start from the entry below the top of our stack

		if(secondEntry>=0){
			for(int i=secondEntry;i>=0;i--)
			{  String entryInBackStack=mFragmentManager.getBackStackEntryAt(i).getName();
				// No parent list: stop at once and return -1 so the caller pops all.
				if(listOfHierarchichalParent==null)// Leaf Fragment in the navigation hierarchy   and we can POP ALL the way til Home !!
				{
					break;
				}
				for(String parent:listOfHierarchichalParent){
					if( entryInBackStack.equals(parent)) {
						// get the first fragment closes to current fragment in the stack
						lastIndex=mFragmentManager.getBackStackEntryAt(i).getId();
						break;
					}
				}
				if(lastIndex!=-1){
					break;
				}
			}
		}
		return lastIndex;
	}
	/* pop all fragments in the backstack */
	private boolean popAll() {
		FragmentTransaction tx = mFragmentManager.beginTransaction();
		// True only if at least one entry was popped.
		boolean poped=mFragmentManager.popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		Logger.e(TAG,"poped = "+poped);
		tx.commitAllowingStateLoss();
		return poped;
	}
	/* pop the backstack down to the entry with the given id */
	private boolean popBackStack(int lastIndex) {
		FragmentTransaction tx= mFragmentManager.beginTransaction();
		boolean poped=mFragmentManager.popBackStackImmediate(lastIndex, 0);
		Logger.e(TAG,"poped = "+poped);
		tx.commitAllowingStateLoss();
		return poped;
	}
	private  void printDump(){

		int totalEntires=mFragmentManager.getBackStackEntryCount();
		for(int i=0;i<totalEntires;i++) {
			Logger.d(TAG,"Backstack entry at  "+i +" is = "+mFragmentManager.getBackStackEntryAt(i).getId()+" name = "+mFragmentManager.getBackStackEntryAt(i).getName() );
		}
	}

	public Toolbar getToolBar() {
		return mToolBar;
	}

	/*Pop all fragments from the backstack */
	public void popAllFragments() {
		// Pops are skipped while the activity is finishing.
		if (isFinishing()) {
			return;
		}
		FragmentManager fragmentManager = mFragmentManager;
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// Count is read once; each immediate pop removes one entry, so the loop empties the stack.
		int backStackSize = getBackStackCountOfFragment();
		for (int i = 0; i < backStackSize; i++) {
			fragmentManager.popBackStackImmediate();
		}
		fragmentTransaction.commitAllowingStateLoss();
	}
	public int getBackStackCountOfFragment() {
		return mFragmentManager.getBackStackEntryCount();
	}

	/**
	 * Shows fragment received as param, by adding to fragment transaction and
	 * back stack(with the param passed if required)
	 *
	 * @param fragment
	 *            to be added, nothing is added if null
	 * @param tag of the fragment, it can be null
	 * @param addToBackstack
	 *            should have to add fragment to backstack or not
	 * @param backstackFragmentName
	 *            name of the backstack entry
	 * @param clearBackstack
	 *            pop all backstack entries before showing
*/
	public void showFragment(Fragment fragment, String tag,
							 boolean addToBackstack, String backstackFragmentName,boolean clearBackstack) {
		Logger.d(TAG, "BaseActivity: showReactionFragment: " + tag);
		mFragmentManager
				.findFragmentById(R.id.fl_content_frame);
		// Each pop goes through popFragment, which does nothing while finishing, so entries may
		// remain.
		if(clearBackstack)// flush the entire fragment stack
		{

			int stacksize=getBackStackCountOfFragment();
			for(int i=stacksize;i>0;i--)
			{
				popFragment();
			}
		}


		FragmentTransaction fragmentTransaction = mFragmentManager
				.beginTransaction();
		// Order is enter, exit, pop-enter, pop-exit: fade_in on show, pull_out when popped.
		fragmentTransaction.setCustomAnimations(
				R.anim.fade_in, 0, 0,
				R.anim.pull_out);
		Fragment fragmentToHide = mFragmentManager
				.findFragmentById(R.id.fl_content_frame);
		// Hidden rather than removed, so it keeps its state and shows again when this entry is
		// popped.
		if (fragmentToHide != null) {
			fragmentTransaction.hide(fragmentToHide);
		}
		// With a null fragment nothing is committed, so the hide above is dropped too.
		if (fragment != null) {
			if (tag != null) {
				fragmentTransaction.add(R.id.fl_content_frame, fragment, tag);
			} else {
				fragmentTransaction.add(R.id.fl_content_frame, fragment);
			}
			if (addToBackstack) {
				fragmentTransaction.addToBackStack(backstackFragmentName);
			}
			// Commits even after state is saved; such a change can be lost if the activity is
			// restored.
			fragmentTransaction.commitAllowingStateLoss();
		}

	}
	public void removeFragment(Fragment fragment){
		try {
			FragmentTransaction fragmentTransaction = mFragmentManager
					.beginTransaction();
			if(fragment != null) {
				fragmentTransaction.remove(fragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
		}catch (Exception exp){
			// Any failure is only printed; the caller is not told.
			exp.printStackTrace();
		}
	}

	public void popFragment() {
		if (isFinishing()) {
			return;
		}
		Logger.d(TAG, "BaseActivity: popFragment 1 mFragmentManager: " + mFragmentManager.isDestroyed());
		// Synchronous: the entry is gone when this returns; false on an empty stack.
		boolean backstackpop = mFragmentManager.popBackStackImmediate();
		Logger.d(TAG, "BaseActivity: popFragment before mFragmentManager: " + mFragmentManager + ", backstackpop" + backstackpop);
		Logger.d(TAG, "BaseActivity: popFragment after mFragmentManager: " + mFragmentManager);
		mFragmentManager.beginTransaction().commitAllowingStateLoss();

	}

	//To generic purpose method which shows  dialog fragment with required fragment
	public void showDialogFragment(Fragment fragment,String tagBackstackname,boolean addToBackStack){
		if(fragment != null){
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			if(addToBackStack) {
				ft.addToBackStack(tagBackstackname);
			}
			// DialogFragment.show commits ft itself; the IllegalStateException it can throw after
			// state is saved is ignored.
			if(fragment instanceof DialogFragment) {
				try {
					((DialogFragment) fragment).show(ft, tagBackstackname);
				} catch (IllegalStateException exp) {
				}
			}else{
				// Added with no container; commit() throws if state is already saved.
				ft.add(fragment,tagBackstackname);
				ft.commit();
			}
		}
	}
}
