/*
 * Shows one network image: the "URL" extra is passed to ShowNetworkBitmap, which loads it into the
 * iv_zoom ImageView using the two drawables given to its constructor.
 */
package com.nb.community.property.main;

import android.os.Bundle;
import android.widget.ImageView;

import com.nb.community.R;
import com.nb.community.property.adapter.ShowNetworkBitmap;
import com.nb.community.property.azeutil.BaseActivity;

public class PictureActivity extends BaseActivity {

	private ImageView mZoomPicture;
	private String url;
	private ShowNetworkBitmap mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_picture);
		mZoomPicture=(ImageView)findViewById(R.id.iv_zoom);
		url=getIntent().getStringExtra("URL");
		mHelper=new ShowNetworkBitmap(this, R.drawable.daipj_zhongp, R.drawable.ic_launch);
		mHelper.defaultDisplay(mZoomPicture, url);
	}

}
