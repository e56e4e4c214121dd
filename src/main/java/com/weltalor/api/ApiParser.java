/*
 * Parses the JSON replies the server sends and builds the form POST requests that the API
 * subclasses send. Requests go through post(), which turns alternating key/value strings into form
 * parameters and passes them to HttpHelper with a request code and a tag. Reply text is unwrapped
 * by parseResult, dataElement and the list and object helpers, all of which share one static Gson.
 * File uploads take a separate OkHttp path: upload() sends files one at a time on its own client
 * and posts every progress, completion and failure back to the main looper. Parsing any successful
 * reply can also raise the static role flags.
 */
package com.weltalor.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.ForumListInfos;
import com.weltalor.bean.Img;
import com.weltalor.bean.ImgInfos;
import com.weltalor.bean.PhotoInfos;
import com.weltalor.bean.ReplyBbsBodyInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.bean.UserProperty;
import com.weltalor.dao.BbsDAO;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.network.callback.UploadCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import wk.frame.app.ApiUrls;

/**
 * 接口数据的请求与解析。
 * 接口返回 {"result":{"code":200,"msg":"..."},"data":...}；请求经HttpHelper以POST表单发出，
 * 结果回到调用方的HttpHelper.ResultListener（requestCode为各请求的编号，requestTag为调用方传入的值）。
 * 图片字段可以是图片json对象、图片json数组，或图片地址（多个时以逗号分隔）。
 * 各个接口类都以它为基类。
 */
public class ApiParser {

	/** 业务接口地址 */
	public static final String API_URL = "http://www.api.sample-portal.example/portal_app/mobile/api/";
	/** 请求成功的返回码 */
	public static final String SUCCESS_CODE = "200";
	/** 上传完成后，Handler消息的Bundle中存放上传后文件地址的键 */
	public static final String RESPONSE_PARAMS_STRING = "response_params_string";

	/** 广告图片的请求编号 */
	public static final int ACTION_ADS = 3130;
	/** 保存相册的请求编号 */
	public static final int ACTION_ALBUM = 3129;

	/**
	 * 需要提示用户选择身份：返回数据中needShowRole为1时置为true，各页面提示一次后清除自己的标记
	 */
	public static boolean showRole = false;
	/**
	 * parseResult sets these two together with showRole, and nothing in these classes clears any
	 * of them, so each reader resets its own flag.
	 */
	public static boolean needShowRole = false;
	public static boolean showRolePrompt = false;

	/**
	 * Every parse helper and the upload callbacks use this one instance, and the callbacks run on
	 * OkHttp's thread. A Gson instance can be shared across threads.
	 */
	protected static final Gson gson = new Gson();

	/**
	 * Holds the application context, or null. handleLoginResult, saveAccountUpdate and
	 * parseGetMyBbsList cast it to AppContext, so it must be the app's AppContext for those calls.
	 */
	protected Context context;
	/**
	 * Created on the first upload and then kept. Every upload result is posted through it so that
	 * listeners run on the main thread.
	 */
	private Handler mainHandler;
	/**
	 * One client per instance, created lazily and reused by every later upload.
	 */
	private OkHttpClient uploadClient;

	/**
	 * Leaves context null, so only the methods that never read context can be used on such an
	 * instance.
	 */
	protected ApiParser() {
	}

	protected ApiParser(Context context) {
		// Keeps the application context rather than the one passed, so a long-lived singleton does
		// not hold on to an Activity. A null context stays null.
		this.context = context == null ? null : context.getApplicationContext();
	}

	// ------------------------------------------------------------------ 结果解析

	/**
	 * 解析返回结果，不是json时返回null。
	 */
	public static ResultBaseNew parseResult(String json) {
		// Non-object or unparsable text gives null, so callers must check for null before they
		// read the code.
		JsonObject root = toObject(json);
		if (root == null) {
			return null;
		}
		ResultBaseNew result = new ResultBaseNew();
		JsonElement r = root.get("result");
		// Two envelope shapes are accepted: code and msg inside a result object, or directly on
		// the root when result is missing or not an object. For example, {"code":"200","data":5}
		// reads code 200.
		JsonObject head = (r != null && r.isJsonObject()) ? r.getAsJsonObject() : root;
		// getString turns a missing key into "", so code and msg are never null here.
		result.setCode(getString(head, "code"));
		result.setMsg(getString(head, "msg"));
		JsonElement data = root.get("data");
		if (data != null && !data.isJsonNull()) {
			// A primitive data is stored as its plain text, so 5 becomes "5" and "abc" becomes abc
			// without quotes. Arrays and objects are stored as JSON text so they can be parsed
			// again later.
			result.setData(data.isJsonPrimitive() ? data.getAsString() : data.toString());
		}
		// The flags are raised only for a 200 reply whose data is an object with needShowRole of 1
		// or "1". getAsString gives "1" for both forms.
		if (SUCCESS_CODE.equals(result.getCode()) && data != null && data.isJsonObject()) {
			JsonElement role = data.getAsJsonObject().get("needShowRole");
			if (role != null && role.isJsonPrimitive() && "1".equals(role.getAsString())) {
				showRole = true;
				needShowRole = true;
				showRolePrompt = true;
			}
		}
		return result;
	}

	/**
	 * Alias of parseResult. The four instance methods below are aliases of it as well.
	 */
	public static ResultBaseNew parse(String json) {
		return parseResult(json);
	}

	public ResultBaseNew getResult(String json) {
		return parseResult(json);
	}

	public ResultBaseNew parseBaseResult(String json) {
		return parseResult(json);
	}

	public ResultBaseNew parseResultBase(String json) {
		return parseResult(json);
	}

	public ResultBaseNew parseResultBaseNew(String json) {
		return parseResult(json);
	}

	/**
	 * 返回码是否为成功
	 */
	public boolean isSuccess(String json) {
		// A non-JSON reply and a non-200 code both count as failure.
		ResultBaseNew result = parseResult(json);
		return result != null && SUCCESS_CODE.equals(result.getCode());
	}

	/**
	 * 取出返回的data部分（json文本），没有时返回null
	 */
	public static String getData(String json) {
		ResultBaseNew result = parseResult(json);
		return result == null ? null : result.getData();
	}

	/**
	 * 新建记录后返回的id：data为数字，或data中的id
	 */
	public int parseId(String json) {
		// Returns 0 when data is missing, is an array, has no id, or is not numeric. Parsing
		// through double accepts "12", 12 and 12.0, and 12.7 is cut to 12.
		JsonElement data = dataElement(json);
		if (data == null) {
			return 0;
		}
		try {
			if (data.isJsonPrimitive()) {
				return (int) Double.parseDouble(data.getAsString());
			}
			if (data.isJsonObject() && data.getAsJsonObject().has("id")) {
				return (int) Double.parseDouble(data.getAsJsonObject().get("id").getAsString());
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int parsePostId(String json) {
		return parseId(json);
	}

	/**
	 * 把data解析成指定类型的对象，失败时返回null
	 */
	public <T> T parseObject(Class<T> clazz, String json) {
		// Maps the whole text, not its data part. Pass getData(json) when the payload sits inside
		// the envelope. Gson errors become null.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把data（或其中名为key的数组）解析成列表，没有数据时返回空列表
	 */
	public static <T> List<T> parseDataList(String json, String key, Class<T> clazz) {
		// With a key, data must be an object holding an array under that key. Without a key, data
		// itself must be the array. Any other shape, or a missing key, gives an empty list, never
		// null.
		JsonElement data = dataElement(json);
		if (data != null && key != null && data.isJsonObject()) {
			data = data.getAsJsonObject().get(key);
		}
		return toList(data, clazz);
	}

	/**
	 * 把data（或其中名为key的对象）解析成对象，没有数据时返回null
	 */
	public static <T> T parseDataObject(String json, String key, Class<T> clazz) {
		JsonElement data = dataElement(json);
		if (data != null && key != null && data.isJsonObject()) {
			data = data.getAsJsonObject().get(key);
		}
		// Only objects are mapped. A primitive or array data gives null instead of throwing.
		if (data == null || !data.isJsonObject()) {
			return null;
		}
		try {
			return gson.fromJson(data, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把json数组解析成列表，数组中无法解析的项跳过
	 */
	public static <T> List<T> toList(JsonElement array, Class<T> clazz) {
		// Returns a new list on every call. Items that Gson cannot map are skipped, so the list
		// can be shorter than the array.
		List<T> list = new ArrayList<T>();
		if (array == null || !array.isJsonArray()) {
			return list;
		}
		for (JsonElement item : array.getAsJsonArray()) {
			try {
				T t = gson.fromJson(item, clazz);
				if (t != null) {
					list.add(t);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * A missing data and a JSON null data are both reported as null.
	 */
	protected static JsonElement dataElement(String json) {
		JsonObject root = toObject(json);
		if (root == null) {
			return null;
		}
		JsonElement data = root.get("data");
		return (data == null || data.isJsonNull()) ? null : data;
	}

	protected static JsonObject toObject(String json) {
		// The '{' test turns arrays and plain text into a quiet null before any parsing. Leading
		// whitespace is allowed.
		if (TextUtils.isEmpty(json) || !json.trim().startsWith("{")) {
			return null;
		}
		try {
			return new JsonParser().parse(json).getAsJsonObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A missing key or JSON null gives "", never null. A nested object or array comes back as its
	 * JSON text.
	 */
	protected static String getString(JsonObject object, String key) {
		if (object == null) {
			return "";
		}
		JsonElement e = object.get(key);
		return (e == null || e.isJsonNull()) ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
	}

	// ------------------------------------------------------------------ 图片

	/**
	 * 图片字段解析成图片列表
	 */
	public List<Img> parseImgList(String imgs) {
		// The shape is chosen from the first non-blank character. '[' means an array of image
		// objects, '{' means one image object or a whole reply envelope, and anything else is a
		// list of URLs split on commas.
		List<Img> list = new ArrayList<Img>();
		if (TextUtils.isEmpty(imgs)) {
			return list;
		}
		String text = imgs.trim();
		try {
			if (text.startsWith("[")) {
				return toList(new JsonParser().parse(text), Img.class);
			}
			if (text.startsWith("{")) {
				JsonObject object = new JsonParser().parse(text).getAsJsonObject();
				// An object with data or result is treated as an envelope and only its data is
				// used, whether an array or a single object. An envelope without usable data gives
				// an empty list.
				if (object.has("data") || object.has("result")) {
					JsonElement data = object.get("data");
					if (data != null && data.isJsonArray()) {
						return toList(data, Img.class);
					}
					if (data != null && data.isJsonObject()) {
						list.add(gson.fromJson(data, Img.class));
					}
					return list;
				}
				list.add(gson.fromJson(object, Img.class));
				return list;
			}
		} catch (Exception e) {
			// Malformed JSON returns the empty list and never falls through to URL splitting.
			e.printStackTrace();
			return list;
		}
		// For example, "a.jpg, ,b.jpg" gives two images, a.jpg and b.jpg, each with the same URL
		// in all three sizes. Blank pieces are dropped.
		for (String url : text.split(",")) {
			if (url.trim().length() > 0) {
				list.add(parseDefaultImg(url.trim()));
			}
		}
		return list;
	}

	public List<Img> parseImgs(String imgs) {
		return parseImgList(imgs);
	}

	public List<Img> toImgList(String imgs) {
		return parseImgList(imgs);
	}

	/**
	 * 图片字段解析成一张图片（多张时取第一张），没有图片时返回地址为空的图片
	 */
	public Img parseImg(String img) {
		List<Img> list = parseImgList(img);
		// Never returns null. An empty or unreadable field gives an image whose three URLs are "".
		return list.isEmpty() ? parseDefaultImg("") : list.get(0);
	}

	public Img toImg(String img) {
		return parseImg(img);
	}

	public Img getImageUrl(String img) {
		return parseImg(img);
	}

	/**
	 * 三种尺寸都使用同一个地址的图片
	 */
	public Img parseDefaultImg(String url) {
		Img img = new Img();
		// A null URL is stored as "", so later string use never meets null.
		String u = url == null ? "" : url;
		img.setUrlSmall(u);
		img.setUrlMid(u);
		img.setUrlOrg(u);
		return img;
	}

	/**
	 * 返回data中的图片列表（如相册、上传结果）
	 */
	public List<Img> parseUploadedImgs(String json) {
		// Looks for urls at the root first, which is the shape uploadNext builds. Then it tries
		// data.urls, and finally treats data itself as the array. Any other shape gives an empty
		// list.
		JsonObject root = toObject(json);
		if (root != null && root.has("urls")) {
			return toList(root.get("urls"), Img.class);
		}
		JsonElement data = dataElement(json);
		if (data != null && data.isJsonObject() && data.getAsJsonObject().has("urls")) {
			data = data.getAsJsonObject().get("urls");
		}
		return toList(data, Img.class);
	}

	public List<ImgInfos> parseImages(String json) {
		return parseDataList(json, null, ImgInfos.class);
	}

	/**
	 * Converts one entry per image, in order. Null input gives an empty list.
	 */
	public List<ImgInfos> toImgInfos(List<Img> imgs) {
		List<ImgInfos> list = new ArrayList<ImgInfos>();
		if (imgs != null) {
			for (Img img : imgs) {
				list.add(ImgInfos.converToImgInfos(img));
			}
		}
		return list;
	}

	/**
	 * Copies field by field in the reverse direction of toImgInfos. Merchant and photo ids are
	 * turned into text with String.valueOf.
	 */
	public List<Img> toImgList(List<ImgInfos> infos) {
		List<Img> list = new ArrayList<Img>();
		if (infos != null) {
			for (ImgInfos info : infos) {
				Img img = new Img();
				img.setCreateTime(info.getCreateTime());
				img.setGifUrl(info.getGifUrl());
				img.setImgType(info.getImgType());
				img.setMerchantId(String.valueOf(info.getMerchantId()));
				img.setMid_h(info.getMid_h());
				img.setMid_s(info.getMid_s());
				img.setMid_w(info.getMid_w());
				img.setOrg_h(info.getOrg_h());
				img.setOrg_s(info.getOrg_s());
				img.setOrg_w(info.getOrg_w());
				img.setPhotoId(String.valueOf(info.getPhoto_id()));
				img.setSmall_h(info.getSmall_h());
				img.setSmall_s(info.getSmall_s());
				img.setSmall_w(info.getSmall_w());
				img.setSmark(info.getSmark());
				img.setUrlMid(info.getUrl_mid());
				img.setUrlOrg(info.getUrl_org());
				img.setUrlSmall(info.getUrl_small());
				list.add(img);
			}
		}
		return list;
	}

	/**
	 * 返回的图片列表：data中带photoList时（如保存后的帖子）为其中的图片（Img），
	 * 否则data为广告图片的数组（PhotoInfos）。
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> parsePhotoList(String json) {
		// The element type depends on the reply: Img when data has photoList, PhotoInfos
		// otherwise. The cast is unchecked, so the caller's T must match the reply passed in, or
		// reading an element throws ClassCastException.
		JsonElement data = dataElement(json);
		if (data != null && data.isJsonObject() && data.getAsJsonObject().has("photoList")) {
			return (List<T>) toList(data.getAsJsonObject().get("photoList"), Img.class);
		}
		return (List<T>) toList(data, PhotoInfos.class);
	}

	/**
	 * 广告图片列表
	 */
	public List<PhotoInfos> parsePhotoInfos(String json) {
		return parseDataList(json, null, PhotoInfos.class);
	}

	public List<PhotoInfos> parseAdPhotos(String json) {
		return parsePhotoInfos(json);
	}

	public List<PhotoInfos> parsePhotos(String json) {
		return parsePhotoInfos(json);
	}

	/**
	 * 点赞的用户列表
	 */
	public List<UserProperty> parsePraiseUsers(String json) {
		return parseDataList(json, null, UserProperty.class);
	}

	/**
	 * 帖子列表（含分页信息）
	 */
	public ForumListInfos parseForumList(String json) {
		// A bare array is wrapped as {"forumList":[...]} so it maps to the same ForumListInfos as
		// the paged object form. Any other ForumListInfos fields then keep their defaults.
		JsonElement data = dataElement(json);
		if (data == null) {
			return null;
		}
		try {
			if (data.isJsonArray()) {
				JsonObject wrapper = new JsonObject();
				wrapper.add("forumList", data);
				return gson.fromJson(wrapper, ForumListInfos.class);
			}
			return gson.fromJson(data, ForumListInfos.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 上传结果中各文件的id，以逗号分隔
	 */
	public String parseUploadIds(String json) {
		// For example, two uploaded images with photo ids 7 and 9 give "7,9". No images gives "".
		StringBuilder ids = new StringBuilder();
		for (Img img : parseUploadedImgs(json)) {
			if (ids.length() > 0) {
				ids.append(',');
			}
			ids.append(img.getPhotoId());
		}
		return ids.toString();
	}

	/**
	 * 回复消息（推送）转成回复记录：回复内容、回复人、语音、昵称图片以及所回复的帖子
	 */
	public ReplyInfos toReplyInfos(ReplyMsgInfos msg) {
		// Returns null when the message or its body is missing.
		if (msg == null) {
			return null;
		}
		ReplyBbsBodyInfos body = msg.getReplyBbsBodyInfos();
		if (body == null) {
			return null;
		}
		ReplyInfos reply = new ReplyInfos();
		try {
			// The two id parses share one try block. If replyId is not numeric, cardId is left
			// unset as well, but the fields after the block are still copied.
			if (!TextUtils.isEmpty(body.getReplyId())) {
				reply.setId(Integer.parseInt(body.getReplyId()));
			}
			if (!TextUtils.isEmpty(body.getPost_id())) {
				reply.setCardId(Integer.parseInt(body.getPost_id()));
			} else {
				// Without a post id, the card id falls back to the message's related id.
				reply.setCardId(msg.getReleativeId());
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		reply.setContent(body.getReply_content());
		reply.setCreateTime(msg.getDate());
		User user = new User();
		// The face field goes through parseImg, so it may be a URL, an image object or empty, and
		// the result is never null.
		user.setUserFace(getImageUrl(body.getReply_user_face()));
		user.setUserId(body.getReply_user_id());
		// One name from user_property fills the creator name, the nickname and the user name.
		// Without user_property, all three stay unset.
		if (body.getUser_property() != null) {
			reply.setCreateUserName(body.getUser_property().getName());
			reply.setNickName(body.getUser_property().getName());
			user.setUserName(body.getUser_property().getName());
			user.setGender(body.getUser_property().getGender());
		}
		reply.setUser(user);
		reply.setSpeechUrl(body.getSpeechUrl());
		reply.setSpeechTime(body.getSpeechTime());
		reply.setReplyUserVo(body.getReplyUserVo());
		reply.setNickImg(body.getNickImg());
		reply.setReplyNickImg(body.getReplyNickImg());
		return reply;
	}

	// ------------------------------------------------------------------ 请求

	/**
	 * 以POST表单发出请求，值为null的参数不发送。结果回到httpHelper的ResultListener。
	 */
	protected void post(String path, String[] keyValues, int action, Object tag, boolean progress,
			HttpHelper httpHelper) {
		// keyValues alternates key and value, and the i + 1 bound ignores a trailing key with no
		// value. For example, {"a","1","b",null} sends only a=1. A null array throws.
		RequestParams params = new RequestParams();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (keyValues[i + 1] != null) {
				params.put(keyValues[i], keyValues[i + 1]);
			}
		}
		// API_URL ends with a slash, so each path is given without a leading one.
		httpHelper.sendRequest(API_URL + path, params, action, tag, progress);
	}

	/**
	 * 请求某个位置的广告图片
	 */
	public void sendRequest(String positionId, HttpHelper httpHelper) {
		// positionId is the tag, so a screen with several ad slots can tell the replies apart even
		// though all of them carry ACTION_ADS.
		post("ads/getAdsList.d", new String[] { "positionId", positionId }, ACTION_ADS, positionId, false,
				httpHelper);
	}

	/**
	 * This method and the four after it all forward to sendRequest.
	 */
	public void loadAdBanners(String positionId, HttpHelper httpHelper) {
		sendRequest(positionId, httpHelper);
	}

	public void requestAds(String positionId, HttpHelper httpHelper) {
		sendRequest(positionId, httpHelper);
	}

	public void requestAdsBar(String positionId, HttpHelper httpHelper) {
		sendRequest(positionId, httpHelper);
	}

	public void requestPhotos(String positionId, HttpHelper httpHelper) {
		sendRequest(positionId, httpHelper);
	}

	/** 精选（焦点图）广告 */
	public void requestFocusList(String positionId, HttpHelper httpHelper) {
		sendRequest(positionId, httpHelper);
	}

	/**
	 * 请求圈子相册；结果的请求编号为type（type为null时为0）
	 */
	public void loadAlbum(String bbsId, Integer type, String pageNo, String pageSize, HttpHelper httpHelper) {
		// The album type doubles as the request code: 0 when type is null, and in that case type
		// is not sent. bbsId is the tag.
		post("bbs/getBbsAlbum.d", new String[] { "bbsId", bbsId, "pageNo", pageNo, "pageSize", pageSize, "type",
				type == null ? null : type.toString() }, type == null ? 0 : type, bbsId, false, httpHelper);
	}

	// ------------------------------------------------------------------ 上传

	/**
	 * 上传文件（在后台线程），完成后在主线程把上传后的地址（多个以逗号分隔）放在Bundle的
	 * RESPONSE_PARAMS_STRING中发给handler；失败时msg.what为-1。
	 */
	public void uploadFiles(List<File> files, boolean isImage, Object tag, final Handler handler) {
		// The Handler form gives only the joined original URLs or a failure flag, and it ignores
		// progress.
		upload(files, isImage, tag, new UploadResultListener() {
			@Override
			public void onProgress(int total, int uploaded, String url) {
			}

			@Override
			public void onComplete(String json) {
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				// joinUrls reads the envelope that uploadNext built, so the bundle holds
				// original-size URLs in upload order.
				bundle.putString(RESPONSE_PARAMS_STRING, joinUrls(json));
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(String json, int status) {
				// Failure is marked by what == -1 with no bundle. Success messages keep the
				// default what of 0.
				Message msg = handler.obtainMessage(-1);
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Adapts an UploadCallback. A null callback is allowed and simply receives nothing.
	 */
	public void uploadFiles(List<File> files, boolean isImage, Object tag, final UploadCallback callback) {
		upload(files, isImage, tag, callbackListener(callback));
	}

	/**
	 * Alias that overloads the protected upload by its last parameter type. Passing an
	 * UploadCallback lands here, not in the OkHttp chain directly.
	 */
	public void upload(List<File> files, boolean isImage, Object tag, UploadCallback callback) {
		uploadFiles(files, isImage, tag, callback);
	}

	public void uploadImages(List<File> files, boolean isImage, Object tag, UploadCallback callback) {
		uploadFiles(files, isImage, tag, callback);
	}

	/**
	 * Without isImage, files are sent as octet-stream to the general upload URL.
	 */
	public void uploadFiles(List<File> files, Object tag, UploadCallback callback) {
		uploadFiles(files, false, tag, callback);
	}

	/**
	 * Wraps the single file in a one-item list and uploads it as a non-image.
	 */
	public void uploadFile(File file, Object tag, UploadCallback callback) {
		List<File> files = new ArrayList<File>();
		files.add(file);
		uploadFiles(files, false, tag, callback);
	}

	/**
	 * 上传后各文件的原图地址，以逗号分隔
	 */
	public String joinUrls(String json) {
		// For example, two images with original URLs u1 and u2 give "u1,u2". No images gives "".
		StringBuilder urls = new StringBuilder();
		for (Img img : parseUploadedImgs(json)) {
			if (urls.length() > 0) {
				urls.append(',');
			}
			urls.append(img.getUrlOrg());
		}
		return urls.toString();
	}

	private UploadResultListener callbackListener(final UploadCallback callback) {
		return new UploadResultListener() {
			@Override
			public void onProgress(int total, int uploaded, String url) {
				// Every callback method checks for null, so uploads can run with no one listening.
				if (callback != null) {
					callback.dispatchProgress(total, uploaded, url);
				}
			}

			@Override
			public void onComplete(String json) {
				if (callback != null) {
					callback.dispatchComplete(json);
				}
			}

			@Override
			public void onFailure(String json, int status) {
				if (callback != null) {
					callback.dispatchFailure(json, status, ApiUrls.uploadUrl);
				}
			}
		};
	}

	/**
	 * 上传过程的内部回调（主线程）
	 */
	protected interface UploadResultListener {
		/**
		 * total and uploaded are byte counts, and url is the original-size URL of the last image
		 * returned for the file just sent.
		 */
		void onProgress(int total, int uploaded, String url);

		void onComplete(String json);

		void onFailure(String json, int status);
	}

	/**
	 * 逐个上传文件到上传地址（multipart，字段名file），每传完一个报告一次进度；
	 * 全部成功后把各次返回的图片合并为 {"result":{"code":200,"msg":""},"urls":[...]} 交给onComplete。
	 */
	protected void upload(final List<File> files, final boolean isImage, Object tag,
			final UploadResultListener listener) {
		// The handler and the client are created on first use and then shared by every later
		// upload on this instance, including uploads running at the same time.
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		if (uploadClient == null) {
			uploadClient = new OkHttpClient();
		}
		// Copies the list so the caller's later changes do not affect the chain. A null list
		// completes at once with an empty urls array.
		final List<File> pending = files == null ? new ArrayList<File>() : new ArrayList<File>(files);
		int total = 0;
		for (File f : pending) {
			// total is the sum of file sizes in bytes and is used only for progress. File.length
			// gives 0 for a missing file.
			total += (int) f.length();
		}
		// Starts the chain at file 0 with 0 bytes done and one shared array that every step
		// appends to.
		uploadNext(pending, 0, 0, total, new JsonArray(), isImage, listener);
	}

	private void uploadNext(final List<File> files, final int index, final int uploaded, final int total,
			final JsonArray urls, final boolean isImage, final UploadResultListener listener) {
		// After the last file, the collected images are wrapped in a success envelope, for example
		// {"result":{"code":200,"msg":""},"urls":[...]}, which parseUploadedImgs reads from the
		// root.
		if (index >= files.size()) {
			JsonObject result = new JsonObject();
			JsonObject head = new JsonObject();
			head.addProperty("code", 200);
			head.addProperty("msg", "");
			result.add("result", head);
			result.add("urls", urls);
			final String json = result.toString();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(json);
				}
			});
			return;
		}
		final File file = files.get(index);
		// isImage picks both the content type and the endpoint.
		String type = isImage ? "image/jpeg" : "application/octet-stream";
		RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
				.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(type), file)).build();
		Request request = new Request.Builder().url(isImage ? ApiUrls.imageUploadUrl : ApiUrls.uploadUrl).post(body)
				.build();
		// Each file is sent only after the previous response arrives, so progress reports and urls
		// stay in file order.
		uploadClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// A network error stops the chain and reports status -1 with no body. The files
				// after it are not sent.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onFailure(null, -1);
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The body is read on OkHttp's thread, before switching to the main thread.
				final String json = response.body().string();
				final int status = response.code();
				// A non-2xx status stops the chain and passes the server body and status to
				// onFailure.
				if (!response.isSuccessful()) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(json, status);
						}
					});
					return;
				}
				// Every image in one response is appended. url keeps only the last image's
				// original URL, for the progress report.
				List<Img> imgs = parseUploadedImgs(json);
				String url = "";
				for (Img img : imgs) {
					urls.add(gson.toJsonTree(img));
					url = img.getUrlOrg();
				}
				// For example, files of 300 and 200 bytes report 300 of 500, then 500 of 500, then
				// onComplete.
				final int done = uploaded + (int) file.length();
				final String lastUrl = url;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onProgress(total, done, lastUrl);
					}
				});
				// Moves on to the next file from this callback. The progress post is queued before
				// the next step can post, so the main thread sees each progress report before
				// completion.
				uploadNext(files, index + 1, done, total, urls, isImage, listener);
			}
		});
	}

	// ------------------------------------------------------------------ 图片列表、圈子列表

	/**
	 * 请求某个对象的图片（type：32圈子相册，33公告图片，1商家图片）；结果的请求编号为type
	 */
	public void request(String targetId, int type, String pageNo, String pageSize, HttpHelper httpHelper) {
		// type is both sent and used as the request code, and targetId is the tag, so replies for
		// several targets or types can be told apart.
		post("photo/getPhotoList.d", new String[] { "targetId", targetId, "type", String.valueOf(type), "pageNo",
				pageNo, "pageSize", pageSize }, type, targetId, false, httpHelper);
	}

	public void requestImages(String targetId, int type, String pageNo, String pageSize, HttpHelper httpHelper) {
		request(targetId, type, pageNo, pageSize, httpHelper);
	}

	public void requestMctPhotos(String merchantId, int type, String pageNo, String pageSize, HttpHelper httpHelper) {
		request(merchantId, type, pageNo, pageSize, httpHelper);
	}

	/**
	 * Alias of parseImages.
	 */
	public List<ImgInfos> getImgList(String json) {
		return parseImages(json);
	}

	/**
	 * 解析当前用户加入或关注的圈子并存入本地（clear为true时先删除用户原有的圈子），返回结果头
	 */
	public ResultBaseNew parseGetMyBbsList(String json, BbsDAO bbsDao, boolean clear) {
		// A failed or non-JSON reply is returned unchanged, possibly null, and the local store is
		// left alone.
		ResultBaseNew result = parseResult(json);
		if (result == null || !SUCCESS_CODE.equals(result.getCode())) {
			return result;
		}
		// Needs context to be the AppContext with a current user.
		String userId = ((AppContext) context).getCurrentUser().getUserId();
		if (clear) {
			// With clear, every circle stored for this user is deleted first, so circles missing
			// from this reply do not remain.
			for (BbsInfos old : bbsDao.queryByUserId(userId)) {
				bbsDao.deleteBbs(old.getId() + "", userId);
			}
		}
		for (BbsInfos bbs : parseDataList(json, null, BbsInfos.class)) {
			// Each circle is stamped with the current user before saving, so a later queryByUserId
			// finds it.
			bbs.setBelongUser(userId);
			bbsDao.save(bbs);
		}
		return result;
	}
}
