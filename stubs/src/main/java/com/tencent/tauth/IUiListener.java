// Stand-in for the Tencent QQ SDK's listener (com.tencent.tauth.IUiListener), which is not served.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
