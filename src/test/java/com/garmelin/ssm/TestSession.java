package com.garmelin.ssm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.garmelin.ssm.login.LoginManager;
import com.garmelin.ssm.login.ServerInfo;
import com.garmelin.ssm.util.PrefUtil;
import com.samsung.techwin.cgi.HttpResponse;
import com.samsung.techwin.cgi.HttpResultListener;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import stub.server.ManagementServer;

/** The stand-in server with src/test/resources/server-data.json, and a log-in through the app's own LoginManager. */
public final class TestSession {
    private TestSession() {
    }

    public static ManagementServer startServer() throws IOException {
        return ManagementServer.start(0, new File("src/test/resources/server-data.json"));
    }

    /** Saves the server as the log-in form does. */
    public static void saveServer(ManagementServer server, String userId, String password) {
        ServerInfo info = new ServerInfo();
        info.address = "127.0.0.1";
        info.port = server.getPort();
        info.userId = userId;
        info.password = password;
        PrefUtil.saveServerInfo(info);
    }

    /** Logs in through LoginManager with these credentials and returns the reported code. */
    public static int login(ManagementServer server, String userId, String password) {
        saveServer(server, userId, password);
        final int[] code = {Integer.MIN_VALUE};
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager.getInstance().login(activity, new HttpResultListener() {
            @Override
            public void onHttpResult(int requestId, int errorCode, HttpResponse response) {
                code[0] = errorCode;
            }
        });
        waitUntil(() -> code[0] != Integer.MIN_VALUE);
        return code[0];
    }

    /** Idles the main looper until the condition holds (worker threads post to it); fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** A person's tap: the view must be shown, enabled, sized and on the screen; DOWN and UP at its centre go through its window. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        if (!view.isShown() || !view.isEnabled() || view.getWidth() <= 0 || view.getHeight() <= 0
                || x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            throw new AssertionError("a person cannot tap " + view + " at " + x + "," + y);
        }
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
