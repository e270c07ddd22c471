package com.cydebex.remote.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydebex.remote.views.SpectrumBaseView;

/**
 * One full-size page of the spectrum pager: the chart's title above its canvas. The canvas is
 * moved here from wherever it was shown, and sits alone in its own container.
 */
public class SpectrumLargeFragment extends Fragment {
	private String mTitle;
	private SpectrumBaseView mCanvas;

	public static SpectrumLargeFragment newInstance(String title, SpectrumBaseView canvas) {
		SpectrumLargeFragment fragment = new SpectrumLargeFragment();
		fragment.mTitle = title;
		fragment.mCanvas = canvas;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout page = new LinearLayout(getActivity());
		page.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(getActivity());
		title.setText(mTitle);
		page.addView(title);
		FrameLayout canvasContainer = new FrameLayout(getActivity());
		page.addView(canvasContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		if (mCanvas != null) {
			if (mCanvas.getParent() != null) {
				((ViewGroup) mCanvas.getParent()).removeView(mCanvas);
			}
			canvasContainer.addView(mCanvas);
		}
		return page;
	}
}
