/*
 * On a dialog click, reads the text currently typed into the given EditText and passes it to the
 * activity's addBookmark. The field is read at click time, not when the listener is built.
 */
package com.garmelin.ssm.search;

import android.content.DialogInterface;
import android.widget.EditText;

class InputDialogListener implements android.content.DialogInterface.OnClickListener 
{
  final SearchSinglePlayerActivity activity;
  
  private final EditText input;
  
  InputDialogListener(SearchSinglePlayerActivity activity, EditText input)
  {
    this.activity = activity;
    this.input = input;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
      activity.addBookmark( input.getText().toString() );
  }
}
