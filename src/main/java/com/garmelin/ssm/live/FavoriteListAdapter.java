/*
 * Renders favorites as rows with a thumbnail decoded from the item's bytes, its comment, a sort
 * icon and a delete checkbox. Two flags set through setSortMode and setDeleteMode decide which of
 * the last two show, and each setter redraws the list at once. The thumbnail view carries the
 * item's rowId as its tag so the shared ThumbnailClickListener can open it.
 */
package com.garmelin.ssm.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmelin.ssm.R;

import java.util.ArrayList;

class FavoriteListAdapter extends BaseAdapter {

    Context context;
    private ArrayList items;
    private LayoutInflater inflater;
    private boolean sortMode;
    private boolean deleteMode;
    /**
     * One listener instance serves every row; it tells rows apart by the rowId tag set in getView,
     * not by position.
     */
    final View.OnClickListener thumbnailClickListener;

    public FavoriteListAdapter(Context context, ArrayList items)
    {
        thumbnailClickListener = new ThumbnailClickListener(this);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setSortMode(boolean sortMode)
    {
        this.sortMode = sortMode;
        notifyDataSetChanged();
    }

    public void setDeleteMode(boolean deleteMode)
    {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        FavoriteRowHolder holder;

        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.favorite_row, null);
            holder = new FavoriteRowHolder();

            holder.thumbnail = (ImageView)convertView.findViewById(R.id.ThumnailImage);
            holder.comment = (TextView)convertView.findViewById(R.id.CommentText);
            holder.sortIcon = (ImageView)convertView.findViewById(R.id.SortImage);
            holder.deleteCheck = (CheckBox)convertView.findViewById(R.id.DeleteCheck);
            //ThumbnailClickListener 객체를 해당 객체에 등록한다.
            holder.thumbnail.setOnClickListener(thumbnailClickListener);
            convertView.setTag(holder);


        } else
        {
            holder = (FavoriteRowHolder)convertView.getTag();
        }
        FavoriteItem item = (FavoriteItem)items.get(position);
        // Decoded again on every bind, so item.image must be non-null; bytes that do not decode
        // give a null bitmap.
        Bitmap bitmap = BitmapFactory.decodeByteArray(item.image, 0, item.image.length);
        holder.thumbnail.setImageBitmap(bitmap);
        holder.thumbnail.setTag(Integer.valueOf(item.rowId));
        holder.comment.setText(item.comment);

        if(deleteMode)
        {
            holder.deleteCheck.setVisibility(View.VISIBLE);
            // The check mark mirrors the ListView's own checked state, so parent must be a
            // ListView in a choice mode; the box is made unfocusable and unclickable so taps fall
            // through to the row and toggle that state.
            holder.deleteCheck.setChecked(((ListView)parent).isItemChecked(position));
            holder.deleteCheck.setFocusable(false);
            holder.deleteCheck.setClickable(false);
        } else
        {
            holder.deleteCheck.setVisibility(View.GONE);
        }
        if(sortMode)
        {
            holder.sortIcon.setVisibility(View.VISIBLE);
            // Sort mode tints the comment light blue; the other branch resets it to white, which
            // recycled rows need.
            holder.comment.setTextColor(Color.rgb(73, 175, 255));
        } else
        {
            holder.sortIcon.setVisibility(View.GONE);
            holder.comment.setTextColor(Color.WHITE);
        }
        return convertView;
    }
}
