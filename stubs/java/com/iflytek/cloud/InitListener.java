/*
 * Stand-in for the speech service SDK (com.iflytek.cloud), which can't be had here: told whether
 * a recognizer could be set up (ErrorCode.SUCCESS or an error code).
 */
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
