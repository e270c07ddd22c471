package com.cydebex.remote.notification;

/**
 * Interface that handles search query.
 */
public interface SearchQueryListener {
	/**
	 * Calls while typing query for search view.
	 *
	 * @param query specify typed query in search view
	 */
	public void onQueryTextChanges(String query);
	
	/**
	 * Calls while submitted to search .
	 *
	 * @param query specify typed query in search view
	 */
	public void querySubmitted(String query);
	
	/**
	 * Calls while searchView collapse
	 */
	public void searchCollapse();
}
