package com.qualelin.downloadpic;

/**
 * Downloads and keeps remote images for the DMI screen.
 */
public class RemoteResourceManager {
}
