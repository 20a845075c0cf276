/*
 * A checked exception that carries only a message.
 */
package com.minovik.jiuzhai.util.net;

/**
 * 访问服务器或解析数据失败
 */
public class WebServiceError extends Exception {

	private static final long serialVersionUID = 1L;

	public WebServiceError(String message) {
		super(message);
	}
}
