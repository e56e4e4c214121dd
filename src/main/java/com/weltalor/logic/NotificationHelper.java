/*
 * Turns incoming MsgInfo messages into NoticeInfo records, stores them through NoticeDao,
 * broadcasts them inside the app and posts system notifications; it also runs APK download
 * notifications with a progress bar and a cover image. Incoming messages go from handleIncomingMsg
 * to buildNotice, which picks a fill method by ct and then by t, and on to dispatchNotice.
 * dispatchNotice saves the record, may show it, re-saves some types under ct 10001 and broadcasts
 * the result. The alerted flag is shared by showNotification and showDownloadNotice, and neither
 * adds sound or vibration while it is set. showDownloadNotice must run before
 * updateDownloadProgress and refreshDownloadCover, because it fills notificationsById and sets the
 * notificationManager field that they use.
 */
package com.weltalor.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.weltalor.R;
import com.weltalor.activity.WkService;
import com.weltalor.bean.ForumInfo;
import com.weltalor.bean.GroupInfo;
import com.weltalor.bean.GroupPushInfo;
import com.weltalor.bean.MInfo;
import com.weltalor.bean.MsgInfo;
import com.weltalor.bean.NoticeInfo;
import com.weltalor.bean.OperationInfo;
import com.weltalor.bean.OrderExchangeInfo;
import com.weltalor.bean.ReplyInfo;
import com.weltalor.bean.TaskRemindInfo;
import com.weltalor.bean.UserBase;
import com.weltalor.bean.WkBListInfo;
import com.weltalor.data.cache.GroupDao;
import com.weltalor.data.cache.NoticeDao;
import com.weltalor.global.App;
import com.weltalor.global.Constants;
import com.weltalor.view.dlg.DlgTaskRemind;
import wk.frame.app.AppConfig;
import wk.frame.app.AppConstants;
import wk.frame.app.AppEventListener;
import wk.frame.app.ImageUtil;
import wk.frame.helper.PatchManager;
import wk.frame.module.download.DownloadManager;
import wk.frame.module.download.DownloadProgress;
import wk.frame.module.http.HttpRequestHelper;
import wk.frame.module.http.RequestParams;
import wk.frame.util.FileUtils;
import wk.frame.util.TimeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offers shared access through getInstance, but the constructor is public, so a separately built
 * object has its own alerted flag, handler and download maps.
 */
public class NotificationHelper {
	private String logTag = "LogicNotice";
	/**
	 * Created lazily by the first getInstance call; later calls return this object and ignore
	 * their context argument.
	 */
	private static NotificationHelper instance;
	
	Context context;
	App app;
	
	/**
	 * Receives event 1004 with {fileId, progress} from updateDownloadProgress; while it is null,
	 * progress is only shown in the notification.
	 */
	private AppEventListener callback;
	public void setCallback(AppEventListener callback) {
		this.callback = callback;
	}
	
	public NotificationHelper(Context context) {
		// Keeps the application context so this long-lived object holds no Activity; the cast on
		// the next line requires the application class to be App.
		this.context = context.getApplicationContext();
		app = (App) this.context.getApplicationContext();
	}
	
	public static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper(context);
		}
		return instance;
	}
	
	/**
	 * Set by showNotification after its first alert and cleared by the handler three seconds
	 * later; while true, sound and vibration are left off.
	 */
	boolean alerted = false;
	/**
	 * Tapping the notification starts WkService, not an Activity, with the notice under "values"
	 * and NOTICE_TAG under "key". dispatchNotice always passes id 10, so each new notice replaces
	 * the one shown before under that id.
	 */
	public void showNotification(NoticeInfo info, int count, int notiId) {
		Intent intent = new Intent(); 
		intent.setAction(AppConstants.INTENT_TAG);
		intent.setClass(context, WkService.class);
		Object[] objects = { info };
		intent.putExtra("key", AppConstants.NOTICE_TAG);
		if (objects != null) {
			intent.putExtra("values", objects);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
				
		 //设置该标志时，如果打开Activity所属的任务已经在运行，那么系统不再新创建一个任务，而是直接打开已有的任务。
		int requestCode = (int) TimeUtil.now(); 
		// The request code is the current time cast to int, so calls made at different times
		// normally get separate PendingIntents. FLAG_UPDATE_CURRENT only rewrites the extras of a
		// PendingIntent whose code and intent match.
		PendingIntent pIntent = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
		
		Notification.Builder builder = new Notification.Builder(context);
		builder.setContentIntent(pIntent)
			.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 
				 R.drawable.ic_launcher)) 
			 .setSmallIcon(R.drawable.ic_launcher_small);
		
		// For ct 7, the like type in buildNotice, ticker and text show the fixed phrase "gave you
		// a like" instead of the notice content.
		builder.setTicker(info.getCt() == 7 ? "给你点了个赞" : info.getContent())
		 .setWhen(System.currentTimeMillis())
		 .setAutoCancel(true) //点击后消失
		 .setContentTitle(info.getTitle())
		 .setLights(1073807104, 1000, 10000)
		 .setContentText(info.getCt() == 7 ? "给你点了个赞" : info.getContent());
		// A count of 0 leaves the number badge unset instead of showing zero.
		if (count != 0) {
			builder.setNumber(count);
		}
		// Sound needs the user setting isNotify == 1 and no alert in the last three seconds;
		// vibration below follows the same rule with isVibrate.
		if (app.getConfigInfo().getIsNotify() == 1 && !alerted) {
			builder.setSound(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.notic));
		}
		if (app.getConfigInfo().getIsVibrate() == 1 && !alerted) {
			builder.setVibrate(AppConfig.vibratePattern);
		}
		
		NotificationManager notificationManager;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
    	Notification n = builder.getNotification();  
		notificationManager.notify(notiId, n); //最新数通知
		// alerted is only set while false, so at most one delayed reset message is pending at a
		// time.
		if (!alerted) {
			alerted = true;
			handler.sendEmptyMessageDelayed(0, 3000);
		}
	}
	
	
	/**
	 * ct 100 notices are keyed by the chat partner's account and ct 200 notices by the group id.
	 * For t 0 the content is the body text, for t 1 an image placeholder and for t 2 a voice
	 * placeholder. Any other t leaves the content empty, so shouldShow rejects the notice.
	 */
	private NoticeInfo fillChatNotice(NoticeInfo notice, MsgInfo msgInfo) {
		if (msgInfo.getCt() == 100) {
			notice.setKey(msgInfo.getChatWithUser().getAccount());
			notice.setChatWithAccount(msgInfo.getChatWithUser().getAccount());
			notice.setNickName(msgInfo.getChatWithUser().getNickName());
			notice.setHeadImg(msgInfo.getChatWithUser().getHeadImg());
			notice.setTitle(msgInfo.getChatWithUser().getNickName());
			notice.setFacultyId(msgInfo.getChatWithUser().getFacultyId());
			notice.setFacultyName(msgInfo.getChatWithUser().getFacultyName());
			notice.setGender(msgInfo.getChatWithUser().getGender());
	
			if (msgInfo.getT() == 0) {
				notice.setContent(msgInfo.getBodyStr());
			} else if (msgInfo.getT() == 1) {
				notice.setContent("[图片]");
			} else if (msgInfo.getT() == 2) {
				notice.setContent("[语音]");
			}
		} else if (msgInfo.getCt() == 200) {
			// Appending "" turns the numeric group id into the string key.
			notice.setKey(msgInfo.getGroup().getGroupId() + "");
			notice.setHeadImg(msgInfo.getGroup().getGroupImage()); 
			notice.setTitle(msgInfo.getGroup().getGroupName());
			notice.setGroup(msgInfo.getGroup());
			if (msgInfo.getT() == 0) {
				// In groups the sender's nickname is the prefix: msgInfo's user for incoming
				// messages (inOrOut 0), otherwise the nickname from app.updateNetworkType(). For
				// example, sender N with body "hi" gives "N:hi".
				notice.setContent((msgInfo.getInOrOut() == 0 ? 
						msgInfo.getUser().getNickName() : app.updateNetworkType().getNickName()) + ":" + msgInfo.getBodyStr());
			} else if (msgInfo.getT() == 1) {
				notice.setContent((msgInfo.getInOrOut() == 0 ?
						msgInfo.getUser().getNickName() : app.updateNetworkType().getNickName()) + ":" + "[图片]");
			} else if (msgInfo.getT() == 2) {
				notice.setContent((msgInfo.getInOrOut() == 0 ? 
						msgInfo.getUser().getNickName() : app.updateNetworkType().getNickName()) + ":" + "[语音]");
			} else if (msgInfo.getT() == 803) {
				notice.setContent((msgInfo.getInOrOut() == 0 ? 
						msgInfo.getUser().getNickName() : app.updateNetworkType().getNickName()) + ":" + "[活动]");
			} else if (msgInfo.getT() == 804) {
				notice.setContent((msgInfo.getInOrOut() == 0 ? 
						msgInfo.getUser().getNickName() : app.updateNetworkType().getNickName()) + ":" + "[话题] 发布");
			} else if (msgInfo.getT() == 805) {
				notice.setContent((msgInfo.getInOrOut() == 0 ?
						msgInfo.getUser().getNickName() : app.updateNetworkType().getNickName()) + ":" + "[话题] 结束");
			}
		}
		
		return notice;
	}
	
	//兑换通知
	private NoticeInfo fillExchangeNotice(NoticeInfo notice, MsgInfo msgInfo) {
		// The whole body is parsed as OrderExchangeInfo; if that yields null, the notice keeps
		// only its base fields and no content, so it is saved but never shown.
		OrderExchangeInfo exchange = (OrderExchangeInfo)PatchManager.getInstance(context).parseObject(OrderExchangeInfo.class, msgInfo.getBodyStr());
		if (exchange != null) {
			notice.setTitle("商城通知");
			notice.setKey("积分兑换"); 
			notice.setOrderExchangeInfo(exchange); 
			notice.setContent(exchange.getSmark());
		}
		return notice;
	}
	
	//运营推广消息（900），内容在msgData中
	private NoticeInfo fillOperationNotice(NoticeInfo notice, MsgInfo msgInfo) {
		// Only incoming messages are filled; outgoing ones come back with just the fields copied
		// in buildNotice.
		if (msgInfo.getInOrOut() == 0) {  
			OperationInfo opnInfo = null;
			try {
				JSONObject jo = new JSONObject(
						msgInfo.getBodyStr());
				// The payload sits in the "msgData" string inside the body JSON. A JSONException
				// leaves the notice partly filled.
				opnInfo = (OperationInfo) PatchManager.getInstance(context).parseObject(OperationInfo.class, jo.getString("msgData"));
				
				notice.setOperationInfo(opnInfo);
				// Changing ct to 10000 makes dispatchNotice later re-save the notice as ct 10001,
				// t 20000.
				notice.setCt(10000);
				// Falls back to the phrase "official notice" when the introduction is empty.
				notice.setContent(!TextUtils.isEmpty(opnInfo.getIntroduction()) ? opnInfo.getIntroduction() : "官方通知");
				notice.setKey("通知");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		
		return notice;
	}
	
	//任务提醒消息（902），内容在msgData中
	private NoticeInfo fillTaskRemindNotice(NoticeInfo notice, MsgInfo msgInfo) {
		// Like the operation notice, only incoming messages are parsed, and a JSONException leaves
		// the notice partly filled.
		if (msgInfo.getInOrOut() == 0) {  
			try {
				JSONObject jo = new JSONObject(
						msgInfo.getBodyStr());
				TaskRemindInfo task = (TaskRemindInfo) PatchManager.getInstance(context).parseObject(TaskRemindInfo.class, jo.getString("msgData"));
				notice.setTaskRemindInfo(task);
				notice.setCt(10000);
				notice.setTitle("系统消息");
				notice.setContent(task.getTitle());  
				notice.setKey("通知");
				
				//在弹出时间段内用弹窗显示，否则不生成通知
				if (TimeUtil.isInTimeRange(notice.getTaskRemindInfo().getPopStartTime(), notice.getTaskRemindInfo().getPopEndTime()))
				{
					// Inside the pop-up time range the DlgTaskRemind dialog is started from the
					// base service with the notice, and the notice is still returned and
					// dispatched. Outside the range null is returned, and handleIncomingMsg then
					// saves nothing.
					Object[] objects = { notice };
					app.launchActivityFromService(app.getBaseService(), DlgTaskRemind.class, AppConstants.INTENT_TAG, objects);  
				} else {
					notice = null;
				}
				
				 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		
		return notice;
	}
	
	/**
	 * Only reached for ct 8. Any t not listed returns the notice with just its base fields. The t
	 * values sent here to the friend, group and exchange fills are the same set dispatchNotice
	 * moves to ct 10001, so adding a type in one place changes how it is stored unless the other
	 * is changed too.
	 */
	private NoticeInfo fillByType(NoticeInfo notice, MsgInfo info) {
		if (notice.getT() == 801) {
			return fillFriendNotice(notice, info);
		} else if (notice.getT() == 806 || 
				notice.getT() == 807 || 
				notice.getT() == 816 || 
				notice.getT() == 8161 ||
				notice.getT() == 810 || 
				notice.getT() == 818 || 
				notice.getT() == 812 || 
				notice.getT() == 820 ||
				notice.getT() == 8201) {
			return fillGroupNotice(notice, info);
		} else if (notice.getT() == 815) {
			return fillExchangeNotice(notice, info);
		} else if (notice.getT() == 900){
			return fillOperationNotice(notice, info);
		} else if (notice.getT() == 902){
			return fillTaskRemindNotice(notice, info);
		}
		return notice;
	}
	
	/**
	 * The raw cardInfo and replyInfo strings are kept in str8 and str9 and also parsed. The reply
	 * is given the card's id before ct 6 broadcasts it with BROADCAST_BCR_008. If any of the three
	 * fields is missing, the JSONException skips every step after it, including the key.
	 */
	private NoticeInfo fillReplyNotice(NoticeInfo notice, MsgInfo msgInfo) {
		try {
			JSONObject info = new JSONObject(msgInfo.getBodyStr());
			notice.setStr8(info.getString("cardInfo"));
			notice.setStr9(info.getString("replyInfo"));
			
			ForumInfo forum = (ForumInfo)PatchManager.getDefaultInstance().parseObject(ForumInfo.class, info.getString("cardInfo"));
			ReplyInfo reply = (ReplyInfo)PatchManager.getDefaultInstance().parseObject(ReplyInfo.class, info.getString("replyInfo"));
			
			notice.setHeadImg(reply.getHeadImg());
			notice.setTitle(reply.getNickName());
			notice.setContent("回复：" + reply.getContent());

			reply.setCardId(forum.getCardId());
			if (notice.getCt() == 6) {
				Object[] objs = { reply };
				app.sendAppBroadcast(Constants.BROADCAST_BCR_008, objs);
			}
			notice.setStr18(info.getString("stepReply"));
			if (notice.getCt() == 6) {
				notice.setKey("回复");
			} else if (notice.getCt() == 7) {
				notice.setKey("点赞");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return notice;
	}

	/**
	 * The body's "account" field holds a JSON user; the content becomes the nickname followed by
	 * "followed you", under the fixed title "new friend".
	 */
	private NoticeInfo fillFriendNotice(NoticeInfo notice, MsgInfo msgInfo) {
		try {
			JSONObject info = new JSONObject(msgInfo.getBodyStr());
			UserBase user = (UserBase)PatchManager.getInstance(context).parseObject(UserBase.class, info.getString("account"));
			notice.setUserBase(user);
			notice.setTitle("新朋友");
			notice.setContent(user.getNickName() + "关注了你");
			notice.setKey("被关注");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return notice;
	}
	
	/**
	 * The body is parsed whole as GroupPushInfo, and the content is built from its account,
	 * operateAccount, group and flag fields according to t.
	 */
	private NoticeInfo fillGroupNotice(NoticeInfo notice, MsgInfo msgInfo) {
		GroupPushInfo groupMsg = (GroupPushInfo)PatchManager.getInstance(context).parseObject(GroupPushInfo.class, msgInfo.getBodyStr());
		notice.setGroupPushInfo(groupMsg);
		notice.setTitle("群消息");
		notice.setKey("群消息");
		
		if (notice.getT() == 806) {
			notice.setContent(groupMsg.getAccount().getNickName() + "退出了群【" + groupMsg.getGroup().getGroupName() + "】");
		} else if (notice.getT() == 807) {
			notice.setContent(groupMsg.getOperateAccount().getNickName() + "把" + groupMsg.getAccount().getNickName() + "移出了群【" + groupMsg.getGroup().getGroupName() + "】");
		} else if (notice.getT() == 812) {
			// roleType 0, 1 and 2 map to owner, admin and ordinary member; any other value leaves
			// the role text empty.
			String roleTxt = "";
			if (notice.getGroupPushInfo().getRoleType() == 1) {
				roleTxt = "管理员";
			} else if (notice.getGroupPushInfo().getRoleType() == 2) {
				roleTxt = "普通成员";
			} else if (notice.getGroupPushInfo().getRoleType() == 0) {
				roleTxt = "群主";
			}
			notice.setContent(groupMsg.getOperateAccount().getNickName() + "把" + groupMsg.getAccount().getNickName() + "设为群【" + groupMsg.getGroup().getGroupName() + "】的" + roleTxt);
		} else if (notice.getT() == 818) { 
			// isGag 0 produces the unmute wording; any other value produces the mute wording.
			notice.setContent(groupMsg.getOperateAccount().getNickName() + "把" + groupMsg.getAccount().getNickName() + "在群【" + groupMsg.getGroup().getGroupName() + "】"+ (groupMsg.getIsGag() == 0 ? "解除禁言" : "禁言"));
		} else if (notice.getT() == 810) {
			notice.setContent(groupMsg.getOperateAccount().getNickName() + "转让群【" + groupMsg.getGroup().getGroupName() + "】给" + groupMsg.getAccount().getNickName());
		} else if (notice.getT() == 816) {
			notice.setContent(groupMsg.getAccount().getNickName() + "邀请您加入群【" + groupMsg.getGroup().getGroupName() + "】");
		} else if (notice.getT() == 8161 ){
			String str = "【" + groupMsg.getAccount().getNickName() + "】";
			String str2 = "【" + groupMsg.getGroup().getGroupName() + "】";
			String rejectText = "";
			// isAudit 1 reads as accepted and any other value as rejected; with nickname N and
			// group G this gives "【N】已接受加入群组【G】的请求".
			if(groupMsg.getIsAudit() == 1){
				rejectText = "已接受";
			} else {
				rejectText = "已拒绝";
			}
			notice.setContent(str+rejectText+"加入群组"+str2+"的请求");
		} else if (notice.getT() == 820) {
			notice.setContent(groupMsg.getAccount().getNickName() + "申请加入群组" +groupMsg.getGroup().getGroupName());
		} else if (notice.getT() == 8201) {
			String acceptName = "【" + groupMsg.getAccount().getNickName() + "】";
			String groupName = "【" + groupMsg.getGroup().getGroupName() + "】";
			String reply = "";
			if (groupMsg.getIsAudit() == 1) {
				reply = "已接受您";
			} else {
				reply = "已拒绝您";
			}
			notice.setContent(acceptName + reply + "加入群组" + groupName + "的请求");
			
			//插入到群组表中
			if (groupMsg.getIsAudit() == 1) {
				GroupInfo group = groupMsg.getGroup().toGroupInfo();
				group.setBelongAccount(app.updateNetworkType().getAccount());
				group.setDate(TimeUtil.now());

				GroupDao.getInstance(context).save(group);
			}
		}
		return notice;
	} 
	
	/*
	 * 按CT类型把MsgInfo转为NoticeInfo，T为具体类型
	 */
	public NoticeInfo buildNotice(MsgInfo msgInfo) {
		// The base fields are copied first so that every branch, and an unmatched ct, returns a
		// notice that can be saved. It returns null only when fillTaskRemindNotice falls outside
		// its time range.
		NoticeInfo notice = new NoticeInfo();
		notice.setCt(msgInfo.getCt());
		notice.setT(msgInfo.getT());
		notice.setDate(msgInfo.getDate());
		notice.setBelongAccount(msgInfo.getBelongAccount());
		notice.setBody(msgInfo.getBodyStr());
		notice.setInOrOut(msgInfo.getInOrOut());
		notice.setIsOk(msgInfo.getIsOk());

		if (notice.getCt() == 100 || notice.getCt() == 200) { //单聊、群聊
			notice = fillChatNotice(notice, msgInfo);
		} else if (notice.getCt() == 6 || notice.getCt() == 7) {//回复、点赞
			notice = fillReplyNotice(notice, msgInfo);
		} else if (notice.getCt() == 8) { //通知，按T分别处理
			notice = fillByType(notice, msgInfo);
		}
		
		return notice;
	}
	
	/**
	 * NoticeDao.save returns the stored record, and its unread count is what the notification
	 * shows. The show check runs on that first saved record, before any ct change below.
	 */
	public void dispatchNotice(NoticeInfo notice) {
		NoticeInfo noticeInfo = NoticeDao.getInstance(context).save(notice);
		// A notification is posted only when shouldShow passes and an account is logged in;
		// BROADCAST_BCR_014 is sent before it.
		if (shouldShow(noticeInfo) && !TextUtils.isEmpty(app.updateNetworkType().getAccount())) {
			app.sendAppBroadcast(Constants.BROADCAST_BCR_014, (Object[]) null);
			
			NotificationHelper.getInstance(context).showNotification(noticeInfo, noticeInfo.getUnReadedCount(), 10);
		}
		// After display, friend, group, exchange, reply and like notices are re-saved under ct
		// 10001. A ct 10000 notice also gets t 20000, so the coin summary (t 18888) and the
		// welcome notice (t 20001) both end up stored as t 20000.
		if (noticeInfo.getCt() == 8) {
			if (noticeInfo.getT() == 801 || noticeInfo.getT() == 815
					|| noticeInfo.getT() == 806 || noticeInfo.getT() == 807
					|| noticeInfo.getT() == 816 || noticeInfo.getT() == 8161
					|| noticeInfo.getT() == 810 || noticeInfo.getT() == 818
					|| noticeInfo.getT() == 812 || noticeInfo.getT() == 820
					|| noticeInfo.getT() == 8201) {
				noticeInfo.setCt(10001);
				noticeInfo = NoticeDao.getInstance(context).save(noticeInfo);
			}
		} else if (noticeInfo.getCt() == 6 || noticeInfo.getCt() == 7) {
			noticeInfo.setCt(10001);
			noticeInfo = NoticeDao.getInstance(context).save(noticeInfo);
		} else if (noticeInfo.getCt() == 10000) {
			noticeInfo.setCt(10001);
			noticeInfo.setT(20000);
			noticeInfo = NoticeDao.getInstance(context).save(noticeInfo);
		}
		//广播保存后的通知
		Object[] objs = { noticeInfo };
		app.sendAppBroadcast(Constants.BROADCAST_BCR_010, objs);
		
	}

	/**
	 * MsgInfo转NoticeInfo后保存并分发
	 * @param msgInfo
	 */
	public void handleIncomingMsg(MsgInfo msgInfo) {
		// A null from buildNotice means nothing is saved or broadcast.
		NoticeInfo notice = instance.buildNotice(msgInfo);
		if (notice != null)
			dispatchNotice(notice);
	}
	
	/**
	 * Shows only incoming notices with content. When selectedIndex is 500 or 400, a notice whose
	 * key equals app.sourceName is suppressed; for example, with selectedIndex 500 and a matching
	 * key the result is false.
	 */
	private boolean shouldShow(NoticeInfo notice) {
		return notice.getInOrOut() == 0 && !TextUtils.isEmpty(notice.getContent()) &&
				(app.selectedIndex != 500 && app.selectedIndex != 400 || !app.sourceName.equals(notice.getKey()));
	}
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds this
	 * helper, so that thread needs a Looper.
	 */
	private Handler handler = new DownloadStateHandler(this);
	// 延时重置提醒标志，避免短时间内重复响铃震动
	private static class DownloadStateHandler extends Handler {
		private final NotificationHelper bindObj;

		public DownloadStateHandler(NotificationHelper bindObj) {
			this.bindObj = bindObj;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: 
				bindObj.alerted = false;
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * Builds today's range from TimeUtil.today() plus 00:00:00 and 23:59:59.
	 */
	public void requestTodayPoints(int id, HttpRequestHelper mAsyncHttpHelper) {
		String start = TimeUtil.today() + " 00:00:00";
		String end = TimeUtil.today() + " 23:59:59";
		requestPointRecords(id, start, end, mAsyncHttpHelper);
	}

	/**
	 * No request is made without AppConfig.userKey. id is passed on unchanged to the request.
	 */
	public void requestPointRecords(int id, String start, String end, HttpRequestHelper mAsyncHttpHelper) {
		if (!TextUtils.isEmpty(AppConfig.userKey)) {
			RequestParams entity = new RequestParams();
			entity.put("startDate", "" + start);
			entity.put("endDate", end);
			mAsyncHttpHelper.request("http://api.campus-app.example/school_app/mobile/api/point/getUserPointRecordByTime.d", entity, id, null, false);
		}
	}

	/**
	 * Entries are merged by pointsType by adding pointsNum into the first entry of each type. For
	 * example, (1,5), (1,3) and (2,2) become 1→8 and 2→2 with a total of 10, and the content reads
	 * "收获10枚金币". The per-type lines follow HashMap order.
	 */
	public void summarizeCoinRewards(String content) {
		List<WkBListInfo> infos = PatchManager.getInstance(context).parseTypedList(content, new WkBListTypeToken(this));
		if (infos != null && infos.size() > 0) {
			int total = 0;
			StringBuilder sBuffer = new StringBuilder();
			Map<Integer, WkBListInfo> map = new HashMap<Integer, WkBListInfo>();
			for (int i = 0; i < infos.size(); i++) {
				WkBListInfo info = map.get(infos.get(i).getPointsType());
				if (info != null) {
					info.setPointsNum(infos.get(i).getPointsNum() + info.getPointsNum());
					map.put(infos.get(i).getPointsType(), info);
				} else {
					map.put(infos.get(i).getPointsType(), infos.get(i));
				}
			}
			Iterator<Integer> iter = map.keySet().iterator();  
		    while(iter.hasNext()){    
		       int key = iter.next();
		       WkBListInfo info = map.get(key);
		       sBuffer.append(info.getTypeName()).append("获得金币:+").append(info.getPointsNum());
		       sBuffer.append("\n");
		       total += info.getPointsNum();
		    }
		    // Nothing is dispatched when the total is 0 or less; otherwise the trailing newline is
		    // removed from the body, and int0 carries the total.
		    if (total > 0) {
		    	sBuffer.replace(sBuffer.lastIndexOf("\n"), sBuffer.length(), "");
			    NoticeInfo noticeInfo = new NoticeInfo();
			    noticeInfo.setTitle("系统消息");
			    noticeInfo.setContent("收获" + total + "枚金币");
			    noticeInfo.setBelongAccount(app.updateNetworkType().getAccount());
			    noticeInfo.setDate(TimeUtil.now());
			    noticeInfo.setCt(10000);
			    noticeInfo.setT(18888);
			    noticeInfo.setBody(sBuffer.toString());
			    noticeInfo.setUnReadedCount(0);
			    noticeInfo.setInt0(total);
			    
				dispatchNotice(noticeInfo);
		    }
		}
	}
	
	/**
	 * 登录后与模拟发送消息
	 */
	public void showWelcomeNotice() {
		// A new welcome notice is built and dispatched only when the lookup for ct 10000, t 20001
		// returns nothing.
		NoticeInfo notice = NoticeDao.getInstance(context).findByCtAndT(10000, 20001);

		if (notice == null) {
			NoticeInfo noticeInfo = new NoticeInfo();
			noticeInfo.setTitle("系统消息");
			noticeInfo.setContent("欢迎使用示例APP");
			noticeInfo.setBelongAccount(app.updateNetworkType().getAccount());
			noticeInfo.setDate(TimeUtil.now());
			noticeInfo.setCt(10000);
			noticeInfo.setT(20001);
			noticeInfo.setUnReadedCount(0);
			noticeInfo.setKey("通知");

			dispatchNotice(noticeInfo);
		}
	}

	/**
	 * A missing file does nothing. FLAG_ACTIVITY_NEW_TASK is needed because the installer is
	 * started from the application context rather than an Activity.
	 */
	void installApk(String filePathName) {
		File apkfile = new File(filePathName);
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(i);
		}
	}
	
	/**
	 * Keyed by the int-cast download id; updateDownloadProgress and refreshDownloadCover edit
	 * these stored objects' contentView and post them again.
	 */
	Map<Integer, Notification> notificationsById = new HashMap<Integer, Notification>();
	NotificationManager notificationManager;
	public void showDownloadNotice(MInfo mInfo) { 

        RemoteViews notificationView = new RemoteViews(context.getPackageName(),
                R.layout.notice_download);
        notificationView.setTextViewText(R.id.notice_download_title, mInfo.getApkName());

        //取消
        Intent delIntent = new Intent();
        // The action carries the download id, so PendingIntents that all use request code 0 stay
        // separate for each download.
        delIntent.setAction(Constants.BROADCAST_BCR_017 + "_" + mInfo.getId());
        delIntent.putExtra("fileId", mInfo.getId());
        delIntent.putExtra("url", mInfo.getApkLink());
        
        PendingIntent delPIntent = PendingIntent.getBroadcast(context, 0,
                delIntent, 0);
        notificationView.setOnClickPendingIntent(R.id.notice_download_del, delPIntent);
 
        Object[] objs = { mInfo };
        app.sendAppBroadcast(Constants.BROADCAST_BCR_018, objs);
        
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context);
		builder.setContent(notificationView) 
		 .setAutoCancel(false) 
		 .setOngoing(false)
		 .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 
				 R.drawable.ic_launcher))
		 .setSmallIcon(R.drawable.ic_launcher_small)
		 .setTicker("下载" + mInfo.getApkName())
		 
		 .setWhen(System.currentTimeMillis())
		 .setLights(1073807104, 1000, 10000); 
		if (app.getConfigInfo().getIsNotify() == 1 && !alerted) {
			builder.setSound(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.notic));
		}
		if (app.getConfigInfo().getIsVibrate() == 1 && !alerted) {
			builder.setVibrate(AppConfig.vibratePattern);
		}
        	     
        Notification notification = builder.build();
        // Assigning the field replaces the flags set by the builder with FLAG_NO_CLEAR alone.
        notification.flags = Notification.FLAG_NO_CLEAR;
        
        if (notificationManager == null) {
        	notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
        }
        notificationManager.notify((int)mInfo.getId(), notification); 

        // Storing the notification under its id is what lets later progress and cover updates find
        // it; ids without an entry are ignored by both.
        notificationsById.put((int)mInfo.getId(), notification);//放入map中

        // 设置listener到下载线程中，监听下载进度  
		DownloadManager.getInstance(context).addListener(new ApkDownloadListener(this, mInfo));
        
        // 启动一个文件下载任务 
        DownloadManager.getInstance(context).startDownload(mInfo.getApkLink(), AppConfig.downloadDir, mInfo.getApkName() + "_" + (int)mInfo.getId() + ".temp");
      
        //下载封面
        if (!TextUtils.isEmpty(mInfo.getHeadImg())) {
        	// The cover is saved in tempDir under the download id as its file name, which is the
        	// exact path refreshDownloadCover reads.
        	DownloadManager.getInstance(context).downloadFile(mInfo.getHeadImg(), AppConfig.tempDir, mInfo.getId() + "", new TaskDownloadListener(this, mInfo));
        }
        
        ImageUtil.showToast(context, "开始下载" + mInfo.getApkName());
	}

	/**
	 * Gets the previous value from progressById, defaulting to 0, and acts only when it changes.
	 * For example, stored 40 and new 41 show "41%" and a bar at 41 of 100. BROADCAST_BCR_016 is
	 * sent when the previous stored value was 1.
	 */
	public void updateDownloadProgress(int fileId, long newValue) {
		Notification noti = notificationsById.get(fileId);
		if (noti != null) {
			long oldValue = 0;
	        if (progressById.get(fileId) != null) {
	        	oldValue = progressById.get(fileId);
	        }
			//只有在进度变化的时候才更新通知
			if (noti != null && oldValue != newValue) {
				
				if (oldValue == 1) {
					app.sendAppBroadcast(Constants.BROADCAST_BCR_016, (Object[]) null);
				}
				progressById.put(fileId, newValue);
				
				noti.contentView.setTextViewText(R.id.notice_download_percent, newValue + "%");
				noti.contentView.setProgressBar(R.id.notice_download_pb, 100, (int)newValue, false);
				// Clearing sound and vibration keeps every re-post silent.
				noti.sound = null;//防止声音和震动
				noti.vibrate = null;
				notificationManager.notify(fileId, noti); 
				
				if (callback != null) {
					Object[] objects = { fileId, newValue };
					callback.onEvent(1004, objects);
				}
			}
		}
	}
	/**
	 * The last percentage shown for each download id, used to skip updates that repeat it.
	 */
	Map<Integer, Long> progressById = new HashMap<Integer, Long>();
	
	/**
	 * Shows the default launcher icon when the cover file is missing or cannot be decoded as a
	 * bitmap.
	 */
	public void refreshDownloadCover(int fileId) { 
		Notification noti = notificationsById.get(fileId);
		if (noti != null) { 
			Bitmap bm = null;
    	    if (!FileUtils.fileExists(AppConfig.tempDir + "/" + fileId)) {
    	    	noti.contentView.setImageViewResource(R.id.notice_download_cover, R.drawable.ic_launcher);  //封面未下载好时显示默认图片
    	    } else {
    	    	bm = BitmapFactory.decodeFile(AppConfig.tempDir + "/" + fileId);
    	    	if (bm != null) {
    	    		noti.contentView.setImageViewBitmap(R.id.notice_download_cover, bm);  
    	    	} else {
    	    		noti.contentView.setImageViewResource(R.id.notice_download_cover, R.drawable.ic_launcher);  
    	    	}
    	    }
    	    
    	    noti.sound = null;//防止声音和震动
    	    noti.vibrate = null;
			notificationManager.notify(fileId, noti); 
		}
	}
	
	/**
	 * The download task is looked up by url; the notification is removed only after
	 * showDownloadNotice has set notificationManager.
	 */
	public void cancelDownload(int fileId, String url) {
		DownloadProgress task = (DownloadProgress) DownloadManager.getInstance(context).getTasks().get(url);
		if (task != null)
			task.cancel();
		if (notificationManager != null)
			notificationManager.cancel(fileId);
		
	}
}
