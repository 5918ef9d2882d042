/*
 * Caches the icon, name and time views of one event row, stored on the row's tag.
 */
package com.garmelin.ssm.search;

import android.widget.ImageView;
import android.widget.TextView;

// holder
class EventRowHolder {

  EventRowHolder(EventListAdapter adapter) {
    this.adapter = adapter;
  }

  final EventListAdapter adapter;
  ImageView thumbnail;
  TextView nameText;
  TextView timeText;
}
