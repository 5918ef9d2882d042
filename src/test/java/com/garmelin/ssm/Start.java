package com.garmelin.ssm;

import com.garmelin.ssm.common.IntroActivity;
import com.garmelin.ssm.login.LoginActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.server.ManagementServer;

/**
 * The start command (README): starts the stand-in server with its sample data unless -Dserver=host:port names one,
 * launches LoginActivity, submits the form with -Duser and -Dpassword (default admin/admin) and saves a picture of
 * each screen it reaches under target/screenshots. Plain `mvn test` skips this class.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String server = System.getProperty("server");
        ManagementServer stub = null;
        if (server == null) {
            stub = ManagementServer.start(0, new File("stubs/server/sample-data.json"));
            server = "127.0.0.1:" + stub.getPort();
            System.out.println("Stand-in server with stubs/server/sample-data.json on " + server);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginFlow.runIntro(login);
        System.out.println("Log-in form: " + LoginFlow.screenshot(login, "LoginActivity"));
        String[] address = server.split(":");
        LoginFlow.submit(login, address[0], address[1], System.getProperty("user", "admin"),
                System.getProperty("password", "admin"));
        IntroActivity intro = LoginFlow.runIntro(login);
        if (login.isFinishing()) {
            System.out.println("Home, Live tab: " + LoginFlow.screenshot(LoginFlow.startHome(intro), "HomeActivity"));
        } else {
            System.out.println("Log-in failed: " + LoginFlow.screenshot(login, "LoginFailed"));
        }
        if (stub != null) {
            stub.stop();
        }
    }
}
