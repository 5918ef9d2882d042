/*
 * Static helpers used across the app: tablet test and dp/pixel conversion, asset bitmap loading,
 * serialization of a favorite's camera list, connectivity and time text, the external storage path
 * and media scanning, the transcoding preference, and the per-server files holding favorite
 * pictures. The helpers that read or write data catch failures and return null or log them instead
 * of throwing.
 */
package com.garmelin.ssm.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garmelin.ssm.TheApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {

	/** Smallest screen width of at least 600 dp. */
	public static boolean isTablet(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	/** The decoded asset, or null on any failure. */
	public static Bitmap loadAssetBitmap(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// A null from the decoder for undecodable data is passed through as the result.
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives
		// 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int pxToDp(Context context, int px) {
		// The same rounding the other way: 5 px at density 1.5 is 3.33, plus 0.5 gives 3.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The camera uids of a favorite, serialized for its camera_uid column. */
	public static byte[] encodeChannels(int[] channels) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// Stores the whole int array as one serialized object, which deserialize reads back as
			// an Object for the caller to cast to int[].
			out.writeObject(channels);
			out.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	/** null for null or unreadable bytes. */
	public static Object deserialize(byte[] data) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			// The class of the object read is not checked; the caller casts it.
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/** Local time, yyyy-MM-dd HH:mm:ss. */
	public static String formatTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	public static String getCurrentTimeText() {
		return formatTime(System.currentTimeMillis());
	}

	/** The app's external files directory, which needs no permission; null when none is mounted. */
	public static String getExternalStoragePath() {
		File dir = TheApp.getContext().getExternalFilesDir(null);
		return dir != null ? dir.getPath() : null;
	}

	/** path has its '%' and '#' escaped by the caller, as the file URI needs. */
	public static void scanMediaFile(Context context, String path) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
	}

	public static boolean isTranscodingOff(Context context) {
		// false until the Setup screen stores a value for this key.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("transcoding_off", false);
	}

	private static File getFavoriteFile(Context context, int serverId, int rowId) {
		// Layout is favorite/serverId/rowId under the app's private directory, so the same row id
		// can exist once per server.
		return new File(new File(context.getDir("favorite", Context.MODE_PRIVATE), String.valueOf(serverId)),
				String.valueOf(rowId));
	}

	/** The full-size picture of a favorite; ThumbnailActivity reads the same file. */
	public static void saveFavoriteImage(Context context, int serverId, int rowId, byte[] png) {
		File file = getFavoriteFile(context, serverId, rowId);
		// Creates the server folder on first save; its result is ignored, and a failure shows up
		// as the write's exception.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(png);
			out.close();
		} catch (Exception e) {
			// Failures are only logged, so callers can't tell whether the picture was saved.
			Log.e("CommonUtil", Log.getStackTraceString(e));
		}
	}

	public static void deleteFavoriteFile(Context context, int serverId, int rowId) {
		// Deleting a file that doesn't exist just returns false, which is ignored.
		getFavoriteFile(context, serverId, rowId).delete();
	}
}
