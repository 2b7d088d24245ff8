// Stand-in for the Tencent QQ SDK's error (com.tencent.tauth.UiError), which is not served.
package com.tencent.tauth;

/**
 * Lacks the QQ SDK's errorCode and errorDetail fields.
 */
public class UiError {
	public String errorMessage;
}
