/*
 * Launches the splash activity under Robolectric and keeps building whatever activity it last
 * started, until four seconds of wall time pass with no new start. It then prints the final
 * screen's class and every non-empty text in its shown view tree, walking it depth-first through
 * print.
 */
package com.nb.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nb.community.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app in its host as README says: Robolectric creates DemoApplication and launches the launcher activity,
 * following the screens it starts, then prints which screen shows and its visible texts. Point it at a running
 * server stand-in with -Dhttp.proxyHost/-Dhttp.proxyPort.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost
{
    @Test
    public void run() throws Exception
    {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Reset whenever a new screen is built, so the loop ends only after 4000 ms with no start;
        // a chain of screens keeps it running.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 4000)
        {
            // The real sleep gives other threads wall time, while idleFor moves the looper clock
            // by the same 10 ms so delayed main-thread messages run.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Each call consumes one recorded start, so several starts in one step are picked up
            // over the following iterations.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null)
            {
                // Passing the intent lets the new screen read its extras; earlier screens are left
                // as they are.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                quietSince = System.currentTimeMillis();
            }
        }
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View v)
    {
        // isShown also checks the ancestors, so a hidden subtree is skipped whole.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
