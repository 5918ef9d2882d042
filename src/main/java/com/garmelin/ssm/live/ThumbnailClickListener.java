/*
 * Opens ThumbnailActivity for a tapped favorite thumbnail, passing the Integer rowId that
 * FavoriteListAdapter stored as the view's tag; the tag must be set before any tap.
 */
package com.garmelin.ssm.live;

import android.content.Intent;
import android.view.View;

class ThumbnailClickListener implements View.OnClickListener {
    final FavoriteListAdapter adapter;

    ThumbnailClickListener(FavoriteListAdapter favoritelistadapter)
    {
        adapter = favoritelistadapter;
    }

    @Override
    public void onClick(View view)
    {
        int rowId = ((Integer)view.getTag()).intValue();
        Intent intent = new Intent(adapter.context, ThumbnailActivity.class);
        intent.putExtra("rowId", rowId);
        adapter.context.startActivity(intent);
    }
}
