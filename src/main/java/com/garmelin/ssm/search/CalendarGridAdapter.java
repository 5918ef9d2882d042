/*
 * Fills a calendar grid, seven columns wide, with one TextView cell per DayInfo in the activity's
 * dayList. Each bind recomputes the cell height from the screen width and the grid height, and
 * makes today bold. Days of the shown month get a background from recordedDays and write the
 * result back into DayInfo.hasRecord. Text size and colour depend on whether the cell belongs to
 * the shown month and on its column.
 */
package com.garmelin.ssm.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmelin.ssm.R;

import java.util.Date;

class CalendarGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    final SearchCalendarActivity activity;

    public CalendarGridAdapter(SearchCalendarActivity searchCalendarActivity, Context context) {
        activity = searchCalendarActivity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The grid has as many cells as dayList holds.
        return activity.dayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // R.layout.day
        DayViewHolder holder = null;
        // Reuses the holder stored in the view's tag, so findViewById runs only when a cell is
        // first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.day, null);
            holder = new DayViewHolder(this);
            holder.dayText = (TextView) convertView.findViewById(R.id.Day_TextView);
            convertView.setTag(holder);
        } else {
            holder = (DayViewHolder) convertView.getTag();
        }

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Cells fit six rows: height is the smaller of a seventh of the screen width and a sixth
        // of the grid height. Example: width 1080 and grid height 900 give min(154, 150) = 150 px.
        width /= 7;
        int height = activity.calendarGrid.getHeight();
        height /= 6;
        height = Math.min(width, height);
        holder.dayText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        DayInfo info = null;
        if (activity.dayList != null) {
            info = (DayInfo) activity.dayList.get(position);
        }

        if (info == null) {
            return null;
        }

        holder.dayText.setText("" + info.day);
        Date cur = new Date();
        // Date.getYear counts years since 1900 and getMonth starts at 0, so DayInfo.month is
        // compared zero-based.
        if ((info.year == cur.getYear() + 1900) && (info.month == cur.getMonth()) && (info.day == cur.getDate())) {
            holder.dayText.setPaintFlags(holder.dayText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        } else {
            // Resets the flags to anti-alias only, clearing any bold flag a reused view still
            // carries.
            holder.dayText.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        }
        if (info.inCurrentMonth) {
            holder.dayText.setTextSize(23);
            // recordedDays is indexed by day minus one, so day 1 reads index 0; it needs an entry
            // for every day of the shown month.
            if ((activity.recordedDays != null) && (activity.dayList != null) && (activity.recordedDays[(info.day) - 1])) {
                holder.dayText.setBackgroundResource(R.drawable.gridview_recode_selector);
                // hasRecord is rewritten on every bind, so it follows the latest recordedDays.
                info.hasRecord = true;
            } else {
                holder.dayText.setBackgroundResource(R.drawable.gridview_norecode_selector);
                info.hasRecord = false;
            }
            // First column red, last column blue, others white. Cells of other months use paler
            // shades.
            if (position % 7 == 0) {
                holder.dayText.setTextColor(Color.rgb(0xe9, 0x12, 0x12));
            } else if (position % 7 == 6) {
                holder.dayText.setTextColor(Color.rgb(0x0, 0x87, 0xcf));
            } else {
                // white
                holder.dayText.setTextColor(Color.WHITE);
            }
        } else {
            // Cells of other months never get the recorded background and use smaller text.
            holder.dayText.setBackgroundResource(R.drawable.gridview_norecode_selector);
            // The column is position modulo 7. Example: position 13 gives 6, the last column.
            holder.dayText.setTextSize(16);
            if (position % 7 == 0) {
                holder.dayText.setTextColor(Color.rgb(0xfe, 0x62, 0x62));
            } else if (position % 7 == 6) {
                holder.dayText.setTextColor(Color.rgb(0x50, 0xa2, 0xff));
            } else {
                holder.dayText.setTextColor(Color.rgb(0xc6, 0xc9, 0xce));
            }
        }

        return convertView;
    }
}
