/*
 * Loads the page from the "URL" extra into a WebView with a single-column layout. A loading
 * ProgressDialog shows while progress is under 40 and is cancelled once progress reaches 40 or
 * more.
 */
package com.nb.community.property.main.bulletin;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.nb.community.R;
import com.nb.community.property.azeutil.BaseActivity;

public class BulletinInfoWebViewActivity extends BaseActivity {

    private WebChromeClient mWvClient;
    private ImageView mIvBack;
    private WebView mWvContent;
    private ProgressDialog da;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_bulletion_info2);
        mIvBack = (ImageView) findViewById(R.id.iv_title_left);
        mWvContent = (WebView) findViewById(R.id.wv_content);
        mWvClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress < 40) {
                    // A new dialog is created only when none is showing, so repeated low readings
                    // such as 10 then 25 open just one dialog.
                    if (da==null||!da.isShowing()) {
                        da = new ProgressDialog(mActivity);
                        da.setMessage("数据加载中...");
                        da.show();
                    }
                } else if (da != null) {
                    da.cancel();
                }
            }


        };
        mWvContent.getSettings();

        mWvContent.setWebChromeClient(mWvClient);
        mWvContent.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        String url=getIntent().getStringExtra("URL");
        mWvContent.loadUrl(url);
    }
}
