/*
 * Second step of a password reset. It reads a phone number and a key from the launching Intent and
 * closes at once if either is missing. Otherwise it builds one request object that already carries
 * the key. On submit it checks the two typed passwords locally, and only if they pass does it add
 * them to that request and start it. The reply arrives as a Message on submitHandler, which parses
 * the JSON into a SimpleResult and, on messageId "OK", sets RESULT_OK and goes back. Every other
 * message code is handed to MyHttpUtil.handleFail.
 */
package com.nb.community.usercenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.entity.SimpleResult;
import com.nb.community.utils.MyHttpUtil;

import ico.ico.util.LogI;

import java.io.IOException;

/**
 * 忘记密码第二步，输入密码
 */

public class ForgetPwd2Act extends MyFragActivity {

    /**
     * Intent extra names the caller must set. Both values must be non-empty, or onCreate closes
     * the screen.
     */
    public final static String REQUEST_KEY = "key";
    public final static String REQUEST_PHONE = "phone";
    public String phone, key;

    public EditText et_password, et_pwd;

    public MyHttpUtil submitMyHttpUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forget_pwd2);

        phone = getIntent().getStringExtra(REQUEST_PHONE);
        key = getIntent().getStringExtra(REQUEST_KEY);
        // TextUtils.isEmpty treats null and "" alike, so an absent extra also closes the screen.
        // The return skips init, so no request object is built for this instance.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(key)) {
            mActivity.showToast("参数解析出错，请稍后再试！");
            mActivity.onClickBack(null);
            return;
        }

        init();
    }

    public void init() {
        initView();

        // One request object per activity. SecretKey is attached here once, so every later submit
        // carries the key, and onClickSubmit only adds the two password fields.
        submitMyHttpUtil = new MyHttpUtil(mActivity, submitHandler, "https://community.example/SheQuApi/VerifyPassword");
        submitMyHttpUtil.addRequestMap("SecretKey", key);
    }

    public void initView() {
        et_password = (EditText) findViewById(R.id.et_password);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
    }

    public void onClickSubmit(View view) {
        String password = et_password.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();

        // The checks run in order, and the first failure shows its toast and stops. For example,
        // password "abc12" with confirm "abc12" fails the format check before equality is tested.
        if (TextUtils.isEmpty(password))
            mActivity.showToast("请输入密码!");
        else if (TextUtils.isEmpty(pwd))
            mActivity.showToast("请输入确认密码!");
        else if (!password.matches("[0-9a-zA-Z]{6,16}")) {
            // matches() must cover the whole string, so "abc123" passes, "abc12" (5 chars) fails,
            // and "abc_123" fails on the underscore. Only the first field is tested here; the
            // second passes because it must then equal the first.
            mActivity.showToast("新密码格式不正确，请输入6-16位数字或字母");
        } else if (!password.equals(pwd))
            mActivity.showToast("两次密码不一致!");
        else {
            // The request is sent only after every check above passes.
            submitMyHttpUtil.addRequestMap("str", password);
            submitMyHttpUtil.addRequestMap("str2", pwd);
            submitMyHttpUtil.doStart();
        }
    }

    // ***************************************************************************************************
    // * 提交监听 *
    // ***************************************************************************************************
    public Handler submitHandler = new Handler(Looper.myLooper()) {
        // The Handler is bound in a field initializer to Looper.myLooper(), the looper of the
        // thread that creates the activity, so handleMessage runs there and may update views.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A what of 1 is treated as a reply whose body is in msg.obj as JSON text.
                case 1:
                    SimpleResult mSimpleResult = null;

                    // 解析JSON数据
                    try {
                        String json = msg.obj.toString();
                        mSimpleResult = new ObjectMapper().readValue(json, SimpleResult.class);
                    } catch (Exception ex) {
                        // Any failure, including a null msg.obj, shows the same toast, is logged,
                        // and returns before mSimpleResult is read.
                        if (ex instanceof IOException || ex instanceof NullPointerException) {
                            mActivity.showToast("参数解析出错，请检查网络状态");
                        } else {
                            mActivity.showToast("参数解析出错，请检查网络状态");
                        }
                        LogI.ee("忘记密码第二部提交请求时异常，Exception：" + ex.toString(), ForgetPwd2Act.class.getSimpleName(), "submitHandler");
                        return;
                    }
                    if (mSimpleResult.getMessageId().equals("OK")) {
                        mActivity.showToast("重置成功!");
                        // The result is set before going back so the screen that started this one
                        // receives RESULT_OK.
                        setResult(RESULT_OK);
                        mActivity.onClickBack(null);
                    } else {
                        mActivity.showToast(mSimpleResult.getMessageValue());
                    }
                    break;

                default:
                    MyHttpUtil.handleFail(mActivity, msg);
                    break;
            }
        }
    };

}
