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
    // 0 applies the default for serverInfo.id and any other value the alternative. The input
    // dialog follows either way.
    if( activity.bookmarkDeleteChoice == 0 )
    {
      BookmarkManager.applyDefault( activity.serverInfo.id );
    }else{
      BookmarkManager.applyAlternative( activity.serverInfo.id );
    }
    
    activity.showDialog( SearchSinglePlayerActivity.DIALOG_INPUT );
  }
  
}
