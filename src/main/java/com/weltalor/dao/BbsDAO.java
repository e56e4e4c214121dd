/*
 * Stores the circles each user has joined, one row per circle id and owning user, identified by
 * _index. save inserts or updates by that pair, fills a blank owner with the current user and
 * keeps the face image as its small URL in headImg; every read rebuilds faceImg from headImg.
 * Inserts, updates, deletes and visits call the single BbsListener, while setExist writes without
 * notifying, so notifyChanged exists for a general refresh.
 */
package com.weltalor.dao;

import android.content.Context;
import android.text.TextUtils;

import com.weltalor.api.ResponseParser;
import com.weltalor.bean.BbsInfos;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.DBHelper;
import com.weltalor.global.AppContext;
import com.weltalor.utils.DateUtil;

import java.util.List;

/**
 * 当前用户加入的圈子（本地表t_bbs_infos）：按圈子id和所属用户保存，增删改后通知监听者。
 */
public class BbsDAO extends TemplateDAO<BbsInfos> {

	private static BbsDAO instance;
	/**
	 * Single listener; setListener replaces any previous one.
	 */
	private BbsListener listener;
	/**
	 * Turns a stored headImg URL back into an image object for read results.
	 */
	private ResponseParser imageParser;
	private AppContext appContext;

	private BbsDAO(Context context) {
		super(new DBHelper(context));
		imageParser = ResponseParser.getInstance(context);
		appContext = (AppContext) context.getApplicationContext();
	}

	public static synchronized BbsDAO getInstance(Context context) {
		if (instance == null) {
			instance = new BbsDAO(context);
		}
		return instance;
	}

	public void setListener(BbsListener listener) {
		this.listener = listener;
	}

	/**
	 * 保存圈子：同一用户已有该圈子时更新，否则插入。头像图片以地址保存在headImg中。
	 */
	public long save(BbsInfos bbs) {
		if (bbs == null) {
			return -1;
		}
		fillBelongUser(bbs);
		// headImg is replaced only when a small face URL exists, so saving an object without a
		// face keeps whatever headImg it already carries.
		if (bbs.getFaceImg() != null && !TextUtils.isEmpty(bbs.getFaceImg().getUrlSmall())) {
			bbs.setHeadImg(bbs.getFaceImg().getUrlSmall());
		}
		// The numeric circle id is concatenated into a string to match the bbs_id selection
		// argument.
		BbsInfos exist = getBbsUser(bbs.getId() + "", bbs.getBelongUser());
		if (exist != null) {
			// Copying the existing _index makes the update hit that row; the caller gets the
			// existing index back, or the new row id after an insert.
			bbs.setIndex(exist.getIndex());
			super.update(bbs);
			if (listener != null) {
				listener.onUpdated(bbs);
			}
			return exist.getIndex();
		}
		long id = insert(bbs);
		bbs.setIndex((int) id);
		if (listener != null) {
			listener.onInserted(bbs);
		}
		return id;
	}

	/**
	 * 按圈子id和所属用户更新本地的圈子
	 */
	@Override
	public int update(BbsInfos bbs) {
		// Unlike save, no row is inserted when none matches; the method returns 0 and the listener
		// is not called.
		fillBelongUser(bbs);
		BbsInfos exist = getBbsUser(bbs.getId() + "", bbs.getBelongUser());
		if (exist == null) {
			return 0;
		}
		bbs.setIndex(exist.getIndex());
		int count = super.update(bbs);
		if (listener != null) {
			listener.onUpdated(bbs);
		}
		return count;
	}

	/**
	 * 用户在本地是否有该圈子，没有时返回null
	 */
	public BbsInfos getBbsUser(String bbsId, String userId) {
		List<BbsInfos> list = find(null, "bbs_id=? and belongUser=?", new String[] { bbsId, userId }, null, null,
				null, null);
		// Only the first match is returned when several rows exist for the pair.
		return (list == null || list.isEmpty()) ? null : withFace(list).get(0);
	}

	/**
	 * 用户加入的全部圈子
	 */
	public List<BbsInfos> queryByUserId(String userId) {
		// Ordered by _index descending, so the most recently inserted circles come first.
		return withFace(find(null, "belongUser=?", new String[] { userId }, null, null, "_index desc", null));
	}

	/**
	 * 用户关注（加入）的圈子
	 */
	public List<BbsInfos> queryFollowedBbs(String userId) {
		return queryByUserId(userId);
	}

	/**
	 * 通讯录某个分组下的圈子
	 */
	public List<BbsInfos> findBbsInfosById(String groupId) {
		return withFace(find(null, "group_id=?", new String[] { groupId }, null, null, "_index desc", null));
	}

	/**
	 * 删除用户的某个圈子（解散或退出后）
	 */
	public void deleteBbs(String bbsId, String userId) {
		BbsInfos exist = getBbsUser(bbsId, userId);
		if (exist == null) {
			return;
		}
		delete(exist.getIndex());
		if (listener != null) {
			listener.onDeleted(exist);
		}
	}

	public void removeMember(String bbsId, String userId) {
		deleteBbs(bbsId, userId);
	}

	/**
	 * 记录进入了圈子：清除新内容标记，检查时间记为现在
	 */
	public void recordVisit(String bbsId, String userId) {
		BbsInfos exist = getBbsUser(bbsId, userId);
		if (exist == null) {
			return;
		}
		// Reading the circle clears its new-content flag and stamps the check time with the
		// current date string.
		exist.setHasNews(0);
		exist.setLastCheckTime(DateUtil.getCurrentDataStr());
		super.update(exist);
		if (listener != null) {
			listener.onUpdated(exist);
		}
	}

	public void updateVisitRecord(String bbsId, String userId) {
		recordVisit(bbsId, userId);
	}

	public void queryBbs(String bbsId, String userId) {
		recordVisit(bbsId, userId);
	}

	/**
	 * 保存服务器检查的结果：圈子是否有新内容（全部用户的该圈子）
	 */
	public void setExist(String bbsId, int isExist) {
		// Every user's row for this circle is updated, and the listener is not called.
		List<BbsInfos> list = find(null, "bbs_id=?", new String[] { bbsId }, null, null, null, null);
		for (BbsInfos bbs : list) {
			bbs.setHasNews(isExist);
			super.update(bbs);
		}
	}

	/**
	 * 告诉监听者圈子数据已改变
	 */
	public void notifyChanged() {
		if (listener != null) {
			// A null item signals a general change rather than one specific circle.
			listener.onUpdated(null);
		}
	}

	/**
	 * 读取用户的圈子并交给监听者（onBbsListLoaded），返回读到的圈子
	 */
	public List<BbsInfos> loadBbsList(String userId) {
		List<BbsInfos> list = queryByUserId(userId);
		if (listener != null) {
			listener.onBbsListLoaded(list);
		}
		return list;
	}

	/**
	 * 没有所属用户的圈子（如从服务器取来的）属于当前用户
	 */
	private void fillBelongUser(BbsInfos bbs) {
		// With no logged-in user the owner stays blank, and the following lookup then matches on
		// the blank value.
		if (TextUtils.isEmpty(bbs.getBelongUser()) && appContext.getCurrentUser() != null) {
			bbs.setBelongUser(appContext.getCurrentUser().getUserId());
		}
	}

	private List<BbsInfos> withFace(List<BbsInfos> list) {
		for (BbsInfos bbs : list) {
			if (bbs.getFaceImg() == null) {
				// Only missing faces are rebuilt, so an object that already has faceImg keeps it.
				bbs.setFaceImg(imageParser.parseImg(bbs.getHeadImg()));
			}
		}
		return list;
	}

	public interface BbsListener {
		void onUpdated(BbsInfos item);

		void onInserted(BbsInfos item);

		void onDeleted(BbsInfos item);

		void onBbsListLoaded(List<BbsInfos> items);
	}
}
