package com.garmelin.ssm.search;

import android.content.DialogInterface;

import com.garmelin.ssm.bookmark.BookmarkManager;

class ConfirmDialogListener implements android.content.DialogInterface.OnClickListener 
{
  final SearchSinglePlayerActivity activity;
  
  ConfirmDialogListener(SearchSinglePlayerActivity activity)
  {
    this.activity = activity;
    
    
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // 0 deletes the first saved bookmark of serverInfo.id and any other value the oldest one.
    // Dialog 1 follows either way.
    if( activity.bookmarkDeleteChoice == 0 )
    {
      BookmarkManager.deleteFirstSavedBookmark( activity.serverInfo.id );
    }else{
      BookmarkManager.deleteOldestBookmark( activity.serverInfo.id );
    }
    
    activity.showDialog( SearchSinglePlayerActivity.DIALOG_INPUT );
  }
  
}
