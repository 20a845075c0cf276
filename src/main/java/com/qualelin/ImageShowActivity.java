/*
 * Shows a street-level image for a station and lets the user walk to neighbouring stations.
 * locByImageId resolves the station's image, rebuilds one button per neighbouring station, then
 * loads thumbnail bitmaps followed by a 6 by 4 grid of tiles into PictureShow. Each button's click
 * runs locByImageId again with that neighbour's station ID, so buttons and bitmaps are replaced on
 * every move. TrueMapException is printed and swallowed, which can leave the view partly updated.
 */
package com.qualelin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.PictureShow;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.TrueVision.LDViewManager;
import com.qualelin.TV.Utils.LogHelper;

import java.util.ArrayList;

public class ImageShowActivity extends Activity {
    /**
     * Holds thumbnails first, then the 24 tiles, in the order PictureShow receives them.
     */
    ArrayList<Bitmap> bmList;
    ArrayList<Button> btnList;
    FrameLayout mainLayout;
    PictureShow pictureShow;
    StationInfoEx statinInfoEx;
    ArrayList<StationRelation> stationRelatioList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainLayout = new FrameLayout(this);
        pictureShow = new PictureShow(this);
        mainLayout.addView(pictureShow);
        setContentView(mainLayout);
        // The starting point is a fixed station ID.
        locByImageId("000264-0-201104010247060518");
    }

    /**
     * Takes a station ID, not an image ID. Old buttons are removed and a fresh btnList created
     * before getStationByImageId runs, because that method appends new buttons to btnList.
     */
    void locByImageId(String stationID) {
        try {
            String imageID = LDViewManager.getImageIDByStationID(stationID, "V");
            if (btnList != null) {
                for (int i = 0, size = btnList.size(); i < size; i++) {
                    Button btn = btnList.get(i);
                    if (btn.getParent() == mainLayout) {
                        mainLayout.removeView(btn);
                    }
                }
            }
            btnList = new ArrayList<Button>();
            getStationByImageId(imageID);
            // Previous bitmaps are recycled before the list is replaced, freeing their pixel
            // memory once no longer shown.
            if (bmList != null) {
                for (int i = 0, size = bmList.size(); i < size; i++) {
                    Bitmap bm = bmList.get(i);
                    bm.recycle();
                }
            }
            bmList = new ArrayList<Bitmap>();
            LogHelper.printLog("获取缩略图图片前");
            Bitmap returnBm[] = LDViewManager.searchImagebyid(imageID);
            LogHelper.printLog("获取缩略图图片后");
            for (int i = 0, size = returnBm.length; i < size; i++) {
                bmList.add(returnBm[i]);
            }
            downCutImage(imageID);
            pictureShow.setBm(bmList);
        } catch (TrueMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches level-3 tiles in row-major order, i from 0 to 5 and j from 0 to 3, appending them
     * after the thumbnails. It then saves the accumulated log to TrueMapCache/log.txt on external
     * storage.
     */
    void downCutImage(String imageID) throws TrueMapException {
        LogHelper.printLog("获取切片图片前");
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 4; j++) {
                Bitmap bm = LDViewManager.searchImagebyid(imageID, 3, i, j, DataTypeEnum.onLine_Type);
                bmList.add(bm);
            }
        }
        LogHelper.printLog("获取切片图片后\n\n");
        String dataPathTV = Environment.getExternalStorageDirectory().getPath() + "/TrueMapCache/log.txt";
        LogHelper.saveLog(dataPathTV);
    }

    /**
     * Maps the image back to its station, loads that station's details and its relations, and adds
     * one 100 by 100 button per relation, labelled with the relation's yaw.
     */
    void getStationByImageId(String imageID) {
        try {
            String stationID = LDViewManager.getStationIDByImageID(imageID);
            LogHelper.printLog("获取测站点信息前");
            statinInfoEx = LDViewManager.getStationInfoExByStationId(stationID, DataTypeEnum.onLine_Type);
            LogHelper.printLog("获取测站点信息后");
            LogHelper.printLog("获取箭头信息前");
            stationRelatioList = LDViewManager.getStationRelationByStationEx(statinInfoEx, DataTypeEnum.onLine_Type);
            for (int i = 0, size = stationRelatioList.size(); i < size; i++) {
                Button btn = new Button(this);
                double yaw = stationRelatioList.get(i).getYaw();
                String thisstationID = stationRelatioList.get(i).getStationID();

                btn.setText(String.valueOf(yaw));
                btn.setClickable(true);
                FrameLayout.LayoutParams paramsPre = new FrameLayout.LayoutParams(100, 100);
                paramsPre.gravity = 83;
                // Buttons sit side by side: the third relation, i = 2, gets a left margin of 200.
                paramsPre.leftMargin = (100 * i);
                mainLayout.addView(btn, paramsPre);
                btnList.add(btn);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Captures this relation's station ID, so clicking moves the view to that
                        // neighbour.
                        locByImageId(thisstationID);
                    }
                });
            }
            LogHelper.printLog("获取箭头信息后");
        } catch (TrueMapException e) {
            e.printStackTrace();
        }
    }
}
