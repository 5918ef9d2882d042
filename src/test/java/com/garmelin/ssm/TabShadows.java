package com.garmelin.ssm;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/** Lets the real TabHost, TabActivity and ActivityGroup code start child screens under Robolectric. */
public final class TabShadows {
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
            return p != null ? p : (Activity) ReflectionHelpers.getField(real, "mParent");
        }

        // ShadowActivity keeps its own dialogs and calls only onCreateDialog(int): run the real managed dialogs.
        @Implementation
        @Override
        protected boolean showDialog(int id, Bundle args) {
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
            return false;
        }
    }
}
