/*
 * Caches the selection icon and label views of one speed row, stored on the row's tag.
 */
package com.garmelin.ssm.search;

import android.widget.ImageView;
import android.widget.TextView;

// holder
class ScaleViewHolder {

  ScaleViewHolder( ScaleAdapter adapter )
  {
    this.adapter = adapter;
  }
  
  final ScaleAdapter adapter;
  
  ImageView selectedIcon;
  TextView labelText;
}
