/*
 * Generic response wrapper that holds an errno string and a typed data payload.
 */
package com.baidu.golf.bean;

public class BaseGsonBean<T> {

	private static final long serialVersionUID = 5253705963384568399L;

    public String errno;
	public T data;

}
