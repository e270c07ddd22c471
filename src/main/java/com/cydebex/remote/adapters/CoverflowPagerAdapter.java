package com.cydebex.remote.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages are plain views: the subclass builds the view of each position.
 */
public abstract class CoverflowPagerAdapter extends PagerAdapter {

	/**
	 * Builds the page shown at the given position.
	 */
	protected abstract View getViewFromArray(ViewGroup parent, int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = getViewFromArray(container, position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
