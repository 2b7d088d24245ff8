/*
 * Every request goes through post, or for the picture captcha through its GET twin in GetPicSMS.
 * That path readies the callback, records the RequestHandle in the callback's list, and on the
 * main looper removes it and hands the status and text to a Reply before onFinish. Each Reply
 * picks the parsing: refusal for JSON with a messageValue, bean for Jackson objects, JsonConverter
 * for the rest. It then calls one MyHttpCallback method, whose base body toasts on failure. The
 * handle list keeps the progress dialog up while requests are open and lets cancelRq stop them
 * all.
 */
package com.nb.community.webserver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nb.community.entity.FlowResult;
import com.nb.community.entity.MyCommunity;
import com.nb.community.entity.OpenGarageLog5DTO;
import com.nb.community.entity.OpenGarageLogRequest;
import com.nb.community.entity.OpenLockLogRequest;
import com.nb.community.entity.RegisterRequest;
import com.nb.community.entity.ShopDetail;
import com.nb.community.entity.ShopQuery;
import com.nb.community.entity.SimpleResult;
import com.nb.community.entity.SwitchResult;
import com.nb.community.entity.UploadAvatarResult;
import com.nb.community.lock.BleLock;
import com.nb.community.webserver.bean.BulletinBean;
import com.nb.community.webserver.bean.GuestUserBean;
import com.nb.community.webserver.bean.UnitBean;
import com.nb.community.webserver.bean.UserInfo;
import com.fasterxml.jackson.core.type.TypeReference;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;
import ico.ico.util.IcoConstant;

/**
 * 社区服务接口（SheQuApi）
 * The static calls post a form (multipart where a file goes) with loopj and hand the parsed reply to the matching
 * method of the given MyHttpCallback on the main thread; the instance calls do the same through the callback set with
 * setHttpCallBack. Paths, parameters and reply shapes: /work/spec/endpoints.md.
 * With the JVM properties http.proxyHost/http.proxyPort set, every request goes through that proxy.
 */
public class MyHttpUtil {
    /**
     * Most paths are API plus a name; calls that take an IcoConstant.Server field post to that
     * full address instead, so API does not apply to them.
     */
    public static final String API = IcoConstant.Server.IP_PORT + "SheQuApi/";
    /**
     * Twenty seconds in milliseconds, set on each client as it is built.
     */
    private static final int TIMEOUT = 20 * 1000;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Shared by all parses; unknown JSON fields are skipped, so extra fields in a reply do not by
     * themselves make bean return null.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * One client for all calls, guarded by getClient's class lock; clientProxy holds the host:port
     * text the client was built with.
     */
    private static AsyncHttpClient client;
    private static String clientProxy;

    private Context mContext;
    private MyHttpCallback mHttpCallback;

    public MyHttpUtil(Context context) {
        this.mContext = context;
    }

    public void setHttpCallBack(MyHttpCallback callback) {
        this.mHttpCallback = callback;
    }

    public MyHttpCallback getHttpCallback() {
        return mHttpCallback;
    }

    /** The client, made again when the proxy setting changes. */
    private static synchronized AsyncHttpClient getClient() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // With neither property set, this is the text null:null on every call, so it keeps
        // matching and the same client is reused.
        String proxy = host + ":" + port;
        // Built on first use and again whenever either property changes; only requests sent after
        // that go through the new client.
        if (client == null || !proxy.equals(clientProxy)) {
            client = new AsyncHttpClient() {
                // Each request gets a context of its own: in the client's shared one, a request that ends
                // at the same time as another reads the other's released connection and fails.
                @Override
                protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                                                               HttpUriRequest request, String contentType,
                                                               ResponseHandlerInterface handler, Context context) {
                    return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), request,
                            contentType, handler, context);
                }
            };
            client.setTimeout(TIMEOUT);
            // The proxy is set only when both parts are non-empty. The port is trimmed and parsed;
            // a non-numeric port throws NumberFormatException out of getClient, and so out of the
            // call that was sending, before clientProxy is stored.
            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
                client.setProxy(host, Integer.parseInt(port.trim()));
            }
            clientProxy = proxy;
        }
        return client;
    }

    /** Receives the status (0 = no connection) and the body on the main thread. */
    private interface Reply {
        /**
         * body is the response decoded as UTF-8, or null when none came; success and failure both
         * arrive here, so each Reply checks the status itself.
         */
        void reply(int statusCode, String body);
    }

    private static RequestParams params(Object... keyValues) {
        RequestParams params = new RequestParams();
        // Reads alternating key and value arguments. A null value drops its pair, other values go
        // in as String.valueOf text, and an odd last key is ignored: params("a", 1, "b", null,
        // "c") gives only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
            }
        }
        return params;
    }

    private static RequestHandle post(final Context context, final MyHttpCallback callback, String url,
                                      RequestParams params, final Reply reply) {
        // Every request on this callback overwrites context, so the base report methods toast
        // through the context of the latest request.
        callback.context = context;
        callback.onReady(context);
        // A one-slot array, so the handler, which is built before the handle exists, can read the
        // handle once getClient().post has returned it.
        final RequestHandle[] handle = new RequestHandle[1];
        // Bound to the main looper, so Replies and callback methods run on the main thread and may
        // touch views and toasts.
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                done(statusCode, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                done(statusCode, responseBody);
            }

            private void done(int statusCode, byte[] responseBody) {
                // Removed before the Reply runs, so that onFinish, called after it, finds the list
                // empty when this was the callback's last open request.
                callback.requestHandles.remove(handle[0]);
                try {
                    // If a Reply throws, finally still calls onFinish, and the exception then
                    // leaves done.
                    reply.reply(statusCode, responseBody == null ? null : new String(responseBody, UTF8));
                } finally {
                    callback.onFinish(context);
                }
            }
        };
        handle[0] = getClient().post(context, url, params, handler);
        // When post is called on the main thread, the reply, which is delivered through the main
        // looper, cannot run before this add.
        callback.requestHandles.add(handle[0]);
        return handle[0];
    }

    /** A refusal: a JSON object with a non-empty messageValue. */
    static SimpleResult refusal(String body) {
        // Returns null for a null body, for text that does not start with { after trimming (such
        // as a JSON array), for JSON that fails to parse, and for an object with no or an empty
        // messageValue. Otherwise it copies result, messageValue and messageId as text:
        // {"messageValue":"x"} is a refusal, {"result":"Success"} is not.
        if (body == null || !body.trim().startsWith("{")) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(body);
            if (TextUtils.isEmpty(obj.optString("messageValue"))) {
                return null;
            }
            SimpleResult result = new SimpleResult();
            result.setResult(obj.optString("result"));
            result.setMessageValue(obj.optString("messageValue"));
            result.setMessageId(obj.optString("messageId"));
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    static <T> T bean(String body, Class<T> type) {
        // Maps the body onto type with the shared mapper; a null body and any parse failure both
        // give null, the failure after printing its trace.
        if (body == null) {
            return null;
        }
        try {
            return mapper.readValue(body, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SimpleResult result(int statusCode, String body) {
        // Only a 200 reply is parsed; any other status gives null, which the callback's
        // report(int, SimpleResult) sends to onFailure.
        return statusCode == 200 ? bean(body, SimpleResult.class) : null;
    }

    // ---------------------------------------------------------------- 登录与设备

    public static RequestHandle userLogin(Context context, final MyHttpCallback callback, String account,
                                          String password, String versionName) {
        return post(context, callback, API + "userLogin",
                params("username", account, "password", password, "versionName", versionName), new Reply() {
                    public void reply(int statusCode, String body) {
                        // A non-200 reply reaches the callback with neither refusal nor user.
                        if (statusCode != 200) {
                            callback.userLogin(statusCode, null, null);
                            return;
                        }
                        SimpleResult refusal = refusal(body);
                        UserInfo userInfo = null;
                        // A 200 refusal is passed on as is; otherwise JsonConverter.parseUserInfo
                        // fills the user, and if it throws, the trace is printed and userInfo
                        // stays null.
                        if (refusal == null && body != null) {
                            try {
                                userInfo = JsonConverter.parseUserInfo(body);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        callback.userLogin(statusCode, refusal, userInfo);
                    }
                });
    }

    public static RequestHandle verifiyPhone(Context context, final MyHttpCallback callback, String phone,
                                             String checkCode, String phoneEquipment, String phoneType,
                                             String phoneSystemVersion, String versionName) {
        // PhoneEquipment, PhoneType and PhoneSystemVersion are the field names sent, with capitals
        // as written.
        return post(context, callback, API + "verifiyPhone", params("phone", phone, "checkCode", checkCode,
                "PhoneEquipment", phoneEquipment, "PhoneType", phoneType, "PhoneSystemVersion", phoneSystemVersion,
                "versionName", versionName), new Reply() {
            public void reply(int statusCode, String body) {
                callback.verifiyPhone(statusCode, result(statusCode, body));
            }
        });
    }

    public static RequestHandle updateVersionInfo(Context context, final MyHttpCallback callback, String accountId,
                                                  String phoneType, String systemVersion, String versionName) {
        return post(context, callback, API + "updateVersionInfo", params("uid", accountId, "PhoneType", phoneType,
                "PhoneSystemVersion", systemVersion, "versionName", versionName), new Reply() {
            public void reply(int statusCode, String body) {
                callback.updateVersionInfo(statusCode, result(statusCode, body));
            }
        });
    }

    public static RequestHandle getUserInfo(Context context, final MyHttpCallback callback, String accountId,
                                            String versionName) {
        return post(context, callback, API + "getUserInfo", params("uid", accountId, "versionName", versionName),
                new Reply() {
                    public void reply(int statusCode, String body) {
                        UserInfo userInfo = null;
                        // Unlike userLogin, a refusal is not passed on: the callback only gets the
                        // status and either a user or null.
                        if (statusCode == 200 && refusal(body) == null && body != null) {
                            try {
                                userInfo = JsonConverter.parseUserInfo(body);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        callback.GetUserInfo(statusCode, userInfo);
                    }
                });
    }

    public static RequestHandle exitSign(Context context, final MyHttpCallback callback, String accountId) {
        return post(context, callback, API + "exitSign", params("uid", accountId), new Reply() {
            public void reply(int statusCode, String body) {
                callback.exitSign(statusCode, result(statusCode, body));
            }
        });
    }

    // ---------------------------------------------------------------- 开门记录上传

    public static RequestHandle uploadOpenLockLog(Context context, final MyHttpCallback callback, String json,
                                                  final List<OpenLockLogRequest> list) {
        // The list is not sent; the Reply hands the same list back to the callback beside the
        // result.
        return post(context, callback, IcoConstant.Server.UPLOADOPENLICKLOG, params("json", json), new Reply() {
            public void reply(int statusCode, String body) {
                callback.uploadOpenLockLog(statusCode, result(statusCode, body), list);
            }
        });
    }

    public static RequestHandle uploadOpenGarageLog(Context context, final MyHttpCallback callback, String json,
                                                    final List<OpenGarageLogRequest> list) {
        // The same pattern for garage records, but on a path under API instead of a full
        // IcoConstant.Server address.
        return post(context, callback, API + "uploadOpenGarageLog", params("json", json), new Reply() {
            public void reply(int statusCode, String body) {
                callback.uploadOpenGarageLog(statusCode, result(statusCode, body), list);
            }
        });
    }

    public static RequestHandle uploadOpenGarageLog5(Context context, final MyHttpCallback callback, String json,
                                                     final List<OpenGarageLog5DTO> list) {
        return post(context, callback, API + "uploadOpenGarageLog5", params("json", json), new Reply() {
            public void reply(int statusCode, String body) {
                callback.uploadOpenGarageLog5(statusCode, result(statusCode, body), list);
            }
        });
    }

    // ---------------------------------------------------------------- 注册与验证码

    public static RequestHandle SendSMS(Context context, final MyHttpCallback callback, String phone) {
        // The number goes in the field named Phome, as in userRegister, while verifiyPhone and
        // updateUserInfo use phone.
        return post(context, callback, IcoConstant.Server.SENDSMS, params("Phome", phone), new Reply() {
            public void reply(int statusCode, String body) {
                callback.SendSMS(statusCode, result(statusCode, body));
            }
        });
    }

    public static RequestHandle userRegister(Context context, final MyHttpCallback callback, String phone,
                                             String password, String checkCode, String vid, String versionName) {
        return post(context, callback, API + "userRegister", params("Phome", phone, "password", password,
                "code", checkCode, "vid", vid, "versionName", versionName), new Reply() {
            public void reply(int statusCode, String body) {
                // Mapped straight onto RegisterRequest with no refusal check; a 200 body that does
                // not map gives null.
                callback.userRegister(statusCode, statusCode == 200 ? bean(body, RegisterRequest.class) : null);
            }
        });
    }

    /** The picture captcha for the given timestamp; the callback gets the image bytes (empty on failure). */
    public static RequestHandle GetPicSMS(Context context, final MyHttpCallback callback, String timestamp) {
        // The same bookkeeping as post, but sent as a GET, and the body stays as bytes for the
        // image.
        callback.context = context;
        callback.onReady(context);
        final RequestHandle[] handle = new RequestHandle[1];
        handle[0] = getClient().get(context, API + "GetPicSMS", params("Code", timestamp),
                new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        done(statusCode, responseBody);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Any body sent with a failure is dropped, so GetPicSMS gets an empty
                        // array rather than error bytes, never null.
                        done(statusCode, null);
                    }

                    private void done(int statusCode, byte[] responseBody) {
                        callback.requestHandles.remove(handle[0]);
                        try {
                            callback.GetPicSMS(statusCode, responseBody == null ? new byte[0] : responseBody);
                        } finally {
                            // This passes callback.context, which a later request on the same
                            // callback may have replaced by now, while post passes its own
                            // request's context.
                            callback.onFinish(callback.context);
                        }
                    }
                });
        callback.requestHandles.add(handle[0]);
        return handle[0];
    }

    // ---------------------------------------------------------------- 我的小区

    public static RequestHandle getMyShe(Context context, final MyHttpCallback callback, String accountId) {
        return post(context, callback, IcoConstant.Server.GETMYSHE, params("uid", accountId), new Reply() {
            public void reply(int statusCode, String body) {
                // A refusal is only looked for on 200; a non-200 reply reaches the callback with
                // both refusal and list null.
                SimpleResult refusal = statusCode == 200 ? refusal(body) : null;
                List<MyCommunity> list = null;
                if (statusCode == 200 && refusal == null && body != null) {
                    try {
                        // The TypeReference keeps the element type, so Jackson builds MyCommunity
                        // objects rather than maps; a body that is not a JSON array throws and
                        // leaves list null.
                        list = mapper.readValue(body, new TypeReference<List<MyCommunity>>() {});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callback.getMyShe(statusCode, refusal, list);
            }
        });
    }

    public static RequestHandle bindMySheQu(Context context, final MyHttpCallback callback, String accountId,
                                            String vid) {
        return post(context, callback, IcoConstant.Server.BINDMYSHEQU, params("uid", accountId, "vid", vid), new Reply() {
            public void reply(int statusCode, String body) {
                callback.bindMySheQu(statusCode, result(statusCode, body));
            }
        });
    }

    public static RequestHandle switchCommunity(Context context, final MyHttpCallback callback, String accountId,
                                                String businessId, final MyCommunity item) {
        return post(context, callback, IcoConstant.Server.HANDOVERCELL, params("uid", accountId, "BusinessId", businessId),
                new Reply() {
                    public void reply(int statusCode, String body) {
                        // item is not sent; it comes back to the callback unchanged beside the
                        // result.
                        callback.switchCommunity(statusCode,
                                statusCode == 200 ? bean(body, SwitchResult.class) : null, item);
                    }
                });
    }

    // ---------------------------------------------------------------- 门锁与流量

    public static RequestHandle getEquipmentList(Context context, final MyHttpCallback callback, String accountId) {
        return post(context, callback, IcoConstant.Server.OBTAINBLELOCK, params("uid", accountId), new Reply() {
            public void reply(int statusCode, String body) {
                SimpleResult refusal = statusCode == 200 ? refusal(body) : null;
                List<BleLock> locks = null;
                int isWifi = 0;
                if (statusCode == 200 && refusal == null && body != null) {
                    try {
                        // Both parsers read the same body; if the second throws, locks is already
                        // set while isWifi stays 0.
                        locks = JsonConverter.parseBleLock(body);
                        isWifi = JsonConverter.parseWifiLock(body);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callback.getEquipmentList(statusCode, refusal, locks, isWifi);
            }
        });
    }

    public static RequestHandle getUserFlowStatus(Context context, final MyHttpCallback callback, String accountId) {
        return post(context, callback, API + "getUserFlowStatus", params("uid", accountId), new Reply() {
            public void reply(int statusCode, String body) {
                callback.getUserFlowStatus(statusCode, statusCode == 200 ? bean(body, FlowResult.class) : null);
            }
        });
    }

    /** Counts a door opening; the reply (the flow status) goes to getUserFlowStatus. */
    public static RequestHandle openDoorSuccess(Context context, final MyHttpCallback callback, String accountId,
                                                String sheQu) {
        return post(context, callback, API + "openDoorSuccess", params("uid", accountId, "SheQu", sheQu), new Reply() {
            public void reply(int statusCode, String body) {
                callback.getUserFlowStatus(statusCode, statusCode == 200 ? bean(body, FlowResult.class) : null);
            }
        });
    }

    public static RequestHandle openLock(Context context, final MyHttpCallback callback, String accountId,
                                         String simId) {
        return post(context, callback, IcoConstant.Server.OPENLOCK, params("uid", accountId, "SimID", simId), new Reply() {
            public void reply(int statusCode, String body) {
                SimpleResult result = result(statusCode, body);
                // success is null when no parsed 200 reply came, and otherwise is true only for a
                // result of exactly "Success"; info is the messageValue and may be null.
                callback.openLock(statusCode, result == null ? null : "Success".equals(result.getResult()),
                        result == null ? null : result.getMessageValue());
            }
        });
    }

    public static RequestHandle openGarage(Context context, final MyHttpCallback callback, String accountId,
                                           String lanyaId, String sheQu) {
        return post(context, callback, API + "openGarage", params("uid", accountId, "LanYaID", lanyaId, "SheQu", sheQu),
                new Reply() {
                    public void reply(int statusCode, String body) {
                        SimpleResult result = result(statusCode, body);
                        // The same three-way success as openLock: null, true or false.
                        callback.openGarage(statusCode, result == null ? null : "Success".equals(result.getResult()),
                                result == null ? null : result.getMessageValue());
                    }
                });
    }

    // ---------------------------------------------------------------- 认证

    public static RequestHandle userCertificationList(Context context, final MyHttpCallback callback,
                                                      String accountId) {
        return post(context, callback, IcoConstant.Server.USERCERTIFICATIONLIST, params("uid", accountId), new Reply() {
            public void reply(int statusCode, String body) {
                // The second argument carries the error. It is the status code as text for a
                // non-200 reply or an unreadable body, or the refusal's message for a refusal;
                // null means success, with units, guests and isowner filled.
                if (statusCode != 200) {
                    callback.userCertificationList(statusCode, String.valueOf(statusCode), null, null, null);
                    return;
                }
                SimpleResult refusal = refusal(body);
                if (refusal != null) {
                    callback.userCertificationList(statusCode, refusal.getMessageValue(), null, null, null);
                    return;
                }
                List<UnitBean> units;
                String isowner;
                try {
                    units = JsonConverter.parseUnits(body);
                    // optString with a null fallback, so a missing isowner gives null rather than
                    // empty text.
                    isowner = new JSONObject(body).optString("isowner", null);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.userCertificationList(statusCode, String.valueOf(statusCode), null, null, null);
                    return;
                }
                // parseGuestUnits runs outside the try, so if it throws, the exception leaves the
                // Reply; onFinish still runs through post's finally.
                callback.userCertificationList(statusCode, null, units, JsonConverter.parseGuestUnits(body),
                        isowner);
            }
        });
    }

    public static RequestHandle ownerCertification(Context context, final MyHttpCallback callback, String accountId,
                                                   String buildId, String unitId, String roomId, String sheQu) {
        return post(context, callback, API + "ownerCertification", params("uid", accountId, "buid", buildId,
                "unitid", unitId, "roomid", roomId, "SheQu", sheQu), new Reply() {
            public void reply(int statusCode, String body) {
                callback.ownerCertification(statusCode, result(statusCode, body));
            }
        });
    }

    public static RequestHandle ownerCertificationForRelation(Context context, final MyHttpCallback callback,
                                                              String accountId, String buildId, String unitId,
                                                              String roomId, String sheQu, String relationTitle) {
        return post(context, callback, API + "ownerCertificationForRelation", params("uid", accountId, "buid", buildId,
                "unitid", unitId, "roomid", roomId, "SheQu", sheQu, "relation", relationTitle), new Reply() {
            public void reply(int statusCode, String body) {
                callback.ownerCertificationForRelation(statusCode, result(statusCode, body));
            }
        });
    }

    public static RequestHandle getRelationship(Context context, final MyHttpCallback callback) {
        return post(context, callback, API + "getRelationship", params(), new Reply() {
            public void reply(int statusCode, String body) {
                SimpleResult refusal = statusCode == 200 ? refusal(body) : null;
                // The parser is called only for a 200 non-refusal reply and outside any try; for
                // other replies the list is null.
                List<BulletinBean> list = statusCode == 200 && refusal == null
                        ? JsonConverter.parseBulletinBean(body) : null;
                callback.getRelationship(statusCode, refusal, list);
            }
        });
    }

    /** type 1: with the photos (files), type 2: a garage, without photos. Sent as multipart. */
    public static RequestHandle tenantAttestation(Context context, final MyHttpCallback callback, String accountId,
                                                  String build, String unit, String room, String ownerPhone,
                                                  String sheQu, File[] files, final int type)
            throws FileNotFoundException {
        // type goes into the form as its decimal text, 1 as "1", and is also handed back to the
        // callback.
        RequestParams params = params("uid", accountId, "buid", build, "unitid", unit, "roomid", room,
                "ownerPhone", ownerPhone, "SheQu", sheQu, "type", type);
        // Each file becomes a field file0, file1 and so on in array order, and a null array adds
        // none. A missing file makes params.put throw FileNotFoundException before any request is
        // made, and the method passes it on.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                params.put("file" + i, files[i]);
            }
        }
        // Forces multipart even when no file was added, so a type 2 call without photos is sent as
        // multipart too.
        params.setForceMultipartEntityContentType(true);
        return post(context, callback, API + "tenantAttestation", params, new Reply() {
            public void reply(int statusCode, String body) {
                callback.tenantAttestation(statusCode, result(statusCode, body), type);
            }
        });
    }

    // ---------------------------------------------------------------- 个人信息

    public static RequestHandle updatePass(Context context, final MyHttpCallback callback, String accountId,
                                           String oldPwd, String newPwd, String cid) {
        return post(context, callback, API + "updatePass", params("uid", accountId, "oldPwd", oldPwd, "newPwd", newPwd,
                "cid", cid), new Reply() {
            public void reply(int statusCode, String body) {
                callback.updatePass(statusCode, result(statusCode, body));
            }
        });
    }

    /** Sent as multipart; the passport photo only when given. The last seven arguments are always null. */
    public static RequestHandle updateUserInfo(Context context, final MyHttpCallback callback, String accountId,
                                               String email, String nickName, String realName, String phone,
                                               String identity, String passport, File passportPhoto,
                                               String a1, String a2, String a3, String a4, String a5, String a6,
                                               String a7) throws FileNotFoundException {
        // Field names differ from the argument names: identity goes as Identity, passport as
        // OPassports and the photo as PassportImage.
        RequestParams params = params("uid", accountId, "email", email, "nickName", nickName, "realName", realName,
                "phone", phone, "Identity", identity, "OPassports", passport);
        if (passportPhoto != null) {
            params.put("PassportImage", passportPhoto);
        }
        params.setForceMultipartEntityContentType(true);
        return post(context, callback, API + "updateUserInfo", params, new Reply() {
            public void reply(int statusCode, String body) {
                callback.updateUserInfo(statusCode, result(statusCode, body));
            }
        });
    }

    public static RequestHandle uploadAvatar(Context context, final MyHttpCallback callback, String accountId,
                                             File photo) {
        RequestParams params = params("uid", accountId);
        try {
            // Unlike the other file calls, a missing photo does not throw here: the trace is
            // printed and the form is sent without a file.
            params.put("file", photo);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        params.setForceMultipartEntityContentType(true);
        return post(context, callback, IcoConstant.Server.UPLOADAVATAR, params, new Reply() {
            public void reply(int statusCode, String body) {
                callback.uploadAvatar(statusCode, statusCode == 200 ? bean(body, UploadAvatarResult.class) : null);
            }
        });
    }

    // ---------------------------------------------------------------- 周边商家

    public static RequestHandle shopQuery(Context context, final MyHttpCallback callback, String sheQu, String key,
                                          String businessArea, Integer page, Integer pageNum) {
        // page and pageNum are Integer, so null leaves them out of the form; numbers go in as
        // decimal text.
        return post(context, callback, IcoConstant.Server.STORELISTANDSEARCHSTORE, params("SheQu", sheQu, "key", key,
                "BusinessArea", businessArea, "page", page, "pageNum", pageNum), new Reply() {
            public void reply(int statusCode, String body) {
                callback.shopQuery(statusCode, statusCode == 200 ? bean(body, ShopQuery.class) : null);
            }
        });
    }

    public static RequestHandle shopDetail(Context context, final MyHttpCallback callback, String supplierId) {
        return post(context, callback, IcoConstant.Server.GETSTOREDETAIL, params("SupplierId", supplierId), new Reply() {
            public void reply(int statusCode, String body) {
                callback.shopDetail(statusCode, statusCode == 200 ? bean(body, ShopDetail.class) : null);
            }
        });
    }

    // ---------------------------------------------------------------- 实例接口（结果交给 setHttpCallBack 设置的回调）

    /** Error text of a list reply: null = ok, else the refusal's message or the status code. */
    private static String error(int statusCode, String body) {
        // For example, status 500 gives "500", a 200 refusal gives its messageValue, and a 200
        // body that is not a refusal gives null.
        if (statusCode != 200) {
            return String.valueOf(statusCode);
        }
        SimpleResult refusal = refusal(body);
        return refusal == null ? null : refusal.getMessageValue();
    }

    private static List<BulletinBean> nonNull(List<BulletinBean> list) {
        // List callbacks always receive a list, empty on failure, so the error text rather than
        // the list tells success from failure.
        return list == null ? new ArrayList<BulletinBean>() : list;
    }

    /** Result text of a save/delete reply: "Success" = ok, null = no reply. */
    private static String resultValue(int statusCode, String body) {
        // Prefers the result field and falls back to messageValue when result is empty. A non-200
        // status or an unreadable body gives null, which the base report(String) treats as nothing
        // to show.
        SimpleResult result = result(statusCode, body);
        if (result == null) {
            return null;
        }
        return !TextUtils.isEmpty(result.getResult()) ? result.getResult() : result.getMessageValue();
    }

    public void GetJieDao(String regionId) {
        // Instance calls pass mContext and mHttpCallback, so setHttpCallBack must run first; with
        // a null callback, post throws before any request is sent.
        post(mContext, mHttpCallback, IcoConstant.Server.GETSTREET, params("regid", regionId), new Reply() {
            public void reply(int statusCode, String body) {
                String err = error(statusCode, body);
                // The parser runs only when error gave null; the callback gets the error text
                // together with the parsed list or an empty one.
                mHttpCallback.GetJieDao(err, nonNull(err == null ? JsonConverter.parseStreet(body) : null));
            }
        });
    }

    public void GetSheQu(String streetId) {
        post(mContext, mHttpCallback, IcoConstant.Server.GETSHEQU, params("sid", streetId), new Reply() {
            public void reply(int statusCode, String body) {
                String err = error(statusCode, body);
                mHttpCallback.GetSheQu(err, nonNull(err == null ? JsonConverter.parseSheQu(body) : null));
            }
        });
    }

    public void GetCityArea(String parentId) {
        post(mContext, mHttpCallback, API + "GetCityArea", params("regid", parentId), new Reply() {
            public void reply(int statusCode, String body) {
                String err = error(statusCode, body);
                mHttpCallback.GetCityArea(err, nonNull(err == null ? JsonConverter.parseShiqu(body) : null));
            }
        });
    }

    public void GetProvince() {
        post(mContext, mHttpCallback, API + "GetProvince", params(), new Reply() {
            public void reply(int statusCode, String body) {
                String err = error(statusCode, body);
                mHttpCallback.GetProvince(err, nonNull(err == null ? JsonConverter.parseProvince(body) : null));
            }
        });
    }

    public void GetUnitType() {
        post(mContext, mHttpCallback, API + "GetUnitType", params(), new Reply() {
            public void reply(int statusCode, String body) {
                String err = error(statusCode, body);
                mHttpCallback.GetUnitType(err, nonNull(err == null ? JsonConverter.parseGetUnitType(body) : null));
            }
        });
    }

    public void GetUserThrough(String accountId) {
        post(mContext, mHttpCallback, API + "GetUserThrough", params("uid", accountId), new Reply() {
            public void reply(int statusCode, String body) {
                String err = error(statusCode, body);
                mHttpCallback.GetUserThrough(err,
                        nonNull(err == null ? JsonConverter.parseUserThrough(body) : null));
            }
        });
    }

    public void GetBuildingNo(String sheQu, String unitType, String type) {
        post(mContext, mHttpCallback, API + "GetBuildingNo", params("SheQu", sheQu, "unitType", unitType, "type", type),
                new Reply() {
                    public void reply(int statusCode, String body) {
                        // Unlike the list calls above, these three pass the status and the
                        // refusal, and on failure give null instead of an empty list.
                        SimpleResult refusal = statusCode == 200 ? refusal(body) : null;
                        mHttpCallback.GetBuildingNo(statusCode, refusal, statusCode == 200 && refusal == null
                                ? JsonConverter.parseBuildingNo(body) : null);
                    }
                });
    }

    public void GetUnit(String sheQu, String unitType, String buildId) {
        post(mContext, mHttpCallback, API + "GetUnit", params("SheQu", sheQu, "unitType", unitType, "buid", buildId),
                new Reply() {
                    public void reply(int statusCode, String body) {
                        SimpleResult refusal = statusCode == 200 ? refusal(body) : null;
                        mHttpCallback.GetUnit(statusCode, refusal, statusCode == 200 && refusal == null
                                ? JsonConverter.parseUnit(body) : null);
                    }
                });
    }

    public void GetRoom(String sheQu, String unitType, String buildId, String unitId) {
        post(mContext, mHttpCallback, API + "GetRoom", params("SheQu", sheQu, "unitType", unitType, "buid", buildId,
                "unitid", unitId), new Reply() {
            public void reply(int statusCode, String body) {
                SimpleResult refusal = statusCode == 200 ? refusal(body) : null;
                mHttpCallback.GetRoom(statusCode, refusal, statusCode == 200 && refusal == null
                        ? JsonConverter.parseRoom(body) : null);
            }
        });
    }

    public void OwnerFinishLock(String accountId, String positionId, String name, String relationId) {
        // positionId goes as position and relationId as relationship.
        post(mContext, mHttpCallback, API + "OwnerFinishLock", params("uid", accountId, "position", positionId,
                "name", name, "relationship", relationId), new Reply() {
            public void reply(int statusCode, String body) {
                mHttpCallback.OwnerFinishLock(resultValue(statusCode, body));
            }
        });
    }

    public void DelLock(String accountId, String name, String sheQu) {
        post(mContext, mHttpCallback, API + "DelLock", params("uid", accountId, "name", name, "SheQu", sheQu),
                new Reply() {
                    public void reply(int statusCode, String body) {
                        mHttpCallback.DelLock(resultValue(statusCode, body));
                    }
                });
    }

    /** Saves a shipping address; addressId "" = a new one. The reply goes to saveAddress. */
    public void addAddress(String name, String address, String phone, String accountId, String zip,
                           String regionId, String addressId) {
        // addressId goes in as sid; params drops only null values, so an empty addressId is still
        // sent.
        post(mContext, mHttpCallback, API + "SaveShippAddress", params("sname", name, "address", address,
                "celPhone", phone, "uid", accountId, "zipcode", zip, "regionId", regionId, "sid", addressId),
                new Reply() {
                    public void reply(int statusCode, String body) {
                        mHttpCallback.saveAddress(resultValue(statusCode, body));
                    }
                });
    }

    public void DelShippAddress(String accountId, String addressId) {
        post(mContext, mHttpCallback, API + "DelShippAddress", params("uid", accountId, "sid", addressId), new Reply() {
            public void reply(int statusCode, String body) {
                mHttpCallback.DelShippAddress(resultValue(statusCode, body));
            }
        });
    }

    /**
     * 接口回调：每个接口一个方法，参数为 HTTP 状态码（0 = 无连接）与解析后的结果。
     * The base bodies report a failure (non-200, or a reply that could not be read) with onFailure and show a
     * refusal's messageValue; onReady shows a cancelable progress dialog that onFinish dismisses.
     */
    public static class MyHttpCallback {
        /**
         * One dialog per callback; showProgressDialog replaces it, so overlapping requests share a
         * single dialog on screen.
         */
        public ProgressDialog progressDialog;
        /**
         * Set by each request just before onReady; the base report methods toast with it, and a
         * null context skips the toast.
         */
        protected Context context;
        /**
         * Handles of requests still waiting for a reply; the synchronized list allows adds from
         * the calling thread and removes on the main thread.
         */
        final List<RequestHandle> requestHandles = Collections.synchronizedList(new ArrayList<RequestHandle>());

        public void onReady(Context context) {
            // Each request opens a fresh dialog and closes the one already shown, so with two open
            // requests the second one's dialog stays until both replies are in.
            showProgressDialog(context, null, "请稍候...");
        }

        /** Dismisses the progress dialog once no request of this callback is left. */
        public void onFinish(Context context) {
            // With two requests open, the first reply leaves one handle in the list, so the dialog
            // stays until the second reply arrives.
            if (progressDialog != null && progressDialog.isShowing() && requestHandles.isEmpty()) {
                progressDialog.dismiss();
            }
        }

        public void showProgressDialog(Context context, String title, String msg) {
            // A dialog still showing from an earlier request is closed, so only one is on screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(title);
            progressDialog.setMessage(msg);
            // Back cancels the dialog, which through the listener cancels every open request;
            // touches outside it do nothing.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelRq();
                }
            });
            // The dialog is built for any context but shown only for an Activity that is not
            // finishing; otherwise onFinish finds it not showing and does nothing.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }

        /** Cancels the requests this callback is waiting for. */
        public void cancelRq() {
            // The handles are copied and the list cleared before cancelling, so a reply that
            // arrives meanwhile finds its handle already gone.
            List<RequestHandle> handles = new ArrayList<RequestHandle>(requestHandles);
            requestHandles.clear();
            for (RequestHandle handle : handles) {
                handle.cancel(true);
            }
        }

        /**
         * The base failure handling shows one fixed toast whatever the status; calls from report
         * always pass null headers, body and error.
         */
        public void onFailure(Context context, int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {
            if (context != null) {
                Toast.makeText(context, "网络不给力，请重新再试", Toast.LENGTH_SHORT).show();
            }
        }

        /** The base handling: a failure goes to onFailure, a refusal shows its message. */
        protected boolean report(int statusCode, SimpleResult result) {
            // Always returns false, so every base callback below returns false. A 200 reply whose
            // result has an empty messageValue shows nothing.
            if (statusCode != 200 || result == null) {
                onFailure(context, statusCode, null, null, null);
            } else if (!TextUtils.isEmpty(result.getMessageValue()) && context != null) {
                Toast.makeText(context, result.getMessageValue(), Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        protected void report(String returnStr) {
            // null, which resultValue and error use for success or no reply, shows nothing; any
            // other text except "Success" gets the generic toast with status 0, not the text
            // itself.
            if (returnStr != null && !"Success".equals(returnStr)) {
                onFailure(context, 0, null, null, null);
            }
        }

        public boolean userLogin(int statusCode, SimpleResult result, UserInfo userInfo) {
            // A parsed user means success and nothing is shown; otherwise report handles the
            // status and any refusal.
            return userInfo != null ? false : report(statusCode, result);
        }

        public boolean verifiyPhone(int statusCode, SimpleResult result) {
            return report(statusCode, result);
        }

        public boolean updateVersionInfo(int statusCode, SimpleResult result) {
            return report(statusCode, result);
        }

        public boolean GetUserInfo(int statusCode, UserInfo userInfo) {
            // Without a user, report gets no result, so even a 200 reply goes to onFailure.
            return userInfo != null ? false : report(statusCode, null);
        }

        public boolean exitSign(int statusCode, SimpleResult result) {
            return report(statusCode, result);
        }

        public boolean uploadOpenLockLog(int statusCode, SimpleResult result, List<OpenLockLogRequest> list) {
            return report(statusCode, result);
        }

        public boolean uploadOpenGarageLog(int statusCode, SimpleResult result, List<OpenGarageLogRequest> list) {
            return report(statusCode, result);
        }

        public boolean uploadOpenGarageLog5(int statusCode, SimpleResult result, List<OpenGarageLog5DTO> list) {
            return report(statusCode, result);
        }

        public boolean SendSMS(int statusCode, SimpleResult result) {
            return report(statusCode, result);
        }

        public boolean userRegister(int statusCode, RegisterRequest result) {
            // RegisterRequest is passed as a SimpleResult here, as SwitchResult, FlowResult,
            // UploadAvatarResult, ShopQuery and ShopDetail are below, so these types must extend
            // SimpleResult.
            return report(statusCode, result);
        }

        public boolean GetPicSMS(int statusCode, byte[] image) {
            // Any 200 counts as success, even when the image array is empty.
            return statusCode == 200 ? false : report(statusCode, null);
        }

        public boolean getMyShe(int statusCode, SimpleResult result, List<MyCommunity> list) {
            // A list means success. A refusal shows its message, and a 200 body that did not parse
            // has neither refusal nor list, so it goes to onFailure.
            return list != null ? false : report(statusCode, result);
        }

        public boolean bindMySheQu(int statusCode, SimpleResult result) {
            return report(statusCode, result);
        }

        public boolean switchCommunity(int statusCode, SwitchResult result, MyCommunity item) {
            return report(statusCode, result);
        }

        public boolean getEquipmentList(int statusCode, SimpleResult result, List<BleLock> list, int isWifi) {
            // isWifi is not read here; the list alone decides success.
            return list != null ? false : report(statusCode, result);
        }

        public boolean getUserFlowStatus(int statusCode, FlowResult result) {
            return report(statusCode, result);
        }

        public boolean openLock(int statusCode, Boolean success, String info) {
            // Only whether success is null matters: any parsed answer, true or false, toasts info
            // when info is non-empty.
            return report(statusCode, success == null ? null : message(info));
        }

        public boolean openGarage(int statusCode, Boolean success, String info) {
            return report(statusCode, success == null ? null : message(info));
        }

        public boolean userCertificationList(int statusCode, String returnValue, List<UnitBean> units,
                                             List<GuestUserBean> guests, String isowner) {
            if (statusCode != 200) {
                return report(statusCode, null);
            }
            // At status 200, returnValue is either a refusal message or the text "200" from a body
            // that failed to parse; both are toasted as messages, so an unreadable reply shows the
            // text 200.
            return returnValue == null ? false : report(statusCode, message(returnValue));
        }

        public boolean ownerCertification(int statusCode, SimpleResult result) {
            return report(statusCode, result);
        }

        public boolean ownerCertificationForRelation(int statusCode, SimpleResult result) {
            return report(statusCode, result);
        }

        public boolean getRelationship(int statusCode, SimpleResult result, List<BulletinBean> list) {
            return list != null ? false : report(statusCode, result);
        }

        public boolean tenantAttestation(int statusCode, SimpleResult result, int type) {
            return report(statusCode, result);
        }

        public boolean updatePass(int statusCode, SimpleResult result) {
            return report(statusCode, result);
        }

        public boolean updateUserInfo(int statusCode, SimpleResult result) {
            return report(statusCode, result);
        }

        public boolean uploadAvatar(int statusCode, UploadAvatarResult result) {
            return report(statusCode, result);
        }

        public boolean shopQuery(int statusCode, ShopQuery result) {
            return report(statusCode, result);
        }

        public boolean shopDetail(int statusCode, ShopDetail result) {
            return report(statusCode, result);
        }

        public boolean GetBuildingNo(int statusCode, SimpleResult result, List<BulletinBean> list) {
            return list != null ? false : report(statusCode, result);
        }

        public boolean GetUnit(int statusCode, SimpleResult result, List<BulletinBean> list) {
            return list != null ? false : report(statusCode, result);
        }

        public boolean GetRoom(int statusCode, SimpleResult result, List<BulletinBean> list) {
            return list != null ? false : report(statusCode, result);
        }

        public void GetJieDao(String returnStr, List<BulletinBean> list) {
            // returnStr comes from error: a status code such as "404" or a refusal message. Both
            // get the generic failure toast, and null shows nothing.
            report(returnStr);
        }

        public void GetSheQu(String returnStr, List<BulletinBean> list) {
            report(returnStr);
        }

        public void GetCityArea(String returnStr, List<BulletinBean> list) {
            report(returnStr);
        }

        public void GetProvince(String returnStr, List<BulletinBean> list) {
            report(returnStr);
        }

        public void GetUnitType(String returnStr, List<BulletinBean> list) {
            report(returnStr);
        }

        public void GetUserThrough(String returnStr, List<BulletinBean> list) {
            report(returnStr);
        }

        public void OwnerFinishLock(String returnStr) {
            // returnStr comes from resultValue, so only a reply other than "Success" shows the
            // failure toast; no reply shows nothing.
            report(returnStr);
        }

        public void DelLock(String returnStr) {
            report(returnStr);
        }

        public void saveAddress(String returnStr) {
            report(returnStr);
        }

        public void DelShippAddress(String returnStr) {
            report(returnStr);
        }

        /**
         * Wraps bare text in a SimpleResult with only messageValue set, so that report shows it as
         * a message.
         */
        private static SimpleResult message(String messageValue) {
            SimpleResult result = new SimpleResult();
            result.setMessageValue(messageValue);
            return result;
        }
    }
}
