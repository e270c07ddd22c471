/*
 * Shows alarm and event logs in one list, switching among four views (alarms, system events, user
 * events, all events) through a single shared adapter. The host activity pushes new data in
 * through updateAlarms and updateLogs, and the menu handlers change currentlySelectedIndex, which
 * decides which stored list the adapter gets. queryText filters the active view by message or time
 * text, and a blank query restores the full list. The clear action asks for confirmation in a
 * dialog; confirming empties the local alarm data and calls clearAlarms on the host activity.
 * inflatemenuItems must run before the selection handlers can show or hide the clear item.
 */
package com.cydebex.remote.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydebex.remote.ApplicationData;
import com.cydebex.remote.LogDetailsActivity;
import com.cydebex.remote.LogViewActivity;
import com.cydebex.remote.R;
import com.cydebex.remote.ZDRCApplication;
import com.cydebex.remote.adapters.ZDAlarmLogAdapter;
import com.cydebex.remote.model.ZDAlarmInfo;
import com.cydebex.remote.model.ZDAlarmResponse;
import com.cydebex.remote.model.ZDClearAllAlarmsResponse;
import com.cydebex.remote.model.ZDEventInfo;
import com.cydebex.remote.model.ZDEventInfoResponse;
import com.cydebex.remote.views.CustomDialog;
import com.cydebex.remote.views.DialogEventListener;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.ArrayList;
import java.util.List;

public class LogViewFragment extends Fragment {
    /**
     * Captured at attach time and used for dialog titles and messages.
     */
    private Resources res;

    private ListView         zdLogView;
    private View             logView;
    private ZDAlarmLogAdapter zdAlarmLogAdapter;
    /**
     * Holds the last event response pushed in; it stays null until updateLogs gets a non-null
     * response, so the event views show nothing new before then.
     */
    private ZDEventInfoResponse zdAllEvents;
    /**
     * Active view: 1 is alarms, 2 system events, 3 user events and 4 all events, matching the
     * values set by the menu handlers.
     */
    private int currentlySelectedIndex;
    /**
     * Starts as an empty response so the adapter can be seeded in onCreateView before any alarms
     * arrive.
     */
    private ZDAlarmResponse zdAlarms = new ZDAlarmResponse();
    private MenuItem clearMenuItem;
    private boolean isBehind = true;
    /**
     * Stays null when the host is not a LogViewActivity; the dialog listeners call through it.
     */
    private LogViewActivity logViewActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        res = activity.getResources();

        if (activity instanceof LogViewActivity) {
            logViewActivity = (LogViewActivity)activity;
        }
    }

    public boolean isBehind() {
        return isBehind;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        logView = inflater.inflate(R.layout.log_view_fragment, container, false);
        zdLogView  = (ListView)logView.findViewById(R.id.zdLogsContainer);
        // The default view is all events, the same index onAllSelected sets.
        currentlySelectedIndex = 4;

        // The adapter is built only now, because setEnableZDLog needs zdLogView to exist.
        setEnableZDLog(true);
        logView.setFocusableInTouchMode(true);
        return logView;
    }

    /**
     * Keeps the clear-alarms item so later handlers can toggle it; until this runs those handlers
     * skip any visibility change.
     */
    public void inflatemenuItems(Menu optionsMenu) {
        clearMenuItem = optionsMenu.findItem(R.id.clear_alarms);
    }

    public void deleteAllAlarms(ZDClearAllAlarmsResponse clearAllAlarmsResponse) {
    }

    public void deleteAlarm(ZDClearAllAlarmsResponse alarmNumbersObject) {
    }

    /**
     * A null argument is ignored and the previous alarms are kept; otherwise the new response is
     * stored, and the list refreshes only while the alarm view (index 1) is active, so other views
     * pick up the alarms later through onAlarmsSelected.
     */
    public void updateAlarms(ZDAlarmResponse zdAlarmInfo){
        if(zdAlarmInfo != null) {
            zdAlarms = zdAlarmInfo;
            if (currentlySelectedIndex == 1) {
                // The adapter is set again only if the list holds a different one, so the list is
                // not reset when it is already attached.
                if (zdLogView.getAdapter() != zdAlarmLogAdapter) {
                    zdLogView.setAdapter(zdAlarmLogAdapter);
                }

                zdAlarmLogAdapter.setUpdatedDataAlarms(zdAlarms.getAlarmInfo());
                zdAlarmLogAdapter.notifyDataSetChanged();
                // Scrolls to the last row so the end of the list is visible; with 12 rows the
                // selection goes to position 11.
                zdLogView.setSelection(zdLogView.getCount() - 1);
            }
        }
    }

    /**
     * Stores the event response and reloads the active view from the stored data; index 1 reloads
     * the stored alarms, since the alarm view does not read events. queryText also calls this with
     * the stored response to undo a filter.
     */
    public void updateLogs(ZDEventInfoResponse zdEventInfo) {
        if ((zdEventInfo != null)) {
            zdAllEvents = zdEventInfo;
            switch (currentlySelectedIndex) {
                case 1:
                    if (zdAlarms != null) {
                        List<ZDAlarmInfo> logInfo = zdAlarms.getAlarmInfo();

                        zdAlarmLogAdapter.setUpdatedDataAlarms(logInfo);
                        zdLogView.setSelection(zdLogView.getCount()-1);
                    }
                    break;

                case 2:
                    if (zdAllEvents != null) {
                        List<ZDEventInfo> logInfo = zdAllEvents.getSystemInfo();

                        zdAlarmLogAdapter.setUpdatedDataLogs(logInfo);
                        zdLogView.setSelection(zdLogView.getCount() - 1);
                    }
                    break;

                case 3:
                    if (zdEventInfo != null) {
                        List<ZDEventInfo> logInfo = zdAllEvents.getUserInfo();

                        zdAlarmLogAdapter.setUpdatedDataLogs(logInfo);
                        zdLogView.setSelection(zdLogView.getCount() - 1);
                    }
                    break;

                case 4:
                    if (zdAllEvents != null) {
                        List<ZDEventInfo> logInfo = zdAllEvents.getEventInfo();

                        zdAlarmLogAdapter.setUpdatedDataLogs(logInfo);
                        zdLogView.setSelection(zdLogView.getCount() - 1);
                    }
                    break;
            }
        }
    }

    /**
     * Creates the one adapter shared by every view, seeded with the current alarm list, and
     * attaches it; nothing happens without a list view or an activity. The isEnable argument is
     * not read.
     */
    private void setEnableZDLog(boolean isEnable) {
        if (zdLogView != null && getActivity() != null) {
            zdAlarmLogAdapter = new ZDAlarmLogAdapter(getActivity(),
                    zdAlarms.getAlarmInfo(),
                    new ProgressCallback() {

                        @Override
                        public void onProgressCall(int currentlySelectedIndex, ZDEventInfo zdLogData) {
                            Intent                  intent             = new Intent(getActivity(), LogDetailsActivity.class);

                            intent.putExtra("TYPE", currentlySelectedIndex);
                            intent.putExtra("LOG_OBJECT", zdLogData);
                            getActivity().startActivityForResult(intent, 17);
                        }

                        @Override
                        public void onShowWarning(String title, String msg) {
                            // Adapter warnings use dialog id 2 without a cancel option.
                            showWarning(2, title, msg, false);
                        }
                    });

            zdLogView.setAdapter(zdAlarmLogAdapter);
        }
    }

    /**
     * Switches to the alarm view; unlike the other handlers it does not simply hide the clear item
     * but lets updateClearMenuVisibility decide from privilege and standby state.
     */
    public void onAlarmsSelected(MenuItem item) {
        if (zdAlarms != null) {
            if (zdLogView.getAdapter() != zdAlarmLogAdapter) {
                zdLogView.setAdapter(zdAlarmLogAdapter);
            }

            zdAlarmLogAdapter.setUpdatedDataAlarms(zdAlarms.getAlarmInfo());
            zdLogView.setSelection(zdLogView.getCount() - 1);
        }

        currentlySelectedIndex = 1;
        RWAnalytics.onClick(getActivity(), "LogView", "Alarm Selected ", "Alarm Selected ", null);

        updateClearMenuVisibility();
    }

    /**
     * Switches to the user event view; the clear item is hidden, since only the alarm view ever
     * shows it.
     */
    public void onUsersSelected(MenuItem item) {
        if (zdAllEvents != null) {
            zdAlarmLogAdapter.setUpdatedDataLogs(zdAllEvents.getUserInfo());
            zdLogView.setSelection(zdLogView.getCount() - 1);
        }

        currentlySelectedIndex = 3;
        if(clearMenuItem != null) {
            clearMenuItem.setVisible(false);
        }

        RWAnalytics.onClick(getActivity(), "LogView", " User Selected ", " User Selected ", null);
    }

    /**
     * Switches to the system event view and hides the clear item, as for the user view.
     */
    public void onSystemSelected(MenuItem item) {
        if (zdAllEvents != null) {
            zdAlarmLogAdapter.setUpdatedDataLogs(zdAllEvents.getSystemInfo());
            zdLogView.setSelection(zdLogView.getCount() - 1);
        }

        currentlySelectedIndex = 2;
        if(clearMenuItem != null) {
            clearMenuItem.setVisible(false);
        }

        RWAnalytics.onClick(getActivity(), "LogView", "System Selected", "System Selected", null);
    }

    /**
     * Switches back to the all-events view and hides the clear item.
     */
    public void onAllSelected(MenuItem item) {
        if (zdAllEvents != null) {
            zdAlarmLogAdapter.setUpdatedDataLogs(zdAllEvents.getEventInfo());
            zdLogView.setSelection(zdLogView.getCount() - 1);
        }

        currentlySelectedIndex = 4;
        if(clearMenuItem != null) {
            clearMenuItem.setVisible(false);
        }

        RWAnalytics.onClick(getActivity(), "LogView", "All Logs Selected", "All Logs Selected", null);
    }

    /**
     * With at least one alarm, dialog 1 asks to confirm deleting them all; with none, or no
     * activity, dialog 2 reports there is nothing to delete. Both dialogs allow cancel.
     */
    public void onClearClicked(){
        if ((getActivity() != null) && (zdAlarms != null) && (zdAlarms.getAlarmInfo() != null)
                && (zdAlarms.getAlarmInfo().size() > 0)) {
            if (res != null) {
                String allalarmMsg = res.getString(R.string.delete_all_alarms);

                showWarning(1,
                        res.getString(R.string.delete_alarms),
                        allalarmMsg, true);
            }
        } else {
            showWarning(2,
                    res.getString(R.string.alarms_title),
                    res.getString(R.string.no_alarm_to_delete), true);
        }

        RWAnalytics.onClick(getActivity(), "LogView", "clear log Selected", "clear log Selected", null);
    }

    /**
     * Shows the clear item only when configuration is allowed, the privilege equals "rw" ignoring
     * case and the standby flag is not "1"; every other case hides it, "ro" included. For example
     * privilege "RW" with standby "0" shows it, and the same privilege with standby "1" hides it.
     */
    public void updateClearMenuVisibility() {
        ApplicationData applicationData = ApplicationData.getInstance();
        String previlege = applicationData.getUserPrevilege();

        if(clearMenuItem != null && ZDRCApplication.getInstance().isConfigurationAllowed() &&
                previlege != null && !previlege.isEmpty() && previlege.equalsIgnoreCase("rw") &&
                !applicationData.getZdStandbyModeEnable().equalsIgnoreCase("1")) {
            clearMenuItem.setVisible(true);
        } else if(clearMenuItem != null && ZDRCApplication.getInstance().isConfigurationAllowed() &&
                previlege != null && !previlege.isEmpty() && previlege.equalsIgnoreCase("ro") &&
                !applicationData.getZdStandbyModeEnable().equalsIgnoreCase("1")) {
            clearMenuItem.setVisible(false);
        } else if(clearMenuItem != null) {
            clearMenuItem.setVisible(false);
        }
    }

    /**
     * Does nothing when detached. Each button dismisses the dialog by the same tag used to show
     * it, so the tag strings must stay in step.
     */
    private void showWarning(int dialogID, String title, String msg, boolean isEnableCancel) {
        Activity activity      = getActivity();

        if(activity != null) {
            CustomDialog dialog = CustomDialog.getDialog(dialogID, title, msg, isEnableCancel);
            dialog.setListener(new DialogEventListener() {
                @Override
                public void onYesClick() {
                    // clear all alarms
                    zdAlarms.setAlarmInfo(new ArrayList<ZDAlarmInfo>());
                    // Both adapter lists are emptied, so the list shows nothing whichever view is
                    // active.
                    zdAlarmLogAdapter.setUpdatedDataAlarms(new ArrayList<ZDAlarmInfo>());
                    zdAlarmLogAdapter.setUpdatedDataLogs(new ArrayList<ZDEventInfo>());
                    // The host activity carries out the clearing beyond this fragment's local
                    // data.
                    logViewActivity.clearAlarms();
                    logViewActivity.dismissAlert("DIALOG_ERROR_TAG");
                    RWAnalytics.onClick(getActivity(), "LogView", "clear Alarm alert yes selected ", "Yes", null);
                }

                @Override
                public void onOkClick() {
                    logViewActivity.dismissAlert("DIALOG_ERROR_TAG");
                    RWAnalytics.onClick(getActivity(), "LogView", "clear Alarm alert ok selected ", "Ok", null);
                }

                @Override
                public void onNoClick() {
                    logViewActivity.dismissAlert("DIALOG_ERROR_TAG");
                    RWAnalytics.onClick(getActivity(), "LogView", "clear Alarm alert no selected ", "No", null);
                }
            });

            // Shown through a new fragment transaction under the tag the listeners later dismiss.
            dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "DIALOG_ERROR_TAG");
        }
    }

    /**
     * Lets the adapter report a tapped row with its data and ask this fragment for a warning
     * dialog.
     */
    public interface ProgressCallback {
        public void onProgressCall(int type, ZDEventInfo zdLogData);
        public void onShowWarning(String title, String msg);
    }

    /**
     * A query that is empty after trimming restores the active view's full data; anything else
     * filters that view.
     */
    public void queryText(String fieldVal) {
        if(fieldVal.trim().isEmpty()) {
            updateLogs(zdAllEvents);
        } else {
            updateSearchData(currentlySelectedIndex, fieldVal);
        }
    }

    /**
     * Replaces the adapter's data with matches from the active view's full list; the stored
     * responses are not changed, so a blank query can bring the full list back.
     */
    private void updateSearchData(int currentlySelectedIndex, String fieldVal) {
        switch (currentlySelectedIndex) {
            case 1:
                if (zdAlarms != null) {
                    zdAlarmLogAdapter.setUpdatedDataAlarms(getUpdatedAlarmResponse(zdAlarms.getAlarmInfo(), fieldVal));
                }

                break;
            case 2:
                if (zdAllEvents != null) {
                    zdAlarmLogAdapter.setUpdatedDataLogs(getUpdatedResponse(zdAllEvents.getSystemInfo(), fieldVal));
                }

                break;
            case 3:
                if (zdAllEvents != null) {
                    zdAlarmLogAdapter.setUpdatedDataLogs(getUpdatedResponse(zdAllEvents.getUserInfo(), fieldVal));
                }

                break;
            case 4:
                if (zdAllEvents != null) {
                    zdAlarmLogAdapter.setUpdatedDataLogs(getUpdatedResponse(zdAllEvents.getEventInfo(), fieldVal));
                }
                break;
        }
    }

    /**
     * Keeps events whose long message or date-time contains the trimmed query, ignoring case, in
     * their original order; a query of " Door " matches a message "Front door opened". A null list
     * gives an empty result.
     */
    private List<ZDEventInfo> getUpdatedResponse(List<ZDEventInfo> allEvents, String fieldVal) {
        List<ZDEventInfo> searchData = new ArrayList<ZDEventInfo>();

        if(allEvents != null) {
            for(ZDEventInfo obj : allEvents) {
                String time = obj.getDatetime();
                if(obj.getActivity_lmsg().toLowerCase().contains(fieldVal.trim().toLowerCase())
                        || time.toLowerCase().contains(fieldVal.trim().toLowerCase())) {
                    searchData.add(obj);
                }
            }
        } else {
            return searchData;
        }

        return searchData;
    }

    /**
     * Works as getUpdatedResponse does, matching the alarm message from getImsg or the time from
     * getTime; a null list gives an empty result.
     */
    private List<ZDAlarmInfo> getUpdatedAlarmResponse(List<ZDAlarmInfo> allAlarmInfo, String fieldVal) {
        List<ZDAlarmInfo> searchData = new ArrayList<ZDAlarmInfo>();

        if(allAlarmInfo != null) {
            for(ZDAlarmInfo obj : allAlarmInfo) {
                String time = obj.getTime();
                if(obj.getImsg().toLowerCase().contains(fieldVal.trim().toLowerCase())
                        || time.toLowerCase().contains(fieldVal.trim().toLowerCase())) {
                    searchData.add(obj);
                }
            }
        } else {
            return searchData;
        }

        return searchData;
    }
}
