/*
 * Sends one request per doStart on a new thread and returns the result on the main thread. doStart
 * shows the optional dialog and copies the parameters. request picks a GET query, a url-encoded
 * POST or a multipart POST and writes the body, and read collects the reply text. deliver then
 * dismisses the dialog and passes the Message to the caller's Handler. Parameters and method must
 * be set before doStart.
 */
package com.nb.community.property;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ico.ico.util.IcoConstant;

/**
 * 网络请求：把 addRequestMap 加入的参数发到构造时给出的地址，结果以 Message 交给 Handler：
 * what == IcoConstant.Result.HTTP_SUCCESS (1) 时 obj 为返回的文本；超时为 HTTP_TIMEOUT，其它失败为 HTTP_FAIL
 * （obj 为 HTTP 状态码）。失败由 handleFail 提示。
 * The request runs on its own thread over HttpURLConnection, so the JVM's http.proxyHost/http.proxyPort apply.
 * A File or a List of Files as a value is sent as file parts (key, or key + index for a list) in a multipart body.
 */
public class HttpUtil {
    /**
     * POST is the default; MULTIPARTPOST forces a multipart body even without files, and GET sends
     * the parameters in the query string.
     */
    public enum METHOD {
        GET, POST, MULTIPARTPOST
    }

    /**
     * Both values are in milliseconds: 20 s to connect and 40 s per read, and either one running
     * out ends as HTTP_TIMEOUT.
     */
    private static final int CONNECT_TIMEOUT = 20 * 1000;
    private static final int READ_TIMEOUT = 40 * 1000;

    private final Context mContext;
    private final Handler mHandler;
    private final String mUrl;
    private final boolean mShowDialog;
    /**
     * Insertion order is kept, so fields and parts go out in the order they were added; adding a
     * key again replaces its value but keeps its first place.
     */
    private final Map<String, Object> mRequestMap = new LinkedHashMap<String, Object>();
    private METHOD mMethod = METHOD.POST;
    private ProgressDialog mDialog;

    public HttpUtil(Context context, Handler handler, String url) {
        this(context, handler, url, true);
    }

    /** showDialog: whether a progress dialog shows while the request runs. */
    public HttpUtil(Context context, Handler handler, String url, boolean showDialog) {
        this.mContext = context;
        this.mHandler = handler;
        this.mUrl = url;
        this.mShowDialog = showDialog;
    }

    public void addRequestMap(String key, Object value) {
        mRequestMap.put(key, value);
    }

    public void setMethod(METHOD method) {
        this.mMethod = method;
    }

    public void doStart() {
        // The dialog can be cancelled, but cancelling it does not stop the request, which still
        // delivers its result.
        if (mShowDialog && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            mDialog = ProgressDialog.show(mContext, null, "请稍候...", true, true);
        }
        // This is a copy, so parameters added while the thread runs do not change this request.
        final Map<String, Object> params = new LinkedHashMap<String, Object>(mRequestMap);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    HttpURLConnection conn = request(params);
                    // For GET no body was written, so this call sends the request and waits for
                    // the status.
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        msg.what = IcoConstant.Result.HTTP_SUCCESS;
                        msg.obj = read(conn.getInputStream());
                    } else {
                        msg.what = IcoConstant.Result.HTTP_FAIL;
                        // obj holds the status as an Integer, such as 404; after an exception obj
                        // stays null.
                        msg.obj = code;
                    }
                    conn.disconnect();
                } catch (SocketTimeoutException e) {
                    msg.what = IcoConstant.Result.HTTP_TIMEOUT;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = IcoConstant.Result.HTTP_FAIL;
                }
                // Reached on every outcome, so the dialog is always dismissed.
                deliver(msg);
            }
        }).start();
    }

    private void deliver(final Message msg) {
        // Posted to the main looper so the dialog is touched only on the UI thread; mHandler's own
        // looper then decides where handleMessage runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mHandler.sendMessage(msg);
            }
        });
    }

    private HttpURLConnection request(Map<String, Object> params) throws Exception {
        boolean multipart = mMethod == METHOD.MULTIPARTPOST;
        for (Object value : params.values()) {
            // Any File or List value switches a POST to multipart; a GET ignores this flag because
            // it writes no body.
            multipart |= value instanceof File || value instanceof List;
        }
        String url = mUrl;
        if (mMethod == METHOD.GET && !params.isEmpty()) {
            // A URL that already has a query gets "&p=a+b" appended for p = "a b", and one without
            // a query gets "?p=a+b".
            url += (url.contains("?") ? "&" : "?") + form(params);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        if (mMethod == METHOD.GET) {
            return conn;
        }
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        OutputStream out;
        if (multipart) {
            // Built from the current time; it must not appear inside any part's content.
            String boundary = "----HttpUtil" + System.currentTimeMillis();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            out = conn.getOutputStream();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof List) {
                    List<?> list = (List<?>) value;
                    for (int i = 0; i < list.size(); i++) {
                        // List items become parts named key plus index, so two files under img are
                        // sent as img0 and img1; an empty list sends no part.
                        part(out, boundary, entry.getKey() + i, list.get(i));
                    }
                } else if (value != null) {
                    part(out, boundary, entry.getKey(), value);
                }
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            out = conn.getOutputStream();
            out.write(form(params).getBytes("UTF-8"));
        }
        out.close();
        return conn;
    }

    /**
     * Skips null values, encodes key and value as UTF-8 with URLEncoder, and joins the pairs with
     * '&'. For example, a = "x y", b = null and c = 3 give "a=x+y&c=3".
     */
    private static String form(Map<String, Object> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Writes one part: the delimiter line, a Content-Disposition header, a blank line, the content
     * and a closing CRLF. A File is streamed in 8 KB chunks with its name as the filename; any
     * other value is written as its string form.
     */
    private static void part(OutputStream out, String boundary, String name, Object value) throws Exception {
        StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n");
        if (value instanceof File) {
            File file = (File) value;
            head.append("Content-Disposition: form-data; name=\"").append(name).append("\"; filename=\"")
                    .append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            out.write(head.toString().getBytes("UTF-8"));
            // Closed in finally so the file is released even when a write fails.
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
        } else {
            head.append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n\r\n")
                    .append(value);
            out.write(head.toString().getBytes("UTF-8"));
        }
        out.write("\r\n".getBytes("UTF-8"));
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        // Decoded once at the end, so a multi-byte character split across two reads still decodes
        // correctly.
        return bytes.toString("UTF-8");
    }

    /** Shows why a request failed (a message whose what is not HTTP_SUCCESS). */
    public static void handleFail(Context context, Message msg) {
        // Only HTTP_TIMEOUT gets the timeout text; HTTP_FAIL and any other code get the general
        // one.
        String text = msg.what == IcoConstant.Result.HTTP_TIMEOUT ? "网络连接超时，请稍后再试" : "网络不给力，请重新再试";
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
