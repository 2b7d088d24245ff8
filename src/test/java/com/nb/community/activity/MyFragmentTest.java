package com.nb.community.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nb.community.MyFragActivity;
import com.nb.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens' base classes: a fragment's view is built before its own onCreateView, "ico.exit" closes screens. */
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

    /** Like TenantAttestationFrag: only returns the view the base built through the 4-argument hook. */
    public static class ReturnsBuiltView extends MyFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return mContentView;
        }

        @Override
        public void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
                boolean isSaveStateFlag) {
            setContentView(R.layout.ico_default_pull_header);
        }
    }

    @Test
    public void fragmentShowsTheViewBuiltInTheHook() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ReturnsBuiltView fragment = new ReturnsBuiltView();
        host.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_main, fragment).commitNow();

        assertNotNull(fragment.getView());
        assertSame(fragment.mContentView, fragment.getView());
        assertNotNull(fragment.findViewById(R.id.tv_hint));
    }

    @Test
    public void exitBroadcastClosesTheScreen() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.sendBroadcast(new Intent("ico.exit"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
    }
}
