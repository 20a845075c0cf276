/*
 * Wraps the server's REST endpoints. Each method builds a URL on SERVER, fetches it through Caller
 * and hands the body to a matching parser, whose result it returns. Text query values mostly go
 * through encode, while sendSuggest's values and integer parameters are inserted as they are.
 * submitOrderList posts a parameter map instead of sending a GET. SERVER is read once when the
 * class loads, so setting the property later does not change it.
 */
package com.minovik.jiuzhai.util.net;

import com.minovik.jiuzhai.TouristItems;
import com.minovik.jiuzhai.TouristNumberParser;
import com.minovik.jiuzhai.WeatherParser;
import com.minovik.jiuzhai.WeatherSubject;
import com.minovik.jiuzhai.myhome.SuggestParser;
import com.minovik.jiuzhai.entity.ListModel;
import com.minovik.jiuzhai.map.entity.FoodEntity;
import com.minovik.jiuzhai.map.entity.QuestionEntity;
import com.minovik.jiuzhai.map.entity.ViewPotEntity;
import com.minovik.jiuzhai.map.json.FoodParser;
import com.minovik.jiuzhai.map.json.QuestionParser;
import com.minovik.jiuzhai.map.json.ViewPotParser;
import com.minovik.jiuzhai.map.entity.NearbyEntity;
import com.minovik.jiuzhai.map.entity.NearbyPoiEntity;
import com.minovik.jiuzhai.map.json.NearbyParser;
import com.minovik.jiuzhai.map.json.NearbyPoiParser;
import com.minovik.jiuzhai.ar.SearchPoiParser;
import com.minovik.jiuzhai.ticket.entity.QueryTicketInfoEntity;
import com.minovik.jiuzhai.ticket.entity.SubmitOrderReturnInfo;
import com.minovik.jiuzhai.ticket.json.QueryOrderReturnInfoParser;
import com.minovik.jiuzhai.ticket.json.QueryTicketInfoParser;
import com.minovik.jiuzhai.ticket.json.SubmitOrderReturnInfoParser;
import com.minovik.jiuzhai.setting.entity.AppUpdate;
import com.minovik.jiuzhai.setting.update.json.AppUpdateParser;
import com.minovik.jiuzhai.ticket.ClassifySearch;
import com.minovik.jiuzhai.ticket.ClassifySearchParser;
import com.minovik.jiuzhai.tips.entity.Line;
import com.minovik.jiuzhai.tips.json.LineParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 访问景区服务器的接口。服务器地址由系统属性 jiuzhai.server 指定。
 */
public class TourHttpApi {

	/**
	 * Uses a built-in host when the jiuzhai.server property is unset.
	 */
	public static final String SERVER = System.getProperty("jiuzhai.server", "http://tour.example");

	/** 代码中写定的服务器地址改为指向所设置的服务器，路径不变 */
	public static String serverUrl(String url) {
		if (System.getProperty("jiuzhai.server") == null || url == null) {
			return url;
		}
		return url.replaceFirst("^https?://[^/]+", SERVER);
	}

	private static String encode(String value) {
		try {
			// Null becomes an empty parameter, and spaces become + as usual for URLEncoder.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Returns the unencoded value if UTF-8 is reported as unsupported.
			return value;
		}
	}

	/** 查询天气预报 */
	public WeatherSubject queryWeather(String imei, String jpushRegId, String deviceModel) throws WebServiceError {
		String url = SERVER + "/rest/weather?imei=" + encode(imei) + "&jpush=" + encode(jpushRegId)
				+ "&device=" + encode(deviceModel);
		return new WeatherParser().parse(Caller.doGet(url));
	}

	/** 发送意见反馈；各参数已由调用者做过URL编码，原样放入请求 */
	public boolean sendSuggest(String imei, String version, String device, String content) throws WebServiceError {
		String url = SERVER + "/rest/suggest?imei=" + imei + "&version=" + version + "&device=" + device
				+ "&content=" + content;
		return new SuggestParser().parse(Caller.doGet(url));
	}

	/** 按类型（和关键字）查询一点附近的地点，按距离由近到远分页 */
	public NearbyEntity searchNearbyList(int poiType, String lonlat, int pageNum, int dataNum, String keyword)
			throws WebServiceError {
		// Shares the endpoint and parser with queryNearbyList; this overload sends a keyword, and
		// that one sends a range.
		String url = SERVER + "/rest/poi/nearby?poitype=" + poiType + "&lonlat=" + encode(lonlat) + "&pageNum="
				+ pageNum + "&dataNum=" + dataNum + "&keyword=" + encode(keyword);
		return new NearbyParser().parse(Caller.doGet(url));
	}

	/** 查询一点附近的地点，range 为范围（米，0 不限），按距离由近到远分页 */
	public NearbyEntity queryNearbyList(String lonlat, String range, String poiType, int pageNum, int dataNum)
			throws WebServiceError {
		// Here poiType and range arrive as strings and are encoded, while pageNum and dataNum stay
		// ints.
		String url = SERVER + "/rest/poi/nearby?poitype=" + encode(poiType) + "&lonlat=" + encode(lonlat)
				+ "&range=" + encode(range) + "&pageNum=" + pageNum + "&dataNum=" + dataNum;
		return new NearbyParser().parse(Caller.doGet(url));
	}

	/** 一点处的地点：最近的地点，result 为该处的名称 */
	public NearbyPoiEntity queryNearbyPoi(String lonlat) throws WebServiceError {
		return new NearbyPoiParser().parse(Caller.doGet(SERVER + "/rest/poi/at?lonlat=" + encode(lonlat)));
	}

	/** 按名称查询地点详情 */
	public NearbyPoiEntity queryPoiDetails(String name) throws WebServiceError {
		return new NearbyPoiParser().parse(Caller.doGet(SERVER + "/rest/poi/detail?name=" + encode(name)));
	}

	/** 按名称查询景点的介绍和语音 */
	public NearbyPoiEntity queryViewSpot(String name) throws WebServiceError {
		// Parsed with the same NearbyPoiParser as queryPoiDetails, but from a different endpoint.
		return new NearbyPoiParser().parse(Caller.doGet(SERVER + "/rest/viewspot?name=" + encode(name)));
	}

	/** 街景（看点）列表，第pageNum页，每页dataNum条 */
	public ListModel<ViewPotEntity> queryStreetViewList(int pageNum, int dataNum) throws WebServiceError {
		String url = SERVER + "/rest/viewpot/list?pageNum=" + pageNum + "&dataNum=" + dataNum;
		return new ViewPotParser().parse(Caller.doGet(url));
	}

	/** 美食文章列表，第page页，每页limit条 */
	public ListModel<FoodEntity> queryFoodList(int page, int limit) throws WebServiceError {
		// Uses page and limit names, unlike the lists that page with pageNum and dataNum.
		String url = SERVER + "/rest/food/list?page=" + page + "&limit=" + limit;
		return new FoodParser().parse(Caller.doGet(url));
	}

	/** 常见问题列表，第page页，每页limit条 */
	public ListModel<QuestionEntity> queryQuestionList(int page, int limit) throws WebServiceError {
		String url = SERVER + "/rest/question/list?page=" + page + "&limit=" + limit;
		return new QuestionParser().parse(Caller.doGet(url));
	}

	/** 查询最近7天的游客人数，最近的一天在前 */
	public List<TouristItems> querySevenTourists() throws WebServiceError {
		return new TouristNumberParser().parse(Caller.doGet(SERVER + "/rest/statistic/seven"));
	}

	/** 某天的门票种类和价格，date 为 yyyy-MM-dd */
	public QueryTicketInfoEntity queryTicketInfo(String date) throws WebServiceError {
		// date must already be in yyyy-MM-dd form; it is sent without any check.
		return new QueryTicketInfoParser().parse(Caller.doGet(SERVER + "/rest/ticket/info?date=" + encode(date)));
	}

	/** 提交订单，tickets 为门票的JSON数组；返回交易号、订单ID和接驳id */
	public SubmitOrderReturnInfo submitOrderList(String name, String phone, String idnum, String tickets, boolean sign)
			throws WebServiceError {
		// A HashMap gives Caller the parameters in no fixed order, and sign stays a Boolean
		// object.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", name);
		params.put("phone", phone);
		params.put("idnum", idnum);
		params.put("tickets", tickets);
		params.put("sign", sign);
		// A null reply from Caller is turned into WebServiceError here, before parsing.
		String data = Caller.JsonStringbyPost(SERVER + "/rest/ticket/order/submit", params);
		if (data == null) {
			throw new WebServiceError("订单提交失败");
		}
		return new SubmitOrderReturnInfoParser().parse(data);
	}

	/** 订单的支付页面地址 */
	public String getPayOrderUrl(String tradeno, String fee) {
		// Only builds the address; no request is made, so nothing is thrown.
		return SERVER + "/rest/ticket/pay?tradeno=" + encode(tradeno) + "&fee=" + encode(fee);
	}

	/** 订单在服务器上的已付金额 */
	public String queryOrderState(String orid) throws WebServiceError {
		// The parsed amount is returned as a string, not a number.
		return new QueryOrderReturnInfoParser().parse(Caller.doGet(SERVER + "/rest/ticket/order?orid=" + encode(orid)));
	}

	/** 查询app的最新版本 */
	public AppUpdate queryAppUpdate() throws WebServiceError {
		return new AppUpdateParser().parse(Caller.doGet(SERVER + "/rest/app/update"));
	}

	/** 分类查询：某类型（及子类、小类）的兴趣点，按到lonlat的距离排列，分页 */
	public ClassifySearch queryClassifyList(String lonlat, int poiType, int pageNum, int dataNum, String subtype,
			String littletype) throws WebServiceError {
		// subtype and littletype may be empty strings; encode also turns null into an empty value.
		String url = SERVER + "/rest/search/classify?lonlat=" + encode(lonlat) + "&poiType=" + poiType
				+ "&pageNum=" + pageNum + "&dataNum=" + dataNum + "&subtype=" + encode(subtype)
				+ "&littletype=" + encode(littletype);
		return new ClassifySearchParser().parse(Caller.doGet(url));
	}

	/** 关键字查询：名称等含关键字的兴趣点，按到lonlat的距离排列，分页 */
	public ClassifySearch queryKeywordList(String lonlat, int pageNum, int dataNum, String keyword)
			throws WebServiceError {
		String url = SERVER + "/rest/search/keyword?lonlat=" + encode(lonlat) + "&pageNum=" + pageNum
				+ "&dataNum=" + dataNum + "&keyword=" + encode(keyword);
		// Shares ClassifySearchParser with queryClassifyList, so both searches return the same
		// result type.
		return new ClassifySearchParser().parse(Caller.doGet(url));
	}

	/** 周边查询：lonlat周围range米内（0为不限）某类型的兴趣点，由近到远 */
	public NearbyEntity searchNearbyList(int poiType, String lonlat, int range) throws WebServiceError {
		// Unlike the five-argument overload, this one calls the search endpoint, sends range as an
		// int and parses with SearchPoiParser.
		String url = SERVER + "/rest/search/nearby?poiType=" + poiType + "&lonlat=" + encode(lonlat) + "&range=" + range;
		return new SearchPoiParser().parse(Caller.doGet(url));
	}

	/** 推荐行程：一日游和二日游的线路，每天的景点 */
	public ListModel<Line> queryJourneyList() throws WebServiceError {
		// Takes no parameters; the whole list comes from one request.
		return new LineParser().parse(Caller.doGet(SERVER + "/rest/journeys"));
	}
}
