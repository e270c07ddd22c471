package com.cydebex.remote;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list of its own and puts each indicator into
 * the TabHost itself, so getCurrentTabView() is null and tab contents never swap. These empty
 * shadows (named in robolectric.properties) let the framework's real TabHost and TabSpec run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
