package com.nb.community.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.nb.community.MyFragActivity;
import com.nb.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens' base class: "ico.exit" (sent to end the whole program) closes screens. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    public static class Host extends MyFragActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.fragment_container_main);
            setContentView(container);
        }
    }

    @Test
    public void exitBroadcastClosesTheScreen() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.sendBroadcast(new Intent("ico.exit"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
    }
}
