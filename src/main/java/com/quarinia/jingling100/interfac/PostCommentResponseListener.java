/*
 * Callbacks for one request: a start signal, the raw response text on completion, whose handler
 * may throw JSONException while parsing it, and an error text otherwise.
 */
package com.quarinia.jingling100.interfac;

import org.json.JSONException;

public interface PostCommentResponseListener {
	/**
	 * 回调开始
	 */
	public abstract void requestStarted();

	/**
	 * 回调完成
	 *
	 * @param response
	 */
	public abstract void requestCompleted(String response)
			throws JSONException;

	/**
	 * 回调错误信息
	 *
	 * @param errorString
	 */
	public abstract void requestEndedWithError(String errorString);
}
