/*
 * Caches the four child views of one favorite row for reuse.
 */
package com.garmelin.ssm.live;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class FavoriteRowHolder {
    ImageView thumbnail;
    TextView comment;
    ImageView sortIcon;
    CheckBox deleteCheck;
}
