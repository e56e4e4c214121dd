/*
 * Shows a list of posts as WgPbPostItem rows and turns taps on a row and its call, chat, edit and
 * delete buttons into actions. setInfos supplies the list; getView binds each row, loads a picture
 * and tags every clickable view with its row index, which onClick reads back to pick the post.
 * Chat, detail and edit open screens through startActivityWithData, while call and delete go
 * through a shared confirmation dialog. onResult, registered on the adapter's HttpHelper, handles
 * server replies and broadcasts the deleted post after a successful request 1335.
 */
package com.weltalor.adapter;

import com.weltalor.utils.LoadImgUtils;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.api.BbsRequestHelper;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.PbInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.personalblock.PbPostCreateActivity;
import com.weltalor.page.personalblock.PbPostDetailActivity;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgPbPostItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterPbPost extends BaseListAdapter implements View.OnClickListener,
		HttpHelper.ResultListener {

	private String tag = AdapterPbPost.class.getSimpleName();

	List<PbInfos> infoList;

	private Context context;// 上下文
	private ImageLoader imageLoader; // 异步加载图片
	private DisplayImageOptions displayOptions;// 图片类型

	private int[] buttonColors = AppConstants.DEFAULT_BUTTON_COLORS;

	/**
	 * Row count captured by setInfos from the list size at that moment; getCount returns this
	 * value rather than asking the list, so items later added to the same list are not shown until
	 * setInfos is called again.
	 */
	private int count;

	BbsRequestHelper sessionManager;
	AppContext appContext;
	HttpHelper httpHelper;
	private ResponseParser responseParser;

	private LayoutInflater inflater;

	/**
	 * One dialog serves both the call prompt and the delete prompt; each prompt passes its own
	 * code (12 for call, 14 for delete) together with the row index.
	 */
	private DlgOkCancel confirmDialog;
	private int position;

	private boolean canBeEdited;

	private List<PbInfos> infoCache = new ArrayList<PbInfos>();

	public AdapterPbPost(Context context) {
		this.context = context;
		
		appContext = (AppContext) context.getApplicationContext();

		inflater = LayoutInflater.from(this.context);

		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_loading)
				.showImageForEmptyUri(R.drawable.bg_loading_empty)
				.showImageOnFail(R.drawable.bg_loading_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(this.context.getResources()
						.getInteger(R.integer.wg_corner))).build();

		sessionManager = BbsRequestHelper.getInstance(this.context);
		responseParser = ResponseParser.getInstance(this.context);
		httpHelper = new HttpHelper(this.context);
		httpHelper.setResultListener(this);

		imageLoader = ImageLoader.getInstance();

		/*
		 * 弹出对话框： 1.拨打电话对话框：确定拨打对话框 2. 删除提示对话框：确定删除对话框
		 */
		confirmDialog = new DlgOkCancel(this.context);
		confirmDialog.setOkListener(new PbPostOkListener(this));
	}

	// 界面跳转：携带参数key和页面跳转
	protected void startActivityWithData(Class<?> clazz, String key, Object obj) {
		// Only the key travels in the Intent; the object itself is placed in the application's
		// extras under that key before the activity starts, so the target screen reads
		// EXTRA_DATA_KEY and then looks the object up there.
		Intent intent = new Intent();
		intent.setClass(context, clazz);
		intent.putExtra(AppConstants.EXTRA_DATA_KEY, key);
		appContext.extras.put(key, obj);
		context.startActivity(intent);
	}

	@Override
	public void onResult(String url, int requestCode, Object object) {
		// The first argument is handed to the parser; a null result means the reply could not be
		// read, and a generic failure toast is shown.
		ResultBaseNew reb = responseParser.parse(url);
		if (reb == null) {
			ToastUtil.show(context,
					appContext.getString(R.string.network_request_fail));
		} else {
			// Any code other than the success string shows the server's message; a success only
			// does something when the request code is 1335, and any other successful request is
			// silent.
			if (!reb.getCode().equals(
					appContext.getString(R.string.network_request_success_code))) {
				ToastUtil.show(context, reb.getMsg());
			} else if (reb
					.getCode()
					.equals(appContext
							.getString(R.string.network_request_success_code))
					&& requestCode == 1335) {
				ToastUtil.show(context,
						appContext.getString(R.string.del_bbs_success));
				// For that request the extra object is treated as the deleted PbInfos and
				// forwarded to listeners.
				PbInfos pbInfos = (PbInfos) object;
				sendBroadcastWith(AppConstants.KEY_PB_POST_DELETED, pbInfos);// 通知帖子已删除
			}
		}
	}

	protected void sendBroadcastWith(String key, Object obj) {
		// Listeners get ACTION_DATA_UPDATE with the key as an extra and fetch the object from the
		// application's extras under that key; a null object sends the key alone.
		Intent intent = new Intent();
		intent.setAction(AppConstants.ACTION_DATA_UPDATE);
		intent.putExtra(AppConstants.ACTION_DATA_UPDATE, key);
		if (obj != null) {
			appContext.extras.put(key, obj);
		}
		context.sendBroadcast(intent);
	}

	// 设置帖子信息
	public void setInfos(List<PbInfos> ls) {
		infoList = ls;
		count = ls.size();
		notifyDataSetChanged();
	}

	public void setCanBeEdited(boolean can) {
		canBeEdited = can;
	}

	public void setButtonColors(int[] ids) {
		this.buttonColors = ids;
	}

	@Override
	public int getCount() {

		return count;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	// 设置帖子信息显示样式
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		WgPbPostItem wgPbPostItem;
		// A recycled row is reused as is, so every field, picture and tag below is set again on
		// each call.
		if (convertView == null) {
			wgPbPostItem = new WgPbPostItem(context);// 调用wgpbpostiten函数对帖子进行布局
		} else {
			wgPbPostItem = (WgPbPostItem) convertView;
		}
		PbInfos pbInfos = infoList.get(position);

		// && binds tighter than ||, so the post-picture branch is taken when the post's first
		// image has a small URL, or when there is no user or no user face. Example: a post with no
		// images whose user has a face fails all three tests and shows the avatar.
		if (pbInfos.getFaceImg().size() != 0
				&& !TextUtils.isEmpty(pbInfos.getFaceImg().get(0).getUrlSmall())
				|| pbInfos.getUserVo() == null
				|| pbInfos.getUserVo().getUserFace() == null) {
			// This branch is also reached with no post images when the user or face is missing, so
			// the list is checked again before indexing.
			if (pbInfos.getFaceImg() != null && pbInfos.getFaceImg().size() != 0) {
				imageLoader.displayImage(LoadImgUtils.getImgUrl(pbInfos.getFaceImg().get(0).getUrlOrg(), appContext
						.getBaseInfos().SQUARE_IMG_SIZE, 0),
						wgPbPostItem.faceImage.getIvBg(), displayOptions, null);
			}
		} else {
			// 加载用户头像
			imageLoader.displayImage(LoadImgUtils.getImgUrl(pbInfos.getUserVo()
							.getUserFace().getUrlOrg(), appContext.getBaseInfos().SQUARE_IMG_SIZE, 0),
					wgPbPostItem.faceImage.getIvBg(), displayOptions, null);
		}
		wgPbPostItem.setmPbInfos(pbInfos);

		wgPbPostItem.setCanBeEdited(canBeEdited);

		// The row and its buttons are handled in onClick, which reads the row index from the tag.
		for (int id : new int[] { R.id.pb_list_item, R.id.pb_list_item_btn_call,
				R.id.pb_list_item_btn_im, R.id.pb_list_item_btn_modify,
				R.id.pb_list_item_btn_delete }) {
			View button = wgPbPostItem.findViewById(id);
			button.setOnClickListener(this);
			button.setTag(position);
		}
		return wgPbPostItem;

	}

	// 对帖子中的按钮进行响应
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.pb_list_item_btn_call:// 拨打电话
			position = ((Integer) v.getTag()).intValue();
			// The prompt shows the poster's user name and phone number and passes code 12 with the
			// row index to the dialog.
			confirmDialog.showWithThemes(buttonColors, infoList.get(position)
					.getUserVo().getUserName()
					+ "\n\n拨打号码：" + infoList.get(position).getPhone(),
					12, position);
			break;
		case R.id.pb_list_item_btn_im:// 即时通信
			position = ((Integer) v.getTag()).intValue();
			startActivityWithData(WkChatActivity.class, AppConstants.KEY_CHAT_USER,
					infoList.get(position).getUserVo());
			break;
		case R.id.pb_list_item:// 跳转到帖子详情
			position = ((Integer) v.getTag()).intValue();
			startActivityWithData(PbPostDetailActivity.class,
					AppConstants.KEY_PB_POST_DETAIL, infoList.get(position));
			break;
		case R.id.pb_list_item_btn_modify:// 跳转到帖子编辑
			position = ((Integer) v.getTag()).intValue();
			startActivityWithData(PbPostCreateActivity.class,
					AppConstants.KEY_PB_POST_EDIT, infoList.get(position));
			break;
		case R.id.pb_list_item_btn_delete:// 删除
			position = ((Integer) v.getTag()).intValue();
			confirmDialog.showWithThemes(buttonColors, "确定删除该帖子？",
					14, position);
			break;

		default:
			break;
		}

	}
}
