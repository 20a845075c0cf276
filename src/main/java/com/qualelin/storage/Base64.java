/*
 * Encodes each 3-byte group as 4 characters, padding a short last group with '='. Decodes by
 * collecting 6 bits per alphabet character and writing a byte whenever 8 are collected.
 */
package com.qualelin.storage;

/**
 * Base64 (RFC 4648, standard alphabet, padded) on byte arrays, used for the images of the cloud
 * cache. Decoding skips characters outside the alphabet, such as line breaks.
 */
public class Base64 {
	private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.getBytes();
	/**
	 * Maps an ASCII code to its 6-bit value, or -1 for characters outside the alphabet.
	 */
	private static final int[] VALUES = new int[128];
	static {
		java.util.Arrays.fill(VALUES, -1);
		for (int i = 0; i < ALPHABET.length; i++)
			VALUES[ALPHABET[i]] = i;
	}

	public static byte[] encode(byte[] data) {
		byte[] out = new byte[(data.length + 2) / 3 * 4];
		int o = 0;
		for (int i = 0; i < data.length; i += 3) {
			int n = (data[i] & 0xff) << 16;
			if (i + 1 < data.length)
				n |= (data[i + 1] & 0xff) << 8;
			if (i + 2 < data.length)
				n |= data[i + 2] & 0xff;
			out[o++] = ALPHABET[n >> 18 & 63];
			out[o++] = ALPHABET[n >> 12 & 63];
			// One byte left, e.g. 'M', gives "TQ==".
			out[o++] = i + 1 < data.length ? ALPHABET[n >> 6 & 63] : (byte) '=';
			out[o++] = i + 2 < data.length ? ALPHABET[n & 63] : (byte) '=';
		}
		return out;
	}

	public static byte[] decode(byte[] text) {
		// An upper bound on the output; the result is cut to the bytes actually written.
		byte[] out = new byte[text.length * 3 / 4];
		int o = 0, n = 0, bits = 0;
		for (byte b : text) {
			// Decoding stops at the first padding character.
			if (b == '=')
				break;
			int v = b >= 0 && b < 128 ? VALUES[b] : -1;
			if (v < 0)
				continue;
			n = n << 6 | v;
			bits += 6;
			if (bits >= 8) {
				bits -= 8;
				out[o++] = (byte) (n >> bits);
			}
		}
		return java.util.Arrays.copyOf(out, o);
	}
}
