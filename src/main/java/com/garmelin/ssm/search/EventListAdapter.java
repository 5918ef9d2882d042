/*
 * Shows the activity's events list as rows holding an icon, the event's name and its time range.
 * The adapter keeps no copy of the data: getCount, getItem and getView all read activity.events
 * directly. After changing that list, the activity must call notifyDataSetChanged itself. Icon and
 * name come from the activity's getEventIcon and getEventName for the event type.
 */
package com.garmelin.ssm.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.util.CommonUtil;
import com.samsung.techwin.sdk.model.EventInfo;

import java.util.GregorianCalendar;

public class EventListAdapter extends BaseAdapter {

  private LayoutInflater inflater;
  final SearchEventListActivity activity;

  public EventListAdapter(SearchEventListActivity activity, Context context) {
    super();
    this.activity = activity;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return activity.events.size();
  }

  @Override
  public Object getItem(int position) {
    return activity.events.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    EventRowHolder holder;
    // The row layout is inflated only when no view is recycled, and an EventRowHolder stored on
    // the tag keeps the three views for reuse.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.event_row, null);
      holder = new EventRowHolder(this);
      holder.thumbnail = (ImageView)convertView.findViewById(R.id.EventImage);
      holder.nameText = (TextView)convertView.findViewById(R.id.EventNameText);
      holder.timeText = (TextView)convertView.findViewById(R.id.EventTimeText);
      convertView.setTag(holder);
    } else {
      holder = (EventRowHolder)convertView.getTag();
    }

    // Each element must be an EventInfo, or this cast throws ClassCastException.
    EventInfo event = (EventInfo)(activity.events.get(position));

    holder.thumbnail.setBackgroundResource(activity.getEventIcon(event.getType()));
    holder.nameText.setText(activity.getEventName(event.getType()));

    // Both times must be non-null, since each is dereferenced below.
    GregorianCalendar start = event.getStartTime();
    GregorianCalendar end = event.getEndTime();

    // The start time goes through CommonUtil.formatTime and the end time through
    // activity.timeFormat, so the two halves can differ in format. The text reads "start ~ end".
    String startString = CommonUtil.formatTime(start.getTimeInMillis());
    String endString = activity.timeFormat.format(end.getTime());
    holder.timeText.setText(startString + " ~ " + endString);

    return convertView;
  }
}
