/*
 * Dialog callback that saves an edited memo for one favorite, given the input field, its list
 * position and its rowId, which must belong to the same item. Empty input shows a toast and
 * reopens the edit dialog for that position; other text is stored through BookmarkManager and
 * copied into the in-memory FavoriteItem before the list redraws.
 */
package com.garmelin.ssm.live;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.garmelin.ssm.R;
import com.garmelin.ssm.bookmark.BookmarkManager;

class MemoUpdateListener implements DialogInterface.OnClickListener {

    final BookmarkListFragment fragment;
    private final EditText memoInput;
    private final int position;
    private final int rowId;

    MemoUpdateListener(BookmarkListFragment bookmarkFragment, EditText memoInput, int position, int rowId)
    {
        fragment = bookmarkFragment;

        this.memoInput = memoInput;
        this.position = position;
        this.rowId = rowId;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Only a zero-length string is rejected; the text is not trimmed, so spaces alone pass.
        if(memoInput.getText().toString().length() < 1)
        {
            Toast.makeText(fragment.getActivity().getParent(), R.string.Enter_Memo, Toast.LENGTH_SHORT).show();
            fragment.showEditDialog(position);
        } else
        {
            BookmarkManager.updateMemo(rowId, memoInput.getText().toString());
            ((FavoriteItem)fragment.favorites.get(position)).comment = memoInput.getText().toString();
            fragment.adapter.notifyDataSetChanged();  //Adater에게 데이터 변경을 알리고 Adater 가 화면을 갱신하도록 한다.
        }
    }
}
