// Stand-in for TestFairy (com.testfairy), a crash-reporting and session-recording service that is
// not rebuilt here: both calls do nothing.
package com.testfairy;

import android.content.Context;

public final class TestFairy {

	private TestFairy() {
	}

	public static void begin(Context context, String appToken) {
	}

	public static void setCorrelationId(String correlationId) {
	}
}
