/*
 * Shows a pull-to-refresh list of tasks, each with an app package, plus an avatar header and an
 * unread dot. requestTasks asks TaskLogic for the current page. The header and footer listeners
 * reset or advance page before calling it, and onResult finishes the matching refresh and replaces
 * or appends the parsed tasks. updateApkStatuses recomputes each task's package status from
 * installed apps, files in the download directory and active download tasks. Item events from the
 * adapter go to MissionTaskListener.
 */
package com.weltalor.activity.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.weltalor.R;
import com.weltalor.adapter.MissionTaskAdapter;
import com.weltalor.bean.MInfo;
import com.weltalor.bean.TaskInfo;
import com.weltalor.data.cache.NoticeDao;
import com.weltalor.global.App;
import com.weltalor.global.BaseFragment;
import com.weltalor.global.Constants;
import com.weltalor.logic.TaskLogic;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wk.frame.app.AppConfig;
import wk.frame.app.AppEventListener;
import wk.frame.module.download.DownloadManager;
import wk.frame.module.ui.BindView;
import wk.frame.util.AppUtils;
import wk.frame.util.FileUtils;
import wk.frame.util.UrlUtils;
import wk.frame.view.refreshView.PullToRefreshView;
import wk.frame.view.widget.WgCircle;
import wk.frame.view.widget.WgSlidingPaneLayout;

public class MissionFragment extends BaseFragment {

	/**
	 * 当前界面与侧边栏打开状态的相对向右偏移系数
	 */
	private float slideOffset;
	
	/**
	 * Page sent with the next request: it starts at 1, the header refresh resets it to 1, the
	 * footer load increments it, and result type 1 on a footer load decrements it again.
	 */
	int page = 1;
	
	/**
	 * Tags task-list requests so onResult can tell their responses apart from others.
	 */
	private final int requestCode = 121;
	
	/**
	 * Backing list handed to the adapter; a header result clears it and footer results append to
	 * it.
	 */
	private List<TaskInfo> taskList = new ArrayList<>();
	
	/**
	 * 侧边栏
	 */
	private WgSlidingPaneLayout slidingPane;
	/**
	 * 悬赏界面
	 */
	private MissionTaskAdapter adapter;
	/**
	 * 任务界面的事件监听
	 */
	private AppEventListener taskListener = new MissionTaskListener(this);
	
	/**
	 * 刷新界面
	 */
	@BindView(id = R.id.fm_main_mission_body)
	private PullToRefreshView bodyView;
	/**
	 * 任务列表
	 */
	@BindView(id = R.id.fm_main_mission_list)
	private ListView listView;
	
	/**
	 * 事件触发区域
	 */
	@BindView(click = true, id = R.id.fm_main_mission_left)
	private RelativeLayout leftPanel;
	/**
	 * 头像
	 */
	@BindView(id = R.id.fm_main_mission_face)
	private WgCircle faceView;
	/**
	 * 消息提示
	 */
	@BindView(id = R.id.fm_main_mission_left_dot)
	private ImageView dotView;
	
	/**
	 * Cast from the activity context in onInitData; every method that uses it needs onInitData to
	 * have run first.
	 */
	private App app;
	
	public MissionFragment() {
		
	}
	
	public void hideDot() {
		if (dotView != null) {
			dotView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Opens the task detail page, passing the task id and its current package status as user
	 * parameters.
	 */
	public void openTaskDetail(TaskInfo taskInfo){
		Map<String, String> param = new HashMap<>();
		param.put("advId", taskInfo.getId() + "");
		param.put("status", taskInfo.getApk().getApkStatus() + "");
		app.openH5Page("http://www.api.sample-host.example/dev_sixty/income/appDetails.html" + app.buildUserParams(param), "任务详情", taskInfo);
	}
	
	/**
	 * 根据slidePane的状态修改当前view
	 * @param slideOffset
	 */
	public void applySlideOffset(float slideOffset) {
		this.slideOffset = slideOffset;
		// Same fade as the group tab: the alpha is 1 minus the offset.
		leftPanel.setAlpha(1.0f - slideOffset);
	}
	
	public void setSlidingPane(WgSlidingPaneLayout slidingPane) {
		this.slidingPane = slidingPane;
		slidingPane.setSlidingStatus(0);
	}
	
	@Override
	public void onPreCreateView() {
		super.onPreCreateView();
		layoutId = R.layout.fm_main_mission;
	}

	final void requestTasks() {
		// Callers set page before calling; the response comes back to onResult under requestCode.
		TaskLogic.getInstance(activity).requestTaskList(requestCode, page, 0, getHttpHelper());
	}
	
	/**
	 * 刷新界面上的头像等
	 */
	private void refreshHeader() {
		if (!TextUtils.isEmpty(app.updateNetworkType().getAccount()) && (app.updateNetworkType().getIsVisitor() != 1)) {
			String avatarUrl = app.updateNetworkType().getHeadImg();
			app.displayImage(UrlUtils.buildSquareUrl(avatarUrl, 0, App.getScreen().getAvatarSize()), faceView);
		} else {
			faceView.setImageResource(R.drawable.group_selected_header);
		}
		// The dot follows the stored unread count, visible only when the count is above 0.
		dotView.setVisibility(NoticeDao.getInstance(activity).getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 根据apk的下载状态更新任务的状态
	 * @param taskInfo
	 */
	private void updateTaskStatus(MInfo taskInfo) {
		// A null list counts as empty, but the adapter is still notified.
		int count = taskList != null ? taskList.size() : 0;
		for (int i = 0; i < count; i++) {
			// Only the first task with a matching id is changed: status 2 replaces its package
			// info, status 4 removes the task, and any other status leaves it as it is.
			if (taskInfo.getTaskId() == taskList.get(i).getId()) {
				if (taskInfo.getApkStatus() == 2) {
					taskList.get(i).setApk(taskInfo);
					break;
				}
				if (taskInfo.getApkStatus() == 4) {
					taskList.remove(i);
					break;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onStringEvent(String key, Object[] args) {
		super.onStringEvent(key, args);
		// BCR_001 reloads the tasks and the header, and BCR_003 reloads only the header. BCR_014
		// shows the dot while the pane is closed. BCR_016 recomputes package statuses for the
		// loaded tasks without a network request.
		if (key.equals(Constants.BROADCAST_BCR_001)) {
			requestTasks();
			refreshHeader();
		} else if (key.equals(Constants.BROADCAST_BCR_003)) {
			refreshHeader();
		} else if (!slidingPane.isOpen() && key.equals(Constants.BROADCAST_BCR_014)) {
			dotView.setVisibility(View.VISIBLE);
		} else if (key.equals(Constants.BROADCAST_BCR_016)) {
			// updateApkStatuses changes the given list in place and returns it, so taskList keeps
			// referring to the same list.
			taskList = updateApkStatuses(taskList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onInitData() {
		super.onInitData();
		app = (App) activity.getApplicationContext();
	}

	@Override
	protected void onViewBound() {
		super.onViewBound();
	}

	@Override
	protected void clearNeedsInit() {
		super.clearNeedsInit();
		// Each time init is cleared, the dot is re-read and the current page is requested.
		dotView.setVisibility(NoticeDao.getInstance(activity).getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
		requestTasks();
	}
	
	private void bindRefreshListeners() {
		bodyView.setOnHeaderRefreshListener(new MissionHeaderRefreshListener(this));
		bodyView.setOnFooterRefreshListener(new MissionFooterLoadListener(this));
	}
	
	@Override
	protected void initPatchManager() {
		super.initPatchManager();
		
		// Same avatar rule as refreshHeader, without the dot update.
		if (!TextUtils.isEmpty(app.updateNetworkType().getAccount()) && (app.updateNetworkType().getIsVisitor() != 1)) {
			String avatarUrl = app.updateNetworkType().getHeadImg();
			app.displayImage(UrlUtils.buildSquareUrl(avatarUrl, 0, App.getScreen().getAvatarSize()), faceView);
		} else {
			faceView.setImageResource(R.drawable.group_selected_header);
		}
		
		adapter = new MissionTaskAdapter(activity);
		adapter.setUniversal(taskListener);
		listView.setAdapter(adapter);
		
		// Header pulls reset to page 1 and footer pulls advance the page; both go through
		// requestTasks.
		bindRefreshListeners();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == leftPanel) {
			slidingPane.openPane();
		}
	}
	
	/**
	 * Each task gets the status of the first rule that matches, in this order: installed gives 3;
	 * an .apk path resolving outside the download directory gives 0; neither an .apk nor a .temp
	 * file present gives 0; a download task registered for the link gives 1; a leftover .temp file
	 * is deleted and gives 0; an .apk file gives 2; otherwise -1. For example, a task with a .temp
	 * file but no active download for its link loses the partial file and goes back to 0.
	 */
	public List<TaskInfo> updateApkStatuses(List<TaskInfo> taskList){
		for (int i = 0; i < taskList.size(); i++){
			if (AppUtils.isAppInstalled(activity, taskList.get(i).getApk().getPkName())) {
				taskList.get(i).getApk().setApkStatus(3);
			} else if (!isInDownloadDir(AppConfig.downloadDir + taskList.get(i).getApk().getApkFileName() + ".apk")) {
				taskList.get(i).getApk().setApkStatus(0);
			} else if (!FileUtils.fileExists(AppConfig.downloadDir + taskList.get(i).getApk().getApkFileName() + ".apk")
					&& !FileUtils.fileExists(AppConfig.downloadDir + taskList.get(i).getApk().getApkFileName() + ".temp")){
				taskList.get(i).getApk().setApkStatus(0);
			} else if (DownloadManager.getInstance(activity).getTasks().get(taskList.get(i).getApk().getApkLink()) != null) {
				taskList.get(i).getApk().setApkStatus(1);
			} else if (FileUtils.fileExists(AppConfig.downloadDir + taskList.get(i).getApk().getApkFileName() + ".temp")) {
				FileUtils.deleteFile(AppConfig.downloadDir + taskList.get(i).getApk().getApkFileName() + ".temp");
				taskList.get(i).getApk().setApkStatus(0);
			} else if (FileUtils.fileExists(AppConfig.downloadDir + taskList.get(i).getApk().getApkFileName() + ".apk")) {
				taskList.get(i).getApk().setApkStatus(2);
			} else {
				taskList.get(i).getApk().setApkStatus(-1);
			}
		}
		return taskList;
	}
	
	/**
	 * Both paths are resolved canonically, so .. segments and symbolic links are followed before
	 * the prefix test. The appended separator stops a sibling directory whose name merely starts
	 * the same way from matching. Any IOException counts as outside.
	 */
	private static boolean isInDownloadDir(String path) {
		try {
			String base = new File(AppConfig.downloadDir).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	@Override
	public void onResult(int resultType, String resultData, JSONObject resultJSON, int resultCode, String message, String rows, int reqcode, Object attAchment) {
		super.onResult(resultType, resultData, resultJSON, resultCode, message, rows, reqcode, attAchment);
		// For task-list responses the attachment decides the refresh kind: 100 is finished as a
		// header refresh that replaces the list, and any other value as a footer load that
		// appends.
		int rpage = 100;
		if (reqcode == requestCode) {
			// For this request code the attachment has to be an Integer, or the cast throws.
			rpage = (Integer)attAchment;
		}
		// Result type 1 finishes the refresh with false; for a footer load it also undoes the page
		// increment, so the next footer pull asks for the same page again.
		if (resultType == 1) {
			if (reqcode == requestCode) {
				if (rpage == 100) {
					bodyView.onHeaderRefreshComplete(false);
				} else {
					page--;
					bodyView.onFooterRefreshComplete();
				}
			}
		}else if (resultType == 2) {
			// Result type 2 finishes the refresh with true and parses data.rows whenever the rows
			// string is not empty.
			if (reqcode == requestCode) {
				if (rpage == 100) {
					bodyView.onHeaderRefreshComplete(true);
				} else {
					bodyView.onFooterRefreshComplete();
				}
				if (!TextUtils.isEmpty(rows)) {
					String jsonData = null;
					try {
						// A JSON error leaves jsonData null, and the emptiness check below then
						// skips parsing.
						jsonData = resultJSON.getJSONObject("data").getString("rows");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (!TextUtils.isEmpty(jsonData)) {
						List<TaskInfo> datas = patchManager.parseTypedList(jsonData, new TaskListTypeToken(this));
						if (datas != null) {
							if (rpage == 100) {
								// Only a header result clears the old tasks, so footer pages add
								// up.
								taskList.clear();
							}
							// New tasks get their package status computed before they join the
							// list.
							taskList.addAll(updateApkStatuses(datas));
							adapter.setTasks(taskList);
						}
					}
				}
			}
		}
	}
}
