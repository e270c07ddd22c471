package com.cydebex.remote;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.rwanalytics.RWAnalytics;

/**
 * This class is used to maintain Base activity for all the activities of the
 * application,Base activity manages Zd Router Engine etc.
 * 
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Retrieve the singleton instance of router engine.
	 */
	protected ZDRouterEngine mZDRouterEngine;
	
	/**
	 * Instance of Application data
	 */
	protected ApplicationData appData;
	

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		mZDRouterEngine = ZDRouterEngine.getSingletonInstance();
		
		// On recreation the FragmentManager restores dialog fragments. These two tags are removed
		// so old alerts do not show again.
		if(savedInstance != null){
		// Dismiss alerts restored from the saved state.
			dismissAlert("DIALOG_ERROR_TAG");	
			dismissAlert("DIALOG_YES_NO_TAG");
		}
	}

	/**
	 * appData is assigned only here, so subclasses must not read it before onStart.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		/**
		 * ApplicationData instance shared with the subclassing activities.
		 */
		appData = ApplicationData.getInstance();
		// RWAnalytics
		RWAnalytics.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		RWAnalytics.onStop(this);
	}

	public void dismissAlert(String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
            // Allowing state loss lets the removal go through even after the state has been saved,
            // instead of throwing IllegalStateException.
            ft.commitAllowingStateLoss();
        }
    }

}
