// Stand-in for FancyCoverFlow's adapter (at.technikum.mti.fancycoverflow): each item is served
// inside a FancyCoverFlowItemWrapper; subclasses may override getView to build the wrappers themselves.
package at.technikum.mti.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FancyCoverFlowItemWrapper wrapper;
		View reusable = null;
		if (convertView instanceof FancyCoverFlowItemWrapper) {
			wrapper = (FancyCoverFlowItemWrapper) convertView;
			reusable = wrapper.getChildAt(0);
			wrapper.removeAllViews();
		} else {
			wrapper = new FancyCoverFlowItemWrapper(parent.getContext());
		}
		View item = getCoverFlowItem(position, reusable, parent);
		if (item != null) {
			wrapper.addView(item);
		}
		return wrapper;
	}

	/** The item view at position; reusableView is an earlier item that may be reused, or null. */
	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
