/*
 * Adapts a SparseArray of ChannelInfo presets to a list, where row position is the array index and
 * getPresetNumber returns the key at that index. Each row hides the icon and shows the preset's
 * uid and name.
 */
package com.garmelin.ssm.live;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.samsung.techwin.settings.ChannelInfo;

/**
 * Lists ChannelInfo values in SparseArray key order. setPresets must be called before the list is
 * shown, because getCount reads presets without a null check.
 */
class PresetListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private SparseArray presets;

    //Constructor
    public PresetListAdapter(Context context)
    {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ChannelInfo getPreset(int position)
    {
        return (ChannelInfo)presets.valueAt(position);
    }

    /**
     * Replaces the array without redrawing; call notifyDataSetChanged after changing it on a shown
     * list.
     */
    public void setPresets(SparseArray presets)
    {
        this.presets = presets;
    }

    public int getPresetNumber(int position)
    {
        return presets.keyAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A holder is created only for freshly inflated rows and read back from the tag on every
        // call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gotocamera_row, parent, false);

            PresetRowHolder holder = new PresetRowHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.gotocaramelist_img);
            holder.label = (TextView)convertView.findViewById(R.id.gotocaramelist_text);

            convertView.setTag(holder);
        }

        PresetRowHolder holder = (PresetRowHolder)convertView.getTag();
        // Preset rows never show the icon.
        holder.icon.setVisibility(View.GONE);

        //android.util.SparseArray.valueAt[int] : 매개변수에 해당하는 Value 값을 가져옴
        int id = ((ChannelInfo)presets.valueAt(position)).getUid();
        String name = ((ChannelInfo)presets.valueAt(position)).getName();

        // Uses the ChannelInfo uid, not the SparseArray key; the uid is zero-padded to two digits
        // and then right-aligned in three characters, so uid 7 with name N gives " 07 N" and uid
        // 123 gives "123 N".
        holder.label.setText(String.format("%3s %s", String.format("%02d", id), name));

        return convertView;
    }

    @Override
    public Object getItem(int position)
    {
        return getPreset(position);
    }

    @Override
    public int getCount()
    {
        return presets.size();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

}
