/*
 * Routes a network response Message to subclass hooks. Failed requests go to HttpUtil.handleFail,
 * and a body containing messageId becomes an Error sent to empty or error. Any other body goes to
 * normal. finish runs after whichever branch is taken, as long as none of them throws.
 */
package com.nb.community.property.helper;

import android.content.Context;
import android.os.Message;

import com.nb.community.property.HttpUtil;
import com.nb.community.property.azeutil.ToastUtils;
import com.nb.community.property.pojo.Error;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HandlerNetHelper {
	/**
	 * 处理网络请求
	 * @param msg
	 * @param mContext
	 */
    public  void handleNetMessage(Message msg, Context  mContext)
    {
    	// Only what == 1 counts as success; any other value is handled as a failed request.
    	if(msg.what!=1) 
 			  HttpUtil.handleFail(mContext, msg);
    	else
    	{
    		 String s=msg.obj.toString();
    		 if(s.contains("messageId")){
    			 Error error=Error.fromJson(s);
    			 // Code 200001 means the request succeeded with no data and shows no toast; any
    			 // other messageId also raises a toast with the server's message.
    			 if(error.getMessageId()==200001)
    			 {
    			     empty(error);
    			 }else{
					 error(error);
    				 ToastUtils.showError(error.getMessageValue(),mContext);
    			 }
    		 }
    		 else
    		 {
    			 try {
    				  JSONObject res=new JSONObject(s);
					  normal(res);
				} catch (JSONException e) {
					e.printStackTrace();
					  // A body that is not a JSON object, such as a JSON array or plain text,
					  // falls back to the String overload, which does nothing unless overridden.
					  normal(s);
				}
    		 }
    		 
    	}
    	finish();
    }
    
    /**
     * 正常情况
     */
	  public abstract   void normal(JSONObject  res);
	  
	  /**
	   * 请求成功，但返回结果为空
	   */
	  public abstract   void  empty(Error error);
	  
	  /**
	   * 发生了错误
	   */
	  public abstract   void error(Error error);
	  
	  /**
	   * 处理一些收尾工作
	   */
	  public abstract  void finish();
	
	  /**
	   * 处理返回结果不是JSON对象的情况
	   * @param result
	   */
	  public void normal(String  result)
	  {
		  
	  }
}
