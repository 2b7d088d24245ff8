package com.nb.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.webserver.MyHttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubs.server.CommunityServer;
import stubs.server.Db;

/**
 * Base of the tests that run the app against the server stand-in: a fresh CommunityServer on a free port for each
 * test, reached through the JVM proxy setting (http.proxyHost/http.proxyPort), the one setting that points the app
 * at this machine. The Wi-Fi lock's fixed address is mapped to {@link #lockPort} (start the lock peer there).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase
{
    protected static final String WIFI_LOCK_ADDRESS = "192.168.31.1:8808";

    protected CommunityServer server;
    /** Free local port the Wi-Fi lock address is mapped to (ico.tcp.map.192.168.31.1:8808). */
    protected int lockPort;

    @Before
    public void startServer() throws Exception
    {
        server = CommunityServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try (ServerSocket s = new ServerSocket(0))
        {
            lockPort = s.getLocalPort();
        }
        System.setProperty("ico.tcp.map." + WIFI_LOCK_ADDRESS, "127.0.0.1:" + lockPort);
        // UserConfig is a singleton that screens also keep in static fields; each test gets a fresh application,
        // so the one instance is pointed at this application's (empty) preferences.
        Field instance = UserConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null)
        {
            SharedPreferences sp = RuntimeEnvironment.getApplication()
                    .getSharedPreferences(UserConfig.CONFIG_CITY_TAG, Context.MODE_PRIVATE);
            setField(instance.get(null), "spBasic", sp);
            setField(instance.get(null), "spBasicEditor", sp.edit());
        }
        UserConfig.setIsLogin(0);
        // The user has allowed storage (screens otherwise open the permission request first).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The phone's ANDROID_ID, which every phone has and Robolectric leaves unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a4b3c2d1e0f9687");
    }

    @After
    public void stopServer() throws Exception
    {
        // The app's requests still in flight (a list fetched again after the checked reply) end, and their replies
        // are handled, while this test's screens are alive, so that none reaches the next test's.
        Field clientField = MyHttpUtil.class.getDeclaredField("client");
        clientField.setAccessible(true);
        Object client = clientField.get(null);
        if (client != null)
        {
            Field requestMap = AsyncHttpClient.class.getDeclaredField("requestMap");
            requestMap.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<?, List<RequestHandle>> requests = (Map<?, List<RequestHandle>>) requestMap.get(client);
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            waitUntil(() -> {
                synchronized (requests)
                {
                    return requests.values().stream().flatMap(List::stream).allMatch(RequestHandle::isFinished)
                            && looper.isIdle();
                }
            });
        }
        if (server != null) server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("ico.tcp.map." + WIFI_LOCK_ADDRESS);
    }

    /**
     * Runs the main looper in real time (the looper clock follows the wall clock, so delayed posts run when they
     * would on a device) until the condition holds; fails after 10 s.
     */
    protected void waitUntil(BooleanSupplier condition)
    {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        long last = System.currentTimeMillis();
        while (true)
        {
            looper.idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
            long now = System.currentTimeMillis();
            looper.idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /**
     * Stores the saved account of the seed user with this phone the way a successful login leaves it
     * (UserConfig: account, password, ids, current community, login time; not the first login any more),
     * and marks the session logged in. Returns the server's user.
     */
    protected Db.User loggedIn(String phone)
    {
        Db.User u = server.db().userByPhone(phone);
        if (u == null) throw new IllegalArgumentException("no seed user " + phone);
        UserConfig c = UserConfig.getInstance();
        c.setConfig(u.accountId, u.phone, u.nickname, u.phone, u.email, u.password);
        c.setRName(u.realName);
        c.setSheQu(u.vid);
        Db.Community community = server.db().community(u.vid);
        if (community != null) c.setVName(community.name);
        c.setIsAuthentication(u.isAuthentication);
        c.setLoginTime(new Date().getTime());
        c.setFirst(false);
        UserConfig.setIsLogin(1);
        return u;
    }

    /** Builds and shows the screen that {@code from} started last (checking which one it is). */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen)
    {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    protected static String text(Activity a, int id)
    {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The page the web view loaded last, fetched from the server stand-in as the web view would. */
    protected static String page(WebView web) throws Exception
    {
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream())
        {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    private static void setField(Object target, String name, Object value) throws ReflectiveOperationException
    {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
