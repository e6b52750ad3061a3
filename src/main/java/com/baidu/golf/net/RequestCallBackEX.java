/*
 * Base for xUtils string callbacks, with fastjson helpers for decoding replies; onSuccess does
 * nothing here, and subclasses must supply onSucceed and onFailured.
 */
package com.baidu.golf.net;

import com.alibaba.fastjson.JSON;
import com.baidu.golf.utils.PublicUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public abstract class RequestCallBackEX<T> extends RequestCallBack<String> {

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
	}

	/**
	 * Parses msg into clazz, returning null when parsing throws.
	 */
	public T getObject(String msg, Class clazz) {
		T t = null;
		try {
			t = (T) JSON.parseObject(msg, clazz);
		} catch (Exception e) {
		}
		return t;
	}

	/**
	 * Parses msg as a JSON array of clazz; if parsing throws, an empty list is returned.
	 */
	public List getPersons(String msg, Class clazz) {
		List list = new ArrayList();
		try {
			list = JSON.parseArray(msg, clazz);
		} catch (Exception e) {
		}
		return list;
	}

	@Override
	public void onFailure(HttpException e, String s) {
		PublicUtils.log("onFailure" + "  HttpException:" + s);
	}

	public abstract void onSucceed(T t);

	public abstract void onFailured(String s);
}
