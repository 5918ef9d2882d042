/*
 * Caches the selection icon and label views of one transcode row, stored on the row's tag.
 */
package com.garmelin.ssm.search;

import android.widget.ImageView;
import android.widget.TextView;

class TranscodeViewHolder 
{
  TranscodeViewHolder( TranscodeAdapter adapter )
  {
    this.adapter = adapter;
  }
  
  final TranscodeAdapter adapter;
  ImageView selectedIcon;
  TextView labelText;
}
