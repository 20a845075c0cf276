/*
 * Declares an empty public class with no fields or methods.
 */
package com.qualelin.socket.thread;

public class CloudDownloadTask {
}
