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

/**
 * Shows one favorite's image full screen. Any click on the image or the close button finishes the
 * activity.
 */
public class ThumbnailActivity extends Activity implements View.OnClickListener {
	private int rowId;

	/**
	 * Reads only the first matching row and returns null when there is no cursor or no row. The
	 * result is always stretched to 800x600, whatever the source aspect ratio.
	 */
	private Bitmap loadThumbnail(int rowId) {
		Bitmap image240 = null;
		Cursor c = BookmarkManager.queryFavorite(rowId);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();

				byte[] image = c.getBlob(c.getColumnIndex("thumbnail"));
				Bitmap image640 = BitmapFactory.decodeByteArray(image, 0,
						image.length);
				image240 = Bitmap.createScaledBitmap(image640, 800, 600, true);
			}
			c.close();
		}
		return image240;
	}

	public void onClick(View paramView) {
		finish();
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.thumbnail);
		TheApp.addActivity(this);
		Intent localIntent = getIntent();
		if (localIntent != null) {
			// rowId stays 0 when there is no intent.
			rowId = localIntent.getIntExtra("rowId", 0);
		}

		ImageView localImageView = (ImageView) findViewById(R.id.thumbnail);
		Button localButton = (Button) findViewById(R.id.close);
		localImageView.setOnClickListener(this);
		localButton.setOnClickListener(this);

		// Image files are kept under the private "favorite" directory, in a subfolder per server
		// id, named by rowId.
		int uid = SessionManager.getServerInfo().id;
		String favoriteDir = getDir("favorite", MODE_PRIVATE).toString()
				+ File.separator + uid;

		Bitmap bitmap = BitmapFactory.decodeFile(favoriteDir
				+ File.separator + String.valueOf(this.rowId));
		// Falls back to the database blob when the file is missing or cannot be decoded.
		if (bitmap == null) {
			bitmap = loadThumbnail(this.rowId);
		}

		if (bitmap != null)
			localImageView.setImageBitmap(bitmap);
	}
}
