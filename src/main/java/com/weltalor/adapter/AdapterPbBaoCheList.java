/*
 * Lists charter posts as WgPbPostItem rows, opens a post's detail screen on tap, and handles
 * server responses for post deletion. setPbList stores the list and caches its size in count,
 * which getCount returns. getView chooses a square image per row and tags the row with its post;
 * onClick reads that tag to open PbBaoCheInfosDetailActivity. Objects for activities and
 * broadcasts travel through appContext.dataCache under a string key, with only the key placed in
 * the Intent.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.utils.LoadImgUtils;
import com.weltalor.bean.Img;
import com.weltalor.bean.PbBaoCheInfos;
import com.weltalor.bean.PbInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.BbsDataManager;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.AsyncHttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.personalblock.PbBaoCheInfosDetailActivity;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgPbPostItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterPbBaoCheList extends BaseListAdapter implements
		View.OnClickListener, AsyncHttpHelper.ResponseListener {
	private Context context = null;
	private String logTag = "AdapterPbRent";
	private LayoutInflater inflater;
	private int count;

	BbsDataManager serviceManager;
	private ResultParser jsonParser;
	AsyncHttpHelper httpHelper;// 网络请求助手类
	List<PbBaoCheInfos> pbList;
	AppContext appContext;

	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	private boolean canBeEdited;// 是否必须编辑状态
	private final int viewId = 1234;// view resid
	private int[] theme = AppConstants.DEFAULT_THEME;
	private DlgOkCancel okCancelDialog;

	private List<PbBaoCheInfos> pendingList = new ArrayList<PbBaoCheInfos>();

	public AdapterPbBaoCheList(Context context) {
		super();
		this.context = context;
		appContext = (AppContext) this.context.getApplicationContext();
		inflater = LayoutInflater.from(this.context);
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.bg_loading_empty).showImageOnFail(R.drawable.bg_loading_error)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(
						this.context.getResources().getInteger(
								R.integer.wg_corner))).build();
		serviceManager = BbsDataManager.getInstance(this.context);

		// 数据接口
		jsonParser = ResultParser.getInstance(this.context);

		// 网络请求助手类
		httpHelper = new AsyncHttpHelper(this.context);
		httpHelper.setOnResponseListener(this);

		// 图片
		imageLoader = ImageLoader.getInstance();
		
		//确认对话框
		okCancelDialog = new DlgOkCancel(this.context);
		// The confirmation dialog is built once and wired to a PbBaoCheOkCancelListener that
		// receives this adapter.
		okCancelDialog.setListener(new PbBaoCheOkCancelListener(this));
		
	}

	// 打开activity
	protected void openActivity(Class<?> pClass, String key, Object value) {
		// The Intent carries only the key under EXTRA_DATA_KEY; the value sits in
		// appContext.dataCache under that key for the started activity to look up, and a later put
		// with the same key replaces it.
		Intent intent = new Intent();
		intent.setClass(this.context, pClass);
		intent.putExtra(AppConstants.EXTRA_DATA_KEY, key);
		appContext.dataCache.put(key, value);
		context.startActivity(intent);
	}

	/**
	 * 网络请求回调
	 * 
	 * @param result
	 * @param requestCode
	 * @param Data
	 */
	@Override
	public void onResponse(String result, int requestCode, Object Data) {
		// A null parse result is reported as a network failure; otherwise the code string is
		// compared with the success code resource, and any other code shows the server's own
		// message.
		ResultBaseNew resultStatus = jsonParser.parseResult(result);

		if (resultStatus == null) {
			ToastUtil.show(this.context,
					appContext.getString(R.string.network_request_fail));
		} else {
			if (resultStatus.getCode().equals(
					appContext.getString(R.string.network_request_success_code))) {//请求成功
				if (resultStatus.getCode().equals(
						appContext
								.getString(R.string.network_request_success_code))) {
					// Only request code 1335 is acted on: it toasts the delete success text and
					// broadcasts TAG_DELETE_POST with Data cast to PbInfos; other successful codes
					// have no visible effect.
					if (requestCode == 1335) {//删除文章
						ToastUtil.show(this.context, appContext.getString(R.string.del_bbs_success));
						sendBroadcastWithData(AppConstants.TAG_DELETE_POST, (PbInfos) Data);
					}
				}
			} else {
				ToastUtil.show(this.context, resultStatus.getMsg());
			}
		}

	}

	/**
	 * Receivers match on ACTION_DATA_UPDATE and read the tag from the extra of the same name;
	 * non-null data is cached under that tag in appContext.dataCache before sending.
	 */
	protected void sendBroadcastWithData(String tag, Object data) {
		Intent intent = new Intent();
		intent.setAction(AppConstants.ACTION_DATA_UPDATE);// action与接收器相同
		intent.putExtra(AppConstants.ACTION_DATA_UPDATE, tag);
		if (data != null) {
			appContext.dataCache.put(tag, data);
		}
		context.sendBroadcast(intent);
	}

	/**
	 * 设置列表数据
	 */
	public void setPbList(List<PbBaoCheInfos> alist) {
		this.pbList = alist;
		// getCount reads this cached size, so in-place changes to the list are not seen until
		// setPbList is called again, and a null list throws here. Until the first call count stays
		// 0, so getView never reads the still-null pbList.
		this.count = pbList.size();
		this.notifyDataSetChanged();
	}

	/**
	 * 设置是否可编辑（是否显示编辑按钮）
	 * 
	 * @param canBeEdited
	 */
	public void setCanBeEdited(boolean canBeEdited) {
		this.canBeEdited = canBeEdited;
	}

	public void setTheme(int[] theme) {
		this.theme = theme;
	}

	@Override
	public int getCount() {
		return this.count;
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
		WgPbPostItem item;
		if (convertView == null) {
			item = new WgPbPostItem(context);
			// The fixed id is what onClick switches on; only new rows get it and the click
			// listener, and recycled rows keep both.
			item.setId(viewId);
			item.setOnClickListener(this);
		} else {
			item = (WgPbPostItem) convertView;
		}
		PbBaoCheInfos pbRentInfos = this.pbList.get(position);

		// Since && binds tighter than ||, this reads (first post image has a small URL) or (no
		// user) or (user has no face). Example: no post images and a user with a face go to the
		// else branch and show the user's face; one post image with an empty small URL and a null
		// user enter here and load that image's original URL.
		if (pbRentInfos.getFaceImg().size() != 0
				&& !TextUtils
						.isEmpty(((Img) pbRentInfos.getFaceImg().get(0)).getUrlSmall())
				|| pbRentInfos.getUserVo() == null
				|| pbRentInfos.getUserVo().getUserFace() == null) {
			// With no post images this branch makes no image call.
			if (pbRentInfos.getFaceImg().size() > 0) {
				this.imageLoader.displayImage(
						LoadImgUtils.getImgUrl(((Img) pbRentInfos.getFaceImg().get(0)).getUrlOrg(), this.appContext
								.getUiConfig().getSQUARE_IMG_SIZE(), 0),
						item.postView.getIvBg(),
						this.displayOptions, null);
			}
		} else {
			this.imageLoader.displayImage(
					LoadImgUtils.getImgUrl(pbRentInfos.getUserVo().getUserFace().getUrlOrg(), this.appContext
							.getUiConfig().getSQUARE_IMG_SIZE(), 0),
					item.postView.getIvBg(),
					this.displayOptions, null);
		}

		item.setCanBeEdited(this.canBeEdited);
		item.setmPbBaoCheInfos(pbRentInfos);
		// The tag is reset on every bind, so a click on a recycled row opens the post it currently
		// shows.
		item.setTag(pbRentInfos);

		return item;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1234: {
			openActivity(PbBaoCheInfosDetailActivity.class,
					AppConstants.KEY_BAOCHE_INFOS, (PbBaoCheInfos) v.getTag());
			break;
		}
		}
	}

}
