package com.nb.community.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nb.community.ServerTestBase;
import com.nb.community.entity.MyCommunity;
import com.nb.community.entity.SimpleResult;
import com.nb.community.property.HttpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import stubs.server.Reply;

/** The reply rules the screens rest on: non-200 to onFailure, HttpUtil's messages and file parts. */
public class MyHttpUtilTest extends ServerTestBase
{
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records what reached a callback. */
    static class Recorder extends MyHttpUtil.MyHttpCallback
    {
        Integer code;
        SimpleResult result;
        List<MyCommunity> list;
        Integer failure;

        @Override
        public void onReady(Context context)
        {
        }

        @Override
        public boolean getMyShe(int statusCode, SimpleResult result, List<MyCommunity> list)
        {
            this.result = result;
            this.list = list;
            this.code = statusCode;
            return super.getMyShe(statusCode, result, list);
        }

        @Override
        public void onFailure(Context context, int statusCode, Header[] headers, byte[] body, Throwable error)
        {
            failure = statusCode;
            super.onFailure(context, statusCode, headers, body, error);
        }
    }

    @Test
    public void non200GoesToOnFailure()
    {
        server.on("/SheQuApi/GetMyShe", r -> Reply.status(500));
        Recorder cb = new Recorder();
        MyHttpUtil.getMyShe(context, cb, "1");
        waitUntil(() -> cb.code != null);
        assertEquals(500, (int) cb.code);
        assertNull(cb.result);
        assertNull(cb.list);
        assertEquals(500, (int) cb.failure);
    }

    @Test
    public void httpUtilSendsFilePartsAndReportsStatus() throws Exception
    {
        List<String> parts = new ArrayList<>();
        server.on("/SheQuApi/UploadTest", r -> {
            parts.addAll(r.files.keySet());
            parts.add(r.param("name"));
            return "x".equals(r.param("name")) ? Reply.json("{\"ok\":1}") : Reply.status(404);
        });
        File a = File.createTempFile("photo", ".jpg");
        File b = File.createTempFile("photo", ".jpg");
        Files.write(a.toPath(), new byte[] {1});
        Files.write(b.toPath(), new byte[] {2});
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                messages.add(Message.obtain(msg));
            }
        };

        HttpUtil ok = new HttpUtil(context, handler, "http://www.community.example/SheQuApi/UploadTest", false);
        ok.addRequestMap("name", "x");
        ok.addRequestMap("file", Arrays.asList(a, b));
        ok.setMethod(HttpUtil.METHOD.MULTIPARTPOST);
        ok.doStart();
        waitUntil(() -> messages.size() == 1);
        assertEquals(1, messages.get(0).what);
        assertEquals("{\"ok\":1}", messages.get(0).obj.toString());
        assertEquals(Arrays.asList("file0", "file1", "x"), parts);

        HttpUtil missing = new HttpUtil(context, handler, "http://www.community.example/SheQuApi/UploadTest", false);
        missing.addRequestMap("name", "y");
        missing.doStart();
        waitUntil(() -> messages.size() == 2);
        assertTrue(messages.get(1).what != 1);
    }
}
