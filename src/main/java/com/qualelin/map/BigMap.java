package com.qualelin.map;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * Reader of image-tile packs, each opened under a key. A pack is two files: index.dat, a run of
 * 16-byte little-endian records (int x, int y, int z, int offset), and data.dat, in which each
 * tile sits at its offset as a little-endian int size followed by the image bytes.
 */
public class BigMap {
	private static final Map<Integer, Pack> sPacks = new HashMap<Integer, Pack>();

	private static class Pack {
		final Map<String, Integer> offsets = new HashMap<String, Integer>();
		String dataPath;
	}

	public void Initialize(String indexPath, String dataPath, int key) {
		Pack pack = new Pack();
		pack.dataPath = dataPath;
		if (new File(indexPath).isFile()) {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(indexPath)));
				try {
					while (true) {
						int x = le(in.readInt()), y = le(in.readInt()), z = le(in.readInt());
						pack.offsets.put(x + "-" + y + "-" + z, le(in.readInt()));
					}
				} catch (EOFException end) {
				} finally {
					in.close();
				}
			} catch (IOException e) {
				pack.offsets.clear();
			}
		}
		synchronized (sPacks) {
			sPacks.put(key, pack);
		}
	}

	public void ReleaseData(int key) {
		synchronized (sPacks) {
			sPacks.remove(key);
		}
	}

	/** offset of the tile in data.dat, -1 when the pack has none */
	public int PositionImgsByTileXY(int x, int y, int z, int key) {
		Pack pack = pack(key);
		Integer off = pack == null ? null : pack.offsets.get(x + "-" + y + "-" + z);
		return off == null ? -1 : off;
	}

	public int GetImgSize(int offset, int key) {
		try {
			RandomAccessFile f = new RandomAccessFile(pack(key).dataPath, "r");
			try {
				f.seek(offset);
				return le(f.readInt());
			} finally {
				f.close();
			}
		} catch (IOException | NullPointerException e) {
			return 0;
		}
	}

	public byte[] GetImgData(int offset, int key) {
		try {
			RandomAccessFile f = new RandomAccessFile(pack(key).dataPath, "r");
			try {
				f.seek(offset);
				byte[] data = new byte[le(f.readInt())];
				f.readFully(data);
				return data;
			} finally {
				f.close();
			}
		} catch (IOException | NullPointerException e) {
			return new byte[0];
		}
	}

	private static Pack pack(int key) {
		synchronized (sPacks) {
			return sPacks.get(key);
		}
	}

	private static int le(int v) {
		return Integer.reverseBytes(v);
	}
}
