/*
 * Lists the transcode mode labels for a picker. The constructor copies
 * SearchSinglePlayerActivity.transcodeLabels into its own list once, so later changes to that
 * array do not reach the adapter. Each row shows its label, with a check icon when the label
 * equals the activity's transcodeName. Positions match the array indexes, which
 * TranscodeItemClickListener relies on when it passes the position on as the new transcode index.
 */
package com.garmelin.ssm.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmelin.ssm.R;

import java.util.ArrayList;

class TranscodeAdapter extends BaseAdapter {

  
  private LayoutInflater inflater;
  private ArrayList modes;
  final SearchSinglePlayerActivity activity;
  
  /**
   * @param activity
   * @param context
   */
  public TranscodeAdapter(SearchSinglePlayerActivity activity, Context context) {
    super();
    this.activity = activity;
    inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    
    this.modes = new ArrayList();
    for( String label : SearchSinglePlayerActivity.transcodeLabels ){
      this.modes.add( label );
    }
  }

  @Override
  public int getCount() {
    return modes.size();
  }

  @Override
  public Object getItem(int position) {
    return modes.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) 
  {
    TranscodeViewHolder holder;
    
    if( convertView == null ){
      convertView = inflater.inflate( R.layout.gotocamera_row, parent, false );
      holder = new TranscodeViewHolder( this );
      holder.selectedIcon = (ImageView)convertView.findViewById( R.id.gotocaramelist_img );
      holder.labelText = (TextView)convertView.findViewById( R.id.gotocaramelist_text );
      
      convertView.setTag(holder);
    } else{
      holder = (TranscodeViewHolder)convertView.getTag();
    }

    String transcode = (String)modes.get( position );
    
    // The comparison calls equals on transcodeName, so that field must be non-null. Only a
    // matching label gets the icon, and the other branch clears the icon on recycled rows.
    if( activity.transcodeName.equals( transcode ) )
    {
      holder.selectedIcon.setVisibility( View.VISIBLE );
    } else {
      holder.selectedIcon.setVisibility( View.INVISIBLE );
    }
    
    holder.labelText.setText( transcode );
    
    return convertView;
  }
  
}
