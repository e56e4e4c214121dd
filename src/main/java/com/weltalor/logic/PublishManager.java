/*
 * Publishes topic cards, text, image or voice cards, and activity cards. Each publish call builds
 * a local ForumInfo in the shared dbFroum field, broadcasts it with BROADCAST_BCR_006 and calls
 * app.locate(true). It then either hands attachments to LogicUploader with a callback object built
 * from the same arguments, or sends the save request at once through GroupApi or CardLogic.
 * onResult matches replies by schoolReqId or squareReqId: a failure broadcasts BROADCAST_BCR_009,
 * and a success copies the server ids into dbFroum and broadcasts BROADCAST_BCR_006 again. Each
 * call replaces dbFroum, so results land on the most recently built card.
 */
package com.weltalor.logic;

import android.content.Context;
import android.text.TextUtils;

import com.weltalor.bean.ActInfo;
import com.weltalor.bean.ForumInfo;
import com.weltalor.bean.PostReturnInfo;
import com.weltalor.bean.TopicInfo;
import com.weltalor.global.App;
import com.weltalor.global.Constants;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import wk.frame.bean.ImgInfo;
import wk.frame.app.AppConfig;
import wk.frame.app.ImageUtil;
import wk.frame.helper.PatchManager;
import wk.frame.module.http.HttpRequestHelper;
import wk.frame.module.upload.LogicUploader;
import wk.frame.util.BitmapUtil;
import wk.frame.util.LogUtils;
import wk.frame.util.TimeUtil;

/**
 * 地缘管理
 */
public class PublishManager implements HttpRequestHelper.ResultCallback {

	private final int limit = 100;
	private static PublishManager instance;
	Context context;
	App app;
	private HttpRequestHelper httpHelper;
	ForumInfo dbFroum;
	Map<String, String> extras = new HashMap<String, String>();

	private String logTag = "LogicAccount";

	/**
	 * Writes each message twice, once under logTag and once under App.logTag, both prefixed with
	 * logTag so the shared log still shows the source.
	 */
	protected void logDebug(Object obj) {
		LogUtils.logInfo(logTag, logTag + "   " + obj);
		LogUtils.logInfo(App.logTag, logTag + "    " + obj);
	}

	/**
	 * Keeps only the application context, so the singleton never holds an activity; app is that
	 * same object cast to App.
	 */
	private PublishManager(Context context) {
		this.context = context.getApplicationContext();
		this.app = (App) this.context.getApplicationContext();
	}

	/**
	 * The instance is created on the first call, and the context given on later calls is ignored.
	 */
	public static PublishManager getInstance(Context context) {
		if (instance == null) {
			instance = new PublishManager(context);
		}
		return instance;
	}

	/**
	 * Built lazily with whatever main activity the app reports at first use; registering this
	 * object as the callback is what routes every request sent with this helper to onResult.
	 */
	public HttpRequestHelper getHttpHelper() {
		if (httpHelper == null) {
			httpHelper = new HttpRequestHelper(app.getMainActivity());
			httpHelper.setResultCallback(this);
		}
		return httpHelper;
	}

	/**
	 * The temp id is the negated value of TimeUtil.nextTempId(). The group is set only when
	 * groupName is non-empty. The question text and image paths go into a new TopicInfo, not into
	 * the card body.
	 */
	private void fillTopicCard(int category, String cardBody, List<String> images, String squareOpinion, String noOpinion, String groupId, String groupName) {
		dbFroum = new ForumInfo();
		dbFroum.setTempId(-TimeUtil.nextTempId());
		dbFroum.setOperationTime(TimeUtil.currentTime());
		dbFroum.setCartType(category);
		dbFroum.setUser(app.updateNetworkType());
		if (!TextUtils.isEmpty(groupName)) {
			dbFroum.getGroup().setGroupName(groupName);
			dbFroum.getGroup().setGroupId(groupId);
		}
		TopicInfo topic = new TopicInfo();
		dbFroum.setTopic(topic);
		topic.setSquareOpinion(squareOpinion);
		topic.setNoOpinion(noOpinion);
		topic.setContent(cardBody);
		topic.setImgUrls(images);
	}

	/**
	 * The body is trimmed only when it is non-empty and is otherwise left unset. The voice length
	 * is stored as text, so 12 becomes "12".
	 */
	private void fillVoiceCard(int category, String cardBody, List<String> images, int length, String filePath, String groupId, String groupName) {
		dbFroum = new ForumInfo();
		dbFroum.setTempId(-TimeUtil.nextTempId());
		dbFroum.setOperationTime(TimeUtil.currentTime());
		if (!TextUtils.isEmpty(cardBody))
			dbFroum.setCardBody(cardBody.trim());
		dbFroum.setCartType(category);
		dbFroum.setSpeechTime("" + length);
		dbFroum.setSpeechUrl(filePath);
		dbFroum.setUser(app.updateNetworkType());
		dbFroum.setBelongCommunityName(app.updateNetworkType().getFacultyName());
		if (!TextUtils.isEmpty(groupName)) {
			dbFroum.getGroup().setGroupName(groupName);
			dbFroum.getGroup().setGroupId(groupId);
		}
		// Each path becomes an ImgInfo. Only a lone image is measured, where index 0 is the width
		// and 1 the height, so cards with two or more images carry no sizes.
		if (images != null && images.size() > 0) {
			for (int i = 0; i < images.size(); i++) {
				ImgInfo img = new ImgInfo();
				img.setImgUrl(images.get(i));
				dbFroum.getImages().add(img);
			}
			if (images.size() == 1) {
				int[] wh = BitmapUtil.getImageSize(images.get(0));
				dbFroum.getImages().get(0).setWidth(wh[0]);
				dbFroum.getImages().get(0).setHeight(wh[1]);
			}
		}
	}

	private void uploadImagesThenPublish(String cardBody, List<String> images, String groupId, int toSquare, int toSchool, int toGroup) {
		LogicUploader.getInstance(context).uploadImages("file", app.updateNetworkType().getToken(), images, null,
				new ImageUploadCallback(this, cardBody, groupId, toSquare, toSchool, toGroup));
	}

	/**
	 * The voice upload uses AppConfig.userKey, while the image uploads use the user token, and the
	 * file name gets ".mp3" appended, so "rec01" becomes "rec01.mp3".
	 */
	private void uploadVoiceThenPublish(String cardBody, int length, String path, String groupId, int toSquare, int toSchool, int toGroup) {
		File file = new File(path);
		if (file.exists()) {
			LogicUploader.getInstance(context).uploadFile("file", AppConfig.userKey, file, file.getName() + ".mp3", null,
					new VoiceUploadCallback(this, cardBody, length, groupId, toSquare, toSchool, toGroup));
		} else { // 出错
			ImageUtil.showToast(context, "未找到录音文件");
			app.sendAppBroadcast(Constants.BROADCAST_BCR_009, new Object[] { dbFroum });
		}
	}

	private void uploadImagesThenPublishTopic(String questTitle, String squareOpinion, String noOpinion, List<String> images, String groupId,
			String groupName, int toSquare, int toSchool) {
		LogicUploader.getInstance(context).uploadImages("file", app.updateNetworkType().getToken(), images, null,
				new AttachmentUploadCallback(this, groupId, questTitle, squareOpinion, noOpinion, toSquare, toSchool));
	}

	/**
	 * 发布话题
	 *
	 */
	public void publishTopic(int category, String questTitle, String squareOpinion, String noOpinion, List<String> images, String groupId,
			String groupName, int toSquare, int toSchool) {
		fillTopicCard(category, questTitle, images, squareOpinion, noOpinion, groupId, groupName);
		// The placeholder is broadcast before any upload or request starts, and its ids are only
		// filled in later by handleSaveResult.
		app.sendAppBroadcast(Constants.BROADCAST_BCR_006, new Object[] { dbFroum });
		app.locate(true);
		// 如果有图片要上传
		if (images != null && images.size() > 0) {
			uploadImagesThenPublishTopic(questTitle, squareOpinion, noOpinion, images, groupId, groupName, toSquare, toSchool);
		} else {
			// With no images, a non-empty groupId selects createTopic for that group and otherwise
			// createTopicH5; both use squareReqId, so onResult treats the reply as a topic.
			if (!TextUtils.isEmpty(groupId)) {
				GroupApi.getInstance(context).createTopic(squareReqId, groupId, questTitle, squareOpinion, noOpinion, images, toSquare, toSchool, null,
						getHttpHelper());
			} else {
				GroupApi.getInstance(context).createTopicH5(squareReqId, questTitle, squareOpinion, noOpinion, images, toSquare, toSchool, null, getHttpHelper());
			}
		}
	}

	/**
	 * 发布地缘（图片和语音）
	 */
	public void publishVoice(int category, String cardBody, List<String> images, int length, String filePath, String groupId, String groupName, int toSquare,
			int toSchool, int toGroup) {
		fillVoiceCard(category, cardBody, images, length, filePath, groupId, groupName);
		app.sendAppBroadcast(Constants.BROADCAST_BCR_006, new Object[] { dbFroum });
		app.locate(true);
		// 如果有图片要上传
		if (images != null && images.size() > 0) {
			// Images take priority: when there are any, this method does not start the voice
			// upload, even if filePath is set.
			uploadImagesThenPublish(cardBody, images, groupId, toSquare, toSchool, toGroup);
		} else {
			// 如果有语音要传
			if (!TextUtils.isEmpty(filePath) && length > 0) {
				// The voice file is uploaded only when filePath is non-empty and length is above
				// zero, so a path with length 0 falls through to addCard.
				uploadVoiceThenPublish(cardBody, length, filePath, groupId, toSquare, toSchool, toGroup);
			} else {
				CardLogic.getInstance(context).addCard(schoolReqId, cardBody, "", "0", "", groupId, toSquare, toSchool, toGroup, dbFroum, getHttpHelper());
			}
		}
	}

	/**
	 * The creator starts as the only member (userNum 1), the activity starts as not ended, and the
	 * card type is fixed at 103. groupIds also becomes the card's group id when groupName is set.
	 */
	private void fillActCard(String actName, String provinceName, String cityName, String actAddress, String beiginTime, String endTime,
			String actTags, String tagIds, String actContent, String imgPath, String groupIds, String groupName) {
		dbFroum = new ForumInfo();
		dbFroum.setTempId(-TimeUtil.nextTempId());
		dbFroum.setOperationTime(TimeUtil.currentTime());
		dbFroum.setBelongCommunityName(app.updateNetworkType().getFacultyName());
		ActInfo act = new ActInfo();
		act.setActName(actName);
		act.setActAddress(actAddress);
		act.setBeginTime(beiginTime);
		act.setEndTime(endTime);
		act.setTagNames(actTags);
		act.setGroupIds(groupIds);
		act.setActImgUrls(imgPath);
		act.setProvinceName(provinceName);
		act.setCityName(cityName);
		act.setUserNum(1);
		act.setEnded(false);

		dbFroum.setUser(app.updateNetworkType());
		dbFroum.setAct(act);
		if (!TextUtils.isEmpty(groupName)) {
			dbFroum.getGroup().setGroupName(groupName);
			dbFroum.getGroup().setGroupId(groupIds);
		}
		dbFroum.setCartType(103);
	}

	/**
	 * 发布活动
	 */
	public void publishAct(String actName, String provinceId, String provinceName, String cityId, String cityName, String actAddress, String beginTime, String endTime,
			String actTags, String tagIds, String actContent, String createUserMobile, String createUserQQ, String imgPath, String groupIds,
			String groupName, int toSquare, int toSchool, int toGroup) {
		fillActCard(actName, provinceName, cityName, actAddress, beginTime, endTime, actTags, tagIds, actContent, imgPath, groupIds, groupName);
		app.sendAppBroadcast(Constants.BROADCAST_BCR_006, new Object[] { dbFroum });
		app.locate(true);
		if (TextUtils.isEmpty(imgPath)) { // 没有图片
			CardLogic.getInstance(context).createAct(schoolReqId, actName, "" + provinceId, provinceName, "" + cityId, cityName, actAddress, beginTime, endTime,
					actTags, tagIds, actContent, createUserMobile, createUserQQ, "", groupIds, toSquare, toSchool, toGroup, getHttpHelper());
		} else { // 有图片封面
			// The single cover path is wrapped in a one-element list so that the multi-image
			// upload can be reused, and ActCoverUploadCallback receives every activity field for
			// the later save.
			String[] fileNames = { imgPath };
			LogicUploader.getInstance(context).uploadImages("file", app.updateNetworkType().getToken(), Arrays.asList(fileNames), null,
					new ActCoverUploadCallback(this, actName, provinceId, provinceName, cityId, cityName, actAddress, beginTime, endTime, actTags, tagIds, actContent,
							createUserMobile, createUserQQ, groupIds, toSquare, toSchool, toGroup));
		}
	}

	/**
	 * onResult uses these ids to tell card and activity saves (schoolReqId) apart from topic saves
	 * (squareReqId); being constant fields, they can serve as switch case labels.
	 */
	private final int schoolReqId = 1234;
	private final int squareReqId = 1235;

	@Override
	public void onResult(int type, String response, JSONObject jsonObject, int code, String codeMsg, String resultData, int reqId, Object param) {
		// Type 1 is handled as a failure and type 2 as a success. Other types, and replies whose
		// reqId matches neither constant, are ignored.
		if (type == 1) {
			// 发送添加卡片失败广播
			if (reqId == schoolReqId || reqId == squareReqId) {
				app.sendAppBroadcast(Constants.BROADCAST_BCR_009, new Object[] { dbFroum });
			}
		} else if (type == 2) {
			switch (reqId) {
			case schoolReqId: {
				handleSaveResult(resultData, false);
				break;
			}
			case squareReqId: {
				handleSaveResult(resultData, true);
				break;
			}
			default:
				break;
			}

		}

	}

	/**
	 * 处理地缘、话题保存的结果
	 */
	private void handleSaveResult(String responseData, boolean isUpdateTopic) {
		PostReturnInfo result = (PostReturnInfo) PatchManager.getInstance(context).parseObject(PostReturnInfo.class, responseData);
		if (isUpdateTopic) {
			dbFroum.getTopic().setId(result.getId());
		} else {
			// A non-zero cardId marks an activity save: cardId becomes the card id and id becomes
			// the activity id, so cardId 57 with id 9 gives card 57 holding activity 9. Otherwise
			// id is the card id.
			if (result.getCardId() != 0) {
				dbFroum.setId(result.getCardId());
				dbFroum.getAct().setId(result.getId());
			} else {
				dbFroum.setId(result.getId());
			}
		}
		// The same dbFroum object is flagged for refresh and broadcast again, now carrying the
		// server ids.
		dbFroum.setIsNeedRefresh(1);
		app.sendAppBroadcast(Constants.BROADCAST_BCR_006, new Object[] { dbFroum });
	}

}
