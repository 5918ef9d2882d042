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
 * Lists ChannelInfo values in SparseArray key order. setDevices must be called before the list is
 * shown, because getCount reads devices without a null check.
 */
class DeviceListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private SparseArray devices;

    //Constructor
    public DeviceListAdapter(Context context)
    {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ChannelInfo getDevice(int position)
    {
        return (ChannelInfo)devices.valueAt(position);
    }

    /**
     * Does not notify. The caller must refresh the list.
     */
    public void setDevices(SparseArray devices)
    {
        this.devices = devices;
    }

    /**
     * position is an index into the array, not a key. This returns the key stored at that index.
     */
    public int getDeviceId(int position)
    {
        return devices.keyAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gotocamera_row, parent, false);

            DeviceRowHolder holder = new DeviceRowHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.gotocaramelist_img);
            holder.label = (TextView)convertView.findViewById(R.id.gotocaramelist_text);

            convertView.setTag(holder);
        }

        DeviceRowHolder holder = (DeviceRowHolder)convertView.getTag();
        // Device rows never show the icon.
        holder.icon.setVisibility(View.GONE);

        //android.util.SparseArray.valueAt[int] : 매개변수에 해당하는 Value 값을 가져옴
        int id = ((ChannelInfo)devices.valueAt(position)).getUid();
        String name = ((ChannelInfo)devices.valueAt(position)).getName();

        // The id is zero-padded to two digits, then right-aligned to three columns. Id 5 gives "
        // 05 name" and id 123 gives "123 name".
        holder.label.setText(String.format("%3s %s", String.format("%02d", id), name));

        return convertView;
    }

    @Override
    public Object getItem(int position)
    {
        return getDevice(position);
    }

    @Override
    public int getCount()
    {
        return devices.size();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

}
