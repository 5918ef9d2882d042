/*
 * Binds BookmarkItem rows into the bookmark_row layout for a list, reusing recycled rows through a
 * ViewHolder stored in each row's tag. Device and channel names come from the live SessionManager
 * data when present and fall back to the names saved with the bookmark. Text colors are chosen in
 * layers: first highlighted or normal, then, in plain view mode only, gray for bookmarks whose
 * camera is unavailable. In checkable mode the row checkbox mirrors the ListView's checked state.
 */
package com.garmelin.ssm.bookmark;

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
import com.garmelin.ssm.login.SessionManager;
import com.garmelin.ssm.util.CommonUtil;
import com.samsung.techwin.sdk.model.CameraState;
import com.samsung.techwin.settings.DeviceInfo;
import com.samsung.techwin.settings.PlaybackSettings;

import java.util.ArrayList;

public class BookmarkAdapter extends BaseAdapter {
	
	/**
	 * Shared with the caller, not copied, so edits to this list show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList items;
	private LayoutInflater inflater;
	private boolean highlighted;
	private boolean checkable;
	
	public BookmarkAdapter(final Context context, final ArrayList items, final boolean checkable) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.checkable = checkable;
	}
	
	/**
	 * Rebinds every visible row so the new color scheme applies immediately.
	 */
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 첫 생성시
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bookmark_row, null);
			
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.ThumnailImage);
			holder.name = (TextView) convertView.findViewById(R.id.NameText);
			holder.channel = (TextView) convertView.findViewById(R.id.ChannelText);
			holder.time = (TextView) convertView.findViewById(R.id.TimeText);
			holder.comment = (TextView) convertView.findViewById(R.id.CommentText);
			holder.deleteCheck = (CheckBox) convertView.findViewById(R.id.DeleteCheck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The cast assumes every element of items is a BookmarkItem.
		BookmarkItem item = (BookmarkItem) items.get(position);
		
		// 썸네일 이미지
		Bitmap bitmap = BitmapFactory.decodeByteArray(item.thumbnailData, 0, item.thumbnailData.length);
		// decodeByteArray returns null for bytes it cannot decode, which leaves the thumbnail
		// empty; thumbnailData itself must be non-null because its length is read.
		holder.thumbnail.setImageBitmap(bitmap);
		
		// 이름 설정
		String name = item.deviceName;  
		
		// SessionManager의 device 정보 가져옴
		DeviceInfo device = SessionManager.getDeviceInfo(item.deviceUid);
		// The name from the live session takes priority. The deviceName stored with the bookmark
		// is shown only when the session no longer knows that device.
		if (device != null) {
			name = device.getName();
		}
		
		// 채널명 설정
		String channel = item.channelName;
		// Kept in a local because the gray check below also treats a missing playback setting as
		// unavailable.
		PlaybackSettings playbackChannel = SessionManager.getPlaybackSettings(item.deviceUid, item.cameraUid);
		
		if (playbackChannel != null)
			channel = playbackChannel.getName();
		holder.name.setText(name);
		holder.channel.setText(channel);
		
		// 시간 설정
		holder.time.setText(CommonUtil.formatTime(item.timestamp));
		
		// 설명 문자열 
		holder.comment.setText(item.memo);
		if (checkable) {
			holder.deleteCheck.setVisibility(View.VISIBLE);
			// Checkable mode requires the parent to be a ListView, since its checked state is read
			// here; the box is made unfocusable and unclickable so taps go to the list row.
			holder.deleteCheck.setChecked(((ListView)parent).isItemChecked(position));
			holder.deleteCheck.setFocusable(false);
			holder.deleteCheck.setClickable(false);
		}
		
		// All four colors are set on every bind, so a recycled row never keeps a color from its
		// previous item.
		if (highlighted) {
			int color = Color.rgb(73, 175, 255);
			holder.comment.setTextColor(color);
			holder.name.setTextColor(color);
			holder.channel.setTextColor(color);
			holder.time.setTextColor(color);
		} else {
			int color = Color.rgb(190, 190, 190);
			holder.comment.setTextColor(Color.WHITE);
			holder.name.setTextColor(color);
			holder.channel.setTextColor(color);
			holder.time.setTextColor(color);
		}
		
		// 사용할 수 없는 채널의 북마크는 회색으로 표시
		if (!checkable && !highlighted) {
			CameraState state = SessionManager.getCameraState(item.cameraUid);
			if (state == null || playbackChannel == null) {
				holder.name.setTextColor(Color.GRAY);
				holder.time.setTextColor(Color.GRAY);
				holder.channel.setTextColor(Color.GRAY);
				holder.comment.setTextColor(Color.GRAY);
			} else {
				int state_int = state.getFlags();
				// Worked example: flags 9 has bit 8 set, so the row is grayed; flags 1 passes both
				// tests and stays normal; flags 0 fails the bit-1 test and is grayed.
				boolean not_supported = (state_int & 8) > 0;
				boolean not_connected = (state_int & 1) != 1;
				if (not_supported || not_connected) {
				    holder.name.setTextColor(Color.GRAY);
				    holder.time.setTextColor(Color.GRAY);
				    holder.channel.setTextColor(Color.GRAY);
				    holder.comment.setTextColor(Color.GRAY);
				}
			}
				
		}
		return convertView;
	}
}
