/*
 * Save action for the memo edit dialog: writes the typed text to BookmarkManager under bookmarkId,
 * then mirrors it into the activity's in-memory list and refreshes the adapter. The position must
 * still index the same item in bookmarkList when the button is pressed.
 */
package com.garmelin.ssm.bookmark;

import android.content.DialogInterface;
import android.widget.EditText;

// 코멘트 수정 OnClickListener
class BookmarkMemoSaveListener implements DialogInterface.OnClickListener {
    final BookmarkListActivity activity;
    private final int bookmarkId;
    private final EditText input;
    private final int position;
    
    BookmarkMemoSaveListener(BookmarkListActivity activity, int bookmarkId, EditText input, int position) {
        this.activity = activity;
        this.bookmarkId = bookmarkId;
        this.input = input;
        this.position = position;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        BookmarkManager.updateComment(bookmarkId, input.getText().toString());
        
        // 수정된 아이템의 실제 메모를 변경 뒤 리스트 뷰 갱신
        ((BookmarkItem) activity.bookmarkList.get(position)).memo = input.getText().toString();
        activity.bookmarkAdapter.notifyDataSetChanged();
    }
}
