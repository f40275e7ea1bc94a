/*
 * Turns reply text into values. Almost every method first passes the text through getResult, which
 * returns the Result object or throws HiDataException. That exception carries either the server's
 * error code and message or an unknown-format code. Single objects are then bound with fastjson,
 * and lists are read from one key of Result. getSubCategories differs: it parses a bare JSON array
 * with no Result wrapper and never throws HiDataException.
 */
package com.garsavel.mobile.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garsavel.mobile.entities.AdVo;
import com.garsavel.mobile.entities.AppInformationVo;
import com.garsavel.mobile.entities.CategoryVo;
import com.garsavel.mobile.entities.NavigateVo;
import com.garsavel.mobile.entities.OperationResultVo;
import com.garsavel.mobile.entities.ProductVo;
import com.garsavel.mobile.entities.SignInVo;
import com.garsavel.mobile.entities.UserInfoVo;
import com.garsavel.mobile.exceptions.HiDataException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's replies: {"Result": ...} or
 * {"ErrorResponse":{"ErrorCode":n,"ErrorMsg":"..."}}.
 */
public class DataParser {

	/**
	 * The Result of a reply; an error reply, or one that is neither, throws.
	 */
	private static JSONObject getResult(String content) throws HiDataException {
		JSONObject obj;
		// Text that fastjson cannot parse is treated like an unknown format instead of escaping as
		// a runtime exception.
		try {
			obj = JSON.parseObject(content);
		} catch (RuntimeException e) {
			obj = null;
		}
		// Result must be a JSON object; an array or string Result falls through to the error path.
		if (obj != null && obj.get("Result") instanceof JSONObject) {
			return obj.getJSONObject("Result");
		}
		HiDataException ex = new HiDataException();
		if (obj != null && obj.get("ErrorResponse") instanceof JSONObject) {
			JSONObject error = obj.getJSONObject("ErrorResponse");
			// getIntValue yields 0 when ErrorCode is missing.
			ex.ErrorCode = error.getIntValue("ErrorCode");
			ex.Message = error.getString("ErrorMsg");
		} else {
			// Reached for non-JSON text and for objects with neither key, for example {"Foo":1}.
			ex.ErrorCode = HiDataException.ERROR_RESULT_UNKNOW;
			ex.Message = "未知的数据格式";
		}
		throw ex;
	}

	private static <T> List<T> getList(String content, String key, Class<T> clazz) throws HiDataException {
		JSONArray array = getResult(content).getJSONArray(key);
		// A missing key yields an empty list rather than null. For example, {"Result":{}} makes
		// getHomeAds return an empty list.
		return array == null ? new ArrayList<T>() : array.toJavaList(clazz);
	}

	public static OperationResultVo getOperationResult(String content) throws HiDataException {
		return getResult(content).toJavaObject(OperationResultVo.class);
	}

	public static UserInfoVo getUserInfo(String content) throws HiDataException {
		return getResult(content).toJavaObject(UserInfoVo.class);
	}

	public static SignInVo getHomeSignIn(String content) throws HiDataException {
		return getResult(content).toJavaObject(SignInVo.class);
	}

	public static AppInformationVo getAppInformation(String content) throws HiDataException {
		return getResult(content).toJavaObject(AppInformationVo.class);
	}

	public static String getSiteUrl(String content) throws HiDataException {
		return getResult(content).getString("SiteUrl");
	}

	public static List<AdVo> getHomeAds(String content) throws HiDataException {
		return getList(content, "Ads", AdVo.class);
	}

	public static List<NavigateVo> getHomeNavigate(String content) throws HiDataException {
		return getList(content, "Navigates", NavigateVo.class);
	}

	public static List<ProductVo> getHomeItems(String content) throws HiDataException {
		return getList(content, "Products", ProductVo.class);
	}

	public static boolean isSupportMQService(String content) throws HiDataException {
		// getBooleanValue gives false when the key is absent.
		return getResult(content).getBooleanValue("IsSupportMQService");
	}

	/**
	 * A JSON array of categories; each one's children stay JSON text in subCategories. A leaf
	 * keeps null there, which gives no children.
	 */
	public static List<CategoryVo> getSubCategories(String content) {
		List<CategoryVo> categories = new ArrayList<CategoryVo>();
		// Null content gives an empty list, while malformed text makes fastjson throw.
		JSONArray array = content == null ? new JSONArray() : JSON.parseArray(content);
		for (int i = 0; i < array.size(); i++) {
			JSONObject obj = array.getJSONObject(i);
			CategoryVo cate = obj.toJavaObject(CategoryVo.class);
			// getString on a nested array returns its JSON text, which can be parsed again later
			// with this same method.
			cate.subCategories = obj.getString("SubCategories");
			categories.add(cate);
		}
		return categories;
	}
}
