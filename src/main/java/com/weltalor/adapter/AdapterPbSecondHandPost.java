/*
 * Second-hand counterpart of the post list: rows are WgPbPostItem views fed with
 * PbSecondHandInfos, and taps on a row and its call, chat, edit and delete buttons are resolved by
 * the row index stored in each view's tag. setInfos supplies the list and a cached count; getView
 * binds the item, loads a picture and tags the buttons. Detail, edit and chat screens receive
 * their objects through the application's extras, while call and delete go through a confirmation
 * dialog. onResult reports server replies and broadcasts a deleted item after a successful request
 * 1335.
 */
package com.weltalor.adapter;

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
import com.weltalor.bean.PbSecondHandInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.personalblock.PbSecondHandDetailActivity;
import com.weltalor.page.personalblock.PbSecondHandPostCreateActivity;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgPbPostItem;

import java.util.ArrayList;
import java.util.List;

//个人黑板二手模块
public class AdapterPbSecondHandPost extends BaseListAdapter implements
		View.OnClickListener, HttpHelper.ResultListener {

	private String tag = "AdapterPbPost";

	List<PbSecondHandInfos> infoList;

	private Context context;// 上下文
	private ImageLoader imageLoader;// 异步加载数据
	private DisplayImageOptions displayOptions;// 显示选项

	private int[] buttonColors = AppConstants.DEFAULT_BUTTON_COLORS;

	/**
	 * Size captured in setInfos and returned by getCount; later changes to the same list stay
	 * hidden until setInfos runs again.
	 */
	private int count;

	BbsRequestHelper sessionManager;
	AppContext appContext;
	HttpHelper httpHelper;
	private ResponseParser responseParser;

	private LayoutInflater inflater;

	/**
	 * Codes handed to the confirmation dialog with the row index: CALL_CODE for the call prompt
	 * and DELETE_CODE for the delete prompt.
	 */
	private final int CALL_CODE = 12;
	private final int DETAIL_CODE = 13;
	private final int DELETE_CODE = 14;
	private DlgOkCancel confirmDialog;
	/**
	 * Row index of the last tap handled by onClick.
	 */
	private int position;

	private boolean canBeEdited;

	private List<PbSecondHandInfos> infoCache = new ArrayList<PbSecondHandInfos>();

	public AdapterPbSecondHandPost(Context context) {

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

		confirmDialog = new DlgOkCancel(this.context);
		// Confirming the dialog goes to a PbSecondHandOkListener holding this adapter.
		confirmDialog.setOkListener(new PbSecondHandOkListener(this));
	}

	protected void startActivityWithData(Class<?> clazz, String key, Object obj) {
		Intent intent = new Intent();
		intent.setClass(context, clazz);
		intent.putExtra(AppConstants.EXTRA_DATA_KEY, key);
		// Store the object in the application's extras before starting the activity; the target
		// gets only the key through EXTRA_DATA_KEY.
		appContext.extras.put(key, obj);
		context.startActivity(intent);
	}

	@Override
	public void onResult(String url, int requestCode, Object object) {
		// A null parse result shows the generic failure toast; a non-success code shows the server
		// message; a success acts only when requestCode is 1335.
		ResultBaseNew reb = responseParser.parse(url);
		if (reb == null) {
			ToastUtil.show(context,
					appContext.getString(R.string.network_request_fail));
		} else {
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
				// The extra object is treated as the deleted item and published under
				// KEY_PB_SECOND_HAND_DELETED.
				PbSecondHandInfos pbInfos = (PbSecondHandInfos) object;
				sendBroadcastWith(AppConstants.KEY_PB_SECOND_HAND_DELETED, pbInfos);
			}
		}
	}

	protected void sendBroadcastWith(String key, Object obj) {
		Intent intent = new Intent();
		intent.setAction(AppConstants.ACTION_DATA_UPDATE);
		intent.putExtra(AppConstants.ACTION_DATA_UPDATE, key);
		if (obj != null) {
			// A null object broadcasts the key alone, leaving any earlier value under that key in
			// the extras.
			appContext.extras.put(key, obj);
		}
		context.sendBroadcast(intent);
	}

	public void setInfos(List<PbSecondHandInfos> ls) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		WgPbPostItem wgPbPostItem;
		// Recycled items are reused, so the item data, picture and tags are all set again on each
		// bind.
		if (convertView == null) {
			wgPbPostItem = new WgPbPostItem(context);
		} else {
			wgPbPostItem = (WgPbPostItem) convertView;
		}
		PbSecondHandInfos pbInfos = infoList.get(position);

		wgPbPostItem.setmSecondHandInfos(pbInfos);
			
		// Unlike the plain post adapter, this tests getFaceImg for null and emptiness, and
		// loads the mid-size URL without a size or listener. && binds tighter than ||.
		if (pbInfos.getFaceImg() != null && !pbInfos.getFaceImg().isEmpty()
				&& !TextUtils.isEmpty(pbInfos.getFaceImg().get(0).getUrlSmall())
				|| pbInfos.getUserVo() == null || pbInfos.getUserVo().getFaceImg() == null
				|| pbInfos.getUserVo().getFaceImg().isEmpty()) {
			// Example: an item with one image whose small URL is empty, from a user with a face
			// list, skips this branch and shows the user's mid-size face; an item with no images
			// and no user enters the branch and loads nothing.
			if (pbInfos.getFaceImg() != null && !pbInfos.getFaceImg().isEmpty()) {
				imageLoader.displayImage(pbInfos.getFaceImg().get(0).getUrlMid(),
						wgPbPostItem.faceImage.getIvBg(), displayOptions);
			}
		} else {
			imageLoader.displayImage(pbInfos.getUserVo().getFaceImg().get(0).getUrlMid(),
					wgPbPostItem.faceImage.getIvBg(), displayOptions);
		}

		// The row and its buttons are handled in onClick, which reads the row index from the tag.
		for (int id : new int[] { R.id.pb_list_item, R.id.pb_list_item_btn_call,
				R.id.pb_list_item_btn_im, R.id.pb_list_item_btn_modify,
				R.id.pb_list_item_btn_delete }) {
			View button = wgPbPostItem.findViewById(id);
			button.setOnClickListener(this);
			// The tag is rewritten on every bind so a recycled item points at the current row.
			button.setTag(position);
		}
		return wgPbPostItem;

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.pb_list_item_btn_call:
			position = ((Integer) v.getTag()).intValue();
			// The prompt text is the user name followed by the phone number.
			confirmDialog.showWithThemes(buttonColors, infoList.get(position)
					.getUserVo().getUserName()
					+ "\n\n拨打号码：" + infoList.get(position).getPhone(),
					CALL_CODE, position);
			break;
		case R.id.pb_list_item_btn_im:// 即时通信
			position = ((Integer) v.getTag()).intValue();
			// Chat gets the user converted by pase2User, whereas the post adapter passes the
			// UserVo itself.
			startActivityWithData(WkChatActivity.class, AppConstants.KEY_CHAT_USER,
					infoList.get(position).getUserVo().pase2User());
			break;
		case R.id.pb_list_item:// 跳转到帖子详情
			position = ((Integer) v.getTag()).intValue();
			// The detail screen is opened under KEY_PB_POST_DETAIL, the same key the post adapter
			// uses, while editing uses KEY_PB_SECOND_HAND_EDIT.
			startActivityWithData(PbSecondHandDetailActivity.class,
					AppConstants.KEY_PB_POST_DETAIL, infoList.get(position));
			break;
		case R.id.pb_list_item_btn_modify:
			position = ((Integer) v.getTag()).intValue();
			startActivityWithData(PbSecondHandPostCreateActivity.class,
					AppConstants.KEY_PB_SECOND_HAND_EDIT, infoList.get(position));
			break;
		case R.id.pb_list_item_btn_delete:
			position = ((Integer) v.getTag()).intValue();
			confirmDialog.showWithThemes(buttonColors, "确定删除该帖子？",
					DELETE_CODE, position);
			break;

		default:
			break;
		}

	}
}
