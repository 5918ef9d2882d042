/*
 * Records the index of the tapped choice in the activity's bookmarkDeleteChoice. It does not act
 * on the choice itself.
 */
package com.garmelin.ssm.search;

import android.content.DialogInterface;

class ModeSelectListener implements android.content.DialogInterface.OnClickListener
{
  final SearchSinglePlayerActivity activity;
  
  ModeSelectListener(SearchSinglePlayerActivity activity)
  {
    this.activity = activity;
    
    
  }

  @Override
  public void onClick(DialogInterface dialog, int which) 
  {
    // Stores the chosen index for ConfirmDialogListener, where 0 selects deleteFirstSavedBookmark.
    activity.bookmarkDeleteChoice = which;
  }
  
}
