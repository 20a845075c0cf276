/*
 * Stand-in for the native map engine and renderer libjzMapApi.so, which is not rebuilt here.
 * It exports the natives of com.dorteren.mapapi.core.Jni_Core and keeps the state the Java side
 * sets and reads: view size, centre, zoom level, marks, user lines, the car position fed by
 * LocationHandler.loopGpsData, and one route. Its only map data are the labels of
 * MapData/mrData/DispPoint.dat (lines "lon,lat,type,name,address", plain coordinates), which a tap
 * selects; a scenic label (type 1) announces its name (JniCross_PlaySceneryAudio) each time the
 * car comes within its reach. A frame is one plain colour (by day/night and map mode) with the
 * labels as small squares, the marks as blocks in a colour by style and the car as a blue square;
 * a route is the straight line between its two points, and searches, street-view points, map
 * blocks and road books give empty results.
 * Map coordinates are the plain (WGS-84) ones shifted by the public GCJ-02 formula.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define F(name) JNICALL Java_com_dorteren_mapapi_core_Jni_1Core_##name

#define PI 3.14159265358979323846
#define EARTH_R 6378137.0
#define M_PER_DEG (EARTH_R * PI / 180.0)
#define MIN_ZOOM 1
#define MAX_ZOOM 14
#define RULER_PX 100.0          /* the ruler bar is this many pixels long */
#define ROUTE_MIN_M 100.0       /* closer points get result 9 (too close) */
#define ROUTE_SPEED 8.33        /* m/s used for route and remaining times (30 km/h) */
/* the scenic area: a circle around the gate */
#define AREA_LON 103.917873
#define AREA_LAT 33.267779
#define AREA_R 18332.0

/* ruler length in metres per zoom level 1..14 */
static const int ruler_m[MAX_ZOOM + 1] = {0, 128000, 64000, 32000, 16000, 10000, 5000, 2000,
	1000, 500, 200, 100, 50, 20, 10};

static jobject g_bmp;
static int g_w, g_h;
static double g_clng, g_clat;           /* centre, map coordinates */
static int g_zoom = 10;
static char g_region[128];
static int g_mapMode;
static int g_config[32];
static int g_searchCdt;
static jboolean g_ttsMale, g_showStreetView;
static int g_lastX, g_lastY;

typedef struct { int lon, lat, layer, style, selStyle, w, h; double xoff, yoff; } Mark;
static Mark *g_marks;
static int g_markCount, g_markCap, g_selected = -1;
static int g_userLines;

#define LABEL_TAP_PX 24         /* a tap this close to a label selects it */
#define SPOT_REACH_M 100.0      /* a scenic label's reach, metres */
#define MAX_LABELS 256
typedef struct { double lng, lat; int type, near; char name[96], addr[96]; } Label;   /* map coordinates */
static Label g_labels[MAX_LABELS];
static int g_labelCount;

static int g_hasCar, g_follow;
static double g_carLng, g_carLat;       /* map coordinates */

static int g_hasRoute, g_sim;
static double g_rs[2], g_re[2], g_len, g_progress;
#define MAX_LINES 64
#define MAX_LINE_PTS 4096
typedef struct { int first, count; jint colour; } Line;
static Line g_lines[MAX_LINES];
static double g_linePts[MAX_LINE_PTS][2];   /* the user lines' points, as given */
static int g_linePtCount;
static double g_simStep = 60 / 3.6;     /* metres per jump (60 km/h, one jump a second) */

/* ---------- coordinates ---------- */

static double shift_lat(double x, double y)
{
	double r = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(fabs(x));
	r += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0;
	r += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0;
	r += (160.0 * sin(y / 12.0 * PI) + 320.0 * sin(y * PI / 30.0)) * 2.0 / 3.0;
	return r;
}

static double shift_lon(double x, double y)
{
	double r = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(fabs(x));
	r += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0;
	r += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0;
	r += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0;
	return r;
}

static int in_china(double lon, double lat)
{
	return lon >= 72.004 && lon <= 137.8347 && lat >= 0.8293 && lat <= 55.8271;
}

static void encrypt(double lon, double lat, double *olon, double *olat)
{
	const double a = 6378245.0, ee = 0.00669342162296594323;
	double dlat, dlon, rad, m, sm;
	if (!in_china(lon, lat)) {
		*olon = lon;
		*olat = lat;
		return;
	}
	dlat = shift_lat(lon - 105.0, lat - 35.0);
	dlon = shift_lon(lon - 105.0, lat - 35.0);
	rad = lat / 180.0 * PI;
	m = sin(rad);
	m = 1 - ee * m * m;
	sm = sqrt(m);
	dlat = (dlat * 180.0) / ((a * (1 - ee)) / (m * sm) * PI);
	dlon = (dlon * 180.0) / (a / sm * cos(rad) * PI);
	*olon = lon + dlon;
	*olat = lat + dlat;
}

/* inverse of encrypt by fixed-point iteration */
static void decrypt(double lon, double lat, double *olon, double *olat)
{
	double gl = lon, ga = lat, el, ea;
	int i;
	for (i = 0; i < 30; i++) {
		encrypt(gl, ga, &el, &ea);
		if (fabs(el - lon) < 1e-10 && fabs(ea - lat) < 1e-10)
			break;
		gl -= el - lon;
		ga -= ea - lat;
	}
	*olon = gl;
	*olat = ga;
}

static double distance(double lng1, double lat1, double lng2, double lat2)
{
	double r1 = lat1 * PI / 180.0, r2 = lat2 * PI / 180.0;
	double a = r1 - r2, b = (lng1 - lng2) * PI / 180.0;
	return 2 * asin(sqrt(pow(sin(a / 2), 2) + cos(r1) * cos(r2) * pow(sin(b / 2), 2))) * EARTH_R;
}

static int in_area(double lon, double lat)
{
	return distance(lon, lat, AREA_LON, AREA_LAT) <= AREA_R;
}

/* degrees per pixel at a zoom level, latitude and longitude */
static double deg_lat(int zoom)
{
	return ruler_m[zoom] / RULER_PX / M_PER_DEG;
}

static double deg_lng(int zoom)
{
	return deg_lat(zoom) / cos(g_clat * PI / 180.0);
}

static void to_world(int x, int y, double *lng, double *lat)
{
	*lng = g_clng + (x - g_w / 2.0) * deg_lng(g_zoom);
	*lat = g_clat - (y - g_h / 2.0) * deg_lat(g_zoom);
}

/* ---------- Java objects ---------- */

static jobject new_fpoint(JNIEnv *env, double lng, double lat)
{
	jclass c = (*env)->FindClass(env, "com/dorteren/mapapi/core/FPoint64");
	jmethodID m = (*env)->GetMethodID(env, c, "<init>", "(DD)V");
	return (*env)->NewObject(env, c, m, lng, lat);
}

static int call_int(JNIEnv *env, jobject o, const char *name)
{
	jclass c = (*env)->GetObjectClass(env, o);
	return (*env)->CallIntMethod(env, o, (*env)->GetMethodID(env, c, name, "()I"));
}

static void set_bitmap(JNIEnv *env, jobject bmp)
{
	if (g_bmp)
		(*env)->DeleteGlobalRef(env, g_bmp);
	g_bmp = bmp ? (*env)->NewGlobalRef(env, bmp) : NULL;
}

/* ---------- route ---------- */

static void route_pos(double *lng, double *lat)
{
	double t = g_len > 0 ? g_progress / g_len : 0;
	*lng = g_rs[0] + (g_re[0] - g_rs[0]) * t;
	*lat = g_rs[1] + (g_re[1] - g_rs[1]) * t;
}

/* metres along the route of the point nearest to (lng, lat) */
static double route_project(double lng, double lat)
{
	double k = cos(g_rs[1] * PI / 180.0);
	double dx = (g_re[0] - g_rs[0]) * k, dy = g_re[1] - g_rs[1];
	double px = (lng - g_rs[0]) * k, py = lat - g_rs[1];
	double d2 = dx * dx + dy * dy, t = d2 > 0 ? (px * dx + py * dy) / d2 : 0;
	if (t < 0)
		t = 0;
	if (t > 1)
		t = 1;
	return t * g_len;
}

static jobject navi_info(JNIEnv *env)
{
	jclass c = (*env)->FindClass(env, "com/dorteren/mapapi/core/NaviInfo");
	jmethodID m = (*env)->GetMethodID(env, c, "<init>", "(IIIILjava/lang/String;)V");
	int left = (int) (g_len - g_progress + 0.5);
	/* a straight route has one manoeuvre: the end, straight ahead */
	return (*env)->NewObject(env, c, m, (jint) (left / ROUTE_SPEED), (jint) left, (jint) left,
			(jint) 0, (*env)->NewStringUTF(env, ""));
}

/* ---------- labels ---------- */

static void load_labels(JNIEnv *env, jstring root)
{
	char path[1024], line[512];
	const char *r;
	FILE *f;
	g_labelCount = 0;
	if (!root)
		return;
	r = (*env)->GetStringUTFChars(env, root, NULL);
	snprintf(path, sizeof path, "%s/MapData/mrData/DispPoint.dat", r);
	(*env)->ReleaseStringUTFChars(env, root, r);
	f = fopen(path, "r");
	if (!f)
		return;
	while (g_labelCount < MAX_LABELS && fgets(line, sizeof line, f)) {
		Label *l = &g_labels[g_labelCount];
		double lon, lat;
		line[strcspn(line, "\r\n")] = 0;
		l->addr[0] = 0;
		l->near = 0;
		if (sscanf(line, "%lf,%lf,%d,%95[^,],%95[^\n]", &lon, &lat, &l->type, l->name, l->addr) >= 4) {
			encrypt(lon, lat, &l->lng, &l->lat);
			g_labelCount++;
		}
	}
	fclose(f);
}

/* tells the app (JniCross_PlaySceneryAudio) the name of each scenic label whose reach the car enters */
static void announce(JNIEnv *env, jobject self, double lng, double lat)
{
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "JniCross_PlaySceneryAudio",
			"(Ljava/lang/String;)V");
	int i, near;
	for (i = 0; i < g_labelCount; i++) {
		near = g_labels[i].type == 1 && distance(lng, lat, g_labels[i].lng, g_labels[i].lat) <= SPOT_REACH_M;
		if (near && !g_labels[i].near)
			(*env)->CallVoidMethod(env, self, m, (*env)->NewStringUTF(env, g_labels[i].name));
		g_labels[i].near = near;
	}
}

/* ---------- life cycle, size, drawing ---------- */

static void view_pos(double lng, double lat, double *x, double *y)
{
	*x = g_w / 2.0 + (lng - g_clng) / deg_lng(g_zoom);
	*y = g_h / 2.0 - (lat - g_clat) / deg_lat(g_zoom);
}

static int g_bmpW, g_bmpH;     /* size of the bitmap being drawn */

/* fills a rectangle of the bitmap, clipped to it */
static void fill(JNIEnv *env, jmethodID setPixels, int x, int y, int w, int h, jint colour)
{
	jintArray px;
	jint *p;
	int i;
	if (x < 0) { w += x; x = 0; }
	if (y < 0) { h += y; y = 0; }
	if (x + w > g_bmpW) w = g_bmpW - x;
	if (y + h > g_bmpH) h = g_bmpH - y;
	if (w <= 0 || h <= 0)
		return;
	px = (*env)->NewIntArray(env, w * h);
	p = (*env)->GetIntArrayElements(env, px, NULL);
	for (i = 0; i < w * h; i++)
		p[i] = colour;
	(*env)->ReleaseIntArrayElements(env, px, p, 0);
	(*env)->CallVoidMethod(env, g_bmp, setPixels, px, 0, w, x, y, w, h);
	(*env)->DeleteLocalRef(env, px);
}

/* mark colours: the app's styles 76..90 (one per place category, step 2), 92, and 75 */
static jint style_colour(int style)
{
	static const jint category[8] = {(jint) 0xFF1E88E5, (jint) 0xFF43A047, (jint) 0xFFE53935,
		(jint) 0xFF8E24AA, (jint) 0xFF6D4C41, (jint) 0xFF546E7A, (jint) 0xFFF4511E, (jint) 0xFF00897B};
	if (style >= 76 && style <= 91)
		return category[(style - 76) / 2];
	if (style == 92)
		return (jint) 0xFFFB8C00;
	return (jint) 0xFF9E9E9E;
}

/* a line of small squares between two points of the map */
static void segment(JNIEnv *env, jmethodID setPixels, double lng0, double lat0, double lng1, double lat1, jint colour)
{
	double x0, y0, x1, y1;
	int i, n;
	view_pos(lng0, lat0, &x0, &y0);
	view_pos(lng1, lat1, &x1, &y1);
	n = (int) (fabs(x1 - x0) > fabs(y1 - y0) ? fabs(x1 - x0) : fabs(y1 - y0)) / 2 + 1;
	if (n > 2000)
		n = 2000;
	for (i = 0; i <= n; i++)
		fill(env, setPixels, (int) (x0 + (x1 - x0) * i / n) - 2, (int) (y0 + (y1 - y0) * i / n) - 2, 4, 4, colour);
}

static void draw_overlays(JNIEnv *env)
{
	jclass c = (*env)->GetObjectClass(env, g_bmp);
	jmethodID setPixels = (*env)->GetMethodID(env, c, "setPixels", "([IIIIIII)V");
	double x, y;
	int i;
	g_bmpW = (*env)->CallIntMethod(env, g_bmp, (*env)->GetMethodID(env, c, "getWidth", "()I"));
	g_bmpH = (*env)->CallIntMethod(env, g_bmp, (*env)->GetMethodID(env, c, "getHeight", "()I"));
	for (i = 0; i < g_userLines && i < MAX_LINES; i++) {
		int k;
		for (k = g_lines[i].first + 1; k < g_lines[i].first + g_lines[i].count; k++)
			segment(env, setPixels, g_linePts[k - 1][0], g_linePts[k - 1][1], g_linePts[k][0], g_linePts[k][1],
					g_lines[i].colour);
	}
	if (g_hasRoute)
		segment(env, setPixels, g_rs[0], g_rs[1], g_re[0], g_re[1], (jint) 0xFF2E7D32);
	for (i = 0; i < g_labelCount; i++) {
		view_pos(g_labels[i].lng, g_labels[i].lat, &x, &y);
		fill(env, setPixels, (int) x - 3, (int) y - 3, 6, 6, (jint) 0xFF616161);
	}
	for (i = 0; i < g_markCount; i++) {
		Mark *m = &g_marks[i];
		int w = m->w > 0 ? m->w : 16, h = m->h > 0 ? m->h : 20;
		view_pos(m->lon / 1e7, m->lat / 1e7, &x, &y);
		x -= w * m->xoff;
		y -= h * m->yoff;
		if (i == g_selected) {
			fill(env, setPixels, (int) x - 3, (int) y - 3, w + 6, h + 6, (jint) 0xFF212121);
			fill(env, setPixels, (int) x, (int) y, w, h, style_colour(m->selStyle));
		} else {
			fill(env, setPixels, (int) x, (int) y, w, h, style_colour(m->style));
		}
	}
	if (g_hasCar) {
		view_pos(g_carLng, g_carLat, &x, &y);
		fill(env, setPixels, (int) x - 6, (int) y - 6, 12, 12, (jint) 0xFF1565C0);
	}
}

JNIEXPORT jboolean F(init)(JNIEnv *env, jobject self, jint w, jint h, jobject bmp, jstring root)
{
	g_w = w;
	g_h = h;
	set_bitmap(env, bmp);
	encrypt(AREA_LON, AREA_LAT, &g_clng, &g_clat);
	g_zoom = 10;
	g_markCount = 0;
	g_selected = -1;
	g_userLines = g_linePtCount = 0;
	g_hasRoute = g_sim = 0;
	g_hasCar = g_follow = 0;
	load_labels(env, root);
	return JNI_TRUE;
}

JNIEXPORT void F(fini)(JNIEnv *env, jobject self)
{
	set_bitmap(env, NULL);
	free(g_marks);
	g_marks = NULL;
	g_markCount = g_markCap = 0;
}

JNIEXPORT void F(resetGLContent)(JNIEnv *env, jobject self) {}

JNIEXPORT void F(resetMapSize)(JNIEnv *env, jobject self, jint w, jint h, jint p0, jint p1, jobject bmp)
{
	g_w = w;
	g_h = h;
	set_bitmap(env, bmp);
}

JNIEXPORT jboolean F(drawFrame)(JNIEnv *env, jobject self, jint ts)
{
	static const jint colours[2][2] = {
		{(jint) 0xFFF2EFE9, (jint) 0xFF263238},     /* plain map: day, night */
		{(jint) 0xFF6B8E4E, (jint) 0xFF2E3B24}};    /* remote-sensing map: day, night */
	jclass c;
	if (!g_bmp)
		return JNI_FALSE;
	c = (*env)->GetObjectClass(env, g_bmp);
	if ((*env)->CallBooleanMethod(env, g_bmp, (*env)->GetMethodID(env, c, "isRecycled", "()Z")))
		return JNI_FALSE;
	(*env)->CallVoidMethod(env, g_bmp, (*env)->GetMethodID(env, c, "eraseColor", "(I)V"),
			colours[g_mapMode == 1][g_config[1] == 1]);
	draw_overlays(env);
	return JNI_TRUE;
}

JNIEXPORT jboolean F(setMapRegion)(JNIEnv *env, jobject self, jstring region)
{
	const char *s;
	if (!region)
		return JNI_FALSE;
	s = (*env)->GetStringUTFChars(env, region, NULL);
	strncpy(g_region, s, sizeof g_region - 1);
	(*env)->ReleaseStringUTFChars(env, region, s);
	return JNI_TRUE;
}

JNIEXPORT void F(setMapMode)(JNIEnv *env, jobject self, jint type) { g_mapMode = type; }
JNIEXPORT void F(writeLog)(JNIEnv *env, jobject self, jstring s) {}
JNIEXPORT void F(resumeCustom)(JNIEnv *env, jobject self) {}
JNIEXPORT void F(taibukaopu)(JNIEnv *env, jobject self, jint bdf) {}
JNIEXPORT jboolean F(checkColorTable)(JNIEnv *env, jobject self) { return JNI_TRUE; }

/* ---------- centre, zoom, projection ---------- */

JNIEXPORT void F(setWorldCenter)(JNIEnv *env, jobject self, jdouble x, jdouble y)
{
	g_clng = x;
	g_clat = y;
	g_follow = 0;
}

JNIEXPORT void F(locate)(JNIEnv *env, jobject self, jdouble x, jdouble y)
{
	g_clng = x;
	g_clat = y;
	g_follow = 0;
}

JNIEXPORT void F(setMapPos)(JNIEnv *env, jobject self, jint x, jint y)
{
	to_world(x, y, &g_clng, &g_clat);
	g_follow = 0;
}

JNIEXPORT jboolean F(zoomIn)(JNIEnv *env, jobject self)
{
	if (g_zoom >= MAX_ZOOM)
		return JNI_FALSE;
	g_zoom++;
	return JNI_TRUE;
}

JNIEXPORT jboolean F(zoomOut)(JNIEnv *env, jobject self)
{
	if (g_zoom <= MIN_ZOOM)
		return JNI_FALSE;
	g_zoom--;
	return JNI_TRUE;
}

JNIEXPORT void F(setZoomLevel)(JNIEnv *env, jobject self, jint level)
{
	g_zoom = level < MIN_ZOOM ? MIN_ZOOM : level > MAX_ZOOM ? MAX_ZOOM : level;
}

JNIEXPORT jint F(getZoomLevel)(JNIEnv *env, jobject self) { return g_zoom; }
JNIEXPORT jint F(getZoomRuler)(JNIEnv *env, jobject self) { return ruler_m[g_zoom]; }

JNIEXPORT void F(steplessZoomIn)(JNIEnv *env, jobject self, jint x, jint y, jdouble r) {}
JNIEXPORT void F(steplessZoomOut)(JNIEnv *env, jobject self, jint x, jint y, jdouble r) {}
JNIEXPORT void F(animationBeginZoomOut)(JNIEnv *env, jobject self) {}
JNIEXPORT void F(animationEndZoomOut)(JNIEnv *env, jobject self) {}
JNIEXPORT jboolean F(animationIsEndZoomOut)(JNIEnv *env, jobject self) { return JNI_TRUE; }
JNIEXPORT void F(animationExecutZoomOut)(JNIEnv *env, jobject self, jint x, jint y) {}
JNIEXPORT void F(animationBeginZoomIn)(JNIEnv *env, jobject self) {}
JNIEXPORT void F(animationEndZoomIn)(JNIEnv *env, jobject self) {}
JNIEXPORT jboolean F(animationIsEndZoomIn)(JNIEnv *env, jobject self) { return JNI_TRUE; }
JNIEXPORT void F(animationExecutZoomIn)(JNIEnv *env, jobject self, jint x, jint y) {}
JNIEXPORT void F(flip3DStandBegin)(JNIEnv *env, jobject self) {}
JNIEXPORT void F(flip3DStandEnd)(JNIEnv *env, jobject self) {}
JNIEXPORT void F(flip3DStandTo)(JNIEnv *env, jobject self) {}
JNIEXPORT void F(flip3DLieBegin)(JNIEnv *env, jobject self) {}
JNIEXPORT void F(flip3DLieEnd)(JNIEnv *env, jobject self) {}
JNIEXPORT void F(flip3DLieTo)(JNIEnv *env, jobject self) {}

JNIEXPORT jobject F(view2World)(JNIEnv *env, jobject self, jint x, jint y)
{
	double lng, lat;
	to_world(x, y, &lng, &lat);
	return new_fpoint(env, lng, lat);
}

JNIEXPORT jobject F(world2View)(JNIEnv *env, jobject self, jdouble lng, jdouble lat)
{
	jclass c = (*env)->FindClass(env, "android/graphics/Point");
	jmethodID m = (*env)->GetMethodID(env, c, "<init>", "(II)V");
	double x = g_w / 2.0 + (lng - g_clng) / deg_lng(g_zoom);
	double y = g_h / 2.0 - (lat - g_clat) / deg_lat(g_zoom);
	return (*env)->NewObject(env, c, m, (jint) floor(x + 0.5), (jint) floor(y + 0.5));
}

/* ---------- gestures ---------- */

JNIEXPORT void F(fingerDown)(JNIEnv *env, jobject self, jint x, jint y)
{
	g_lastX = x;
	g_lastY = y;
}

JNIEXPORT void F(fingerMove)(JNIEnv *env, jobject self, jint x, jint y)
{
	if (x != g_lastX || y != g_lastY) {
		g_clng -= (x - g_lastX) * deg_lng(g_zoom);
		g_clat += (y - g_lastY) * deg_lat(g_zoom);
		g_follow = 0;
	}
	g_lastX = x;
	g_lastY = y;
}

JNIEXPORT void F(fingerUp)(JNIEnv *env, jobject self, jint x, jint y)
{
	Java_com_dorteren_mapapi_core_Jni_1Core_fingerMove(env, self, x, y);
}

/* ---------- coordinates and area ---------- */

JNIEXPORT jobject F(encryptD)(JNIEnv *env, jobject self, jdouble lon, jdouble lat)
{
	double x, y;
	encrypt(lon, lat, &x, &y);
	return new_fpoint(env, x, y);
}

JNIEXPORT jobject F(decryptD)(JNIEnv *env, jobject self, jdouble lon, jdouble lat)
{
	double x, y;
	decrypt(lon, lat, &x, &y);
	return new_fpoint(env, x, y);
}

JNIEXPORT jboolean F(isInSpcArea)(JNIEnv *env, jobject self, jdouble lon, jdouble lat)
{
	return in_area(lon, lat) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring F(getRegionNameByPoint)(JNIEnv *env, jobject self, jdouble lon, jdouble lat)
{
	double x, y;
	decrypt(lon, lat, &x, &y);
	if (!g_region[0] || !in_area(x, y))
		return NULL;
	return (*env)->NewStringUTF(env, g_region);
}

JNIEXPORT jstring F(getCdtNameById)(JNIEnv *env, jobject self, jint id) { return NULL; }
JNIEXPORT jstring F(cjtEncode)(JNIEnv *env, jobject self, jint rx, jint ry) { return NULL; }
JNIEXPORT jobject F(cjtDecode)(JNIEnv *env, jobject self, jstring s) { return NULL; }

/* ---------- car and GPS ---------- */

JNIEXPORT void F(loopGpsData)(JNIEnv *env, jobject self, jint arrived, jdouble lon, jdouble lat,
		jdouble vel, jdouble dir, jdouble asl, jdouble tmst, jint year, jint month, jint day,
		jint hour, jint min, jint sec)
{
	double lng, mlat;
	if (lon == 0 && lat == 0)
		return;
	encrypt(lon, lat, &lng, &mlat);
	/* in a simulated run its steps move the car; a fix is kept once its spots are announced */
	if (!g_sim)
		announce(env, self, lng, mlat);
	g_carLng = lng;
	g_carLat = mlat;
	g_hasCar = 1;
	if (g_follow && !g_sim) {
		g_clng = g_carLng;
		g_clat = g_carLat;
	}
}

JNIEXPORT jobject F(getLastGpsPos)(JNIEnv *env, jobject self)
{
	return g_hasCar ? new_fpoint(env, g_carLng, g_carLat) : new_fpoint(env, 0, 0);
}

JNIEXPORT void F(backToCar)(JNIEnv *env, jobject self)
{
	if (g_sim) {
		route_pos(&g_clng, &g_clat);
		g_follow = 1;
	} else if (g_hasCar) {
		g_clng = g_carLng;
		g_clat = g_carLat;
		g_follow = 1;
	}
}

JNIEXPORT jboolean F(isInCarPos)(JNIEnv *env, jobject self) { return g_follow ? JNI_TRUE : JNI_FALSE; }
JNIEXPORT void F(freeCarToMap)(JNIEnv *env, jobject self) { g_follow = 0; }
JNIEXPORT jobject F(getCarInfo)(JNIEnv *env, jobject self) { return NULL; }
JNIEXPORT jobject F(getGpsInfo)(JNIEnv *env, jobject self) { return NULL; }

/* no street-view points: latitude 0 means none near */
JNIEXPORT jobject F(getViewPtByRect)(JNIEnv *env, jobject self, jdouble lon, jdouble lat, jint gap)
{
	return new_fpoint(env, 0, 0);
}

JNIEXPORT void F(setIsShowStreetView)(JNIEnv *env, jobject self, jboolean show) { g_showStreetView = show; }

/* ---------- marks and lines ---------- */

static double call_double(JNIEnv *env, jobject o, const char *name)
{
	jclass c = (*env)->GetObjectClass(env, o);
	return (*env)->CallDoubleMethod(env, o, (*env)->GetMethodID(env, c, name, "()D"));
}

static void read_look(JNIEnv *env, jobject m, Mark *mark)
{
	mark->style = call_int(env, m, "getStyle");
	mark->selStyle = call_int(env, m, "getStylesSelected");
	mark->w = call_int(env, m, "getWidth");
	mark->h = call_int(env, m, "getHeight");
	mark->xoff = call_double(env, m, "getXOffsetRatio");
	mark->yoff = call_double(env, m, "getYOffsetRatio");
}

JNIEXPORT void F(addMarks)(JNIEnv *env, jobject self, jobjectArray marks)
{
	jsize i, n;
	if (!marks)
		return;
	n = (*env)->GetArrayLength(env, marks);
	for (i = 0; i < n; i++) {
		jobject m = (*env)->GetObjectArrayElement(env, marks, i);
		if (!m)
			continue;
		if (g_markCount == g_markCap) {
			g_markCap = g_markCap ? g_markCap * 2 : 16;
			g_marks = realloc(g_marks, g_markCap * sizeof *g_marks);
		}
		g_marks[g_markCount].lon = call_int(env, m, "getLongitude");
		g_marks[g_markCount].lat = call_int(env, m, "getLatitude");
		g_marks[g_markCount].layer = call_int(env, m, "getMarkType");
		read_look(env, m, &g_marks[g_markCount]);
		g_markCount++;
		(*env)->DeleteLocalRef(env, m);
	}
}

JNIEXPORT void F(clearMarks)(JNIEnv *env, jobject self, jint idx)
{
	int i, k = 0;
	for (i = 0; i < g_markCount; i++) {
		if (g_marks[i].layer == idx) {
			if (i == g_selected)
				g_selected = -1;
			continue;
		}
		if (i == g_selected)
			g_selected = k;
		g_marks[k++] = g_marks[i];
	}
	g_markCount = k;
}

JNIEXPORT void F(modifyMark)(JNIEnv *env, jobject self, jint id, jobject m)
{
	if (id < 0 || id >= g_markCount || !m)
		return;
	g_marks[id].lon = call_int(env, m, "getLongitude");
	g_marks[id].lat = call_int(env, m, "getLatitude");
	g_marks[id].layer = call_int(env, m, "getMarkType");
	read_look(env, m, &g_marks[id]);
}

JNIEXPORT void F(selectMark)(JNIEnv *env, jobject self, jint id)
{
	g_selected = id >= 0 && id < g_markCount ? id : -1;
}

/* the label nearest the tap, within LABEL_TAP_PX: a PoiPoint with map coordinates times 1e7 */
JNIEXPORT jobject F(pointSelectPOI)(JNIEnv *env, jobject self, jint x, jint y)
{
	jclass c;
	jmethodID m;
	double best = LABEL_TAP_PX * LABEL_TAP_PX, vx, vy, d;
	int i, found = -1;
	for (i = 0; i < g_labelCount; i++) {
		view_pos(g_labels[i].lng, g_labels[i].lat, &vx, &vy);
		d = (vx - x) * (vx - x) + (vy - y) * (vy - y);
		if (d <= best) {
			best = d;
			found = i;
		}
	}
	if (found < 0)
		return NULL;
	c = (*env)->FindClass(env, "com/dorteren/mapapi/poi/PoiPoint");
	m = (*env)->GetMethodID(env, c, "<init>", "(ILjava/lang/String;Ljava/lang/String;II)V");
	return (*env)->NewObject(env, c, m, (jint) g_labels[found].type,
			(*env)->NewStringUTF(env, g_labels[found].name), (*env)->NewStringUTF(env, g_labels[found].addr),
			(jint) (g_labels[found].lng * 1e7), (jint) (g_labels[found].lat * 1e7));
}
JNIEXPORT jobject F(isPointClick)(JNIEnv *env, jobject self, jint x, jint y, jint mode) { return NULL; }

JNIEXPORT void F(addUserLine)(JNIEnv *env, jobject self, jobjectArray pts, jint count, jint width, jint color)
{
	jclass c;
	jfieldID lng, lat;
	int i;
	if (!pts || count < 2 || g_userLines >= MAX_LINES || g_linePtCount + count > MAX_LINE_PTS)
		return;
	c = (*env)->FindClass(env, "com/dorteren/mapapi/core/FPoint64");
	lng = (*env)->GetFieldID(env, c, "mLng", "D");
	lat = (*env)->GetFieldID(env, c, "mLat", "D");
	g_lines[g_userLines].first = g_linePtCount;
	g_lines[g_userLines].count = count;
	g_lines[g_userLines].colour = color | (jint) 0xFF000000;
	for (i = 0; i < count; i++) {
		jobject pt = (*env)->GetObjectArrayElement(env, pts, i);
		g_linePts[g_linePtCount + i][0] = (*env)->GetDoubleField(env, pt, lng);
		g_linePts[g_linePtCount + i][1] = (*env)->GetDoubleField(env, pt, lat);
		(*env)->DeleteLocalRef(env, pt);
	}
	g_linePtCount += count;
	g_userLines++;
}

JNIEXPORT void F(clearUserLine)(JNIEnv *env, jobject self) { g_userLines = g_linePtCount = 0; }

/* ---------- route and navigation ---------- */

JNIEXPORT jint F(findRoute)(JNIEnv *env, jobject self, jint slon, jint slat, jint elon, jint elat)
{
	double s[2] = {slon / 1e7, slat / 1e7}, e[2] = {elon / 1e7, elat / 1e7};
	double len;
	if ((slon == 0 && slat == 0) || (elon == 0 && elat == 0))
		return 0;
	len = distance(s[0], s[1], e[0], e[1]);
	if (len < ROUTE_MIN_M)
		return 9;
	memcpy(g_rs, s, sizeof s);
	memcpy(g_re, e, sizeof e);
	g_len = len;
	g_progress = 0;
	g_sim = 0;
	g_hasRoute = 1;
	return 1;
}

JNIEXPORT jobject F(getPathDetails)(JNIEnv *env, jobject self)
{
	jclass c, sc;
	jmethodID m;
	jobjectArray names;
	jintArray dists, times, modes, turns;
	jint len, time, zero = 0;
	if (!g_hasRoute)
		return NULL;
	len = (jint) (g_len + 0.5);
	time = (jint) (g_len / ROUTE_SPEED);
	sc = (*env)->FindClass(env, "java/lang/String");
	names = (*env)->NewObjectArray(env, 1, sc, (*env)->NewStringUTF(env, ""));
	dists = (*env)->NewIntArray(env, 1);
	times = (*env)->NewIntArray(env, 1);
	modes = (*env)->NewIntArray(env, 1);
	turns = (*env)->NewIntArray(env, 1);
	(*env)->SetIntArrayRegion(env, dists, 0, 1, &len);
	(*env)->SetIntArrayRegion(env, times, 0, 1, &time);
	(*env)->SetIntArrayRegion(env, modes, 0, 1, &zero);
	(*env)->SetIntArrayRegion(env, turns, 0, 1, &zero);
	c = (*env)->FindClass(env, "com/dorteren/mapapi/core/PathDetailsResult");
	m = (*env)->GetMethodID(env, c, "<init>", "(III[Ljava/lang/String;[I[I[I[I)V");
	return (*env)->NewObject(env, c, m, (jint) 1, len, time, names, dists, times, modes, turns);
}

JNIEXPORT jboolean F(getHasRoute)(JNIEnv *env, jobject self) { return g_hasRoute ? JNI_TRUE : JNI_FALSE; }

JNIEXPORT void F(routeCancel)(JNIEnv *env, jobject self)
{
	g_hasRoute = 0;
	g_sim = 0;
}

JNIEXPORT void F(routeOverView)(JNIEnv *env, jobject self)
{
	int z;
	if (!g_hasRoute)
		return;
	g_clng = (g_rs[0] + g_re[0]) / 2;
	g_clat = (g_rs[1] + g_re[1]) / 2;
	g_follow = 0;
	for (z = MAX_ZOOM; z > MIN_ZOOM; z--) {
		if (fabs(g_re[0] - g_rs[0]) / deg_lng(z) <= g_w * 0.8
				&& fabs(g_re[1] - g_rs[1]) / deg_lat(z) <= g_h * 0.8)
			break;
	}
	g_zoom = z;
}

JNIEXPORT jobject F(getStartPoint)(JNIEnv *env, jobject self)
{
	return g_hasRoute ? new_fpoint(env, g_rs[0], g_rs[1]) : NULL;
}

JNIEXPORT jobject F(getEndPoint)(JNIEnv *env, jobject self)
{
	return g_hasRoute ? new_fpoint(env, g_re[0], g_re[1]) : NULL;
}

JNIEXPORT jobject F(getNaviInfo)(JNIEnv *env, jobject self)
{
	if (!g_hasRoute)
		return NULL;
	if (!g_sim && g_hasCar)
		g_progress = route_project(g_carLng, g_carLat);
	return navi_info(env);
}

/* one step of a simulated run; at the end the run and the route end (JniCross_CancelRoute) */
JNIEXPORT jobject F(moveOneJump)(JNIEnv *env, jobject self, jint keyCode)
{
	jobject info;
	if (!g_hasRoute)
		return NULL;
	g_sim = 1;
	g_progress += g_simStep;
	if (g_progress > g_len)
		g_progress = g_len;
	route_pos(&g_clng, &g_clat);
	g_follow = 1;
	announce(env, self, g_clng, g_clat);
	info = navi_info(env);
	if (g_progress >= g_len) {
		jclass c = (*env)->GetObjectClass(env, self);
		g_sim = 0;
		g_hasRoute = 0;
		(*env)->CallVoidMethod(env, self, (*env)->GetMethodID(env, c, "JniCross_CancelRoute", "()V"));
	}
	return info;
}

JNIEXPORT void F(stopSimu)(JNIEnv *env, jobject self) { g_sim = 0; }

JNIEXPORT void F(setSimuSpeed)(JNIEnv *env, jobject self, jint vel)
{
	if (vel > 0)
		g_simStep = vel / 3.6;
}

JNIEXPORT jintArray F(getTurnPt)(JNIEnv *env, jobject self) { return NULL; }
JNIEXPORT jobjectArray F(getBusRouteResults)(JNIEnv *env, jobject self) { return NULL; }
JNIEXPORT void F(navigation)(JNIEnv *env, jobject self, jbyteArray data) {}
JNIEXPORT jboolean F(updateRoadBook)(JNIEnv *env, jobject self, jbyteArray data) { return JNI_FALSE; }
JNIEXPORT jboolean F(updateRoute)(JNIEnv *env, jobject self, jbyteArray data, jint size) { return JNI_FALSE; }

/* ---------- voice ---------- */

JNIEXPORT void F(setTtsRole)(JNIEnv *env, jobject self, jboolean male) { g_ttsMale = male; }
JNIEXPORT void F(composeAudioStream)(JNIEnv *env, jobject self, jstring s) {}

/* ---------- search ---------- */

JNIEXPORT void F(setSearchCdt)(JNIEnv *env, jobject self, jint cdt) { g_searchCdt = cdt; }
JNIEXPORT jint F(getSearchCdt)(JNIEnv *env, jobject self) { return g_searchCdt; }
JNIEXPORT jobject F(keySearch)(JNIEnv *env, jobject self, jstring para) { return NULL; }
JNIEXPORT jobject F(aroundSearch)(JNIEnv *env, jobject self, jint lon, jint lat, jint t, jint s) { return NULL; }
JNIEXPORT jobject F(unfoldProvs)(JNIEnv *env, jobject self) { return NULL; }
JNIEXPORT jobject F(unfoldCities)(JNIEnv *env, jobject self, jint id) { return NULL; }
JNIEXPORT jobject F(search)(JNIEnv *env, jobject self, jobject req) { return NULL; }

/* ---------- config ---------- */

JNIEXPORT jint F(getConfig)(JNIEnv *env, jobject self, jint cmd)
{
	return cmd >= 0 && cmd < 32 ? g_config[cmd] : 0;
}

JNIEXPORT void F(setConfig)(JNIEnv *env, jobject self, jint cmd, jint v)
{
	if (cmd >= 0 && cmd < 32)
		g_config[cmd] = v;
}

JNIEXPORT void F(setConfigInfor)(JNIEnv *env, jobject self, jint cmd, jint v)
{
	Java_com_dorteren_mapapi_core_Jni_1Core_setConfig(env, self, cmd, v);
}

JNIEXPORT void F(defaultConfig)(JNIEnv *env, jobject self)
{
	memset(g_config, 0, sizeof g_config);
}

/* ---------- map blocks: none to update ---------- */

JNIEXPORT jobject F(checkMrBlocks)(JNIEnv *env, jobject self) { return NULL; }
JNIEXPORT jboolean F(updateMrBlocks)(JNIEnv *env, jobject self, jbyteArray d) { return JNI_FALSE; }
JNIEXPORT jobject F(multiCheckMrBlocks)(JNIEnv *env, jobject self) { return NULL; }
JNIEXPORT jboolean F(multiUpdateMrBlocks)(JNIEnv *env, jobject self, jbyteArray d) { return JNI_FALSE; }
