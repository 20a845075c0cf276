package com.qualelin.panorama.model;

/**
 * Texture handed to a scene element at construction.
 */
public class PLTexture {
}
