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

/**
 * Favorites adapter. sortMode shows drag icons and blue text, and deleteMode shows checkboxes that
 * mirror the ListView's checked state.
 */
class FavoriteListAdapter extends BaseAdapter {

    Context context;
    private ArrayList items;
    private LayoutInflater inflater;
    private boolean sortMode;
    private boolean deleteMode;
    final android.view.View.OnClickListener thumbnailClickListener;

    public FavoriteListAdapter(Context context, ArrayList items)
    {
        thumbnailClickListener = new ThumbnailClickListener(this);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Redraws at once so every row picks up the new mode.
     */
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
    public Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View convertview, ViewGroup viewgroup)
    {
        FavoriteRowHolder favoriterowholder;

        if(convertview == null)
        {
            convertview = inflater.inflate(R.layout.favorite_row, null);
            favoriterowholder = new FavoriteRowHolder();

            favoriterowholder.thumbnail = (ImageView)convertview.findViewById(R.id.ThumnailImage);
            favoriterowholder.comment = (TextView)convertview.findViewById(R.id.CommentText);
            favoriterowholder.sortIcon = (ImageView)convertview.findViewById(R.id.SortImage);
            favoriterowholder.deleteCheck = (CheckBox)convertview.findViewById(R.id.DeleteCheck);
            //ThumbnailClickListener 객체를 해당 객체에 등록한다.
            favoriterowholder.thumbnail.setOnClickListener(thumbnailClickListener);
            convertview.setTag(favoriterowholder);


        } else
        {
            favoriterowholder = (FavoriteRowHolder)convertview.getTag();
        }
        FavoriteItem favoriteitem = (FavoriteItem)items.get(i);
        // Decodes on every bind, and image must be non-null. Undecodable bytes give a null bitmap,
        // which leaves the thumbnail empty.
        Bitmap bitmap = BitmapFactory.decodeByteArray(favoriteitem.image, 0, favoriteitem.image.length);
        favoriterowholder.thumbnail.setImageBitmap(bitmap);
        // ThumbnailClickListener reads this tag. It is reset on each bind because a recycled view
        // still holds the old rowId.
        favoriterowholder.thumbnail.setTag(Integer.valueOf(favoriteitem.rowId));
        favoriterowholder.comment.setText(favoriteitem.comment);

        if(deleteMode)
        {
            favoriterowholder.deleteCheck.setVisibility(View.VISIBLE);
            // The box only mirrors the ListView's choice state and takes no focus or clicks, so
            // taps reach the row. The parent must be a ListView.
            favoriterowholder.deleteCheck.setChecked(((ListView)viewgroup).isItemChecked(i));
            favoriterowholder.deleteCheck.setFocusable(false);
            favoriterowholder.deleteCheck.setClickable(false);
        } else
        {
            favoriterowholder.deleteCheck.setVisibility(View.GONE);
        }
        if(sortMode)
        {
            favoriterowholder.sortIcon.setVisibility(View.VISIBLE);
            favoriterowholder.comment.setTextColor(Color.rgb(73, 175, 255));
        } else
        {
            favoriterowholder.sortIcon.setVisibility(View.GONE);
            favoriterowholder.comment.setTextColor(Color.WHITE);
        }
        return convertview;
    }
}
