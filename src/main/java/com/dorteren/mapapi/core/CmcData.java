package com.dorteren.mapapi.core;

/**
 * Map blocks the native engine asks to update (multiCheckMrBlocks): the block ids and the map pack
 * they belong to.
 */
public class CmcData {
	public int[] mBlockIds;
	public int mPackNum;

	public CmcData(int[] blockIds, int packNum) {
		mBlockIds = blockIds;
		mPackNum = packNum;
	}
}
