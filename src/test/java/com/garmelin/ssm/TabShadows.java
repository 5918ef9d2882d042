/*
 * Each nested class shadows one framework or app class. RealTabHost and RealTabSpec define
 * nothing, so the framework's own tab code runs. ParentActivity is shared by the Activity,
 * TabActivity and ActivityGroup shadows; it resolves parents and sends managed-dialog calls to
 * Activity's real code through RealDialogs. DrawableSurfaceView gives SearchTimeLineView a holder
 * that draws into bitmaps.
 */
package com.garmelin.ssm;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.widget.TabHost;
import com.garmelin.ssm.search.SearchTimeLineView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/**
 * Lets the real TabHost, TabActivity and ActivityGroup code start child screens under Robolectric,
 * and gives a SurfaceView's holder a canvas to draw on, as a device's surface does.
 */
public final class TabShadows {
    /**
     * With no methods of its own, every TabHost call runs the framework code, while
     * ShadowViewGroup keeps the view-group behaviour.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(Activity.class)
    public static class ParentActivity extends ShadowActivity {
        @RealObject private Activity real;

        @Implementation
        @Override
        protected Activity getParent() {
            Activity p = super.getParent();
            // When Robolectric's shadow knows no parent, the Activity's own mParent field is read,
            // so a child started inside a group still finds it; the result is null when neither
            // has one.
            return p != null ? p : (Activity) ReflectionHelpers.getField(real, "mParent");
        }

        // ShadowActivity keeps its own dialogs and calls only onCreateDialog(int): run the real managed dialogs.
        @Implementation
        @Override
        protected boolean showDialog(int id, Bundle args) {
            // A @Direct call reaches Activity's real method past every shadow, so the app's
            // onCreateDialog(int, Bundle) runs and the dialog joins the activity's managed set.
            return Reflector.reflector(RealDialogs.class, real).showDialog(id, args);
        }

        @Implementation
        @Override
        protected void showDialog(int id) {
            Reflector.reflector(RealDialogs.class, real).showDialog(id);
        }

        @Implementation
        @Override
        protected void dismissDialog(int id) {
            // The real dismissDialog throws IllegalArgumentException for an id never shown through
            // showDialog, so showing has to go through the real code as well.
            Reflector.reflector(RealDialogs.class, real).dismissDialog(id);
        }

        @Implementation
        @Override
        protected void removeDialog(int id) {
            Reflector.reflector(RealDialogs.class, real).removeDialog(id);
        }
    }

    @ForType(Activity.class)
    interface RealDialogs {
        @Direct boolean showDialog(int id, Bundle args);

        @Direct void showDialog(int id);

        @Direct void dismissDialog(int id);

        @Direct void removeDialog(int id);
    }

    /**
     * Robolectric uses the shadow of the most specific class, so TabActivity needs its own entry
     * to keep ParentActivity's behaviour.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ParentActivity {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ParentActivity {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
            // No intent counts as a sandbox activity intent, so each activity start takes the
            // ordinary path.
            return false;
        }
    }

    // Only the dial draws on its holder; the GL views keep Robolectric's own shadow.
    @Implements(value = SearchTimeLineView.class, isInAndroidSdk = false)
    public static class DrawableSurfaceView extends ShadowSurfaceView {
        private final CanvasHolder holder = new CanvasHolder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Override
        public FakeSurfaceHolder getFakeSurfaceHolder() {
            return holder;
        }
    }

    static class CanvasHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        @Override
        public Canvas lockCanvas() {
            // Each lock returns a canvas on a new 480 by 480 bitmap, so drawing code runs but
            // nothing drawn outlasts one frame.
            return new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
        }
    }
}
