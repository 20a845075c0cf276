/*
 * Keeps the map's on-screen control buttons in a map keyed by tag. The three-argument constructor
 * can prebuild zoom-in, zoom-out, two layer and location buttons from bundled images, placed from
 * the screen size. Callers add, remove and show or hide buttons by tag, call setLayOut when the
 * view size changes, drawToCanvas to paint, getControlAction to hit-test a touch, and
 * setAllBtnRelease to clear pressed states. The map is the only state; HashMap iteration order is
 * unspecified, so draw and hit-test order between overlapping buttons is not defined.
 */
package com.qualelin.map.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 操作按钮管理类
 *
 */
public class ControlBtnManager {

    /**
     * Tag constants are instance fields; they are the map keys of the default buttons and the
     * values setLayOut compares keys against.
     */
    public final String DEFAULT_ZOOMIN = "ZOOMIN";

    public final String DEFAULT_ZOOMOUT = "ZOOMOUT";

    public final String DEFAULT_MENIMG = "MENIMG";

    public final String DEFAULT_MENNOIMG = "MENNOIMG";

    public final String DEFAULT_LOCATION = "GPS_Lost";
    /**
     * 放大按钮点击图片
     */
    protected static final String DEFAULT_ZOOMIN_PRESS_IMAGE = "/drawImage/btn_zoom_up_press.png";
    /**
     * 放大按钮未点击图片
     */
    protected static final String DEFAULT_ZOOMIN_IMAGE = "/drawImage/btn_zoom_up_normal.png";
    /**
     * 放大按钮不可用图片
     */
    protected static final String DEFAULT_ZOOMIN_DISABLE_IMAGE = "/drawImage/btn_zoom_up_disable.png";
    /**
     * 缩小按钮点击图片
     */
    protected static final String DEFAULT_ZOOMOUT_PRESS_IMAGE = "/drawImage/btn_zoom_down_press.png";
    /**
     * 缩小按钮未点击图片
     */
    protected static final String DEFAULT_ZOOMOUT_IMAGE = "/drawImage/btn_zoom_down_normal.png";
    /**
     * 缩小按钮不可用图片
     */
    protected static final String DEFAULT_ZOOMOUT_DISABLE_IMAGE = "/drawImage/btn_zoom_down_disable.png";
    /**
     * 图层按钮点击图片
     */
    protected static final String DEFAULT_MEN_LAYER_PRESS_IMAGE = "/drawImage/men_layer_ImgPress.png";
    /**
     * 图层按钮未点击图片
     */
    protected static final String DEFAULT_MEN_LAYER_IMAGE = "/drawImage/men_layer_Img.png";
    /**
     * 图层按钮点击图片[无图]
     */
    protected static final String DEFAULT_MEN_LAYER_PRESS_NOIMAGE = "/drawImage/men_layer_noImgPress.png";
    /**
     * 图层按钮未点击图片[无图]
     */
    protected static final String DEFAULT_MEN_LAYER_NOIMAGE = "/drawImage/men_layer_noImg.png";
    /**
     * 我的位置按钮未点击图片
     */
    protected static final String DEFAULT_LOST_LOCATION_NORMAL = "/drawImage/btn_mylocation_normal.png";
    /**
     * 我的位置按钮点击时图片
     */
    protected static final String DEFAULT_LOST_LOCATION_PRESS = "/drawImage/btn_mylocation_pressed.png";


    // 操作按钮list
    private Map<String, ControlBtn> controlBtnList;

    /**
     * Starts with an empty map and no default buttons.
     */
    public ControlBtnManager() {
        controlBtnList = new HashMap<String, ControlBtn>();
    }

    /**
     * 实例化，是否启用默认按钮
     *
     * @param useDefaultImg
     */
    public ControlBtnManager(boolean useDefaultImg,int screenWidth,int screenHeight) {
        // 默认放大，缩小图片
        if(useDefaultImg){
            // The map is created in both branches, so later methods never find it null.
            controlBtnList = new HashMap<String, ControlBtn>();

            // 放大按钮；
            Bitmap ZoomInImg = CommonUtils.createImage(DEFAULT_ZOOMIN_IMAGE).getBitmap();
            Bitmap ZoomInPressImg = CommonUtils.createImage(
                    DEFAULT_ZOOMIN_PRESS_IMAGE).getBitmap();
            Bitmap ZoomInDisableImg = CommonUtils.createImage(
                    DEFAULT_ZOOMIN_DISABLE_IMAGE).getBitmap();
            // A button is added only when its normal and pressed bitmaps both loaded; the disabled
            // bitmap may be null. Example: screen 480x800 with a 40x40 image puts zoom-in at
            // (480-40-5, 800-40-10) = (435, 750).
            if ((ZoomInImg != null) && (ZoomInPressImg != null)) {
                // 按钮左上角点；
                int TempX = screenWidth - ZoomInImg.getWidth() - 5;
                int TempY = screenHeight  - ZoomInImg.getHeight() - 10;
                ControlBtn btnSacle = new ControlBtn(DEFAULT_ZOOMIN, TempX, TempY,screenWidth,screenHeight);
                btnSacle.setControlBtnBmp(ZoomInImg, ZoomInPressImg,
                        ZoomInDisableImg);
                controlBtnList.put(DEFAULT_ZOOMIN, btnSacle);
            }
            // 缩小按钮；
            Bitmap ZoomOutImg = CommonUtils.createImage(DEFAULT_ZOOMOUT_IMAGE).getBitmap();
            Bitmap ZoomOutPressImg = CommonUtils.createImage(
                    DEFAULT_ZOOMOUT_PRESS_IMAGE).getBitmap();
            Bitmap ZoomOutDisableImg = CommonUtils.createImage(
                    DEFAULT_ZOOMOUT_DISABLE_IMAGE).getBitmap();
            if ((ZoomOutImg != null) && (ZoomOutPressImg != null)) {
                // Doubling the width places zoom-out directly left of zoom-in (395 in the
                // example), which lines up only when both images have the same width.
                int TempX = screenWidth - ZoomOutImg.getWidth() * 2 - 5;
                int TempY = screenHeight - ZoomOutImg.getHeight() - 10;
                ControlBtn btnSacle = new ControlBtn(DEFAULT_ZOOMOUT, TempX, TempY,screenWidth,screenHeight);
                btnSacle.setControlBtnBmp(ZoomOutImg, ZoomOutPressImg,
                        ZoomOutDisableImg);
                controlBtnList.put(DEFAULT_ZOOMOUT, btnSacle);
            }

            // 图层按钮；
            Bitmap MenImg = CommonUtils.createImage(DEFAULT_MEN_LAYER_IMAGE).getBitmap();
            Bitmap MenPressImg = CommonUtils.createImage(
                    DEFAULT_MEN_LAYER_PRESS_IMAGE).getBitmap();
            if ((MenImg != null) && (MenPressImg != null)) {
                int TempX = 5;
                // Layer button sits at the bottom-left corner, 5 px in; a 60 px image on an 800 px
                // screen gives y = 730. It starts hidden.
                int TempY = screenHeight - MenImg.getHeight() - 10;
                ControlBtn btnMen = new ControlBtn(DEFAULT_MENIMG, TempX, TempY,screenWidth,screenHeight);
                btnMen.setControlBtnBmp(MenImg, MenPressImg, null);
                btnMen.setShowMode(ControlBtn.ShowMode.HIDE);
                controlBtnList.put(DEFAULT_MENIMG, btnMen);
            }
            // 无图图层按钮；
            Bitmap MenImgNOImg = CommonUtils.createImage(DEFAULT_MEN_LAYER_NOIMAGE).getBitmap();
            Bitmap MenPressImgNOImg = CommonUtils.createImage(
                    DEFAULT_MEN_LAYER_PRESS_NOIMAGE).getBitmap();
            if ((MenImgNOImg != null) && (MenPressImgNOImg != null)) {
                int TempX = 5;
                // The no-image layer button takes the same spot as the layer button; its show mode
                // is not set here, so it keeps the default from ControlBtn.
                int TempY = screenHeight - MenImgNOImg.getHeight() - 10;
                ControlBtn btnMenNoImg = new ControlBtn(DEFAULT_MENNOIMG, TempX, TempY,screenWidth,screenHeight);
                btnMenNoImg.setControlBtnBmp(MenImgNOImg, MenPressImgNOImg,
                        null);
                controlBtnList.put(DEFAULT_MENNOIMG, btnMenNoImg);
            }
            // 我的位置按钮；
            Bitmap LocationImg = CommonUtils.createImage(DEFAULT_LOST_LOCATION_NORMAL).getBitmap();
            Bitmap LocationPressImg = CommonUtils.createImage(
                    DEFAULT_LOST_LOCATION_PRESS).getBitmap();

            if ((LocationImg != null) && (LocationPressImg != null)) {
                int TempX = screenWidth - LocationImg.getWidth();
                // Location button hugs the right edge and is centred vertically; a 50x50 image on
                // 480x800 gives (430, 375). It starts hidden.
                int TempY = (screenHeight - LocationImg.getHeight()) / 2;

                ControlBtn btnLocation = new ControlBtn(DEFAULT_LOCATION, TempX, TempY,screenWidth,screenHeight);
                btnLocation.setControlBtnBmp(LocationImg, LocationPressImg,
                        null);
                btnLocation.setShowMode(ControlBtn.ShowMode.HIDE) ;
                controlBtnList.put(DEFAULT_LOCATION, btnLocation);
            }

        }else{
            controlBtnList = new HashMap<String, ControlBtn>();
        }
    }

    /**
     * 清楚所有按钮
     *
     */
    public void clean() {
        // Removes default buttons too; the manager stays usable and buttons can be added again.
        controlBtnList.clear();
    }

    /**
     * 添加按钮
     *
     * @param btn
     */
    public void addControlBtn(ControlBtn btn) {
        if (btn != null) {
            // Keyed by the button's own tag, so a button with an existing tag replaces the old
            // one; null is ignored.
            controlBtnList.put(btn.getControlBtnTag(), btn);
        }
    }

    /**
     * 隐藏显示按钮
     *
     * @param bshow
     *            true=显示，false为隐藏
     */
    public void setControlVisable(String controlTag, boolean bshow) {
        // The tag must already be in the map: get returns null for an unknown tag and the next
        // call then throws NullPointerException.
        ControlBtn btn = controlBtnList.get(controlTag);
        if (bshow) {
            btn.setShowMode(ControlBtn.ShowMode.SHOW);
        } else {
            btn.setShowMode(ControlBtn.ShowMode.HIDE);
        }
        controlBtnList.put(controlTag, btn);
    }


    /**
     * 删除按钮
     *
     * @param tag
     *            按钮的唯一标识key
     */
    public void rmoveControlBtn(String tag) {
        if (controlBtnList != null) {
            // Removing an unknown tag leaves the map unchanged.
            controlBtnList.remove(tag);
        }
    }

    /**
     * 根据视图大小重新设置默认按钮的显示位置
     *
     */
    public void setLayOut(int x, int y) {
        // x and y are the new view width and height. Each default button keeps its distance to the
        // edges it is anchored to, measured against the view size it last recorded. Example:
        // zoom-in at x=435 in a 480-wide view becomes 800-(480-435)=755 in an 800-wide view.
        // Buttons with other tags are not moved.
        if (controlBtnList.size() > 0) {
            Set<String> key = controlBtnList.keySet();
            Iterator<String> it = key.iterator();
            while (it.hasNext()) {
                String rKey = it.next();
                ControlBtn btn = controlBtnList.get(rKey);
                if (rKey.equals(DEFAULT_MENIMG)
                        || rKey.equals(DEFAULT_MENNOIMG)) {
                    // Layer buttons keep their x and shift only vertically, staying pinned to the
                    // bottom-left.
                    Point pt = btn.getLTPoint();
                    int tempY = y - (btn.getViewHeight() - pt.y);
                    btn.SetDispalyPos(pt.x, tempY, x, y);
                } else if (rKey.equals(DEFAULT_ZOOMIN) || rKey.equals(DEFAULT_ZOOMOUT)) {
                    Point pt = btn.getLTPoint();
                    int tempX = x - (btn.getViewWidth() - pt.x);
                    int tempY = y - (btn.getViewHeight() - pt.y);
                    btn.SetDispalyPos(tempX, tempY, x, y);
                }else if (rKey.equals(DEFAULT_LOCATION)) {
                    // The location button is recomputed from its own size rather than from its old
                    // offset, so it is re-centred on the new height.
                    int tempX = x - btn.getBtnWidth();
                    int tempY = (y - btn.getBtnHeight())/2;
                    btn.SetDispalyPos(tempX, tempY, x, y);
                }
            }
        }
    }

    /**
     * 所有的按钮操作方式，置成弹起
     */
    public void setAllBtnRelease() {
        // Disabled buttons stay disabled; every other button returns to normal, clearing a pressed
        // look after a touch ends.
        if (controlBtnList.size() > 0) {
            Set<String> key = controlBtnList.keySet();
            Iterator<String> it = key.iterator();
            while (it.hasNext()) {
                String rKey = it.next();
                ControlBtn btn = controlBtnList.get(rKey);
                if (btn.getOperationMode() != ControlBtn.OperationMode.disable) {
                    btn.setOperationMode(ControlBtn.OperationMode.normal);
                }
            }
        }
    }

    // 获取按钮数目
    public int getBtnCount() {
        return controlBtnList.size();
    }

    /**
     * 根据按钮唯一标识key，穫取按钮
     *
     * @param controlTag
     * @return
     */
    public ControlBtn getBtnByTag(String controlTag) {
        // Returns null when no button has this tag.
        return controlBtnList.get(controlTag);
    }

    /**
     * 绘图
     *
     * @param Painter
     */
    public void drawToCanvas(Canvas Painter) {
        // Show mode is not checked here; every button's Draw is called, in HashMap order.
        if (controlBtnList.size() > 0) {
            Set<String> key = controlBtnList.keySet();
            Iterator<String> it = key.iterator();
            while (it.hasNext()) {
                String rKey = it.next();
                ControlBtn btn = controlBtnList.get(rKey);
                btn.Draw(Painter);
            }
        }
    }

    /**
     * 获取点击位置上显示中的按钮标识，没有则返回null
     */
    public String getControlAction(int x, int y) {
        // Returns the tag of the first shown button whose area holds the point; hidden buttons are
        // skipped even when they contain it, and an empty map or a miss gives null. If two shown
        // buttons overlap, such as the two layer buttons, which one wins depends on map iteration
        // order.
        String action = null;
        if (controlBtnList.size() > 0) {
            Point pt = new Point(x, y);
            Set<String> key = controlBtnList.keySet();
            Iterator<String> it = key.iterator();
            while (it.hasNext()) {
                String rKey = it.next();
                ControlBtn btn = controlBtnList.get(rKey);
                if (btn.contain(pt)) {
                    if (btn.getShowMode() == ControlBtn.ShowMode.SHOW) {
                        action = btn.getControlBtnTag();
                        break;
                    }
                }
            }
        }
        return action;
    }
}
