/*
 * Gives detail screens shared behaviour: while started, the activity watches connectivity changes.
 * When a network comes back it probes the router engine, and it shows or clears a single
 * connectivity dialog kept under the tag CONNECTIVITY_DIALOG. Dialogs are removed by fragment tag
 * through dismissAlert. The OK button, handleLogout and a failed user-existence check open
 * LoginActivity. onOkClick and handleLogout set a session-timeout result, and onActivityResult
 * passes that result up the chain of screens. Admin and user lists are stored by the setters, then
 * read once by checkUserExistence, which empties and drops them.
 */
package com.cydebex.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cydebex.remote.model.ZDAdminInfoModel;
import com.cydebex.remote.model.ZDUserListModel;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.NetworkUtil;
import com.cydebex.remote.routerengine.ZDAPIRequest;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.remote.views.CustomDialog;
import com.cydebex.remote.views.DialogEventListener;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.List;

/**
 * This is a base class for the detail activities
 * it has common methods like checking connectivity to ZD, alert messages and redirecting to login
 *
 */
public class DetailBaseActivity extends FragmentActivity implements DialogEventListener {

    /**
     * Shared singleton engine; testRequestToZD uses it to probe reachability after a network
     * change.
     */
    protected ZDRouterEngine mZDRouterEngine;
    private CustomDialog dialog;
    /**
     * Created and registered in onStart and unregistered in onStop, so connectivity changes are
     * handled only while the activity is started.
     */
    protected ReceiveBroadcast recieverBroadcast;
    /**
     * Set through setAdminInfo; checkUserExistence acts only when both this and zdUserListInfo are
     * non-null.
     */
    private List<ZDAdminInfoModel> zdAdminInfo;
    private List<ZDUserListModel> zdUserListInfo;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.mZDRouterEngine = ZDRouterEngine.getSingletonInstance();
        ZDRouterEngine.getSingletonInstance().cancelAllRequest();
        // A non-null bundle means the activity is being recreated. Dialog fragments that the
        // fragment manager restored under these tags are removed, so old dialogs do not reappear
        // over the new instance.
        if(arg0 != null) {
            dismissAlert("DIALOG_ERROR_TAG");
            dismissAlert("DIALOG_YES_NO_TAG");

        }
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        RWAnalytics.onStart(this);
        recieverBroadcast = new ReceiveBroadcast();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering usually delivers the current
        // state at once and onReceive runs right after onStart.
        IntentFilter filterRefreshUpdate = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(recieverBroadcast, filterRefreshUpdate);
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        RWAnalytics.onStop(this);
        if(recieverBroadcast!=null) unregisterReceiver(recieverBroadcast);
    }

    /**
     * Does nothing when no fragment has the tag. commitAllowingStateLoss lets this run after
     * onSaveInstanceState, for example from onDestroy or a late network callback, without the
     * transaction throwing.
     */
    public void dismissAlert(String tag)
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if(prev!=null)
        {
            ft.remove(prev);
            ft.commitAllowingStateLoss();
        }

    }
    /**
     * once Network got connect , checking again to ZD for service reachablity
     */
    private void testRequestToZD() {


        // Fragment transactions belong on the main thread, so the listener posts all handling to
        // the UI thread before touching dialogs.
        mZDRouterEngine.usageOperation(new AppEventListener()
        {
            public void appEventOccured(final AppEvent appEvent){
                DetailBaseActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        if (appEvent != null) {
                            ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
                            ZDAPIResponse apiResponse = appEvent.getApiResponse();
                            // Only responses to request ID 0x02 are handled; other events, and a
                            // null response, are ignored. For example, code 200 clears the
                            // network-failure flag and removes the connectivity dialog. Code 500
                            // shows the network_error/requesttimeout alert instead.
                            if (apiRequest.getRequestID() == 0x02 && apiResponse != null) {
                                if (apiResponse.getResponseCode() == 200) {
                                    ApplicationData.getInstance().setNetworkFailureShowing(false);
                                    dismissAlert("CONNECTIVITY_DIALOG");

                                } else {
                                    showConnectivityAlert(getResources().getString(R.string.network_error), getResources().getString(R.string.requesttimeout));
                                }
                            }
                        }
                    }
                });

            }
        });
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * This method is used to show the connectivity alert, replacing one that is already shown
     * @param title holds alert title
     * @param message holds alert message which need to show in alert
     */
    private void showConnectivityAlert(String title,String message) {
        // Any dialog already under the same tag is removed before the new one is shown. Repeated
        // connectivity events therefore replace the message rather than stack dialogs.
        if (getSupportFragmentManager().findFragmentByTag("CONNECTIVITY_DIALOG") != null) {
            dismissAlert("CONNECTIVITY_DIALOG");
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        dialog = CustomDialog.getDialog(2, title, message, false);
        // This activity receives the dialog's button callbacks; only onOkClick does anything.
        dialog.setListener(this);
        // Showing a dialog on a finishing or destroyed activity would fail. In that case the
        // dialog is built but never shown.
        if (!this.isDestroyed() && !this.isFinishing()) {
            dialog.show(ft, "CONNECTIVITY_DIALOG");
        }
    }

    /**
     * This method is used to dismiss alert and goto LoginAcitivy with out performing logout
     *
     */
    @Override
    public void onOkClick() {
        // Clears the logged-in state and sets the session-timeout result before finishing, so the
        // calling screen also finishes through onActivityResult. It then opens LoginActivity and
        // resets the network-failure flag.
        dismissAlert("CONNECTIVITY_DIALOG");
        ZDRCApplication.getInstance().setLoggedIn(false);
        // The extra "Session Timeout" with value 124512 is the marker that onActivityResult looks
        // for. It must be set before finish() for the caller to receive it.
        setResult(RESULT_OK, new Intent().putExtra("Session Timeout", 124512));
        Intent intent=new Intent(DetailBaseActivity.this, LoginActivity.class);
        startActivity(intent);

        ApplicationData.getInstance().setNetworkFailureShowing(false);
        finish();

    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Removes the connectivity dialog before the fragment manager is torn down with the
        // activity.
        dismissAlert("CONNECTIVITY_DIALOG");
        super.onDestroy();
    }
    /**
     * Left empty because the connectivity dialog shown here only uses the OK button.
     */
    @Override
    public void onYesClick() {

    }
    @Override
    public void onNoClick() {

    }

    /**
     * Finishes this activity and opens the login screen,
     * passing the message along when the login failed.
     *
     * @param isLoginFalied
     * @param message
     */
    public void handleLogout(final boolean isLoginFalied, final String message) {

        // The new thread only posts a runnable to the UI thread. A caller on any thread can
        // therefore use handleLogout, and it returns at once.
        Thread shuttingDownThread = new Thread(){
            @Override
            public void run() {
                DetailBaseActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Intent intent= new Intent(DetailBaseActivity.this,LoginActivity.class);
                        // The failure message is attached under "login_failed" only when
                        // isLoginFalied is true; otherwise LoginActivity gets no message.
                        if(isLoginFalied) {
                            intent.putExtra("login_failed", message);
                        }
                        // The result is set before finish() so it reaches the caller. The caller
                        // then unwinds through its own onActivityResult.
                        DetailBaseActivity.this.setResult(RESULT_OK, new Intent().putExtra("Session Timeout", 124512));
                        DetailBaseActivity.this.finish();
                        DetailBaseActivity.this.startActivity(intent);
                    }
                });
            }
        };
        if (shuttingDownThread != null) {
            shuttingDownThread.start();

        }
    }

    /**
     * Passes a session timeout result on to the calling activity and finishes
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the session-timeout marker upward. For example, if screen A started B for result
        // and B started C, C finishing with the marker makes B set it and finish, and then A does
        // the same. Any other result, or null data, is ignored.
        if (resultCode == RESULT_OK && data != null) {

            if ((data.getIntExtra("Session Timeout",-1) == 124512)) {
                setResult(RESULT_OK, new Intent().putExtra("Session Timeout",124512));
                finish();
            }
        }

    }
    /**
     * Returns true only for a non-null response whose redirection URL contains "/admin/login.jsp"
     * while the logout flag is still unset. Setting the flag makes later calls return false, so
     * only the first redirected response signals it.
     */
    public boolean isRedirectedToLogin(ZDAPIResponse apiResponse)
    {
        boolean isRedirect=false;
        if(apiResponse!=null)
        {
            String url=apiResponse.getRedirectionURL();
            ApplicationData appData=ApplicationData.getInstance();
            if(!appData.getIsLogout())
            {
                if(url!=null && url.contains("/admin/login.jsp"))
                {
                    isRedirect=true;
                            appData.setIsLogout(true);

                }
            }

        }
        return  isRedirect;
    }

    /**
     * This method is used to check the graph availability based on model number
     * @return true for showing graph else returns false
     */
    public boolean shouldLoadGraph() {
        // The flag string enables real-time monitoring only when it equals "true"; null or any
        // other text leaves it disabled. For example, model 2500 always shows the graph. Model
        // 1200 shows it only when the flag is "true".
        boolean isGraph=false;

        boolean isRealTimEnable=false;
        ZDRCApplication instance=ZDRCApplication.getInstance();
        ApplicationData appData = ApplicationData.getInstance();
        if(appData.isRealTimeMonitoringEnabled()!=null){
            if(appData.isRealTimeMonitoringEnabled().equals("true"))
                isRealTimEnable=true;
            else if(appData.isRealTimeMonitoringEnabled().equals("false"))
                isRealTimEnable=false;
        }
        int actualModelNumber = instance.getModelNumber();
        if (actualModelNumber > 2000) {
            isGraph=true;

        } else if (actualModelNumber <= 2000) {
            if(isRealTimEnable){
                isGraph=true;
            }
        }
        return  isGraph;
    }

    /** The BroadCastreceiver which gets called when network changes happened
     * on broadcast call , check if its wifi or mobile network and sends request to ZD
     *
     */
    public class ReceiveBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This extra is true when the system reports no network at all.
            boolean isConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isConnected = false;
            boolean is3g = false;
            // The mobile network info can be null, for example on devices without a mobile radio,
            // so it is checked before isConnected is called.
            if (conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                is3g = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
            }
            boolean isWifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
            NetworkInfo netInfo = null;
            // A connected mobile network is chosen over Wi-Fi when both are up.
            if(is3g){
                netInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            }
            else if(isWifi){
                netInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            }
            // An alert is shown when there is no connectivity or when neither mobile nor Wi-Fi is
            // connected. For example, with Wi-Fi off and no mobile data, netInfo stays null.
            if(isConnectivity || netInfo == null){
                showConnectivityAlert(getString(R.string.cannotconnectmsg), getString(R.string.networkerremsg));
            }
            else{

                // When connected, the router engine is probed, and testRequestToZD's response
                // decides whether the alert is cleared or shown.
                if(netInfo!=null) isConnected = netInfo.isConnected();
                if(isWifi) {
                    if(isConnected) testRequestToZD();
                    else  showConnectivityAlert(getString(R.string.cannotconnectmsg), getString(R.string.networkerremsg));
                }
                else if(is3g){
                    if(isConnected) testRequestToZD();
                    else  showConnectivityAlert(getString(R.string.cannotconnectmsg), getString(R.string.networkerremsg));
                }
            }
        }

    }

    /**
     * This function will hide keyboard from screen
     * @param view
     */
    public void hideKeyBoard(View view)
    {

        // Hides the soft keyboard for the window that holds the given view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    /**
     * This method is used to set the user list model containing user information
     * @param zdUserListInfo the instance of the user list model
     */
    public void setUserListInfo(List<ZDUserListModel> zdUserListInfo) {
        // The list reference itself is stored, so the clear() in checkUserExistence also empties
        // the caller's list.
        this.zdUserListInfo = zdUserListInfo;
    }

    /**
     * This method is used to set the admin list modle containing admin information
     * @param zdAdminInfo the instance of the admin list model
     */
    public void setAdminInfo(List<ZDAdminInfoModel> zdAdminInfo) {
        // Stored by reference, like the user list; checkUserExistence clears it after checking.
        this.zdAdminInfo = zdAdminInfo;
    }

    /**
     * This function check the user existence and redirects to login screen
     */
    public void checkUserExistence() {
        // Runs on the UI thread because it may lead to handleLogout and reads resources.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ApplicationData appData = ApplicationData.getInstance();
                boolean isUserAvailable =false;
                // If either list is still null, nothing happens and the other list is kept for a
                // later call.
                if(zdAdminInfo!=null && zdUserListInfo!=null){
                    String userName = appData.getUserName();
                    // Names are compared case-insensitively and the loops do not stop at a match.
                    // If several users match, the role ID of the last one is kept.
                    for (ZDAdminInfoModel zdAdminInfoModel : zdAdminInfo) {
                        if(zdAdminInfoModel.getAdminName().equalsIgnoreCase(userName)){
                            isUserAvailable = true;

                        }
                    }

                    for (ZDUserListModel zdUserListModel : zdUserListInfo) {
                        if(zdUserListModel.getUserName().equalsIgnoreCase(userName)){
                            isUserAvailable = true;
                            appData.setRoleId(zdUserListModel.getRoleId());
                        }
                    }
                    // Both lists are emptied and dropped, so each pair of lists is checked only
                    // once. A new check needs both setters to be called again.
                    zdAdminInfo.clear();
                    zdAdminInfo = null;
                    zdUserListInfo.clear();
                    zdUserListInfo = null;

                    if(!isUserAvailable) {
                        // The message stays empty if Resources is unavailable.
                        String message="";
                        Resources res = getResources();
                        if(res!=null){
                            message = res.getString(R.string.login_failed_error_msg1);
                        }

                        String currentIp = NetworkUtil.getCurrentIP(DetailBaseActivity.this);
                        String previousIp = ApplicationData.getInstance().getIpAddress();
                        // Logout happens only when the device's current IP equals the stored one.
                        // A null current IP, or a changed IP after moving networks, skips logout
                        // even when the user is missing.
                        if(currentIp != null && currentIp.equals(previousIp))
                        {
                            DetailBaseActivity.this.handleLogout(true, message);
                        }

                    }
                }
            }
        });
    }

}
