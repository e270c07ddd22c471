package com.cydebex.remote.fragment;

import android.support.v4.app.Fragment;

/**
 * Base for tab fragments; each loads its own data when its tab is selected.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Loads data to respective Tabfragment on selected.
	 */
	public abstract void loadData();
	
}
