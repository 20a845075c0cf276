/*
 * Keeps the on-screen markers of a DMIOnline view. Each MarkerInfo is wrapped in a MarkerForShow
 * child view, held in markersList in insertion order and added to the host view. delete and
 * clearMarkerInfo take views out of both the host and the list. isBelongMarker and
 * drawLayoutToCanvas build each marker's box with the same formula from the host's offsets, zoom
 * and the image sizes in ConfigureUtils, one to hit-test a touch and the other to place the child,
 * so the two must change together. drawToCanvas only reattaches detached markers; placing them
 * needs drawLayoutToCanvas.
 */
package com.qualelin.TV.Marker;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.DMIOnline;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;

import java.util.ArrayList;

/**
 *在线模式标注点统一管理逻辑类
 */
public class OnLDMarkerManager {

	/**
	 * Host view: markers become its children, and its zoom, offsets, size and image type drive
	 * every box computed below.
	 */
	private DMIOnline thisView;// 在线整个控件
	/**
	 * Index order here is what getMarkerInfo(index) uses and the order in which layout brings
	 * markers to the front.
	 */
	private ArrayList<MarkerForShow> markersList;// 所有标注点组成的列表

	/**
	 * 重新设置标注信息列表
	 */
	public void setMarkersList(ArrayList<MarkerForShow> markersList) {
		// Swaps the list only: views of the old list stay in the host, and the new ones are
		// attached later by drawToCanvas.
		this.markersList = markersList;
	}

	public OnLDMarkerManager(DMIOnline view) {
		this.thisView = view;
		// Starts empty so add, getLength and the loops work before any setMarkersList call.
		markersList = new ArrayList<MarkerForShow>();
	}

	/**
	 * 添加标注信息
	 */
	public void add(MarkerInfo markerInfo) throws TrueMapException {

		// 构造标注点实例
		MarkerForShow markerForShow = new MarkerForShow(thisView.getContext());

		// The info must be set before layout or hit-testing, since both read its scale values; the
		// view gets no position here, only from drawLayoutToCanvas.
		markerForShow.setMarkerInfo(markerInfo);// 设置标注点信息
		// 将标注点加入到列表中
		markersList.add(markerForShow);

		// 设置标注点的图片
		Bitmap markerBm = markerInfo.getMarkerBm();

		markerForShow.setImageBitmap(markerBm);
		// Skips addView when the marker is already a child of the host, so a view is not added to
		// it twice.
		if (markerForShow.getParent() != this.thisView) {
			this.thisView.addView(markerForShow);
		}
	}

	/**
	 * 清空标注信息
	 */
	public void clearMarkerInfo() {
		// Every view is removed from the host first, then the list is dropped.
		int markerSize = markersList.size();

		for (int i = 0; i < markerSize; i++) {
			MarkerForShow markerForShow = markersList.get(i);
			thisView.removeView(markerForShow);
		}
		// A new list is assigned instead of clearing the old one, so a list handed in through
		// setMarkersList keeps its elements.
		markersList = new ArrayList<MarkerForShow>();
	}

	/**
	 * 获取标注点数目
	 */
	public int getLength() {
		// Same count as markersList.size(), taken through an array copy.
		return markersList.toArray().length;
	}

	/**
	 * 根据index索引得到标注点信息
	 */
	public MarkerInfo getMarkerInfo(int index) {
		// index must lie in 0 to getLength()-1, or ArrayList throws IndexOutOfBoundsException.
		return markersList.get(index).getMarkerInfo();
	}

	/**
	 * 删除标注
	 */
	public void delete(MarkerInfo markerInfo) {
		// 倒序遍历，删除元素后不影响未遍历的索引
		for (int i = markersList.size() - 1; i >= 0; i--) {
			// Every marker with the same id is removed, from the host and the list, so duplicates
			// all go at once; with a non-empty list a null markerInfo throws here.
			if (markerInfo.getId() == markersList.get(i).getMarkerInfo().getId()) {
				thisView.removeView(markersList.get(i));
				markersList.remove(i);
			}
		}
	}

	/**
	 * 是否有标注点被选中
	 */
	public ArrayList<MarkerInfo> isBelongMarker(MotionEvent event) {

		// 得到 偏移XY以及缩放
		double xBegin = thisView.getXBegin();
		double yBegin = thisView.getYBegin();

		double zoomScale = thisView.getZoomScale();

		// 标注点集合
		ArrayList<MarkerInfo> markInfoList = new ArrayList<MarkerInfo>();

		// 得到原图和局部图的宽度与长度
		int imagePixOriWidth = 0;
		// Original-image sizes stay 0 when the image type is neither the single nor the joined
		// type.
		int imagePixOriHeight = 0;
		int imagePixPartWidth = ConfigureUtils.imagePixPart.getWidth();
		int imagePixPartHeight = ConfigureUtils.imagePixPart.getHeight();
		String imageType = thisView.getImageType();

		if (imageType == ImageTypeEnum.oneDMI_Type) {// 单图

			imagePixOriWidth = ConfigureUtils.imagePixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imagePixOri.getHeight();

		} else if (imageType == ImageTypeEnum.splitJointDMI_Type) {// 拼接图

			imagePixOriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imageComparaPixOri.getHeight();

		}
		// 标注点图片宽度与高度
		int markerWidth = ConfigureUtils.markerUISize;
		// The box is square and reaches markerUISize on each side of the marker's anchor point, so
		// it is 2 * markerUISize wide and high.
		int markerHeight = ConfigureUtils.markerUISize;

		int markerListSize = markersList.size();
		for (int i = 0; i < markerListSize; i++) {
			MarkerForShow newMarkerForShow = markersList.get(i);

			MarkerInfo markerInfo = newMarkerForShow.getMarkerInfo();
			double imageXScale = markerInfo.getImageXScale();
			double imageYScale = markerInfo.getImageYScale();

			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;

			// Offsets are read for each marker, and the same values apply to all of them in one
			// pass.
			double offsetX = thisView.getOffsetX();
			double offsetY = thisView.getOffsetY();
			if (GetInfoHelper.verticalOrhorizontal(thisView,
					DataTypeEnum.onLine_Type, imageType)) {// 左右长
				// 绘制坐标
				double smallImageHeight = (double) imagePixPartWidth
						* imagePixOriHeight / imagePixOriWidth;
				// 实际局部图应该放大的倍数
				double scale = thisView.getHeight() / smallImageHeight
						* zoomScale;
				// Example: part width 1000, original 4000x2000, view height 1000, zoom 1 gives
				// smallImageHeight = 500 and scale = 2, so imageXScale 0.5 puts the anchor x at
				// 1000 + xBegin - offsetX, and markerWidth is subtracted from that to get left.
				left = (int) (imagePixPartWidth * imageXScale * scale
						+ xBegin - markerWidth - offsetX);
				top = (int) (imageYScale * smallImageHeight * scale
						+ yBegin - markerHeight - offsetY);
				right = left + markerWidth * 2;
				bottom = top + markerHeight * 2;

			} else if (!GetInfoHelper.verticalOrhorizontal(thisView,
					DataTypeEnum.onLine_Type, imageType)) {// 上下长
				// Here scale follows the view width. Example: view width 800, part 1000x500,
				// original 4000x2000, zoom 1 give scale = 0.8; imageXScale 0.5 puts the left
				// anchor at 400 + xBegin - offsetX, and imageYScale 0.5 puts the top anchor at 500
				// * 0.8 * 2000 / 4000 * 0.5 = 100 + yBegin - offsetY.
				double scale = (double) thisView.getWidth()
						/ imagePixPartWidth * zoomScale;
				// 绘制坐标
				left = (int) (thisView.getWidth() * imageXScale * zoomScale
						+ xBegin - markerWidth - offsetX);
				top = (int) (imagePixPartHeight * scale * imagePixOriHeight
						/ imagePixOriWidth * imageYScale + yBegin
						- markerHeight - offsetY);
				right = left + markerWidth * 2;
				bottom = top + markerHeight * 2;
			}

			float x = event.getX();
			float y = event.getY();

			// Comparisons are strict, so a touch exactly on an edge of a box is not a hit.
			boolean xleftIn = left < x;
			boolean yTopIn = top < y;
			boolean xRightIn = right > x;
			boolean yBottomIn = bottom > y;

			// 触摸点坐标x,y都在标注点范围内,则记录对应的标注
			if (xleftIn && yTopIn && xRightIn && yBottomIn) {

				// A new MarkerInfo is built with six fields copied from the stored one, so
				// changing a result does not touch the stored marker, and fields outside these six
				// are not carried over.
				MarkerInfo mInfoSelected = new MarkerInfo();
				mInfoSelected.setImageXScale(imageXScale);
				mInfoSelected.setImageYScale(imageYScale);
				mInfoSelected.setImageID(markerInfo.getImageID());
				mInfoSelected.setId(markerInfo.getId());
				mInfoSelected.setText(markerInfo.getText());
				mInfoSelected.setSymbolGuid(markerInfo.getSymbolGuid());
				markInfoList.add(mInfoSelected);
			}
		}
		// Empty when nothing is hit; overlapping markers can all be returned, in list order.
		return markInfoList;
	}

	/**
	 * 绘图
	 */
	public void drawToCanvas() {
		// Attaches markers not yet in the host, such as those given through setMarkersList, but
		// gives them no position.
		int markerListSize = markersList.size();
		for (int i = 0; i < markerListSize; i++) {
			MarkerForShow markerForShow = markersList.get(i);
			if (markerForShow.getParent() != this.thisView) {
				this.thisView.addView(markerForShow);
			}
		}
	}

	/**
	 * Layout
	 */
	public void drawLayoutToCanvas() {

		// 带偏移的x和y
		double xBegin = thisView.getXBegin();
		double yBegin = thisView.getYBegin();

		double zoomScale = thisView.getZoomScale();

		// 得到原图和局部图的宽度与长度
		int imagePixOriWidth = 0;
		int imagePixOriHeight = 0;
		int imagePixPartWidth = ConfigureUtils.imagePixPart.getWidth();
		int imagePixPartHeight = ConfigureUtils.imagePixPart.getHeight();
		String imageType = thisView.getImageType();

		if (imageType == ImageTypeEnum.oneDMI_Type) {// 单图

			imagePixOriWidth = ConfigureUtils.imagePixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imagePixOri.getHeight();

		} else if (imageType == ImageTypeEnum.splitJointDMI_Type) {// 拼接图

			imagePixOriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imageComparaPixOri.getHeight();

		}
		// 标注点图片宽度与高度
		int markerWidth = ConfigureUtils.markerUISize;
		int markerHeight = ConfigureUtils.markerUISize;

		int markerListSize = markersList.size();
		for (int i = 0; i < markerListSize; i++) {
			MarkerForShow newMarkerForShow = markersList.get(i);

			MarkerInfo markerInfo = newMarkerForShow.getMarkerInfo();
			double imageXScale = markerInfo.getImageXScale();
			double imageYScale = markerInfo.getImageYScale();

			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;

			double offsetX = thisView.getOffsetX();
			double offsetY = thisView.getOffsetY();
			// Same box math as isBelongMarker; touches hit exactly where markers are drawn only
			// while both stay identical.
			if (GetInfoHelper.verticalOrhorizontal(thisView,
					DataTypeEnum.onLine_Type, imageType)) {// 左右长
				// 绘制坐标
				double smallImageHeight = (double) imagePixPartWidth
						* imagePixOriHeight / imagePixOriWidth;
				// 实际局部图应该放大的倍数
				double scale = thisView.getHeight() / smallImageHeight
						* zoomScale;
				left = (int) (imagePixPartWidth * imageXScale * scale
						+ xBegin - markerWidth - offsetX);
				top = (int) (imageYScale * smallImageHeight * scale
						+ yBegin - markerHeight - offsetY);
				right = left + markerWidth * 2;
				bottom = top + markerHeight * 2;

			} else if (!GetInfoHelper.verticalOrhorizontal(thisView,
					DataTypeEnum.onLine_Type, imageType)) {// 上下长
				double scale = (double) thisView.getWidth()
						/ imagePixPartWidth * zoomScale;
				// 绘制坐标
				left = (int) (thisView.getWidth() * imageXScale * zoomScale
						+ xBegin - markerWidth - offsetX);
				top = (int) (imagePixPartHeight * scale * imagePixOriHeight
						/ imagePixOriWidth * imageYScale + yBegin
						- markerHeight - offsetY);
				right = left + markerWidth * 2;
				bottom = top + markerHeight * 2;
			}

			// layout sets the child's bounds directly from the computed box, in the host's
			// coordinates.
			newMarkerForShow.layout(left, top, right, bottom);
			// Raising each marker in list order leaves later markers drawn above earlier ones.
			newMarkerForShow.bringToFront();
		}
	}
}
