/*
 * On a dialog click, sets transcodeLocked to true on the player activity and then dismisses the
 * dialog, whichever button index was pressed.
 */
package com.garmelin.ssm.search;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener 
{
  final SearchSinglePlayerActivity activity;
  
  DismissDialogListener(SearchSinglePlayerActivity activity)
  {
    this.activity = activity;
    
    
  }

  @Override
  public void onClick(DialogInterface dialog, int which) 
  {
    activity.transcodeLocked = true;
    dialog.dismiss();
  }
}
