/*
 * Row child views cached in the row's tag, so recycled rows skip findViewById lookups.
 */
package com.garmelin.ssm.bookmark;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView thumbnail;
    TextView name;
    TextView channel;
    TextView time;
    TextView comment;
    CheckBox deleteCheck;
}
