package com.qualelin.panorama.opengl;

/**
 * Name of a texture in the TextureCache; keys with the same name are equal.
 */
public class PanoramaImageKey {
	private final String name;

	public PanoramaImageKey(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PanoramaImageKey && ((PanoramaImageKey) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
