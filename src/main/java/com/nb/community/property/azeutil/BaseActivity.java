/*
 * Base activity that hides the title bar, keeps the most recently created instance in a static
 * field, finishes itself on back clicks, and offers one reusable progress dialog.
 */
package com.nb.community.property.azeutil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.nb.community.MyFragActivity;

public class BaseActivity extends MyFragActivity {
    public static Activity smActivity;
    public static String Tag = "BaseActivity";
    public BaseActivity mActivity;
private ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before any content is added, so subclasses have to call
        // super.onCreate before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mActivity = this;
        smActivity = this;

    }

    @Override
    public void onClickBack(View v) {
        mActivity.finish();

    }

    /**
     * 显示进度条
     *
     * @param msg
     * @param isCancelable
     */
    public void showProgressDialog(String msg, boolean isCancelable) {

        // The dialog is created lazily and then reused, so repeated calls only update the message
        // and cancelability of the same dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(BaseActivity.this);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(isCancelable);
        mProgressDialog.show();
    }

    public void cancleProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        // Dropping the reference makes the next showProgressDialog build a fresh dialog.
        mProgressDialog=null;
    }


}
