package com.cydebex.remote;

/**
 * This interface is used to pass fragment events to the hosting activity
 *
 */
public interface FragmentEventListener {
    
    public void showBusyIndicator();
    
    public void dismissBusyIndicator();
    
    /**
     * Asks the hosting activity to log out, with the session timeout flag and a message.
     */
    public void logout(boolean isSessionTimeOut,String message);
    
    public void fragmentChangeEvent(int retInt,int actionType);
    
    public void redrawChartTitle(int retInt,long timestamp);
    
    public void notifyWidgetViews();

}
