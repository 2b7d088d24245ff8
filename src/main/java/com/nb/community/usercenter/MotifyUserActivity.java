/*
 * Shows the current user's name, mobile and email from the UserConfig singleton, with four rows
 * that each open MotifyUserPageActivity. Which field to edit is not put in the Intent. Instead,
 * each row's listener stores an index from 0 to 3 through InterObj.setIntentChooseID just before
 * starting the page, and the page reads it back. The displayed values are refreshed in onResume,
 * so any change written to UserConfig while the page is open appears when the user returns.
 */
package com.nb.community.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.utils.InterObj;

/**
 * 修改用户信息
 */
public class MotifyUserActivity extends Activity {
    /**名字栏*/
    private RelativeLayout mRLName;
    /**电话栏*/
    private RelativeLayout mRLPhone;
    /**邮箱栏*/
    private RelativeLayout mRLMail;
    /**密码栏*/
    private RelativeLayout mRLPwd;
    /**名字内容显示*/
    private TextView mTVName;
    /**电话内容显示*/
    private TextView mTVPhone;
    /**邮箱内容显示*/
    private TextView mTVMail;
    /** 用户信息*/
    private UserConfig mUserConfig = UserConfig.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_motify);
        initView();

        initEvent();
    }

    /**
     * All view lookups happen here and must run before initEvent, which attaches listeners to the
     * rows found here. The back button simply finishes this activity.
     */
    public void initView() {
        Button btnBack = (Button) findViewById(R.id.app_back_btn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MotifyUserActivity.this.finish();
            }
        });
        TextView btnTitle = (TextView) findViewById(R.id.tv_title);
        btnTitle.setText("修改用户信息");
        mRLName = (RelativeLayout) findViewById(R.id.motify_name_rl);
        mRLPhone = (RelativeLayout) findViewById(R.id.motify_number_rl);
        mRLMail = (RelativeLayout) findViewById(R.id.motify_mail_rl);
        mRLPwd = (RelativeLayout) findViewById(R.id.motify_password_rl);
        mTVName = (TextView) findViewById(R.id.motify_name_text);
        mTVPhone = (TextView) findViewById(R.id.motify_number_text);
        mTVMail = (TextView) findViewById(R.id.motify_mail_text);
    }

    /**
     * Index mapping: 0 name, 1 mobile, 2 email, 3 password. The page switches on the same numbers,
     * so both sides must change together.
     */
    public void initEvent() {
        mRLName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is stored before startActivity because the page reads it once, when
                // its instance is constructed.
                InterObj.setIntentChooseID(0);
                startActivity(new Intent(MotifyUserActivity.this,MotifyUserPageActivity.class));
            }
        });
        mRLPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterObj.setIntentChooseID(1);
                startActivity(new Intent(MotifyUserActivity.this, MotifyUserPageActivity.class));
            }
        });
        mRLMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterObj.setIntentChooseID(2);
                startActivity(new Intent(MotifyUserActivity.this,MotifyUserPageActivity.class));
            }
        });
        mRLPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterObj.setIntentChooseID(3);
                startActivity(new Intent(MotifyUserActivity.this,MotifyUserPageActivity.class));
            }
        });
    }

    /**
     * 在返回主界面之后显示更改后的信息
     * */
    @Override
    protected void onResume() {
        // onResume runs after onCreate and again on each return from the page, so the three texts
        // always reflect UserConfig at that moment.
        super.onResume();
        mTVName.setText(mUserConfig.getName());
        mTVPhone.setText(mUserConfig.getMobile());
        mTVMail.setText(mUserConfig.getEmail());
    }
}
