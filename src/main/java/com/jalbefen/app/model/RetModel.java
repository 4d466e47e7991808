/*
 * Generic envelope shared by every response model: subclasses bind T to their own Data class, so
 * getData returns that payload already typed.
 */
package com.jalbefen.app.model;

import java.io.Serializable;

/**
 * 接口返回：ret为"200"时成功，否则msg为错误信息；data为返回的数据
 */
public class RetModel<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ret;
	private String msg;
	private T data;

	public String getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
