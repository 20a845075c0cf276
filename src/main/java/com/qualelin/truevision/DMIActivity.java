/*
 * Records the screen size when created and turns station records into per-vehicle camera groups,
 * each holding a string of camera digits, yaws, a pixel size and a validity window. When a message
 * with code 5 arrives, the handler rebuilds those groups into ConfigureUtils.cameraNos, picks the
 * group whose window covers the station's date, splits its digits into left, middle and right
 * cameras and looks up each camera's image id. getAllCameraID also writes
 * ConfigureUtils.imagePixOri, so other readers of that static see the last station looked up.
 * Touch distance and gallery selection share the zoom fields.
 */
package com.qualelin.truevision;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.VidImageNos;
import com.qualelin.TV.TrueVision.LDViewManager;
import com.qualelin.TV.Utils.ConfigureData;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.StringAnlaysis;
import com.qualelin.downloadpic.RemoteResourceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DMIActivity extends Activity implements View.OnTouchListener {
	
	 /**
	  * Static so other classes can read the display size without an instance; both stay 0 until an
	  * onCreate has run.
	  */
	 public static int screenWidth;
	 public static int screenHeight;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		screenWidth=this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight=this.getWindow().getWindowManager().getDefaultDisplay().getHeight();	
		
	}
	
	 public static String getVidByStaionID(String staionID) {
			//按照约定好的station规则获得vid
			return StringAnlaysis.getVidByStaionID(staionID);
		}
		public static Date getDateByStaionID(String staionID) {
		    // 按照约定好的station规则获得date
			return StringAnlaysis.getDateByStaionID(staionID);
		}
		   private StreetView mTrueVision;
		
		   
		   private float beforeLenght = 0.0f; // 两触点距离  
		   private float afterLenght = 0.0f; // 两触点距离  
		   private boolean isScale = false;  
		   private float currentScale = 1.0f;  
		  
		   private DMIGallery gallery;
		   
		   //cameraID
		   private String cameraID;
		   private String cameraIDs[] = new String[3];
		   /**
		    * The image-number string holds one camera digit per character, ordered left, middle,
		    * right, so "258" gives left "2", middle "5", right "8" and cameraID ends as "5". A
		    * string shorter than three characters makes substring throw
		    * StringIndexOutOfBoundsException.
		    */
		   void getAllCameraID(String stationID) throws TrueMapException{
		    	VidImageNos vidImageNos = null;
		    	vidImageNos = LDViewManager.getCameraInfoByStationID(stationID);	 
		    	cameraID = String.valueOf(vidImageNos.getImageNos().charAt(1));
		    	
		    	//左中右三个相机的id
		    	String allCameraID=vidImageNos.getImageNos();
		    	ConfigureUtils.imagePixOri= vidImageNos.getImagePixSize();
			    String leftCameraId = allCameraID.substring(0, 1);
				String middleCameraId = allCameraID.substring(1, 2);
				String rightCameraId = allCameraID.substring(2, 3);
				//所有相机的id
				cameraIDs[0] = leftCameraId;
				cameraIDs[1] = middleCameraId;
				cameraIDs[2] = rightCameraId;
			    cameraID = cameraIDs[1];
		    }
		   
		//获取左中右三张图片的id
		  private void downLeftRightImage(String stationId,String imageId,String cameraId) throws TrueMapException{
			    String StationId=stationId;
			    String showImageId =imageId;
			    // 获得三个图片的id
				VidImageNos vidImageNos = LDViewManager.getCameraInfoByStationID(showImageId);
		
				String allCameraID = vidImageNos.getImageNos();
				String leftCameraId = allCameraID.substring(0, 1);
				String middleCameraId = allCameraID.substring(1, 2);
				String rightCameraId = allCameraID.substring(2, 3);
		
				String leftImageId = LDViewManager.getImageIDByStationID(
						StationId, leftCameraId);
				String rightImageId = LDViewManager.getImageIDByStationID(
						StationId, rightCameraId);
				String middleImageId = LDViewManager.getImageIDByStationID(
						StationId, middleCameraId);

		    }
		  
		  private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					
					case 5:
					

						StationInfoEx info = (StationInfoEx) msg.obj;
						String stationId = info.getStationId();
						VidImageNos vidImageNos = new VidImageNos();
						Date date = DMIActivity.getDateByStaionID(stationId);
						String vid = DMIActivity.getVidByStaionID(stationId);
						ArrayList<StationCamera> stationCameras = LDViewManager
								.getAllCameraInfos(DataTypeEnum.onLine_Type);
						// If the rebuild throws, ConfigureUtils.cameraNos keeps whatever it held
						// before and the search below runs over that.
						try {
							ConfigureUtils.cameraNos = LDViewManager
									.getVidImageNos(stationCameras);
						} catch (TrueMapException e) {
							e.printStackTrace();
						}
						ArrayList<VidImageNos> vidImageNoss = ConfigureUtils.cameraNos;
						// Takes the first group with the station's vid whose begin time is
						// strictly before and end time strictly after the date; a date exactly on
						// either bound does not match.
						for (int i = 0; i < vidImageNoss.size(); i++) {
							VidImageNos newVidImageNos = vidImageNoss.get(i);
							boolean isbefore = newVidImageNos.getBeginTime().before(
									date);
							boolean isAfter = newVidImageNos.getEndTime().after(date);
							if (newVidImageNos.getVid().equals(vid) && isbefore
									&& isAfter) {
								vidImageNos = newVidImageNos;
								break;
							}
						}
						// With no image-number string, a fixed camera string and pixel size are
						// applied so the three-way split below has a value to work on.
						if (vidImageNos.getImageNos() == null) {//未查询到相机信息，使用默认相机数据
							vidImageNos.setImageNos("314");
							vidImageNos
									.setImagePixSize(new ImagePixSize("1392*1040"));
						}

						final String allCameraID = vidImageNos.getImageNos();
						String leftCameraId = allCameraID.substring(0, 1);
						String middleCameraId = allCameraID.substring(1, 2);
						String rightCameraId = allCameraID.substring(2, 3);
						// Declared outside the try because the URL needs it; if the lookup throws
						// it stays null and string concatenation writes "null" into the URL.
						String leftImageId = null;
						try {
							leftImageId = LDViewManager.getImageIDByStationID(
									stationId, leftCameraId);
							String rightImageId = LDViewManager
									.getImageIDByStationID(stationId, rightCameraId);
							String middleImageId = LDViewManager
									.getImageIDByStationID(stationId, middleCameraId);
						} catch (TrueMapException e) {
							e.printStackTrace();
						}

						String dataType = "B";

						ConfigureData cur_data = ConfigureUtils.configure_DMI;
						String httppre = "http://";
						// URL layout is host, port and tile directory from the DMI configuration,
						// then the left image id followed by dash-separated fields: the data type
						// "B" and fixed values, ending in ".jpg".
						String leftDMIURL = httppre + cur_data.getPicIpAddress()
								+ ":" + cur_data.getTile_Port() + "/"
								+ cur_data.getTile_Dir() + "/" + leftImageId + "-"
								+ dataType + "-" + "2" + "-" + "0" + "-" + "0" + "-"
								+ "0" + ".jpg";

						
						break;
					default:
						break;
					}
				}
				
		  		};
			
	 		FetchCloudDataManager cloudManager = null;
	 		private RemoteResourceManager mRemoteResourceManager;
	  
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}

		/** 两点的距离 */
		private float spacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
		}
		
		/**
		 * Each new gallery selection resets zoom state, so the next item starts at scale 1 with no
		 * pinch distance carried over.
		 */
		private class GalleryChangeListener implements AdapterView.OnItemSelectedListener {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				currentScale = 1.0f;
				isScale = false;
				beforeLenght = 0.0f;
				afterLenght = 0.0f;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		}
		
		/**
		 * Converts radians to degrees, subtracts 90 and wraps the result: aYaw 0 gives -90 then
		 * 270; aYaw π gives 90, then -270, then 90. Negative values land in [0, 360), positive
		 * ones in (0, 360], so a positive multiple of 360 stays 360, and an exact 0 is returned
		 * unchanged.
		 */
		private double getYawByCameraAYaw(double aYaw) {
			double yaw = 180 * (aYaw / Math.PI) - 90;
			if (yaw < 0) {
				while (yaw < 0) {
					yaw += 360;
				}
					
			} else if (yaw > 0) {
				while (yaw > 0) {
					yaw -= 360;
				}
				yaw += 360;
			}
			return yaw;
		}
		/**
		 * Integer division truncates toward zero, so 23 hours gives 0 and -30 hours gives -1;
		 * callers treat an absolute result below 1 as "same day".
		 */
		private long getDaysDistance(Date d1,Date d2)
		{
			// 86,400,000 ms fits in int, so the int product does not overflow before widening to
			// long.
			long oneDay = 1000 * 60 * 60 * 24;
			long diff=(d1.getTime()-d2.getTime())/oneDay; //时间差
			return diff;
		}
		/**
		 * Groups station cameras by vid and check dates less than one whole day apart, then trims
		 * each group's end time. Each group's image-number string grows by one digit per camera,
		 * in input order until sortByYaw runs.
		 */
		private ArrayList<VidImageNos> getVidImageNos(
				ArrayList<StationCamera> stationCameras) throws TrueMapException {
			ArrayList<VidImageNos> allVidImageNoss = new ArrayList<VidImageNos>();
			for (int i = 0; i < stationCameras.size(); i++) {
				StationCamera stationCamera = stationCameras.get(i);
				String vid = stationCamera.getVID();
				Date beginTime = stationCamera.getCheckDate();
				String cameraNo = stationCamera.getCameraNo();
				stationCamera.getMobileFlag();
				
				//如果cameraNo有有效值就存储，并用存储统计相机的名称
				if (cameraNo!=null&&(cameraNo.equals("1") || cameraNo.equals("2")
						|| cameraNo.equals("3") || cameraNo.equals("4")
						|| cameraNo.equals("5") || cameraNo.equals("6")
						|| cameraNo.equals("7") || cameraNo.equals("8")
						|| cameraNo.equals("9"))) {
					boolean isContain = false;
					int j = 0;
					while (j < allVidImageNoss.size()) {
						VidImageNos vidImageNos = allVidImageNoss.get(j);
						
						// Stops at the first match; this pass only decides whether a new group is
						// needed.
						if (vid.equals(vidImageNos.getVid())&& Math.abs(getDaysDistance(beginTime,vidImageNos.getBeginTime())) < 1) {

							isContain = true;
							break;
						}
						j++;
					}
					if (isContain == false) {

						String cameraNos = "";
						double yaw = getYawByCameraAYaw(stationCamera.getAYaw());
						// A new group's end time starts as the current time and is narrowed in the
						// second pass.
						Calendar calendar = Calendar.getInstance();
						Date endTime = calendar.getTime();
						ImagePixSize imagePixSize = stationCamera.getPixel();
						VidImageNos vidImageNos = new VidImageNos();
						vidImageNos.setBeginTime(beginTime);
						vidImageNos.setEndTime(endTime);
						vidImageNos.setImagePixSize(imagePixSize);
						vidImageNos.setVid(vid);
						vidImageNos.addImageNosYaws(yaw);
						cameraNos += cameraNo;
						vidImageNos.setImageNos(cameraNos);
						allVidImageNoss.add(vidImageNos);
					} else if (isContain == true) {
						// Unlike the first scan, this one does not stop, so the digit and yaw are
						// appended to each group that matches.
						j = 0;
						while (j < allVidImageNoss.size()) {

							String thisVid = allVidImageNoss.get(j).getVid();
							Date thisBeginTime = allVidImageNoss.get(j)
									.getBeginTime();
							if (thisVid.equals(vid)&& Math.abs(getDaysDistance(beginTime,thisBeginTime)) < 1) {
								String cameraNos = allVidImageNoss.get(j)
										.getImageNos();
								cameraNos += cameraNo;
								allVidImageNoss.get(j).setImageNos(cameraNos);
								double yaw = getYawByCameraAYaw(stationCamera
										.getAYaw());
								allVidImageNoss.get(j).addImageNosYaws(yaw);
							}
							j++;
						}
					}
				}
			}
			// 根据时间设定每个相机的时间段
			ArrayList<VidImageNos> vidImageNoss = new ArrayList<VidImageNos>();
			// A group's end time is set to the begin time of any group starting strictly inside
			// its window, regardless of vid; since each hit overwrites, the last such group in
			// list order decides the final end time.
			for (int i = 0; i < allVidImageNoss.size(); i++) {
				// 设定每个相机的开始时间与结束时间
				VidImageNos orividImageNos = allVidImageNoss.get(i);
				{
					Date oriEndTime = orividImageNos.getEndTime();
					Date oriBeginTime = orividImageNos.getBeginTime();
					orividImageNos.sortByYaw();
					for (int j = 0; j < allVidImageNoss.size(); j++) {
						VidImageNos comVidImageNos = allVidImageNoss.get(j);
						Date comBeginTime = comVidImageNos.getBeginTime();
						boolean isBeofre = comBeginTime.before(oriEndTime);
						 boolean isAfter = comBeginTime.after(oriBeginTime);
						if (isAfter&&isBeofre) 
						{
							orividImageNos.setEndTime(allVidImageNoss.get(j).getBeginTime());
						}
					}
					vidImageNoss.add(orividImageNos);
				}

			}
			return vidImageNoss;
		}
}
