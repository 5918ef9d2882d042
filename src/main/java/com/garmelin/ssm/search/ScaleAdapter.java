/*
 * Lists playback speeds for a picker. Each element of the given list is an Integer speed, shown as
 * "X n", with a check icon on the row equal to the activity's current playSpeed. The constructor
 * keeps the passed list itself rather than a copy.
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

class ScaleAdapter extends BaseAdapter {

  private LayoutInflater inflater;
  private ArrayList scales;
  final SearchSinglePlayerActivity activity;
  
  /**
   * @param activity
   * @param context
   * @param scales
   */
  public ScaleAdapter(SearchSinglePlayerActivity activity, Context context, ArrayList scales) {
    super();
    this.activity = activity;
    inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
       
    this.scales = scales;
  }

  public Integer getScale(int position) {
    return (Integer)scales.get( position );
  }

  @Override
  public int getCount() {
    return scales.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the Integer speed, which ScaleItemClickListener reads back through
    // getItemAtPosition.
    return getScale(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) 
  {
    ScaleViewHolder holder;
    
    if( convertView == null ){
      convertView = inflater.inflate( R.layout.gotocamera_row, parent, false );
      holder = new ScaleViewHolder( this );
      holder.selectedIcon = (ImageView)convertView.findViewById( R.id.gotocaramelist_img );
      holder.labelText = (TextView)convertView.findViewById( R.id.gotocaramelist_text );
      
      convertView.setTag(holder);
    } else{
      holder = (ScaleViewHolder)convertView.getTag();
    }

    Integer speed = (Integer)scales.get(position);
    
    // Visibility is set in both branches so a recycled row never keeps a stale icon; with
    // playSpeed 4, only the row holding 4 shows it. INVISIBLE, unlike GONE, still reserves the
    // icon's space.
    if(activity.playSpeed==speed.intValue())
    {
      holder.selectedIcon.setVisibility( View.VISIBLE );
    }else{
      holder.selectedIcon.setVisibility( View.INVISIBLE );
    }
    
    holder.labelText.setText( String.format("X %d", speed.intValue()) );
    
    return convertView;
  }
  
}
