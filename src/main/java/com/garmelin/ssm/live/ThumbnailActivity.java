/*
 * Shows one favorite's image. It first tries a file named by rowId in the private "favorite"
 * directory under the server id, then falls back to the database thumbnail. A tap on the image or
 * the close button finishes the activity.
 */
package com.garmelin.ssm.live;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.TheApp;
import com.garmelin.ssm.bookmark.BookmarkManager;
import com.garmelin.ssm.login.SessionManager;

import java.io.File;

public class ThumbnailActivity extends Activity implements View.OnClickListener {
	private int rowId;

	/**
	 * Returns null when there is no cursor or no matching row.
	 */
	private Bitmap loadThumbnail(int rowId) {
		Bitmap bitmap = null;
		Cursor cursor = BookmarkManager.queryFavorite(rowId);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				byte[] image = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
				Bitmap decoded = BitmapFactory.decodeByteArray(image, 0,
						image.length);
				// Always scaled to 800x600, whatever the source aspect ratio.
				bitmap = Bitmap.createScaledBitmap(decoded, 800, 600, true);
			}
			cursor.close();
		}
		return bitmap;
	}

	public void onClick(View v) {
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thumbnail);
		TheApp.addActivity(this);
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to 0 when the extra is absent.
			rowId = intent.getIntExtra("rowId", 0);
		}

		ImageView imageView = (ImageView) findViewById(R.id.thumbnail);
		Button closeButton = (Button) findViewById(R.id.close);
		imageView.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		int serverId = SessionManager.getServerInfo().id;
		// For server 3 and row 12, the file read is <favorite dir>/3/12.
		String favoriteDir = getDir("favorite", MODE_PRIVATE).toString()
				+ File.separator + serverId;

		Bitmap bitmap = BitmapFactory.decodeFile(favoriteDir
				+ File.separator + String.valueOf(this.rowId));
		// decodeFile returns null when the file is missing or cannot be decoded, which triggers
		// the database fallback.
		if (bitmap == null) {
			bitmap = loadThumbnail(this.rowId);
		}

		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
	}
}
