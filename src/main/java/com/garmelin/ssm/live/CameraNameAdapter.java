/*
 * Shows camera names from a plain ArrayList and marks with an image the rows that belong to what
 * the player's streamView currently shows. The caller supplies the row layout, which must contain
 * gotocaramelist_img and gotocaramelist_text. setNames swaps the list without refreshing, so a
 * notifyDataSetChanged call has to follow it.
 */
package com.garmelin.ssm.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmelin.ssm.R;

import java.util.ArrayList;

class CameraNameAdapter extends BaseAdapter {

    final LivePlayerActivity activity;
    private LayoutInflater inflater;
    private ArrayList names;
    private int layoutResId;

    public CameraNameAdapter(LivePlayerActivity activity, Context context, int layoutResId, ArrayList names) {
        this.activity = activity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.names = names;
        this.layoutResId = layoutResId;
    }

    public String getName(int position) {
        return (String) names.get(position);
    }

    public void setNames(ArrayList names) {
        this.names = names;
    }

    @Override
    public int getCount() {
        // names must be non-null from construction on, since its size is read directly.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return getName(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null)
        {
            convertView = inflater.inflate(layoutResId, parent, false);
        }

        int selected = activity.streamView.getCurCamIndex();
        ImageView imageView = (ImageView) convertView.findViewById(R.id.gotocaramelist_img);
        
        if(activity.streamView.getStandAlong() >= 0)
        {
            // In this case only the exact selected index shows the image.
            if(position == selected)
                imageView.setVisibility(View.VISIBLE);
            else
                imageView.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Rows are grouped by integer division by streamCount, which must be non-zero here;
            // with streamCount 4 and selected 5, group 1 is marked, so positions 4 to 7 show the
            // image.
            if(position / activity.streamCount == selected / activity.streamCount)
                imageView.setVisibility(View.VISIBLE);
            else
                imageView.setVisibility(View.INVISIBLE);
        }
        
        TextView textView = (TextView) convertView.findViewById(R.id.gotocaramelist_text);
        textView.setText((CharSequence) names.get(position));

        return convertView;
    }

}
