/*
 * Activity that shows the act_test layout and keeps the application object as a DemoApplication.
 * It also holds a Tencent share listener that reports cancel, completion and error as long toasts.
 */
package com.nb.community;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class Test extends Activity{

	DemoApplication app;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_test);
		// The cast throws ClassCastException unless the running application object is a
		// DemoApplication or a subclass of it.
		app = (DemoApplication) getApplication();
	}
	
	IUiListener qqShareListener = new IUiListener() {  
	    @Override  
	    public void onCancel() {  
	    	 Toast.makeText(Test.this, "onCancel",
	    			Toast.LENGTH_LONG).show();  
	    }  
	    @Override  
	    public void onComplete(Object response) {  
		    Toast.makeText(Test.this, "onComplete: " + response.toString(),
				Toast.LENGTH_LONG).show();  
	    }  
	    @Override  
	    public void onError(UiError e) {  
		    Toast.makeText(Test.this, "onError: " + e.errorMessage,
				Toast.LENGTH_LONG).show();  
	    }  
	}; 
	
}
