/*
 * Shows a progress-bar layout whose text can be set.
 */
package com.nb.community.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nb.community.R;

public class ProcessBarWidget extends LinearLayout {

	private LinearLayout mProcessLinear;
	private TextView mProcessbarText;

	public ProcessBarWidget(Context context) {
		// Inflates nothing, so mProcessbarText stays null and setProcessBarText silently does
		// nothing.
		super(context);
	}

	public ProcessBarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this with attachToRoot true adds the inflated layout as this view's child.
		View process = LayoutInflater.from(context).inflate(
				R.layout.app_process_bar, this, true);
		mProcessbarText = (TextView) process.findViewById(R.id.process_text);
	}

	public void setProcessBarText(String contant) {
		if (mProcessbarText != null) {
			mProcessbarText.setText(contant);
		}
	}
}
