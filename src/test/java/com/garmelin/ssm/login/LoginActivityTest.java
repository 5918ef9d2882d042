/*
 * Drives the app's start screen under Robolectric against a local management server that is
 * started fresh for each test and stopped after it. Each test launches LoginActivity and lets
 * LoginFlow run the intro. It then submits the form or relies on saved credentials, and checks
 * where control ends: HomeActivity with its tabs and device list, a toast back on the form, or a
 * field error with nothing started. The order launch, intro, submit, intro again, home must be
 * kept, because each LoginFlow step picks up what the previous one started.
 */
package com.garmelin.ssm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import com.garmelin.ssm.LoginFlow;
import com.garmelin.ssm.R;
import com.garmelin.ssm.TestSession;
import com.garmelin.ssm.common.HomeActivity;
import com.garmelin.ssm.common.IntroActivity;
import com.garmelin.ssm.live.LiveActivityGroup;
import com.garmelin.ssm.util.CommonUtil;
import com.garmelin.ssm.util.PrefUtil;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.server.ManagementServer;

/** The start: LoginActivity, the intro and its notice, the log-in and the home tabs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Each test gets its own server from setUp, and submits read its port, so nothing depends on a
     * fixed port.
     */
    private ManagementServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSession.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginActivity launch() {
        // setup() runs create, start, postCreate, resume and visible, so by the time the activity
        // is returned it has already started its intro for result.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * runIntro is called twice: once to reach the form, and once after the submit, whose return
     * value startHome turns into the HomeActivity.
     */
    private HomeActivity logIn(String userId, String password) {
        LoginActivity login = launch();
        LoginFlow.runIntro(login);
        LoginFlow.submit(login, "127.0.0.1", String.valueOf(server.getPort()), userId, password);
        return LoginFlow.startHome(LoginFlow.runIntro(login));
    }

    @Test
    public void formLogInReachesHomeWithTheSitesAndTheNoticeShowsOnce() {
        LoginActivity login = launch();
        LoginFlow.runIntro(login);
        // The first intro run shows a dialog and leaves the form visible.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, login.findViewById(R.id.Login_Form).getVisibility());

        // Clearing the record of shown dialogs here means the later check sees only dialogs raised
        // by the log-in itself.
        ShadowDialog.reset();
        LoginFlow.submit(login, "127.0.0.1", String.valueOf(server.getPort()), "admin", "secret");
        HomeActivity home = LoginFlow.startHome(LoginFlow.runIntro(login));
        assertTrue(login.isFinishing());
        // The match is on the exact AlertDialog class, so subclasses shown during the log-in do
        // not count.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.getClass() == android.app.AlertDialog.class));

        // The device list sits in the live group's current child activity, which is reached
        // through its static instance rather than through home.
        ListView list = (ListView) LiveActivityGroup.instance.getCurrentActivity().findViewById(R.id.DeviceListView);
        StringBuilder rows = new StringBuilder();
        // Each row view is built from the adapter with no recycled view and its text is read; the
        // trailing comma means two rows give "Recorder A,East,".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(((android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText()).append(',');
        }
        assertEquals("Recorder A,East,", rows.toString());
        assertTrue(home.getTabWidget().getChildTabViewAt(1).isEnabled());
    }

    @Test
    public void aWrongPasswordComesBackToTheForm() {
        LoginActivity login = launch();
        LoginFlow.runIntro(login);
        LoginFlow.submit(login, "127.0.0.1", String.valueOf(server.getPort()), "admin", "wrong");
        // The second intro run lets the failed reply arrive; the activity stays open and shows the
        // failure toast.
        LoginFlow.runIntro(login);
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.Login_Failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyFieldSendsNothing() {
        LoginActivity login = launch();
        LoginFlow.runIntro(login);
        LoginFlow.submit(login, "127.0.0.1", String.valueOf(server.getPort()), "admin", "");
        // An empty password starts no activity for result and puts an error on the password field
        // instead.
        assertNull(shadowOf(login).getNextStartedActivityForResult());
        assertNotNull(((EditText) login.findViewById(R.id.Password_EditText)).getError());
    }

    @Test
    public void autoLogInGoesStraightHome() {
        // A saved server and credentials, with auto_login set, take launch past the form, so one
        // intro run is enough to reach home.
        TestSession.saveServer(server, "admin", "secret");
        PrefUtil.putBoolean("auto_login", true);
        LoginActivity login = launch();
        assertNotNull(LoginFlow.startHome(LoginFlow.runIntro(login)));
        assertTrue(login.isFinishing());
    }

    @Test
    public void turningThePhoneDuringTheIntroLogsInOnce() {
        TestSession.saveServer(server, "admin", "secret");
        PrefUtil.putBoolean("auto_login", true);
        PrefUtil.putBoolean("optimized_os_check", true);
        LoginActivity login = launch();
        // The intro is built from the intent that LoginActivity started for result, so it gets the
        // same extras.
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup();
        // The phone turns within the intro's one-second wait, before the log-in starts.
        intro.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TestSession.waitUntil(intro.get()::isFinishing);
        // Exactly one LoginDialog across both intro instances shows the recreate did not start a
        // second log-in.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoginDialog).count());
    }

    @Test
    public void withoutBit0x100SearchAndBookmarkAreDisabled() {
        // For the viewer account, tabs 1 and 2 are off while tab 3 stays on.
        TabWidget tabs = logIn("viewer", "viewer").getTabWidget();
        assertFalse(tabs.getChildTabViewAt(1).isEnabled());
        assertFalse(tabs.getChildTabViewAt(2).isEnabled());
        assertTrue(tabs.getChildTabViewAt(3).isEnabled());
    }

    @Test
    public void theSetupTabSwitchesTranscodingOff() {
        HomeActivity home = logIn("admin", "secret");
        // Tab 3 hosts a PreferenceActivity; idling the main looper lets its activity start before
        // it is read.
        home.getTabHost().setCurrentTab(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.preference.PreferenceActivity setup = (android.preference.PreferenceActivity) home.getCurrentActivity();
        assertFalse(CommonUtil.isTranscodingOff(home));
        ListView list = setup.getListView();
        // Clicking the first preference row turns transcoding off, which isTranscodingOff then
        // reports.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(CommonUtil.isTranscodingOff(home));
    }
}
