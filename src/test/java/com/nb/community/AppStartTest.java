package com.nb.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nb.community.login.UserLogin;
import com.nb.community.main.MainsActivity;
import com.nb.community.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app starts as its host starts it: DemoApplication, then the launcher activity. */
public class AppStartTest extends ServerTestBase
{
    private Intent next;

    private String screenAfterSplash()
    {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitUntil(() -> (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next.getComponent().getClassName();
    }

    @Test
    public void withoutSavedAccountTheLoginScreenShows()
    {
        assertEquals(UserLogin.class.getName(), screenAfterSplash());
    }

    @Test
    public void withSavedAccountTheMainScreenShowsAfterAutoLogin()
    {
        stubs.server.Db.User user = loggedIn("13800000001");
        assertEquals(MainsActivity.class.getName(), screenAfterSplash());
        // the auto-login's reply bound this phone, the first one of the account
        waitUntil(() -> !user.phoneEquipment.isEmpty());
    }
}
