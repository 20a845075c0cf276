/*
 * Stand-in for the speech service SDK (com.iflytek.cloud), which can't be had here: the result
 * codes the app compares with.
 */
package com.iflytek.cloud;

public class ErrorCode {

	public static final int SUCCESS = 0;
}
