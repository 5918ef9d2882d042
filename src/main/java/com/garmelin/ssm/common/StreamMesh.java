/*
 * Manages one video cell of a paged camera grid drawn with OpenGL ES 2, from its clip-space
 * geometry to its connection state and snapshot output. The constructor derives the cell quad and
 * the whole-page quad from page, slot and gridSize. setFullScreen and clearFullScreen swap between
 * those quads, and updateAspectLayout adds centred quads for frames that are not 4:3.
 * onReceiveVideo and the show* methods set the shared status and lastBitmap fields; draw reads
 * them each frame to choose video, spinner, icon or text. getLastBitmap, onCapture and
 * captureBitmap turn the same state into Android bitmaps. The static icon arrays and text settings
 * are shared by every mesh, and initResources must fill them before draw or getLastBitmap reach a
 * status image.
 */
package com.garmelin.ssm.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garmelin.ssm.R;
import com.garmelin.ssm.login.SessionManager;
import com.garmelin.ssm.util.CommonUtil;
import com.garmelin.ssm.util.ElapsedTimer;
import com.garmelin.ssm.util.TextureLoader;
import com.samsung.techwin.ipolis.stream.AudioInfo;
import com.samsung.techwin.ipolis.stream.VideoInfo;
import com.samsung.techwin.settings.PlaybackSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Arrays;

public class StreamMesh extends GLState {
	/**
	 * Two triangles (six xyz vertices) covering this mesh's grid cell in clip space, used whenever
	 * the mesh is not full screen.
	 */
	private FloatBuffer fitVertices;
	private int page;
	/**
	 * Quad currently drawn: fitVertices, fullVertices, or for portrait frames one of the picture
	 * quads chosen in drawVideoFrame.
	 */
	private FloatBuffer vertices;
	/**
	 * Id passed to and returned by TextureLoader.updateTexture; -1 skips the video draw.
	 */
	private int textureId;
	private FloatBuffer fullVertices;
	/**
	 * Maps the whole bitmap once across the six vertices, in the same vertex order as the quads.
	 */
	private FloatBuffer texCoords;

	/**
	 * Built only by updateAspectLayout, in the same step that sets portrait, so drawVideoFrame
	 * reads them only after they exist.
	 */
	private FloatBuffer pictureVertices;
	private FloatBuffer pictureFillVertices;
	/**
	 * Either texCoords or the zoom controller's buffer, chosen again each time a video frame is
	 * drawn.
	 */
	private FloatBuffer texCoordsActive;
	/**
	 * Coordinates running 0 to 2, used only for status icon quads in drawTexture.
	 */
	private FloatBuffer texCoordsScaled;
	private PinchZoomController zoomController;

	private Context context = null;
	private Handler handler = null;
	private int slot;
	private int gridSize;

	/**
	 * Bounds of the whole 2-unit page span in clip space.
	 */
	private float left;
	private float right;
	private float top;
	private float bottom;
	/**
	 * Bounds of this mesh's grid cell.
	 */
	private float fitLeft;
	private float fitRight;
	private float fitTop;
	private float fitBottom;
	/**
	 * Raw array of the cell quad; it is never reassigned, so hasCoordinate always tests the grid
	 * cell, even in full screen.
	 */
	private float[] cellCoords;
	/**
	 * Bounds the label, time and icons are laid out against: the cell normally, the page span
	 * after setFullScreen.
	 */
	private float curLeft;
	private float curRight;
	private float curTop;
	private float curBottom;

	/**
	 * Also set by startOverlay when the time is shown. It selects the zoom coordinates, the fill
	 * picture quad, and single-column placement for icons and the spinner.
	 */
	boolean isFullScreen = false;
	// Set only by setFullScreen: the renderer draws an expanded mesh alone.
	boolean expanded = false;
	private boolean aspectFit = false;

	/**
	 * Shared by all meshes. Each entry is the array returned by TextureLoader.loadTexture, and
	 * draw uses its element 0.
	 */
	private static int[][] iconTextureIds = new int[6][];
	/**
	 * Decoded by initResources and shared; indexes 0 to 4 are read by onReceiveVideo and
	 * getLastBitmap.
	 */
	private static Bitmap[] statusBitmaps = null;

	private int videoStatus = 1; // VideoInfo Status 저장
	/**
	 * Values used here: 0 connecting, 1 failed or lost, 2 video, 4 empty, and 5, 6 and 7 derived
	 * from videoStatus. draw and getLastBitmap branch on it.
	 */
	private int status = 0; // StreamMesh 상태 저장

	private StatusIconRenderer infoRenderer = null;
	private static SpinnerRenderer spinnerRenderer = null;

	private EllipsizedTextLabel textRenderer;
	private TextOverlayRenderer statusTextRenderer;
	private static boolean overlayEnabled = true;

	private static boolean showName = false;
	private static boolean showTitle = false;
	private static int labelColor = -1;

	private TextLabel timeRenderer;
	private static boolean timeVisible = false;
	private static int timeColor = -1;
	/**
	 * 0 makes drawTimeLabel show the current time; any other value is formatted as a fixed time.
	 */
	private static long timestamp = 0;

	private boolean portrait = false;

	/**
	 * Latches after the first frame that sets the aspect layout; see decodeVideoFrame.
	 */
	private boolean sizeChecked = false;

	private boolean locked = false;
	private boolean favorite = false;
	private boolean showFavorite = false;
	private boolean showNetwork = false;

	private boolean resourcesInitialized = false;

	private String cameraName = "";
	private String channelTitle = "";
	private String label = "";

	private ElapsedTimer holdTimer = new ElapsedTimer();

	private String statusText = "";
	private String connectingText = "";

	private boolean ready = false;

	private int counter = 0;

	/**
	 * Frame or status image currently shown. A decoded frame is reused in place when the size
	 * matches, and it is recycled when showConnecting, showConnectionFailed or showEmpty replaces
	 * it.
	 */
	private Bitmap lastBitmap = null;

	/**
	 * -1 until setHandle; here it is only written to log output.
	 */
	private int handle = -1;
	private int channel = 0;

	private boolean visible = true;

	/**
	 * Per-channel playback settings read in the constructor; bit 0 of their flags chooses between
	 * states 7 and 6.
	 */
	private PlaybackSettings cameraStatus;

	private boolean flipped = false;

	private boolean paused = false;

	private AudioDevice audioDecoder;
	/**
	 * Guards audioDecoder so that creation, writes and stop in onReceiveAudio and releaseAudio do
	 * not interleave.
	 */
	private Object audioLock = new Object();

	private boolean audioOn = false;

	/**
	 * Connect timeout in seconds, checked by draw while status is 0 and only when showConnecting
	 * was passed true.
	 */
	private boolean timeoutEnabled = false;
	private float connectTimeout = 60;

	private ElapsedTimer stallTimer = new ElapsedTimer();
	private ElapsedTimer reconnectTimer = new ElapsedTimer();
	private boolean videoTimeoutEnabled = false;
	/**
	 * Reset on every non-null frame and by setPaused; the null-info poll in onReceiveVideo
	 * compares it with videoTimeout.
	 */
	private ElapsedTimer videoTimer = new ElapsedTimer();
	private OverlayRenderer overlayRenderer = null;
	/**
	 * When set, full-screen video uses the zoom controller's texture coordinates and draw adds the
	 * overlay renderer.
	 */
	private boolean pipEnabled = false;
	private int pipOffsetX = 0;
	private int pipOffsetY = 0;
	private int frameCount = 0;

	/**
	 * Sets up the label and text renderers, then derives the cell and page quads from page, slot
	 * and gridSize. Slots count row by row across the grid, so gridSize must not be zero.
	 */
	public StreamMesh(Context context, int page, int slot, int gridSize,
			Handler handler, int channel, String cameraName, String title) {
		this.context = context;
		this.page = page;
		this.slot = slot;
		this.gridSize = gridSize;
		this.handler = handler;
		this.channel = channel;
		this.cameraName = cameraName;
		this.channelTitle = title;
		this.cameraStatus = SessionManager.getPlaybackSettings(this.channel);

		this.connectingText = context.getText(R.string.Connecting).toString();
		// updateLabel runs before textRenderer exists, so here it only fills label, which the
		// renderer below is then created with.
		updateLabel();

		if (!resourcesInitialized) {
			BaseTextRenderer.initResources(context);
			resourcesInitialized = true;
		}

		infoRenderer = new StatusIconRenderer();

		textRenderer = new EllipsizedTextLabel(context, labelColor, label);
		statusTextRenderer = new TextOverlayRenderer(context);
		timeRenderer = new TextLabel(context, CommonUtil.getCurrentTimeText(), timeColor);

		// Example: slot 5 and gridSize 2 give row 2 and column 1, and each cell is 2 / 2 = 1
		// clip unit wide. So fitLeft = left + 1 and fitTop = 1 - 2 = -1.
		int slotRow = slot / gridSize;
		int slotCol = slot % gridSize;
		float viewSize = 2f / gridSize;

		// Each page gets its own 2-unit-wide span of clip space: page 0 covers -1 to 1, page 1
		// covers 1 to 3.
		this.left = -1f + page * 2f;
		this.top = 1f;
		this.right = this.left + 2f;
		this.bottom = -1f;

		this.fitLeft = this.left + slotCol * viewSize;
		this.curLeft = fitLeft;
		this.fitRight = this.fitLeft + viewSize;
		this.curRight = fitRight;
		this.fitTop = this.top + -slotRow * viewSize;
		this.curTop = fitTop;
		this.fitBottom = this.fitTop + -viewSize;
		this.curBottom = fitBottom;

		// Triangle order is top-left, bottom-left, top-right, then bottom-left, bottom-right,
		// top-right. hasCoordinate and drawVideoFrame read corners by these indexes.
		float[] fitCoords = { fitLeft, fitTop, 0.0f, fitLeft, fitBottom, 0.0f,
				fitRight, fitTop, 0.0f, fitLeft, fitBottom, 0.0f, fitRight,
				fitBottom, 0.0f, fitRight, fitTop, 0.0f };
		this.fitVertices = createFloatBuffer(fitCoords);
		// v is 0 at the top vertices and 1 at the bottom ones, matching each vertex of the quad
		// above.
		this.texCoords = createFloatBuffer(new float[] { 0.0f, 0.0f, 0.0f,
				1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f });

		texCoordsScaled = createFloatBuffer(new float[] { 0.0f, 0.0f, 0.0f,
				2.0f, 2.0f, 0.0f, 0.0f, 2.0f, 2.0f, 2.0f, 2.0f, 0.0f });

		this.vertices = this.fitVertices;
		this.texCoordsActive = this.texCoords;

		this.cellCoords = fitCoords;

		// Same triangle order over the whole page span; setFullScreen swaps it in.
		float[] fullCoords = { left, top, 0.0f, left, bottom, 0.0f, right, top,
				0.0f, left, bottom, 0.0f, right, bottom, 0.0f, right, top, 0.0f };
		this.fullVertices = createFloatBuffer(fullCoords);
	}

	/**
	 * Copies raw pixels into an existing bitmap of the same size instead of allocating one. The
	 * array must hold a full RGB_565 image (2 bytes per pixel); otherwise copyPixelsFromBuffer
	 * throws and null is returned.
	 */
	private Bitmap fillBitmap(Bitmap bitmap, byte[] pixels) {
		try {
			ByteBuffer buffer = ByteBuffer.wrap(pixels);
			buffer.rewind();
			if (bitmap != null) {
				bitmap.copyPixelsFromBuffer(buffer);
			}

			return bitmap;
		} catch (Exception e) {
			Log.e("StreamMesh",
					"[createBitmapFromBytes] createBitmapFromBytes Exception");
			Log.e("StreamMesh", Log.getStackTraceString(e));

			return null;

		}

	}

	/**
	 * Allocates a new RGB_565 bitmap of the frame size and fills it. Catching Throwable also turns
	 * allocation failures such as OutOfMemoryError into a null result.
	 */
	private Bitmap createBitmapFromBytes(byte[] pixels, int width, int height) {
		try {
			ByteBuffer buffer = ByteBuffer.wrap(pixels);
			buffer.rewind();
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
			if (bitmap != null) {
				bitmap.copyPixelsFromBuffer(buffer);
			}

			return bitmap;
		} catch (Throwable e) {
			Log.e("StreamMesh",
					"[createBitmapFromBytes] createBitmapFromBytes Exception");
			Log.e("StreamMesh", Log.getStackTraceString(e));

			return null;

		}

	}

	/**
	 * Does nothing without a handler. Codes sent here: 1 on a status change, 3 for the capture
	 * result (arg2 0 on success, 1 on failure), and 19 with the channel on a connect timeout.
	 */
	private void sendMessage(int what, int arg1, int arg2, Object obj) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 상태 아이콘 텍스처를 셀 위에 그린다.
	 */
	private void drawTexture(int id, float[] mvMatrix, float[] matrix) {
		GLES20.glUseProgram(textureProgram);

		Matrix.setIdentityM(mvMatrix, 0);

		// Uses whatever quad vertices currently holds, so the icon follows cell, full-screen or
		// picture geometry.
		vertices.position(0);
		GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 0,
				vertices);
		GLES20.glEnableVertexAttribArray(positionAttrib);

		texCoordsScaled.position(0);
		GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false,
				0, texCoordsScaled);
		GLES20.glEnableVertexAttribArray(texCoordAttrib);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
		GLES20.glUniform1i(textureUniform, 0);

		// Offset of the icon within the quad: with one column it stays 0.5, -0.5. At gridSize 2, x
		// = 0.25, yStep = -0.25 and y = -0.25 + -0.25 × 0.25 = -0.3125.
		int columns = isFullScreen ? 1 : gridSize;

		float x = 0.5f;
		float y = -0.5f;

		switch (columns) {
		case 1:
			break;
		default: {
			x = 0.5f / columns;
			float yStep = -0.5f / columns;
			y = yStep + yStep * x;
			break;
		}
		}

		// The page scroll (offsetX plus dragOffsetX) is applied first so the icon moves with its
		// page, then the in-cell offset.
		Matrix.translateM(mvMatrix, 0, offsetX + dragOffsetX, 0, 0);
		Matrix.translateM(mvMatrix, 0, x, y, 0);

		// multiplyMM gives undefined results when the output overlaps an input, so mv is cloned;
		// the result is matrix × mv.
		Matrix.multiplyMM(mvMatrix, 0, matrix, 0, mvMatrix.clone(), 0);
		GLES20.glUniformMatrix4fv(modelMatrixUniform, 1, false, mvMatrix, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
	}

	/**
	 * 상태 아이콘 텍스처와 상태 비트맵을 불러온다.
	 */
	public static void initResources(Context context, int gridSize) {
		// Replaces the shared arrays, so every existing mesh reads the new ids at its next draw.
		iconTextureIds = new int[4][];

		iconTextureIds[0] = TextureLoader.loadTexture(context,
				R.drawable.icon_camera_loss_small);
		iconTextureIds[1] = TextureLoader.loadTexture(context, R.drawable.samsung);
		iconTextureIds[2] = TextureLoader.loadTexture(context,
				R.drawable.disconnect);
		iconTextureIds[3] = TextureLoader.loadTexture(context,
				R.drawable.progress);

		Resources rs = context.getResources();

		// Index 4 has no matching texture; only getLastBitmap uses it, for state 3.
		statusBitmaps = new Bitmap[5];
		statusBitmaps[0] = BitmapFactory.decodeResource(rs,
				R.drawable.icon_camera_loss_small);
		statusBitmaps[1] = BitmapFactory.decodeResource(rs, R.drawable.samsung);
		statusBitmaps[2] = BitmapFactory.decodeResource(rs,
				R.drawable.disconnect);
		statusBitmaps[3] = BitmapFactory.decodeResource(rs,
				R.drawable.progress);
		statusBitmaps[4] = BitmapFactory.decodeResource(rs,
				R.drawable.resolution_exceed_icon);

		spinnerRenderer = new SpinnerRenderer();

		SpinnerRenderer.loadTexture(context);
	}

	/**
	 * Static, so it applies to every mesh. A time of 0 makes drawTimeLabel show the current time.
	 */
	public static void setTimeInfo(boolean visible, long time, int color) {
		timeVisible = visible;
		timestamp = time;
		timeColor = color;
	}

	/**
	 * 텍스트 표시 Config
	 * 
	 * @param showName
	 * @param showTitle
	 * @param color
	 */
	public static void setTextConfig(boolean showName, boolean showTitle,
			int color) {
		// A mesh's label picks these up only when its updateLabel next runs.
		StreamMesh.showName = showName;
		StreamMesh.showTitle = showTitle;
		labelColor = color;
	}

	/**
	 * Turns a received frame into lastBitmap, reusing the previous bitmap when width and height
	 * are unchanged. It fixes the portrait layout on the first frame that qualifies.
	 */
	private void decodeVideoFrame(VideoInfo info) {
		if (info != null) {
			int width = info.getWidth();
			int height = info.getHeight();
			byte[] pixels = info.getData();
			if (pixels != null) {
				Bitmap bitmap = null;
				// A recycled bitmap cannot be written, so it also forces a new allocation.
				if (lastBitmap == null || lastBitmap.isRecycled()
						|| lastBitmap.getWidth() != width
						|| lastBitmap.getHeight() != height) {
					Log.d("StreamMesh", "[createBitmap] video size changed: " + pixels.length);
					bitmap = createBitmapFromBytes(pixels, width, height);
				} else {
					Log.d("StreamMesh", "[createBitmap] video size -------: " + pixels.length);
					bitmap = fillBitmap(lastBitmap, pixels);
				}
				// If decoding failed, lastBitmap keeps its previous value.
				if (bitmap != null) {
					float w = bitmap.getWidth();
					float h = bitmap.getHeight();

					// Example: 720×1280 counts as portrait because w < h. With aspectFit,
					// 1920×1080 also qualifies because 1920 × 3 = 5760 differs from 1080 × 4 =
					// 4320, while 640×480 does not.
					if (w < h || (aspectFit && w * 3 != h * 4)) {
						// Orientation is decided once per mesh. After the first portrait frame, or
						// with aspectFit the first frame that is not 4:3, the layout stays fixed
						// even if later frames change size. Without aspectFit square frames never
						// count as portrait.
						if (sizeChecked == false) {
							portrait = true;
							updateAspectLayout(w, h);
							sizeChecked = true;
						}
					}
					lastBitmap = bitmap;
				}
			}
		}
	}

	private void setStatusText(String text) {
		statusText = text;
	}

	/**
	 * Draws lastBitmap into the current quad; draw calls it only in state 2.
	 */
	private void drawVideoFrame(float[] mv, float[] matrix) {
		// Zoomed coordinates apply only in full screen with picture-in-picture on and a controller
		// set.
		if (isFullScreen == true && zoomController != null && pipEnabled) {
			texCoordsActive = zoomController.getTextureBuffer();
		} else {
			texCoordsActive = texCoords;
		}

		GLES20.glUseProgram(textureProgram);

		Matrix.setIdentityM(mv, 0);

		// The picture quad is stored in vertices, so later drawTexture calls also draw icons on
		// it.
		if (portrait) {
			if (isFullScreen == true) {
				vertices = pictureFillVertices;
			} else {
				vertices = pictureVertices;
			}
		}

		vertices.position(0);
		GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 0,
				vertices);
		GLES20.glEnableVertexAttribArray(positionAttrib);

		texCoordsActive.position(0);
		GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false,
				0, texCoordsActive);
		GLES20.glEnableVertexAttribArray(texCoordAttrib);

		if (lastBitmap != null) {
			// The id returned by TextureLoader.updateTexture is checked, and -1 skips the draw.
			textureId = TextureLoader.updateTexture(textureId, lastBitmap);

			if (textureId != -1) {
				Matrix.translateM(mv, 0, offsetX + dragOffsetX, 0, 0f);

				if (flipped) {
					// The 180 degree turn is about the quad's own centre, after the page offset.
					float cx = (vertices.get(0) + vertices.get(6)) / 2f;
					float cy = (vertices.get(1) + vertices.get(4)) / 2f;
					Matrix.translateM(mv, 0, cx, cy, 0f);
					Matrix.rotateM(mv, 0, 180, 0, 0, -1);
					Matrix.translateM(mv, 0, -cx, -cy, 0f);
				}

				Matrix.multiplyMM(mv, 0, matrix, 0, mv.clone(), 0);
				GLES20.glUniformMatrix4fv(modelMatrixUniform, 1, false, mv, 0);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
				// The texture is deleted as soon as its draw call is issued.
				GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
			}
		}
	}

	/**
	 * Builds centred grid and full-screen quads for a frame whose width-to-height ratio differs
	 * from 4:3. The grid quad uses 2 / gridSize as the cell size; the full-screen one uses 2.
	 */
	private void updateAspectLayout(float w, float h) {
		float frameRatio = w / h;
		float cellRatio = 4f / 3f;

		// Frames narrower than 4:3 keep the full cell height with a narrowed, centred width. Wider
		// frames keep the full width with a shortened, centred height.
		boolean tallerThanWide = frameRatio < cellRatio;

		float viewSize;
		float viewRatio;
		float offset;
		float l;
		float r;
		float t;
		float b;

		if (tallerThanWide) {
			viewSize = 2f / gridSize;
			// Example: 720×1280 gives viewRatio 0.75 × 720 / 1280 = 0.421875 and offset (1 −
			// 0.421875) / 2 ≈ 0.289. At gridSize 2 the quad starts 0.289 of a cell in and spans
			// 0.422 of it.
			viewRatio = ((0.75f * w) / h);
			offset = (1f - viewRatio) * 0.5f;

			l = fitLeft + offset * viewSize;
			r = l + viewRatio * viewSize;
			t = fitTop;
			b = t + -viewSize;

			float[] pictureCoords = { l, t, 0.0f, l, b, 0.0f, r, t, 0.0f, l, b,
					0.0f, r, b, 0.0f, r, t, 0.0f };

			// Same proportions over the 2-unit page span, used for full screen.
			viewSize = 2.0f;

			l = left + offset * viewSize;
			r = l + viewRatio * viewSize;
			t = top;
			b = t + -viewSize;

			float[] pictureFillCoords = { l, t, 0.0f, l, b, 0.0f, r, t, 0.0f,
					l, b, 0.0f, r, b, 0.0f, r, t, 0.0f };

			pictureVertices = createFloatBuffer(pictureCoords);
			pictureFillVertices = createFloatBuffer(pictureFillCoords);
		} else {
			viewSize = 2f / gridSize;
			// Example: 1920×1080 gives viewRatio 1.3333334 × 1080 / 1920 = 0.75 and offset 0.125.
			// The picture starts an eighth of the cell below its top and covers three quarters of
			// its height.
			viewRatio = ((1.3333334f * h) / w);
			offset = (1f - viewRatio) * 0.5f;

			l = fitLeft;
			r = l + viewSize;
			t = fitTop + -offset * viewSize;
			b = t + -viewRatio * viewSize;

			float[] pictureCoords = { l, t, 0.0f, l, b, 0.0f, r, t, 0.0f, l, b,
					0.0f, r, b, 0.0f, r, t, 0.0f };

			viewSize = 2.0f;

			l = left;
			r = l + viewSize;
			t = top + -offset * viewSize;
			b = t + -viewRatio * viewSize;

			float[] pictureFillCoords = { l, t, 0.0f, l, b, 0.0f, r, t, 0.0f,
					l, b, 0.0f, r, b, 0.0f, r, t, 0.0f };

			pictureVertices = createFloatBuffer(pictureCoords);
			pictureFillVertices = createFloatBuffer(pictureFillCoords);
		}
	}

	/**
	 * Draws the name label unless overlays are switched off, which applies to every mesh at once.
	 */
	private void drawOverlay(float[] mv, float[] matrix) {

		if (overlayEnabled) {
			textRenderer.draw(mv, matrix, isFullScreen);
		}
	}

	private void drawTimeLabel(float[] mv, float[] matrix) {
		if (timeVisible) {
			if (timestamp == 0) {
				timeRenderer.drawText(mv, matrix, CommonUtil.getCurrentTimeText());
			} else {
				timeRenderer
						.drawText(mv, matrix, CommonUtil.formatTime(timestamp));
			}
		}
	}

	/**
	 * Renders a width × height RGB_565 snapshot of the cell. State 2 stretches the video frame
	 * over the whole output; other states centre their status image. Returns null for states 4 and
	 * 6, for values not listed, and when the chosen image is null.
	 */
	public Bitmap getLastBitmap(int width, int height) {
		Bitmap tBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(tBitmap);
		Bitmap resizeBitmap = null;
		Log.i("StreamMesh", "[getLastBitmap] miStatus : " + status
				+ " miVideoStatus : " + videoStatus);

		switch (status) {
		case 0:
			resizeBitmap = statusBitmaps[3];
			break;
		case 1:
			resizeBitmap = statusBitmaps[0];
			break;
		case 2:
			resizeBitmap = lastBitmap;
			break;
		case 3:
			resizeBitmap = statusBitmaps[4];
			break;
		case 4:
			return null;
		case 5:
			resizeBitmap = statusBitmaps[1];
			break;
		case 6:
			return null;
		case 7:
			resizeBitmap = statusBitmaps[2];
			break;
		}

		if (resizeBitmap == null)
			return null;

		Paint paint = new Paint();
		paint.setFilterBitmap(true);

		// A null source rect with the clip bounds stretches the whole frame over the output
		// without keeping its aspect.
		if (status == 2) {
			Rect rect = canvas.getClipBounds();
			if (flipped) {
				canvas.save();
				canvas.rotate(180, (float) canvas.getWidth() / 2,
						(float) canvas.getHeight() / 2);
				canvas.drawBitmap(resizeBitmap, null, rect, paint);
				canvas.restore();
			} else {
				canvas.drawBitmap(resizeBitmap, null, rect, paint);
			}
		} else {
			// Status images are drawn at 1.5× their size and shrunk only if that does not fit.
			// Example: a 100×100 icon becomes 150×150; in 120×200, minScale = min(0.8, 1.33, 1) =
			// 0.8, giving 120×120 with top at (200 − 120) / 2 = 40.
			float minScale = 1;
			float scale = 1.5f;

			float scaleWidth = resizeBitmap.getWidth() * scale;
			float scaleHeight = resizeBitmap.getHeight() * scale;

			minScale = Math.min(
					Math.min((float) width / scaleWidth, (float) height
							/ scaleHeight), minScale);

			// Image View 중앙 배치
			RectF dst = new RectF();
			dst.left = (width - scaleWidth * minScale) / 2;
			dst.right = (width + scaleWidth * minScale) / 2;

			dst.top = (height - scaleHeight * minScale) / 2;
			dst.bottom = (height + scaleHeight * minScale) / 2;

			try {
				canvas.drawBitmap(resizeBitmap, null, dst, paint);
			} catch (Exception e) {
				Log.d("StreamMesh", "[getLastBitmap] error : " + e.toString());
			}
		}

		return tBitmap;
	}

	public void setVideoStatus(int videoStatus) {
		this.videoStatus = videoStatus;
	}

	/**
	 * Also creates the picture-in-picture overlay renderer once; draw uses it whenever pip is
	 * enabled.
	 */
	public void setZoomController(PinchZoomController zoomController) {
		this.zoomController = zoomController;

		if (overlayRenderer == null) {
			synchronized (context) {
				overlayRenderer = new OverlayRenderer(context);
			}
		}
	}

	/**
	 * Audio 데이터 Receive.
	 * 
	 * @param info
	 */
	public void onReceiveAudio(AudioInfo info) {
		if (info != null) {
			synchronized (audioLock) {
				// The device is created from the first packet with a positive rate, and packets
				// before that are dropped. Later rate or channel changes take effect only after
				// releaseAudio clears it.
				if (audioDecoder == null) {
					int rate = info.getRate();

					if (rate > 0) {
						int channels = info.getChannels();
						int format = info.getFormat();

						audioDecoder = new AudioDevice(rate, channels, format);
					}
				}

				if (audioDecoder != null) {
					audioDecoder.write(info.getData());
				}
			}
		}
	}

	/**
	 * Video Frame Receive.
	 * 
	 * @param info
	 */
	public void onReceiveVideo(VideoInfo info) {

		if (info != null) {
			// A real frame moves any state except 4 (empty) to 2, and notifies the handler only on
			// that change.
			if (status != 2 && status != 4) {
				status = 2;
				sendMessage(1, 0, 0, null);
			}
			videoTimer.reset();
		}
		// videoStatus then overrides that state, so the handler may already have been told about
		// video. -1 selects 5; 0 selects 7 or 6 by bit 0 of the camera status flags; 1 keeps the
		// state; any other value selects 6.
		if (videoStatus == -1) {
			status = 5;

		} else if (videoStatus == 0) {
			if (cameraStatus != null) {
				int engine = cameraStatus.getFlags() & 0x00000001;
				if (engine == 0) {
					status = 7;

				} else {
					status = 6;
				}
			} else {
				status = 6;
			}
		} else if (videoStatus == 2) {
			status = 6;
		} else if (videoStatus == 1) {
		} else {
			status = 6;
		}

		// States 1, 5 and 7 put their shared status image into lastBitmap, so onCapture and
		// captureBitmap then save that image. State 4 clears it without recycling.
		switch (status) {
		case 0:
			break;
		case 1:
			lastBitmap = statusBitmaps[0];
			break;
		case 2:
			if (info == null) {
				if (paused == false) {
					// A null info acts as a poll for video loss. Once no frame has arrived for
					// longer than videoTimeout, the cell enters state 1 without error text. Paused
					// meshes never time out here.
					if (videoTimeoutEnabled && videoTimer.getElapsedSeconds() > videoTimeout) {
						showConnectionFailed(false);
						
						Log.e("StreamMesh", "[onReceiveVideo] Video loss.. : Handle=" + handle + ", name=" +label
								+ ", timeout=" +videoTimeout);
					}
				}
			} else {
				decodeVideoFrame(info);
				
				Log.d("StreamMesh", "[onReceiveVideo] " + info.getWidth() + "x" + info.getHeight());
				frameCount += 1;
			}

			break;
		case 3:
			break;
		case 4:
			lastBitmap = null;
			break;
		case 5:
			lastBitmap = statusBitmaps[1];
			break;
		case 6:
			break;
		case 7:
			lastBitmap = statusBitmaps[2];
			break;
		}

	}

	/**
	 * Capture
	 * 
	 * @param filename
	 */
	public void onCapture(String filename) {

		// Every outcome is reported through message 3: arg2 is 0 only after the PNG was written
		// and scanned, and 1 on any failure.
		String externalPath = CommonUtil.getExternalStoragePath();

		if (externalPath == null) {
			sendMessage(3, 0, 1, null);

			Log.e("StreamMesh",
					"[onCapture] ExternalStorageDirectory INACCESSIBLE !!");
		} else if (lastBitmap == null) {
			sendMessage(3, 0, 1, null);

			Log.e("StreamMesh", "[onCapture] mLastBitmap is Null !!");
		} else {
			try {
				// Draws lastBitmap into a fresh bitmap, turned 180 degrees when flipped, so the
				// saved file matches what the cell shows.
				Bitmap capture = Bitmap.createBitmap(lastBitmap.getWidth(),
						lastBitmap.getHeight(), Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(capture);

				if (flipped) {
					canvas.save();
					canvas.rotate(180, (float) lastBitmap.getWidth() / 2,
							(float) lastBitmap.getHeight() / 2);
					canvas.drawBitmap(lastBitmap, 0, 0, null);
					canvas.restore();
				} else {
					canvas.drawBitmap(lastBitmap, 0, 0, null);
				}

				Paint stokPaint = new Paint();
				stokPaint.setAntiAlias(true);
				stokPaint.setTextAlign(Paint.Align.LEFT);
				stokPaint.setColor(Color.BLACK);
				stokPaint.setStyle(Paint.Style.STROKE);
				stokPaint.setStrokeWidth(2);

				Paint textPaint = new Paint();
				textPaint.setAntiAlias(true);
				textPaint.setTextAlign(Paint.Align.LEFT);
				textPaint.setColor(Color.WHITE);

				String workString;
				if (channelTitle != null && channelTitle.length() != 0) {
					if (cameraName != null && cameraName.length() != 0)
						workString = String.format("%s - %s", cameraName,
								channelTitle);
					else
						workString = channelTitle;
				} else
					workString = cameraName;

				String outString = workString;
				// Removes one character at a time and appends "..." until the caption fits within
				// the width minus 10 pixels. In a 100-pixel capture the text must measure at most
				// 90.
				float len = (float) Math.ceil(stokPaint.measureText(workString));
				if (len > capture.getWidth() - 10) {
					int trimmed = 0;
					while (len > capture.getWidth() - 10) {
						trimmed++;
						outString = workString.substring(0,
								workString.length() - trimmed) + "...";
						len = (float) Math.ceil(stokPaint.measureText(outString));
					}
				}
				canvas.drawText(outString, 10, 10 - stokPaint.ascent(), stokPaint);
				canvas.drawText(outString, 10, 10 - textPaint.ascent(), textPaint);

				String timeText = CommonUtil.getCurrentTimeText();
				canvas.drawText(timeText, 10, 30 - stokPaint.ascent(), stokPaint);
				canvas.drawText(timeText, 10, 30 - textPaint.ascent(), textPaint);

				canvas.setBitmap(capture);

				String filePath = externalPath + File.separator
						+ "SSM";
				File outDir = new File(filePath);
				
				if (outDir.exists() || outDir.mkdir()) {

					String safeName = filename;

					// These are regular expressions, hence the escaped backslash and the bracketed
					// *, ? and |. Each match becomes "_", so "cam:1/a?.png" becomes
					// "cam_1_a_.png".
					String[] invalidChars = { "\\\\", "/", ":", "[*]", "[?]", "\"",
							"<", ">", "[|]" };
					String replaceText = "_";
					for (int i = 0; i < invalidChars.length; i++) {
						safeName = safeName.replaceAll(invalidChars[i], replaceText);
					}

					File outFile = new File(filePath, safeName);

					// An existing file is overwritten; only a failed create of a new file aborts.
					if (!outFile.exists() && !outFile.createNewFile()) {
						sendMessage(3, 0, 1, null);

						Log.e("StreamMesh",
								"[onCapture] Capture File Create Fail : "
										+ safeName);
						return;
					}

					OutputStream fout = new FileOutputStream(outFile);
					capture.compress(Bitmap.CompressFormat.PNG,
							100, fout);
					fout.close();

					// % is escaped first so that the %23 added for # is not escaped a second time.
					String path = outFile.getPath().replaceAll("%", "%25");

					String updatePath = path.replaceAll("#", "%23");
					synchronized (context) {
						CommonUtil.scanMediaFile(context, updatePath);
					}

					Log.d("StreamMesh", "[onCapture] Capture Path : "
							+ outFile.getPath());

					sendMessage(3, 0, 0, null); // Capture 성공
				} else {
					sendMessage(3, 0, 1, null);

					Log.e("StreamMesh",
							"[onCapture] Capture Directory Create Fail : "
									+ filePath);
				}
			} catch (RuntimeException e) {
				sendMessage(3, 0, 1, null);

				Log.e("StreamMesh", "[onCapture] Exception : " + e);
				e.printStackTrace();
			} catch (Exception e) {
				sendMessage(3, 0, 1, null);

				Log.e("StreamMesh", "[onCapture] Exception : " + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Configures the video-loss check run on null-info polls in onReceiveVideo; the timeout is
	 * compared with videoTimer's elapsed seconds.
	 */
	public void setVideoTimeout(boolean enabled, float timeout) {
		videoTimeoutEnabled = enabled;
		videoTimeout = timeout;
	}

	/**
	 * Affects only frames decoded before decodeVideoFrame latches the layout.
	 */
	public void setAspectFit(boolean aspectFit) {
		this.aspectFit = aspectFit;
	}

	// The shared status bitmaps are never recycled: every mesh and getLastBitmap still use them.
	private static boolean isStatusBitmap(Bitmap bitmap) {
		return statusBitmaps != null && Arrays.asList(statusBitmaps).contains(bitmap);
	}

	/**
	 * Only the flag changes rendering here; the offsets are just stored.
	 */
	public void setPip(boolean enabled, int x, int y) {
		pipEnabled = enabled;
		pipOffsetX = x;
		pipOffsetY = y;
	}

	/**
	 * Renders the cell for the current status. States 4, 5 and 7 and a connect timeout return
	 * before the time label. States 3 and 6 draw only the label and time.
	 */
	public void draw(float[] mvMatrix, float[] matrix) {
		if (status == 2) {

			if (lastBitmap != null) {
				drawVideoFrame(mvMatrix, matrix);

				if (pipEnabled) {
					// overlayRenderer exists only after setZoomController has been called.
					overlayRenderer.draw(mvMatrix, matrix, false);
				}
			}

			infoRenderer.drawStatusIcons(mvMatrix, matrix, favorite,
					showFavorite, showNetwork, videoTimer, locked,
					false);

		} else if (status == 4) {
			if (gridSize > 1 && !isFullScreen) {
				drawOverlay(mvMatrix, matrix);
			}

			return;

		} else if (status == 0) {
			// Fires once: showConnectionFailed sets status to 1, so the next draw skips this
			// branch.
			if (timeoutEnabled && stallTimer.getElapsedSeconds() > connectTimeout) {
				// 접속 실패 - UI 메시지 전달
				sendMessage(19, channel, 0, null);

				// 에러 이미지 표시
				showConnectionFailed(true);
				return;
			} else {
				if (isFullScreen) {
					spinnerRenderer.drawSpinnerItem(mvMatrix, matrix, slot, 1);
				} else {
					spinnerRenderer.drawSpinnerItem(mvMatrix, matrix, slot,
							gridSize);
				}

				statusTextRenderer.drawText(mvMatrix, matrix);
			}
		} else if (status == 7) {
			drawTexture(iconTextureIds[2][0], mvMatrix, matrix);
			drawOverlay(mvMatrix, matrix);
			return;
		} else if (status == 5) {
			drawTexture(iconTextureIds[1][0], mvMatrix, matrix);
			drawOverlay(mvMatrix, matrix);
			return;

		} else if (status == 1) {
			drawTexture(iconTextureIds[0][0], mvMatrix, matrix);

			statusTextRenderer.drawText(mvMatrix, matrix);
		}

		drawOverlay(mvMatrix, matrix);
		drawTimeLabel(mvMatrix, matrix);
	}

	public boolean hasCoordinate(float x, float y, float width, float height,
			float videoBottom) {
		float halfWidth = width * 0.5f;
		float halfHeight = 0.5f * height;
		// Corners come from the grid cell, shifted by the page scroll offsetX.
		float left = cellCoords[0] + offsetX;
		float top = cellCoords[1];
		float right = cellCoords[12] + offsetX;
		float bottom = cellCoords[13];

		// Clip-space edges (-1 to 1) become pixels as (c + 1) * half size, and y is subtracted
		// from videoBottom because screen y grows downward. Example: width 1080, left -1 and right 0 give
		// an x range of 0 to 540. Points exactly on an edge return false.
		if ((left + 1.0f) * halfWidth < x && x < halfWidth * (right + 1.0f)
				&& videoBottom - (top + 1.0f) * halfHeight < y
				&& y < videoBottom - halfHeight * (bottom + 1.0f)) {
			Log.d("StreamMesh", "[hasCoordinate] true");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Layout reads curLeft and curTop, so the label and time follow whichever bounds setFullScreen
	 * or clearFullScreen set last.
	 */
	public void startOverlay() {
		textRenderer.layout(curLeft, curTop);

		if (timeVisible) {
			// With the time shown, the mesh is marked full screen without swapping its vertices or
			// bounds.
			isFullScreen = true;
			timeRenderer.layout(curLeft, curTop);
			BaseTextRenderer.updateLabelsLifted();
		}
	}

	public void setHandle(int handle) {
		this.handle = handle;
	}

	public void setAudioOn(boolean audioOn) {
		this.audioOn = audioOn;
	}

	/**
	 * Anchors the status icons at the current bottom-right corner.
	 */
	public void updateInfo() {
		infoRenderer.layoutIcons(curRight, curBottom);
	}

	public void setOverlayEnabled(boolean enabled) {
		overlayEnabled = enabled;
	}

	/**
	 * Builds label from the static flags. Without a channel title nothing changes, and without
	 * showTitle the label keeps its previous text; showName matters only together with showTitle.
	 */
	public void updateLabel() {

		if (channelTitle == null || channelTitle.equals("")
				|| channelTitle == null) {

		} else {
			if (showName && showTitle) {
				label = String.format("%s - %s", cameraName, channelTitle);
			} else if (showTitle) {
				label = channelTitle;
			}
			if (textRenderer != null) {
				textRenderer.setAlignAndColor(Paint.Align.LEFT, labelColor);
				textRenderer.setText(label);
			}

		}
	}

	public void setTimeVisible(boolean timeVisible) {
		// Writes the static flag, so it changes every mesh; setTimeInfo, setTextConfig and
		// setOverlayEnabled behave the same way.
		StreamMesh.timeVisible = timeVisible;
	}

	/**
	 * Stops and drops the device; the next audio packet creates a new one.
	 */
	public void releaseAudio() {
		synchronized (audioLock) {
			if (audioDecoder != null) {
				audioDecoder.stop();
			}
			audioDecoder = null;
		}
	}

	public void setShowNetwork(boolean enabled) {
		showNetwork = enabled;
	}

	public boolean isAudioOn() {
		return audioOn;
	}

	public void setShowFavorite(boolean enabled) {
		showFavorite = enabled;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setFavorite(boolean enabled) {
		favorite = enabled;
	}

	public int getVideoStatus() {
		return videoStatus;
	}

	/**
	 * Enters state 1. A decoded frame is recycled but a shared status image never is; then the
	 * error text is set or cleared and the handler is notified.
	 */
	public void showConnectionFailed(boolean showError) {
		if (lastBitmap != null && !isStatusBitmap(lastBitmap)) {
			lastBitmap.recycle();
		}
		lastBitmap = null;

		status = 1;
		holdTimer.reset();

		if (showError) {
			synchronized (context) {
				setStatusText(context.getText(R.string.Connection_Failed)
						.toString());
			}
		} else {
			setStatusText("");
		}

		sendMessage(1, 0, 0, null);
	}

	public int getHandle() {
		return handle;
	}

	/**
	 * Ignored while paused. Otherwise enters state 0 and restarts the stall timer that draw
	 * compares with connectTimeout when timeout is true; no handler message is sent.
	 */
	public void showConnecting(boolean timeout) {
		if (!paused) {
			if (lastBitmap != null && !isStatusBitmap(lastBitmap)) {
				lastBitmap.recycle();
			}
			lastBitmap = null;
			status = 0;
			timeoutEnabled = timeout;
			stallTimer.reset();
			setStatusText(connectingText);
		}
	}

	public int getChannel() {
		return channel;
	}

	public void setLocked(boolean enabled) {
		locked = enabled;

		// Refreshes the status text only while connecting.
		if (status == 0) {
			setStatusText(connectingText);
		}
	}

	/**
	 * Swaps in the page-span quad and bounds; portrait frames still switch to pictureFillVertices
	 * at their next draw.
	 */
	public void setFullScreen() {
		isFullScreen = true;
		expanded = true;

		vertices = fullVertices;

		curLeft = left;
		curTop = top;
		curRight = right;
		curBottom = bottom;

		BaseTextRenderer.updateLabelsLifted();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		// Resetting the timer gives a full timeout period after a pause change; pausing with no
		// frame shows the empty state.
		videoTimer.reset();

		if (paused && lastBitmap == null) {
			showEmpty();
		}
	}

	/**
	 * Restores the cell quad and bounds and resets any zoom.
	 */
	public void clearFullScreen() {
		isFullScreen = false;
		expanded = false;

		vertices = fitVertices;

		curLeft = fitLeft;
		curTop = fitTop;
		curRight = fitRight;
		curBottom = fitBottom;

		if (zoomController != null) {
			zoomController.reset();
		}
	}

	/**
	 * Passes the flip to the zoom controller so its inversion stays in step with the drawn
	 * picture.
	 */
	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
		if (zoomController != null) {
			zoomController.setInverted(flipped);
		}
	}

	/**
	 * Enters state 4 and clears the frame; draw then shows only the label, and only in a
	 * multi-cell grid.
	 */
	public void showEmpty() {
		if (lastBitmap != null && !isStatusBitmap(lastBitmap)) {
			lastBitmap.recycle();
		}
		lastBitmap = null;
		status = 4;

		sendMessage(1, 0, 0, null);
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isVideoShowing() {
		return status == 2;
	}

	/**
	 * Returns a copy of lastBitmap at its own size, rotated 180 degrees when flipped, or null when
	 * nothing is held. Unlike onCapture it adds no caption.
	 */
	public Bitmap captureBitmap() {
		Bitmap bitmap = null;
		if (lastBitmap != null) {
			bitmap = Bitmap.createBitmap(lastBitmap.getWidth(),
					lastBitmap.getHeight(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);

			if (flipped) {
				canvas.save();
				canvas.rotate(180, (float) lastBitmap.getWidth() / 2,
						(float) lastBitmap.getHeight() / 2);
				canvas.drawBitmap(lastBitmap, 0, 0, null);
				canvas.restore();
			} else {
				canvas.drawBitmap(lastBitmap, 0, 0, null);
			}
		}
		return bitmap;
	}
}
