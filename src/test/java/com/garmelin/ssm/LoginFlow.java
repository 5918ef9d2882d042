package com.garmelin.ssm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import com.garmelin.ssm.bookmark.BookmarkActivityGroup;
import com.garmelin.ssm.common.HomeActivity;
import com.garmelin.ssm.common.IntroActivity;
import com.garmelin.ssm.login.LoginActivity;
import com.garmelin.ssm.search.SearchActivityGroup;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The system's part in the start: runs the screens that the app starts, and saves pictures of them. */
public final class LoginFlow {
    private LoginFlow() {
    }

    /** Runs the intro that LoginActivity started to its end (OK on the first-run notice) and hands its result back. */
    public static IntroActivity runIntro(LoginActivity login) {
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, started.intent).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice instanceof AlertDialog && notice.isShowing()) {
            ((AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TestSession.waitUntil(intro::isFinishing);
        shadowOf(login).receiveResult(started.intent, shadowOf(intro).getResultCode(), null);
        return intro;
    }

    /** Fills the log-in form and presses Login. */
    public static void submit(LoginActivity login, String address, String port, String userId, String password) {
        ((EditText) login.findViewById(R.id.Address_EditText)).setText(address);
        ((EditText) login.findViewById(R.id.Port_EditText)).setText(port);
        ((EditText) login.findViewById(R.id.UserId_EditText)).setText(userId);
        ((EditText) login.findViewById(R.id.Password_EditText)).setText(password);
        login.findViewById(R.id.Login_Button).performClick();
    }

    /** Starts the home screen that the intro asked for. */
    public static HomeActivity startHome(IntroActivity intro) {
        return startHome(shadowOf(intro).getNextStartedActivity());
    }

    /** Starts Home with that intent, after a log-in. */
    public static HomeActivity startHome(Intent home) {
        // As in a new process, no tab group of an earlier test is left for Home's tab changes to reset.
        SearchActivityGroup.instance = null;
        BookmarkActivityGroup.instance = null;
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Draws the screen's window into target/screenshots/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
