package com.minovik.jiuzhai;

/**
 * Holds the custom permission name used for JPush messages.
 */
public final class Manifest {
/**
 * Permissions required to receive JPUSH_MESSAGE.
 */
public static final class permission {
public static final String JPUSH_MESSAGE ="com.minovik.jiuzhai.permission.JPUSH_MESSAGE";}
}
