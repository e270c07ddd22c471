/*
 * Holds one lazily created instance whose init starts TestFairy, using only the third argument,
 * the first time it is called.
 */
package com.cydebex.rwanalytics;

import android.content.Context;

import com.testfairy.TestFairy;

public class RWTFAnalytics {

    private boolean isTestFairyEnabled;
    private static RWTFAnalytics rwtfAnalytics;
    private boolean isTestFairyConfigured = false;

    private RWTFAnalytics() {

    }

    public static RWTFAnalytics getInstance() {
        if (rwtfAnalytics == null) {
            rwtfAnalytics = new RWTFAnalytics();
        }
        return rwtfAnalytics;
    }

    public void init(Context context, String analyticsId, String mInstanceValue) {
        // The flag makes later init calls do nothing, even with another key or context.
        if (!isTestFairyConfigured) {
            isTestFairyConfigured = true;
            TestFairy.begin(context, mInstanceValue);
            isTestFairyEnabled = true;
        }
    }
}
