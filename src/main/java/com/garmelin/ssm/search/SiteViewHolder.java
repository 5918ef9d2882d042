/*
 * Caches one site-list row's views together with hasLiveCamera, the flag SiteListAdapter.getView
 * computes and then uses to choose the row's text color.
 */
package com.garmelin.ssm.search;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

// holder
/**
 * - Holder class for SiteViewHolder.
 */
class SiteViewHolder 
{
  SiteViewHolder(SiteListAdapter adapter)
  {
    this.adapter = adapter;
    hasLiveCamera = false;
  }
  
  final SiteListAdapter adapter;
  boolean hasLiveCamera;
  ImageView thumbnail;
  TextView nameText;
  Button actionButton;
}
