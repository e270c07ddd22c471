/*
 * Feeds an expandable list from a list of group keys and a map from each key to its child items.
 * Group and child rows both inflate ap_details_items and fill its title and value views. A group
 * with exactly one child shows that child's value on its own row, and the group at position 1 is
 * highlighted when the flag passed in is set. Null collections give zero counts and null items.
 */
package com.cydebex.remote.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cydebex.remote.R;
import com.cydebex.remote.views.ExpandableListItem;
import com.cydebex.remote.views.ExpandableListKey;

import java.util.HashMap;
import java.util.List;

public class DetailsAdapter extends BaseExpandableListAdapter {
	private Context mContext;

	/**
	 * When true, a single-child group at position 1 gets the rounded background and light text
	 * color in getGroupView.
	 */
	private boolean mIsheightlight;

	private List<ExpandableListKey> mListDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<ExpandableListKey, List<ExpandableListItem>> mListDataChild;

	public DetailsAdapter(Context context,
			List<ExpandableListKey> listDataHeader,
			HashMap<ExpandableListKey, List<ExpandableListItem>> listChildData,
			boolean isheight) {
		mContext = context;
		mListDataHeader = listDataHeader;
		mListDataChild = listChildData;
		mIsheightlight = isheight;
	}

	@Override
	public ExpandableListItem getChild(int groupPosition, int childPosititon) {
		ExpandableListItem child = null;

		if (mListDataHeader != null && mListDataChild != null) {
			List<ExpandableListItem> listChildData = mListDataChild
					.get(mListDataHeader.get(groupPosition));

			if (listChildData != null) {
				child = listChildData.get(childPosititon);
			}

		}

		return child;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ExpandableListItem childText = getChild(
				groupPosition, childPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = infalInflater.inflate(
					R.layout.ap_details_items, null);

		}

		TextView txtListtitleChild = (TextView) convertView
				.findViewById(R.id.title);
		TextView txtListValueChild = (TextView) convertView
				.findViewById(R.id.value);

		if (txtListtitleChild != null) {
			txtListtitleChild.setText(childText.title);
			// A left padding of 30 pixels indents child titles under their group's title.
			txtListtitleChild.setPadding(30, 0, 0, 0);
		}

		if (txtListValueChild != null) {
			txtListValueChild.setText(childText.value);

			// A TextView must be selected before a marquee ellipsize will scroll long values.
			txtListValueChild.setSelected(true);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Uses the same lookup as getChild; the count is 0 when either collection or the map entry
		// is missing.
		int childrenCount = 0;
		if (mListDataHeader != null && mListDataChild != null) {
			List<ExpandableListItem> listChildData = mListDataChild
					.get(mListDataHeader.get(groupPosition));

			if (listChildData != null) {
				childrenCount = listChildData.size();
			}
		}

		return childrenCount;
	}

	@Override
	public ExpandableListKey getGroup(int groupPosition) {

		ExpandableListKey group = null;

		if (mListDataHeader != null) {
			group = mListDataHeader.get(groupPosition);
		}

		return group;
	}

	@Override
	public int getGroupCount() {
		return mListDataHeader != null ? mListDataHeader.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ExpandableListKey headerTitle = getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.ap_details_items, null);

		}
		TextView txtClient = (TextView) convertView
				.findViewById(R.id.value);

		txtClient.setSelected(true);

		List<ExpandableListItem> listChildData = null;

		if (mListDataHeader != null && mListDataChild != null) {
			listChildData = mListDataChild.get(mListDataHeader
					.get(groupPosition));
		}
		// Reset first because a recycled row may have been hidden for an earlier group that had
		// more or fewer than one child.
		txtClient.setVisibility(View.VISIBLE);
		if (listChildData != null && listChildData.size() == 1) {

			// Both branches set background and text color, so a recycled row does not keep the
			// highlight from group 1.
			if ((mIsheightlight) && (groupPosition == 1)) {

				
				txtClient.setBackground(convertView.getResources().getDrawable(
						R.drawable.blue_roundedbutton));
				txtClient.setTextColor(Color.parseColor("#ffffff"));
			} else {
				txtClient.setBackgroundColor(Color.TRANSPARENT);
				txtClient.setTextColor(Color.parseColor("#a9a9a9"));

			}

			// For example, a group whose only child has value "5" shows "5" beside its title; with
			// two children the value view is hidden instead.
			txtClient.setText(listChildData.get(0).value);
		} else {
			txtClient.setVisibility(View.GONE);
		}

		TextView txtListtitle = (TextView) convertView
				.findViewById(R.id.title);
		txtListtitle.setText(headerTitle.key);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
}
