/*
 * Handles the first step of password recovery: the user enters a phone number, requests an SMS
 * code, then submits the phone and code to get a secret key. Two MyHttpUtil instances deliver
 * their responses to checkCodeHandler and submitHandler, which parse the JSON with Jackson and
 * branch on the result field. A successful code request starts CheckCodeAsync, a countdown shown
 * on tv_check_code. A successful submit opens ForgetPwd2Act with the phone and key, and this
 * screen closes when that one returns RESULT_OK.
 */
package com.nb.community.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.entity.FindPwdResult;
import com.nb.community.entity.SimpleResult;
import com.nb.community.utils.MyHttpUtil;

import ico.ico.util.Common;
import ico.ico.util.IcoAsyncTask;
import ico.ico.util.LogI;

import java.io.IOException;

public class ForgetPwd1Act extends MyFragActivity {
    public EditText et_phone, et_check_code;
    public TextView tv_check_code;
    public MyHttpUtil checkCodeMyHttpUtil, submitMyHttpUtil;
    public String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forget_pwd1);
        init();
    }

    public void init(){
        initView();
        checkCodeMyHttpUtil = new MyHttpUtil(mActivity, checkCodeHandler, "https://www.community.example/SheQuApi/SendSMS");
        submitMyHttpUtil = new MyHttpUtil(mActivity, submitHandler, "https://www.community.example/SheQuApi/FindPwd");
    }

    public void initView(){
        et_phone = findViewById(R.id.et_phone);
        et_check_code = findViewById(R.id.et_check_code);
        tv_check_code = findViewById(R.id.tv_check_code);
    }

    /**
     * Built when the activity is constructed, so Looper.myLooper() is the constructing thread's
     * looper. A message with what 1 carries the response body in obj; any other value is passed to
     * handleFail.
     */
    public Handler checkCodeHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what != 1) {
                MyHttpUtil.handleFail(mActivity, msg);
                // The button was disabled in onClickCheckCode, so every failure path enables it
                // again; otherwise the user could not retry.
                tv_check_code.setEnabled(true);
            } else {
                SimpleResult result;
                try {
                    String data = msg.obj.toString();
                    ObjectMapper objectMapper = new ObjectMapper();
                    result = objectMapper.readValue(data, SimpleResult.class);
                }catch (Exception e){
                    if(e instanceof IOException || e instanceof NullPointerException)
                        mActivity.showToast("参数解析出错，请检查网络状态");
                    else
                        mActivity.showToast("参数解析出错，请检查网络状态");
                    LogI.ee("忘记密码第一步获取验证码请求时异常，Exception：" + e.toString(), ForgetPwd1Act.class.getSimpleName(), "checkCodeHandler");
                    tv_check_code.setEnabled(true);
                    return;
                }
                // An empty result shows the server's own message and "Error" shows a generic one.
                // Any other value counts as the code having been sent.
                if(TextUtils.isEmpty(result.getResult())){
                    mActivity.showToast(result.getMessageValue());
                    tv_check_code.setEnabled(true);
                }else if(result.getResult().equals("Error")){
                    mActivity.showToast("操作失败，请稍后再试！");
                    tv_check_code.setEnabled(true);
                }else{
                    // Any running countdown is closed before a new one starts, so only one task
                    // writes to tv_check_code.
                    if(checkCodeAsync != null)
                        checkCodeAsync.close(true);
                    checkCodeAsync = new CheckCodeAsync();
                    checkCodeAsync.execute();
                }
            }
        }
    };

    /**
     * Follows the same what/obj protocol as checkCodeHandler, but there is no button state to
     * restore here.
     */
    public Handler submitHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what != 1)
                MyHttpUtil.handleFail(mActivity, msg);
            else {
                FindPwdResult result;
                try {
                    String data = msg.obj.toString();
                    ObjectMapper objectMapper = new ObjectMapper();
                    result = objectMapper.readValue(data, FindPwdResult.class);
                }catch (Exception e){
                    if(e instanceof IOException || e instanceof NullPointerException)
                        mActivity.showToast("参数解析出错，请检查网络状态");
                    else
                        mActivity.showToast("参数解析出错，请检查网络状态");
                    LogI.ee("忘记密码第一步提交请求时异常，Exception：" + e.toString(), ForgetPwd1Act.class.getSimpleName(), "submitHandler");
                    return;
                }
                if(TextUtils.isEmpty(result.getResult()))
                    mActivity.showToast(result.getMessageValue());
                else if(result.getResult().equals("Error"))
                    mActivity.showToast("操作失败，请稍后再试！");
                else{
                    Intent intent = new Intent(mActivity, ForgetPwd2Act.class);
                    intent.putExtra("phone", phone);
                    // The phone passed on is the value read in onClickNext, so it matches what was
                    // submitted. Request code 256 is matched in onActivityResult.
                    intent.putExtra("key", result.getSecretKey());
                    mActivity.startActivityForResult(intent, 256);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 256:
                    // Only RESULT_OK from step two closes this screen as well; a cancelled step
                    // two leaves the user here.
                    mActivity.onClickBack(null);
                    break;
            }
        }
    }

    public void onClickCheckCode(View view){
        // Stored in the shared field so that submitHandler can pass the same number to the next
        // step.
        phone = et_phone.getText().toString().trim();
        if(TextUtils.isEmpty(phone))
            mActivity.showToast("请填写手机号码!");
        else if(!phone.matches(Common.REG_PHONE))
            mActivity.showToast("手机号格式不正确!");
        else{
            // Disabled before sending so repeated taps don't send duplicate requests. It is
            // enabled again by the handler on failure, or by onPostExecute when the countdown
            // ends.
            tv_check_code.setEnabled(false);
            checkCodeMyHttpUtil.addRequestMap("Phome", phone);
            checkCodeMyHttpUtil.doStart();
        }
    }

    public void onClickNext(View view){
        phone = et_phone.getText().toString().trim();
        String checkCode = et_check_code.getText().toString().trim();
        // Only the code is checked here; the phone is sent as typed, without the format check that
        // onClickCheckCode applies.
        if(TextUtils.isEmpty(checkCode))
            mActivity.showToast("请填写验证码!");
        else{
            submitMyHttpUtil.addRequestMap("username", phone);
            submitMyHttpUtil.addRequestMap("code", checkCode);
            submitMyHttpUtil.doStart();
        }
    }

    /**
     * 倒计时
     */
    public CheckCodeAsync checkCodeAsync;
    public class CheckCodeAsync extends IcoAsyncTask<Integer, Integer, Integer>{

        @Override
        protected void onPreExecute() {
            tv_check_code.setEnabled(false);
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            // Counts from 59 down to 0, which gives 60 updates about one second apart. The loop
            // stops early once isClosed() turns true.
            for(int i = 59; i > -1 && !isClosed(); i--){
                publishProgress(i);
                try {
                    Thread.currentThread().sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Each published value becomes the label; for example, 42 shows as "42秒".
            tv_check_code.setText(values[0] + "秒");
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            tv_check_code.setText("发送验证码");
            tv_check_code.setEnabled(true);
            super.onPostExecute(integer);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the countdown ends its loop, so it stops publishing updates to a view of a
        // destroyed activity.
        if(checkCodeAsync != null)
            checkCodeAsync.close(true);
    }
}
