/*
 * Carries an extended station record: position and attitude, neighbouring stations, road and link
 * ids, image-availability flags, junction and camera lists, marker lists and query settings. Every
 * member is a private field with a plain getter and setter, so values go in and out unchanged and
 * nothing is validated or derived. Fields left unset keep their declared defaults: 404.0 for the
 * four neighbour coordinates, "010" for cityCode, 1 for dmiSelectorIndex and markerType, and the
 * Java defaults of 0, false or null elsewhere.
 */
package com.qualelin.TV.Station;

import com.qualelin.TV.Junction.Junction;

import java.util.List;

public class StationInfoEx {
	/**
	 *开车结点
	 */
	private String stationId;
	/**
	 * Planar x and y are stored apart from lat and lon; no method here converts between the two
	 * pairs, so callers must set each pair themselves.
	 */
	private double x;
	private double y;
	private double lat;
	private double lon;
	private double h;//高度
	/**
	 * yaw, pich and roll are independent doubles with no range check; whatever unit the caller
	 * uses comes back unchanged.
	 */
	private double yaw;
	private double pich;
	private double roll;
	/**
	 * Kept as a String and never parsed, so ordering or comparing times is left to the caller.
	 */
	private String time;
	private String segmentGuid;
	private int sortIDX;
	private int direction;
	private String linkGuid;
	/**
	 * Extend, DataType, MatchedImgNos and DataTypeCode are capitalized fields, but their accessors
	 * use the usual names such as getExtend and setDataType, so callers should go through the
	 * accessors rather than expect the names to match.
	 */
	private String Extend;
	/**
	 * stationIdPre and stationIdNext hold neighbour ids as plain strings; no reference to another
	 * StationInfoEx object is kept.
	 */
	private String stationIdPre;
	private String stationIdNext;
	/**
	 * DataType (int) and DataTypeCode (String) are separate fields; setting one does not change
	 * the other.
	 */
	private int DataType;
	private String vid;
	private String address;
	private int versionNum;
	private int imgNos;
	private String MatchedImgNos;
	/**
	 * Each flag below defaults to false; the first four use sethas/ishas accessors with a
	 * lowercase has, the rest use setHas/isHas.
	 */
	private boolean hasMarkerNum;
	private boolean hasHistory;
	private boolean hasNarrowImg;
	private boolean hasWideImg;
	private boolean hasSinglePano;
	private boolean hasSequencePano;
	private boolean hasPortableImg;//是否有采集仪图片
	/**
	 * Its accessors are setHasReversed and isHasReversed, without the Img suffix of the field.
	 */
	private boolean hasReversedImg;
	private boolean hasBrothers;
	private String DataTypeCode;
	
	//pre
	private double preLongitude = 404.0;
	/**
	 * Each of the four neighbour coordinates returns 404.0 from its getter until its setter runs.
	 */
	private double preLatitude = 404.0;
	private double nextLongitude = 404.0;
	private double nextLatitude = 404.0;
	/**
	 * Neighbour road names default to null.
	 */
	private String preRoadName;
	private String nextRoadName;
	
	//city code
	private String cityCode = "010";
	
	//路口路口摄像头信息
	private List<Junction> junctions;
	/**
	 * junctions and cameras keep the caller's list references as given, so mutating a list after
	 * setJunctions or setCameras changes what this object returns.
	 */
	private List<Camera> cameras;
	
	//dmi
	private int dmiSelectorIndex = 1;
	
	/**
	 * Defaults to false; its accessors are isReset and setReset.
	 */
	private boolean isReset;
	//标注列表
	private List<Marker> labelLists;
	//查询经纬度坐标
	private double queryLongitude;
	/**
	 * queryLongitude and queryLatitude default to 0.0, unlike the neighbour coordinates, which
	 * start at 404.0.
	 */
	private double queryLatitude;
	private String name;
	//查询属性
	private int fetchType;
	
	//打标类型
	private int markerType = 1;
	
	/**
	 * These two strings are stored apart from the junctions and cameras lists; no method here
	 * builds one from the other, so a caller that uses both must update them together.
	 */
	private String junctionItemsString;
	private String camerasString;
	/**
	 * Plain flag, false until set.
	 */
	private boolean alwaysAimCarHead;
	public void setStationId(String stationId){
		this.stationId = stationId;
	}
	public String getStationId(){
		return this.stationId;
	}
	public void setX(double x){
		this.x = x;
	}
	public double getX(){
		return this.x;
	}
	public void setY(double y){
		this.y = y;
	}
	public double getY(){
		return this.y;
	}
	public void setLat(double lat){
		this.lat = lat;
	}
	public double getLat(){
		return this.lat;
	}
	public void setLon(double lon){
		this.lon = lon;
	}
	public double getLon(){
		return this.lon;
	}
	public void setH(double h){
		this.h = h;
	}
	public double getH(){
		return this.h;
	}
	public void setYaw(double yaw){
		this.yaw = yaw;
	}
	public double getYaw(){
		return this.yaw;
	}
	public void setPich(double pich){
		this.pich = pich;
	}
	public double getPich(){
		return this.pich;
	}
	public void setRoll(double roll){
		this.roll = roll;
	}
	public double getRoll(){
		return this.roll;
	}
	public void setTime(String time){
		this.time = time;
	}
	public String getTime(){
		return this.time;
	}
	public void setSegmentGuid(String segmentGuid){
		this.segmentGuid = segmentGuid;
	}
	public String getSegmentGuid(){
		return this.segmentGuid;
	}
	public void setSortIDX(int sortIDX){
		this.sortIDX = sortIDX;
	}
	public int getSortIDX(){
		return this.sortIDX;
	}
	public void setDirection(int direction){
		this.direction = direction;
	}
	public int getDirection(){
		return this.direction;
	}
	public void setLinkGuid(String linkGuid){
		this.linkGuid = linkGuid;
	}
	public String getLinkGuid(){
		return this.linkGuid;
	}
	public void setExtend(String extend){
		this.Extend = extend;
	}
	public String getExtend(){
		return this.Extend;
	}
	public void setStationIdPre(String stationIdPre){
		this.stationIdPre = stationIdPre;
	}
	public String getStationIdPre(){
		return this.stationIdPre;
	}
	public void setDataType(int dataType){
		this.DataType = dataType;
	}
	public int getDataType(){
		return this.DataType;
	}
	public void setStationIdNext(String stationIdNext){
		this.stationIdNext = stationIdNext;
	}
	public String getStationIdNext(){
		return this.stationIdNext;
	}
	public void setVid(String vid){
		this.vid = vid;
	}
	public String getVid(){
		return this.vid;
	}
	public void setAddress(String address){
		this.address = address;
	}
	public String getAddress(){
		return this.address;
	}
	public void setVersionNum(int versionNum){
		this.versionNum = versionNum;
	}
	public int getVersionNum(){
		return this.versionNum;
	}
	public void setImgNos(int imgNos){
		this.imgNos = imgNos;
	}
	public int getImgNos(){
		return this.imgNos;
	}
	/**
	 * The parameter shares the capitalized field's name, so this. is required to reach the field.
	 */
	public void setMatchedImgNos(String MatchedImgNos){
		this.MatchedImgNos = MatchedImgNos;
	}
	public String getMatchedImgNos(){
		return this.MatchedImgNos;
	}
	public void sethasMarkerNum(boolean hasMarkerNum){
		this.hasMarkerNum = hasMarkerNum;
	}
	public boolean ishasMarkerNum(){
		return this.hasMarkerNum;
	}
	public void sethasHistory(boolean hasHistory){
		this.hasHistory = hasHistory;
	}
	public boolean ishasHistory(){
		return this.hasHistory;
	}
	public void sethasNarrowImg(boolean hasNarrowImg){
		this.hasNarrowImg = hasNarrowImg;
	}
	public boolean ishasNarrowImg(){
		return this.hasNarrowImg;
	}
	public void sethasWideImg(boolean hasWideImg){
		this.hasWideImg = hasWideImg;
	}
	public boolean ishasWideImg(){
		return this.hasWideImg;
	}
	public void setHasSinglePano(boolean hasSinglePano){
		this.hasSinglePano = hasSinglePano;
	}
	public boolean isHasSinglePano(){
		return this.hasSinglePano;
	}
	public void setHasSequencePano(boolean hasSequencePano){
		this.hasSequencePano = hasSequencePano;
	}
	public boolean isHasSequencePano(){
		return this.hasSequencePano;
	}
	//是否有采集仪图片
	public void setHasPortableImg(boolean hasPortableImg){
		this.hasPortableImg = hasPortableImg;
	}
	public boolean isHasPortableImg(){
		return this.hasPortableImg;
	}
	/**
	 * Reads and writes the hasReversedImg field.
	 */
	public void setHasReversed(boolean hasReversed){
		this.hasReversedImg = hasReversed;
	}
	public boolean isHasReversed(){
		return this.hasReversedImg;
	}
	public void setHasBrothers(boolean hasBrothers){
		this.hasBrothers = hasBrothers;
	}
	public boolean isHasBrothers(){
		return this.hasBrothers;
	}
	public String getDataTypeCode() {
		return DataTypeCode;
	}
	/**
	 * Assigns the capitalized field directly; the parameter name differs only in case, so no this.
	 * is needed.
	 */
	public void setDataTypeCode(String dataTypeCode) {
		DataTypeCode = dataTypeCode;
	}
	public double getPreLongitude() {
		return preLongitude;
	}
	public void setPreLongitude(double preLongitude) {
		this.preLongitude = preLongitude;
	}
	public double getPreLatitude() {
		return preLatitude;
	}
	public void setPreLatitude(double preLatitude) {
		this.preLatitude = preLatitude;
	}
	public double getNextLongitude() {
		return nextLongitude;
	}
	public void setNextLongitude(double nextLongitude) {
		this.nextLongitude = nextLongitude;
	}
	public double getNextLatitude() {
		return nextLatitude;
	}
	public void setNextLatitude(double nextLatitude) {
		this.nextLatitude = nextLatitude;
	}
	public String getPreRoadName() {
		return preRoadName;
	}
	public void setPreRoadName(String preRoadName) {
		this.preRoadName = preRoadName;
	}
	public String getNextRoadName() {
		return nextRoadName;
	}
	public void setNextRoadName(String nextRoadName) {
		this.nextRoadName = nextRoadName;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public List<Junction> getJunctions() {
		return junctions;
	}
	public void setJunctions(List<Junction> junctions) {
		this.junctions = junctions;
	}
	public List<Camera> getCameras() {
		return cameras;
	}
	public void setCameras(List<Camera> cameras) {
		this.cameras = cameras;
	}
	/**
	 * Returns 1 until set.
	 */
	public int getDmiSelectorIndex() {
		return dmiSelectorIndex;
	}
	public void setDmiSelectorIndex(int dmiSelectorIndex) {
		this.dmiSelectorIndex = dmiSelectorIndex;
	}
	public boolean isReset() {
		return isReset;
	}
	public void setReset(boolean isReset) {
		this.isReset = isReset;
	}
	/**
	 * Returns null until setLabelLists is called; the list is stored by reference.
	 */
	public List<Marker> getLabelLists() {
		return labelLists;
	}
	public void setLabelLists(List<Marker> labelLists) {
		this.labelLists = labelLists;
	}
	public double getQueryLongitude() {
		return queryLongitude;
	}
	public void setQueryLongitude(double queryLongitude) {
		this.queryLongitude = queryLongitude;
	}
	public double getQueryLatitude() {
		return queryLatitude;
	}
	public void setQueryLatitude(double queryLatitude) {
		this.queryLatitude = queryLatitude;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getFetchType() {
		return fetchType;
	}
	public void setFetchType(int fetchType) {
		this.fetchType = fetchType;
	}
	/**
	 * Returns 1 until set.
	 */
	public int getMarkerType() {
		return markerType;
	}
	public void setMarkerType(int markerType) {
		this.markerType = markerType;
	}
	public String getJunctionItemsString() {
		return junctionItemsString;
	}
	public void setJunctionItemsString(String junctionItemsString) {
		this.junctionItemsString = junctionItemsString;
	}
	public String getCamerasString() {
		return camerasString;
	}
	public void setCamerasString(String camerasString) {
		this.camerasString = camerasString;
	}
	public boolean isAlwaysAimCarHead() {
		return alwaysAimCarHead;
	}
	public void setAlwaysAimCarHead(boolean alwaysAimCarHead) {
		this.alwaysAimCarHead = alwaysAimCarHead;
	}
	
}
