/*
 * Hosts a WlanConfigurationFragment for setting up a new WLAN and passes the launching intent's
 * extras to it as arguments. The screen uses a dark custom action bar with a back button, and the
 * menu offers logout. Back, from either the bar button or the system key, first collapses the
 * fragment's advanced section if it is open and otherwise closes the screen. finishActivity
 * reports RESULT_OK to the caller before closing, and app events are ignored.
 */
package com.cydebex.remote;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydebex.remote.fragment.WlanConfigurationFragment;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.rwanalytics.RWAnalytics;

public class NewWlanActivity extends DetailBaseActivity implements OnClickListener, AppEventListener {
    private ImageView actionBarBack;
    private Menu optionsMenu;
    private TextView actionBarTitle;
    private FragmentManager fragmentManager;
    private WlanConfigurationFragment mWlanConfigurationFragment;

    /**
     * The action bar setup runs only when a bar exists; without one, the title and back fields
     * stay null and nothing is wired to the back button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_wlan_configuration);
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionbar.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
            actionbar.setDisplayShowCustomEnabled(true);
            actionbar.setDisplayShowHomeEnabled(false);
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setCustomView(R.layout.detail_action_bar);
            View view = actionbar.getCustomView();
            actionBarTitle = (TextView) view.findViewById(R.id.title);
            actionBarBack = (ImageView) view.findViewById(R.id.back_button);
            actionBarBack.setOnClickListener(this);
            ImageView image = (ImageView) view.findViewById(R.id.imageIcon);
            image.setImageResource(R.drawable.wifi_symbol);
            actionBarTitle.setText("New WLAN");
        }
      
        
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragementTransaction = fragmentManager.beginTransaction();
        
        mWlanConfigurationFragment = new WlanConfigurationFragment();
        // The fragment receives the same extras the activity was started with.
        mWlanConfigurationFragment.setArguments(getIntent().getExtras());
        fragementTransaction.replace(R.id.configuration_container, mWlanConfigurationFragment);
        fragementTransaction.commit();
    }

    @Override
    public void appEventOccured(AppEvent appEvent) {

    }
    
    /**
     * Finishes straight away, without the advanced-section check that handleBackPress makes.
     */
    public void backPressed(View v) {
    	
    	switch(v.getId()){
    	case R.id.back_button:
			RWAnalytics.onClick(this,"Wlan","Back button pressed","Back",null);
			finish();
			break;
    	}
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.logout_menu_second, optionsMenu);
        return super.onCreateOptionsMenu(menu);
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case R.id.logout:
            RWAnalytics.onClick(this,"Wlan","Logout menu pressed","Logout",null);
            handleLogout(true, "");
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets RESULT_OK first so the launching activity receives a success result when this screen
     * closes.
     */
    public void finishActivity() {
        
        setResult(Activity.RESULT_OK);
        finish();
    }
    

    @Override
    public void onClick(View view) {
        switch(view.getId()){
		case R.id.back_button:
			RWAnalytics.onClick(this,"Wlan","Back button pressed","Back",null);
			handleBackPress();
			break;
		}
    }
    
    /**
     * If the fragment is null, neither branch runs and the screen stays open.
     */
    public void handleBackPress() {
    	if(mWlanConfigurationFragment != null && mWlanConfigurationFragment.isAdvancedExapanded()) {
    		mWlanConfigurationFragment.hideAdvancedView();
    	}
    	else if (mWlanConfigurationFragment != null && !mWlanConfigurationFragment.isAdvancedExapanded()) {
    		finish();
    	}
    }

    /**
     * Does not call super, so the system back key goes only through handleBackPress.
     */
    @Override
    public void onBackPressed() {
        handleBackPress();
    }
}
