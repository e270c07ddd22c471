/*
 * Shows a full-screen, title-less dialog in one of two layouts: a yes/no prompt or an error
 * message with one button. The static factories put the title, message, layout id, button labels
 * and cancellability in the fragment's argument Bundle. onCreateDialog reads them back when the
 * framework builds the dialog and picks the layout by id. Button clicks and cancellation are
 * reported only to the DialogEventListener set with setListener.
 */
package com.cydebex.remote.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cydebex.remote.R;

public class CustomDialog extends DialogFragment {

	//dialog view
	private  Dialog mDialog = null;
	private DialogEventListener mListener;

	/**
	 * dialogId selects the layout in onCreateDialog: 1 is yes/no, 2 is error, and any other value
	 * produces no dialog. A null title or message is left out of the Bundle and read back as null.
	 */
	public static CustomDialog getDialog(int dialogId, String title, String message, boolean cancellable) {
		CustomDialog customDialog = new CustomDialog();
		Bundle bundle = new Bundle();
		if (title != null) {
			bundle.putString("DIALOG_TITLE", title);
		}
		if (message != null) {
			bundle.putString("DIALOG_MESSAGE", message);
		}
		bundle.putInt("id", dialogId);
		bundle.putBoolean("cancellable", cancellable);
		customDialog.setArguments(bundle);

		return customDialog;		
	}

	/**
	 * Always uses layout id 1; null button labels keep the layout's own texts.
	 */
	public static CustomDialog getTwoBtnDialog(String title, String message, String btn_0, String btn_1, boolean cancellable) {
		CustomDialog customDialog = new CustomDialog();
		Bundle bundle = new Bundle();
		if (title != null) {
			bundle.putString("DIALOG_TITLE", title);
		}
		if (message != null) {
			bundle.putString("DIALOG_MESSAGE", message);
		}
		bundle.putInt("id", 1);
		if (btn_0 != null) {
			bundle.putString("btn_0", btn_0);
		}
		if (btn_1 != null) {
			bundle.putString("btn_1", btn_1);
		}
		bundle.putBoolean("cancellable", cancellable);
		customDialog.setArguments(bundle);

		return customDialog;		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Adds this fragment and commits with commitAllowingStateLoss, so showing still works after
	 * the host has saved its state; returns the result of that commit.
	 */
	public int show(FragmentTransaction transaction, String tag, boolean allowStateLoss) {

		transaction.add(this, tag);
		int mBackStackId = transaction.commitAllowingStateLoss();
		return mBackStackId;
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		return show(transaction, tag, false);
	}

	@Override
	  	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Bundle bundle = getArguments();
		String title = "", message = "";
		// Stays -1 when no arguments were set, which makes the method return null.
		int id = -1;
		String btn_0 = null;
		String btn_1 = null;
		boolean cancellable = false;

		if (bundle != null) {
			title = bundle.getString("DIALOG_TITLE");
			message = bundle.getString("DIALOG_MESSAGE");
			id = bundle.getInt("id");
			btn_0 = bundle.getString("btn_0");
			btn_1 = bundle.getString("btn_1");
			cancellable = bundle.getBoolean("cancellable");
		}
		
		if (id < 0) {
			return null;
		}

		// mDialog must exist before the layout builders run, since they set its window background;
		// requestFeature has to come before setContentView, or Android throws.
		mDialog = new Dialog(getActivity());
		mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		View view = null;

		switch (id) {
		
		case 1:
			view = getYesNoDialog(title, message, btn_0, btn_1, cancellable);
			break;

		case 2:
			view = getErrorDialog(title, message, cancellable);
			break;

		default:
			break;
		}		

		if (view != null) {
			mDialog.setContentView(view);
			return mDialog;
		} else {
			return null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A back press or outside touch, when cancellable, is reported to the listener as a "no"
		// answer.
		if (mListener != null) {
			mListener.onNoClick();
		}
		super.onCancel(dialog);
	}

	private View getYesNoDialog(String title, String message, String btn_0, String btn_1, boolean cancellable) {
		View layout = getActivity().getLayoutInflater().inflate(R.layout.yes_no_dialog, null);

		// A vertical gradient from translucent grey to opaque black, with rounded corners and a
		// dark 2-pixel stroke, becomes the dialog window background.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xE6888888, 0xFF000000});
		gd.setCornerRadius(6);
		gd.setStroke(2, 0xDD000000);

		// Applies the Bundle's cancellable flag to the fragment, which decides whether onCancel
		// can fire.
		setCancelable(cancellable);
		mDialog.getWindow().setBackgroundDrawable(gd);

		TextView tv = (TextView) layout.findViewById(R.id.title);
		tv.setText(title);

		TextView msgTv = (TextView) layout.findViewById(R.id.msg);
		msgTv.setText(message);

		Button btn = (Button) layout.findViewById(R.id.yes);
		if (btn_0 != null) {
			btn.setText(btn_0);
		}

		// Clicks only call the listener; nothing here dismisses the dialog.
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onYesClick();
				}
			}
		});

		Button no = (Button) layout.findViewById(R.id.no);
		if (btn_1 != null) {
			no.setText(btn_1);
		}

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onNoClick();
				}
			}
		});

		return layout;
	}

	public void setListener(DialogEventListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * Builds the error layout: one OK button reporting onOkClick, styled like the yes/no dialog.
	 */
	private View getErrorDialog(String title, String message, boolean cancellable) {
		View layout = getActivity().getLayoutInflater().inflate(R.layout.zdrc_error_dialog, null);

		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xE6888888, 0xFF000000});
		gd.setCornerRadius(6);
		gd.setStroke(2, 0xDD000000);

		setCancelable(cancellable);
		mDialog.getWindow().setBackgroundDrawable(gd);

		TextView tv = (TextView) layout.findViewById(R.id.title);
		tv.setText(title);

		TextView msgTv = (TextView) layout.findViewById(R.id.msg);
		msgTv.setText(message);
		
		Button btn = (Button) layout.findViewById(R.id.ok_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onOkClick();
				}
				
			}
		});
		
		return layout;
	}

}
