/*
 * Shows either an alarm list or an event-log list in one ListView, switching between them with the
 * logs flag that the two setUpdatedData methods set. getView styles each row by its numeric
 * severity through updateSeverityLevel. It also wires a per-row slide-out bar whose buttons report
 * back through LogViewFragment.ProgressCallback. The logbar field is shared by all rows and
 * remembers the one bar currently open, so opening a bar on another row first slides the old one
 * closed. In alarm mode, the delete action checks the user privilege and standby flag, then either
 * removes the alarm through ZDRouterEngine or shows a warning.
 */
package com.cydebex.remote.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydebex.remote.ApplicationData;
import com.cydebex.remote.R;
import com.cydebex.remote.ZDRCApplication;
import com.cydebex.remote.fragment.LogViewFragment;
import com.cydebex.remote.model.ZDAlarmInfo;
import com.cydebex.remote.model.ZDEventInfo;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.List;

public class ZDAlarmLogAdapter extends BaseAdapter {
	/**
	 * The slide-out bar currently open, or null when none is open. Each row's listeners read it
	 * and replace it, so at most one bar is meant to stay visible.
	 */
	private LinearLayout logbar;
	
	private List<ZDAlarmInfo> mAlarmData;
	private List<ZDEventInfo> mLogData;
	/**
	 * Set to true by setUpdatedDataLogs and to false by setUpdatedDataAlarms. getCount and getView
	 * read the log list only when it is true. It starts false, so a new adapter shows the alarm
	 * list passed to the constructor.
	 */
	private boolean logs;
	private LogViewFragment.ProgressCallback callback;
	public ZDAlarmLogAdapter(Context mContext,List<ZDAlarmInfo> data,LogViewFragment.ProgressCallback callback) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		mAlarmData = data;
		animateOut=AnimationUtils.loadAnimation(mContext, R.anim.slide_out);
		animateIn=AnimationUtils.loadAnimation(mContext, R.anim.silde_in);
		this.callback = callback;
	}
	
	/**
	 * A null list is ignored, which leaves both the old data and the current mode unchanged.
	 */
	public void setUpdatedDataAlarms(List<ZDAlarmInfo> data) {
		if (data != null) {
			mAlarmData = data;
			logs=false;
			notifyDataSetChanged();
		}
	}
	public void setUpdatedDataLogs(List<ZDEventInfo> data) 
	{
	    if (data != null) 
		{
	    	mLogData = data;
			logs=true;
		    notifyDataSetChanged();
		}
    }
	private Context mContext;
	private LayoutInflater mInflater;
	private Animation animateOut;
	private Animation animateIn;
	
	/**
	 * Counts only the list that matches the current mode. For example, with logs true and five
	 * events, it returns 5 even when twelve alarms are held. A null list counts as 0.
	 */
	public int getCount() {
		if(logs)
		{
			return (mLogData != null) ? mLogData.size(): 0;
		}
		else
		{
			return (mAlarmData != null) ? mAlarmData.size() : 0;
		}
	}
	/**
	 * Returns the index itself rather than the row's data object, so callers must look the item up
	 * in the list themselves.
	 */
	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Holds the current time in milliseconds from the last delete tap. That same value is passed
	 * to ClearAlarm.
	 */
	private long timestamp;
	public long getTimestamp()
	{
		return timestamp;
	}
	
	@SuppressLint("SimpleDateFormat")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) 
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.logging_item, parent, false);
			holder.time = (TextView) convertView.findViewById(R.id.loggingTime);
			holder.lmsg = (TextView) convertView.findViewById(R.id.logginglmsg);
			holder.imgThumbOut  = (ImageButton) convertView.findViewById(R.id.loggingImageButton);
			holder.imgThumbIn  = (ImageButton) convertView.findViewById(R.id.LogDeleteImageButton);
			holder.alert = (ImageView) convertView.findViewById(R.id.loggingAlert);
			holder.clear = (LinearLayout) convertView.findViewById(R.id.ClearAlarms);
			holder.loggingbar = (LinearLayout) convertView.findViewById(R.id.LoggingBar);
			holder.userlayout=(LinearLayout) convertView.findViewById(R.id.userlayout);
			holder.sliderlayout=(LinearLayout) convertView.findViewById(R.id.sliderLayout);
			holder.apimage=(TextView) convertView.findViewById(R.id.apimage);
			holder.userimage=(TextView) convertView.findViewById(R.id.userimage);
			holder.deleteimage=(TextView) convertView.findViewById(R.id.clearimage);
			convertView.setTag(holder);
		} 
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		if(logs)
		{
			// When the position is past the end of the list, the data binding is skipped and the
			// recycled row keeps its old text and styling.
			if(position < mLogData.size())
			{
				final ZDEventInfo zdLogData = mLogData.get(position);
				
				if (zdLogData.getDatetime() != null) 
				{
					holder.time.setText(zdLogData.getDatetime());
				}
				// Severity arrives as an object and is parsed from its string form, so a value
				// that is not a number makes Integer.valueOf throw NumberFormatException.
				int severity = Integer.valueOf(zdLogData.getSeverity().toString());
				updateSeverityLevel(severity, holder.lmsg, holder.imgThumbOut, holder.time, holder.alert,holder.sliderlayout,holder.imgThumbIn);
				if(zdLogData.getActivity_lmsg()!=null)
				{
					holder.lmsg.setText(zdLogData.getActivity_lmsg().toString());
				}
				
				// The user section is hidden only for system-caused events of severity 1.
				if (zdLogData.getCause().equals("system") && severity == 1) {
					holder.userlayout.setVisibility(View.GONE);
				}else{
					holder.userlayout.setVisibility(View.VISIBLE);
				}
				
				// The slider thumb shows when the cause is neither "admin" nor "system", or when
				// it is "system" with severity 1. For example, "system" at severity 2 hides it,
				// while "user" at severity 3 shows it.
				if (!(zdLogData.getCause().equals("admin"))&& (!zdLogData.getCause().equals("system") || severity == 1)) {
					holder.imgThumbOut.setVisibility(View.VISIBLE);
			    }else{
			    	holder.imgThumbOut.setVisibility(View.INVISIBLE);
			    }
				// Event rows never show the clear-alarm section; only alarm rows turn it on.
				holder.clear.setVisibility(View.GONE);
				// Closes any open slider and passes code 1 with the event to the fragment. The AP
				// icon below does the same with code 2.
				holder.userimage.setOnClickListener(new View.OnClickListener() {
					@Override
							public void onClick(View v) 
								{
						RWAnalytics.onClick(mContext, "Alarm Log Adapter", "User icon clicked in log slider", "User icon",
								null);
									if (logbar!=null && (logbar.getVisibility()==View.VISIBLE))
									{
										logbar.setVisibility(View.GONE);
									}
									callback.onProgressCall(1, zdLogData);
								}
							});
				holder.apimage.setOnClickListener(new View.OnClickListener() {
					@Override
							public void onClick(View v) 
							{
						RWAnalytics.onClick(mContext, "Alarm Log Adapter", "Ap icon clicked in log slider", "AP icon", null);
						if (logbar!=null && (logbar.getVisibility()==View.VISIBLE))
							{
							logbar.setVisibility(View.GONE);
						    }
									callback.onProgressCall(2, zdLogData);
								}
							});
			}
		}
		else
		{
			if(position < mAlarmData.size())
			{
		        
			final ZDAlarmInfo zdLogData = mAlarmData.get(position);
			
			if (zdLogData.getTime() != null) 
            {
    				holder.time.setText(zdLogData.getTime());
		    }
			int severity = Integer.valueOf(zdLogData.getSeverity().toString());
			updateSeverityLevel(severity, holder.lmsg, holder.imgThumbOut, holder.time, holder.alert,holder.sliderlayout,holder.imgThumbIn);
			
			// Alarm rows always show the slider thumb, which overrides the hidden state a recycled
			// event row may carry.
			holder.imgThumbOut.setVisibility(View.VISIBLE);
			if(zdLogData.getImsg()!=null)
			{
    				holder.lmsg.setText(zdLogData.getImsg().toString());
			}
			holder.userlayout.setVisibility(View.GONE);
			if(holder.clear != null)
			{
				holder.clear.setVisibility(View.VISIBLE);
			}
			ApplicationData appData=ApplicationData.getInstance();
			String userPrevilege =appData.getUserPrevilege();
			// Deleting is allowed only when configuration is permitted, the privilege equals "rw"
			// ignoring case, and the standby flag is not "1".
			if(holder.deleteimage != null && ZDRCApplication.getInstance().isConfigurationAllowed() && userPrevilege != null && !userPrevilege.isEmpty() && userPrevilege.equalsIgnoreCase("rw") && !appData.getZdStandbyModeEnable().equalsIgnoreCase("1") )
			{
				holder.deleteimage.setOnClickListener(new View.OnClickListener()
				  {
					@Override
					public void onClick(View arg0) 
					{
						RWAnalytics.onClick(mContext, "Alarm Log Adapter", "Delete icon clicked in log slider", "Delete", null);
						timestamp = System.currentTimeMillis();
						// The alarm is removed from the local list before the engine call. Because
						// of that order, the notifyDataSetChanged below drops the row whatever the
						// engine later reports.
						mAlarmData.remove(zdLogData);
						ZDRouterEngine engine = ZDRouterEngine.getSingletonInstance();
						
						engine.ClearAlarm(zdLogData.getId(),timestamp,new AppEventListener() 
						{

							@Override
							public void appEventOccured(AppEvent appEvent) {
							}
						});
						notifyDataSetChanged();
					}
				});
				
			}
			else if(holder.deleteimage != null && ZDRCApplication.getInstance().isConfigurationAllowed() && userPrevilege != null && !userPrevilege.isEmpty() && userPrevilege.equalsIgnoreCase("ro") && !appData.getZdStandbyModeEnable().equalsIgnoreCase("1")){
				// Read-only users get a warning that their access is limited to monitoring, and
				// the alarm is not removed.
				holder.deleteimage.setOnClickListener(new View.OnClickListener()
				  {
					@Override
					public void onClick(View arg0) 
					{
						RWAnalytics.onClick(mContext, "Alarm Log Adapter", "Delete icon clicked in log slider", "Delete", null);
						if (logbar!=null && (logbar.getVisibility()==View.VISIBLE))
						{
						logbar.setVisibility(View.GONE);
					    }
						callback.onShowWarning(mContext.getResources().getString(R.string.warning), mContext.getResources().getString(R.string.priviledge_limited_to_monitoring));
					}
					});
			}else if(holder.deleteimage != null){
                // This covers any remaining case, such as another privilege value, standby set to
                // "1", or configuration not allowed; it shows the operator error instead of
                // deleting.
                holder.deleteimage.setOnClickListener(new View.OnClickListener()
                  {
                    @Override
                    public void onClick(View arg0) 
                    {
                    	RWAnalytics.onClick(mContext, "Alarm Log Adapter", "Delete icon clicked in log slider", "Delete", null);
                    	if (logbar!=null && (logbar.getVisibility()==View.VISIBLE))
 						{
                    		logbar.setVisibility(View.GONE);
 					    }
                        callback.onShowWarning(mContext.getResources().getString(R.string.warning), mContext.getResources().getString(R.string.errormsg_operator));
                    }
                    });
            }
		  }
		}
		// A final copy of this row's bar, so the click listeners below can capture it.
		final LinearLayout logginbar =holder.loggingbar;
		holder.imgThumbOut.setOnClickListener(new View.OnClickListener() 
       {
				@Override
				public void onClick(View arg0) 
				{
					// This opens the bar only when it is hidden. A bar already open on another row
					// is animated in and hidden first, and this row's bar then becomes the shared
					// logbar.
					if(logginbar != null && logginbar.getVisibility()==View.GONE)
					{

						if(logbar!=null && logbar.getVisibility()==View.VISIBLE)
						{
							logbar.setAnimation(animateIn);
							logbar.startAnimation(animateIn);
							logbar.setVisibility(View.GONE);
						}
						logginbar.setVisibility(View.VISIBLE);
						logginbar.startAnimation(animateOut);
					    logbar = logginbar;
					}
				}

			});
		// Closing this row's bar also clears logbar, so the next open has no previous bar to hide.
		holder.imgThumbIn.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					RWAnalytics.onClick(mContext, "Alarm Log Adapter", "Slider in logs closed", "Slider", null);
					logginbar.setAnimation(animateIn);
					logginbar.startAnimation(animateIn);
					logginbar.setVisibility(View.GONE);
					logbar=null;
				}
			});
			// Each bind resets the bar to hidden, so a recycled row never appears with the slider
			// opened for its previous item.
			holder.loggingbar.setVisibility(View.GONE);
		
		return convertView;
	}
	/**
	 * Caches the row's child views in the view tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	private class ViewHolder 
	{
		TextView time;
		TextView lmsg;
		TextView apimage;
		TextView userimage;
		TextView deleteimage;
		ImageButton imgThumbOut;
		ImageButton imgThumbIn;
		ImageView alert;
		LinearLayout clear;
		LinearLayout loggingbar;
		LinearLayout userlayout;
		LinearLayout sliderlayout;
	}
	/**
	 * Returns early when any of the first four views is null. Severities 1 to 4 select the red,
	 * yellow, green and grey drawables, while text colours are the same in every case. Any other
	 * value changes nothing, so a recycled row keeps its previous styling.
	 */
	private void updateSeverityLevel(int severity, TextView lmsg, ImageButton imgThumbOut, TextView time, ImageView alert,LinearLayout slidelayout, ImageView imgthumbIn) {
		if (lmsg == null || imgThumbOut == null || time == null || alert == null)
		{
			return;
		}
		switch(severity)
		{
		case 1 : lmsg.setTextColor(mContext.getResources().getColor(R.color.logs_msg_color_code));
		         imgThumbOut.setImageResource(R.drawable.slider_red_logs);
		         imgthumbIn.setBackgroundResource(R.drawable.slide_red);
		         alert.setVisibility(View.GONE);
		         time.setTextColor(Color.WHITE);
		         slidelayout.setBackgroundResource(R.drawable.log_slider_red);
		         break;
		case 2 :  lmsg.setTextColor(mContext.getResources().getColor(R.color.logs_msg_color_code));
	              imgThumbOut.setImageResource(R.drawable.slider_yellow_logs);
	              imgthumbIn.setBackgroundResource(R.drawable.slide_yellow);
	              alert.setVisibility(View.GONE);
	              time.setTextColor(Color.WHITE);
	              slidelayout.setBackgroundResource(R.drawable.log_slider_yellow);
		          break;
		case 3 :  lmsg.setTextColor(mContext.getResources().getColor(R.color.logs_msg_color_code));
	              imgThumbOut.setImageResource(R.drawable.slider_green_logs);
	              imgthumbIn.setBackgroundResource(R.drawable.slide_green);
	              alert.setVisibility(View.GONE);
	              time.setTextColor(Color.WHITE);
	              slidelayout.setBackgroundResource(R.drawable.log_slider_green);
		          break;
		case 4 :  lmsg.setTextColor(mContext.getResources().getColor(R.color.logs_msg_color_code));
	              imgThumbOut.setImageResource(R.drawable.slider_grey_logs);
	              imgthumbIn.setBackgroundResource(R.drawable.slide_grey);
	              alert.setVisibility(View.GONE);
	              time.setTextColor(Color.WHITE);
	              slidelayout.setBackgroundResource(R.drawable.log_slider_gray);
		          break;
		}
	}
}
