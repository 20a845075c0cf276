/*
 * Declares NetworkUtil as an empty class with no fields or methods.
 */
package com.minovik.jiuzhai.setting;

public class NetworkUtil {
}
