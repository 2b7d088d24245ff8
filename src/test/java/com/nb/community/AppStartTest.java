/*
 * Checks that the splash screen, with no saved account, goes on to start UserLogin, polling with
 * waitUntil from ServerTestBase until the application records a start.
 */
package com.nb.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nb.community.login.UserLogin;
import com.nb.community.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts as its host starts it: DemoApplication, then the launcher activity. (With a saved account the main
 * screen opens after the auto-login: AccountJobsTest.startLogsTheSavedAccountIn.)
 */
public class AppStartTest extends ServerTestBase
{
    private Intent next;

    @Test
    public void withoutSavedAccountTheLoginScreenShows()
    {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The assignment inside the condition keeps the intent, because getNextStartedActivity
        // removes it and a second call would return null.
        waitUntil(() -> (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(UserLogin.class.getName(), next.getComponent().getClassName());
    }
}
