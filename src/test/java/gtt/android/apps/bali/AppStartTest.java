/*
 * Launches the app under Robolectric and follows its start by hand: the splash activity is built,
 * then each activity it asks for is built from the recorded intent, until the screen with the
 * login form. The servers start once before any Application is created and stop after the class.
 * nextStarted idles the main looper until the app has asked for another activity. The test also
 * checks that exactly one version check reached the account server by the first hand-over.
 */
package gtt.android.apps.bali;

import android.app.Activity;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import gtt.android.apps.bali.view.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, version check, then the SDK's login screen. The README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Shared by all tests of the class; its account server records the version checks.
     */
    private static StandIns servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        servers.stop();
    }

    private static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // Each poll takes the next recorded start off the queue, so the intent is kept in an array
        // the lambda can write to instead of being asked for again.
        StandIns.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // StandIns.await gives up after 200 rounds and its result is ignored here, so a null
        // intent fails at this assertion.
        assertNotNull("no activity started", next[0]);
        return next[0];
    }

    @Test
    public void s1_startShowsTheLoginScreen() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent auth = nextStarted();
        assertEquals(1, servers.account.versionChecks().size());
        // Robolectric does not open the activities an app asks for; the class named by the
        // intent's component is built with that intent, as the system would.
        Robolectric.buildActivity(Class.forName(auth.getComponent().getClassName()).asSubclass(Activity.class), auth).setup();
        Intent login = nextStarted();
        Activity screen = Robolectric.buildActivity(Class.forName(login.getComponent().getClassName()).asSubclass(Activity.class), login).setup().get();
        // A condition that never holds makes await run all 200 rounds, about five seconds, so late
        // answers reach the login screen before its texts are read.
        StandIns.await(() -> false);
        List<String> texts = StandIns.visibleTexts(screen);
        System.out.println("Screen " + screen.getClass().getSimpleName() + ": " + texts);
        assertEquals("AccountActivity", screen.getClass().getSimpleName());
        assertTrue(texts.toString(), texts.contains("Password"));
    }
}
