/*
 * Feeds a list of posts, each row a WgPostItem bound to one ForumInfos, and fills in post details
 * that arrive in separate requests. While building a row, getView asks RequestManager for music or
 * promotion details when that post's status field is still 0, passing the adapter's HttpHelper,
 * whose result listener is this adapter. onResult then writes the parsed data into the same
 * ForumInfos object, sets the status to 1 on success or 2 on failure so that getView stops asking,
 * and refreshes the list. Praise, unpraise and view-count results are handled there too and
 * published by broadcast.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.api.RequestManager;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.Img;
import com.weltalor.bean.MusicInfos;
import com.weltalor.bean.PromotionInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.UserPraiseInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.utils.JSONUtils;
import com.weltalor.view.popup.DlgOption;
import com.weltalor.view.widget.WgPostItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterPost extends BaseListAdapter implements HttpHelper.ResultListener {

	private String tag = "AdapterPost";

	private Context context;
	AppContext appContext;
	private Resources resources;
	private LayoutInflater inflater;
	private Handler handler;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	// 只有一张图片时的显示选项
	private DisplayImageOptions optionsOnlyOnePic;
	/**
	 * Avatar options: a failed load shows transparent, and images are drawn rounded with the
	 * radius from R.integer.round_img_0.
	 */
	private DisplayImageOptions optionsFace;

	/**
	 * Starts empty and is only ever replaced through setForumInfos, which turns null into an empty
	 * list, so getCount can always call size().
	 */
	private List<ForumInfos> forumInfosList = new ArrayList<ForumInfos>();
	private int[] colors = AppConstants.DEFAULT_COLORS;

	/**
	 * Read by getView for both new and recycled rows; setShowBbsFrom refreshes the list so a
	 * change shows at once.
	 */
	private boolean showBbsFrom = true;
	private BbsInfos bbsInfos;

	private EmptyStateListener listener;

	/**
	 * Handed to every row in getView, recycled ones included; setting it does not refresh the
	 * list, so it takes effect as rows are next bound.
	 */
	private DlgOption dlgOption;

	public interface EmptyStateListener {
		/**
		 * Invoked after new data is set, telling whether the list is empty.
		 */
		void onEmptyStateChanged(boolean empty);
	}

	public void setListener(EmptyStateListener emptyStateListener) {
		this.listener = emptyStateListener;
	}

	public void setBbsInfos(BbsInfos bbsInfos) {
		this.bbsInfos = bbsInfos;
	}

	public void setDlgOption(DlgOption dlgOption) {
		this.dlgOption = dlgOption;
	}

	private ResponseParser dataParser;
	RequestManager forumManager;
	HttpHelper httpHelper;

	public AdapterPost(Context context) {
		super();
		this.context = context;
		// The cast requires the application object to be an AppContext, which supplies the
		// strings, the current user and the broadcast helpers used in onResult.
		appContext = (AppContext) this.context.getApplicationContext();
		this.resources = this.context.getResources();
		inflater = LayoutInflater.from(this.context);
		// Created on the constructing thread and bound to that thread's looper; broadcastUpdate
		// posts its delayed extras cleanup on it.
		handler = new Handler();
		imageLoader = ImageLoader.getInstance();
		// Post images: a missing URI or a failed load shows bg_loading_error, and pictures are
		// decoded at exact size in RGB_565, two bytes per pixel instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_loading_error)
				.showImageOnFail(R.drawable.bg_loading_error).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();

		// Has the same settings as options but is a separate object, handed to rows through
		// setOptionsOnlyOnePic.
		optionsOnlyOnePic = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_loading_error)
				.showImageOnFail(R.drawable.bg_loading_error).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();

		optionsFace = new DisplayImageOptions.Builder().showImageOnFail(R.color.transparent)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.round_img_0)))
				.build();

		forumManager = RequestManager.getInstance(this.context);
		dataParser = ResponseParser.getInstance(this.context);
		// One helper per adapter; registering this as its listener routes the responses to
		// requests made through it into onResult.
		httpHelper = new HttpHelper(this.context);
		httpHelper.setResultListener(this);
	}

	/**
	 * Dispatches on the request type code; data is the ForumInfos passed when the request was
	 * made, so every branch casts it back and changes that same object.
	 */
	@Override
	public void onResult(String result, int type, Object data) {
		// A null parse result is treated as a network failure and shows the generic failure toast;
		// a non-success code shows the server's own message.
		ResultBaseNew rbn = dataParser.parseResult(result);
		if (rbn == null) {
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
			switch (type) {
			// Only the 1116 branch records a failure: status 2 keeps getView from asking for the
			// music details again.
			case 1116:
				((ForumInfos) data).setMusicInfosStatus(2);
				this.notifyDataSetChanged();
				break;
			default:
				break;
			}
		} else if (!rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(context, rbn.getMsg());
			// Same handling as the null case; only the toast text differs.
			switch (type) {
			case 1116:
				((ForumInfos) data).setMusicInfosStatus(2);
				this.notifyDataSetChanged();
				break;
			default:
				break;
			}
		} else if (rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			switch (type) {
			case 1116:
				ForumInfos forumInfosRequest = (ForumInfos) data;
				JSONArray jsonArrayContentSub;
				try {
					// The body is parsed a second time as raw JSON to read the data array, and
					// only its first element is used; an empty array makes getJSONObject(0) throw,
					// which lands in the catch and sets status 2.
					jsonArrayContentSub = new JSONObject(result).getJSONArray("data");
					MusicInfos musicInfos = JSONUtils.fromJson(jsonArrayContentSub.getJSONObject(0).toString(), MusicInfos.class);
					forumInfosRequest.setMusicDuration(musicInfos.getMusicDuration());
					forumInfosRequest.setMusicSize(musicInfos.getMusicSize());
					Img musicImg = new Img();
					String musicImgUrlTemp = musicInfos.getMusicImgUrl();
					// A missing cover URL is replaced by a fixed default image URL before it is
					// parsed into an Img.
					if (TextUtils.isEmpty(musicInfos.getMusicImgUrl())) {
						musicImgUrlTemp = "http://images.example/img/20141008/MzqIFb-26_1.png";
					}
					musicImg = dataParser.parseImg(musicImgUrlTemp);
					forumInfosRequest.setMusicId(musicInfos.getId());
					forumInfosRequest.setMusicName(musicInfos.getMusicName());
					forumInfosRequest.setSingerName(musicInfos.getSingerName());
					forumInfosRequest.setMusicUrl(musicInfos.getMusicUrl());
					forumInfosRequest.setMusicInfos(musicInfos);
					forumInfosRequest.getMusicInfos().setFaceImg(musicImg);
					// Status is set to 1 first and lowered to 2 below when no music URL came back;
					// either way the getView request condition (status 0) no longer holds.
					forumInfosRequest.setMusicInfosStatus(1);
					if (!TextUtils.isEmpty(forumInfosRequest.getMusicUrl())) {
						this.notifyDataSetChanged();
					} else {
						// 说明音频链接没返回，将status置为2，然后刷新后不再请求音频Infos
						forumInfosRequest.setMusicInfosStatus(2);
						this.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// 说明解析失败，这种情况status也置为2
					forumInfosRequest.setMusicInfosStatus(2);
					this.notifyDataSetChanged();
				}
				break;

			case 1117:
				// Promotion details: Gson maps the first data element to PromotionInfos, and for a
				// vote each vote item's voteImg string is parsed into its image list.
				ForumInfos forumInfosRequestFromPost = (ForumInfos) data;
				try {
					JSONArray jsonArrayContentSubFromPost = new JSONObject(result).getJSONArray("data");
					JSONObject jsonObjectSubFromPost = jsonArrayContentSubFromPost.getJSONObject(0);
					Gson gsonObjPromotionFromPost = new Gson();
					PromotionInfos pInfos = gsonObjPromotionFromPost.fromJson(jsonObjectSubFromPost.toString(), PromotionInfos.class);
					if (pInfos != null && pInfos.getIsVote() == 1) {
						for (int i = 0; i < pInfos.getVoteList().size(); i++) {
							pInfos.getVoteList().get(i).setVoteImgList(dataParser.parseImgList(pInfos.getVoteList().get(i).getVoteImg()));
						}
					}
					if (pInfos != null) {
						Img headImg = dataParser.parseImg(pInfos.getHeadImg());
						// The image list is emptied and given only the head image, so it holds
						// exactly one Img afterwards.
						pInfos.getImgList().clear();
						pInfos.getImgList().add(headImg);
						forumInfosRequestFromPost.setPromotionInfos(pInfos);
						forumInfosRequestFromPost.setFuncInfosStatus(1);
						this.notifyDataSetChanged();
					} else {
						// 说明解析失败引起promotionInfos为空，这种情况status也置为2
						forumInfosRequestFromPost.setFuncInfosStatus(2);
						this.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// 说明解析失败，这种情况status也置为2
					forumInfosRequestFromPost.setFuncInfosStatus(2);
					this.notifyDataSetChanged();
				}
				break;
			// Praise succeeded: builds an entry for the current user and puts it first in the
			// praise list. For cartType 5 only the secret nickname image is set, otherwise name
			// and profile images. userName always gets the user id, which is the key the 1112
			// branch compares. There is no refresh here; the change goes out through
			// sendExtraBroadcast.
			case 1105:
				ForumInfos forumInfosPraise = (ForumInfos) data;
				UserPraiseInfos userPraiseInfos = new UserPraiseInfos();
				if (forumInfosPraise.getCartType() == 5) {
					if (appContext.loadSecret() != null) {
						userPraiseInfos.setNickImg(appContext.loadSecret().getNickNameImg());
					}
				} else {
					userPraiseInfos.setName(appContext.getCurrentUser().getUserName());
					userPraiseInfos.setHeadImg(appContext.getCurrentUser().getProfileImgs());
				}
				userPraiseInfos.setUserName(appContext.getCurrentUser().getUserId());
				forumInfosPraise.setCheckPraise(true);
				forumInfosPraise.getPraiseUserList().add(0, userPraiseInfos);
				forumInfosPraise.setPraiseCount(forumInfosPraise.getPraiseCount() + 1);
				// 发送一个喜欢成功的广播
				appContext.sendExtraBroadcast(AppConstants.FORUM_INFOS_UPDATE, forumInfosPraise);
				break;
			// Undoes a praise: clears checkPraise, lowers the count by one and removes the list
			// entry whose userName equals the current user id, the key that 1105 stores.
			case 1112:
				ForumInfos forumInfosDoPraise = (ForumInfos) data;
				forumInfosDoPraise.setCheckPraise(false);
				forumInfosDoPraise.setPraiseCount(forumInfosDoPraise.getPraiseCount() - 1);// 将赞的数量减1
				for (int i = 0; i < forumInfosDoPraise.getPraiseUserList().size(); i++) {
					if (forumInfosDoPraise.getPraiseUserList().get(i).getUserName().equals(appContext.getCurrentUser().getUserId())) {
						forumInfosDoPraise.getPraiseUserList().remove(i);
					}
				}
				appContext.sendExtraBroadcast(AppConstants.FORUM_INFOS_UPDATE, forumInfosDoPraise);
				break;
			// The view count goes up by one and is published through broadcastUpdate, which places
			// the object in appContext.extras.
			case 1106:
				ForumInfos forumInfosGlanceCount = (ForumInfos) data;
				forumInfosGlanceCount.setGlanceCount(forumInfosGlanceCount.getGlanceCount() + 1);
				// 发送更新广播
				broadcastUpdate(AppConstants.FORUM_INFOS_UPDATE, forumInfosGlanceCount);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The intent carries only the action name as an extra. The object itself goes into
	 * appContext.extras under that key, and a null object leaves extras untouched. ExtrasCleanupTask is
	 * posted with this adapter and the action 500 ms later.
	 */
	protected void broadcastUpdate(String action, Object o) {
		final Intent intent = new Intent();
		intent.setAction(AppConstants.ACTION_UPDATE);
		intent.putExtra(AppConstants.ACTION_UPDATE, action);
		if (o != null) {
			appContext.extras.put(action, o);
		}
		context.sendBroadcast(intent);
		handler.postDelayed(new ExtrasCleanupTask(this, action), 500);
	}

	/**
	 * Keeps the caller's list object itself, not a copy. Emptiness is judged from the argument, so
	 * null and an empty list both report true.
	 */
	public void setForumInfos(List<ForumInfos> f) {
		forumInfosList = f == null ? new ArrayList<ForumInfos>() : f;
		this.notifyDataSetChanged();
		if (listener != null) {
			listener.onEmptyStateChanged(f == null || f.isEmpty());
		}
	}

	/**
	 * Same as setForumInfos, as is setList below.
	 */
	public void setData(List<ForumInfos> f) {
		setForumInfos(f);
	}

	public void setList(List<ForumInfos> f) {
		setForumInfos(f);
	}

	/**
	 * setTheme and setColors both refresh the list; setOptionDlg and setOptionDialog end in
	 * setDlgOption, which does not.
	 */
	public void setTheme(int[] cols) {
		setColors(cols);
	}

	public void setOptionDlg(DlgOption dlgOption) {
		setOptionDialog(dlgOption);
	}

	public void setOptionDialog(DlgOption dlgOption) {
		setDlgOption(dlgOption);
	}

	public void setShowBbsFrom(boolean t) {
		showBbsFrom = t;
		this.notifyDataSetChanged();
	}

	public void setColors(int[] cols) {
		colors = cols;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return forumInfosList.size();
	}

	/**
	 * No item objects or ids are exposed; getView puts the ForumInfos on the row as its tag
	 * instead.
	 */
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
		WgPostItem postItem = null;
		// These settings are applied only when a view is created. showBbsFrom and dlgOption are
		// applied again to recycled views.
		if (convertView == null) {
			// 还未存在可复用的view
			// 创建1个view实例
			postItem = new WgPostItem(context, false);
			postItem.setImageLoader(imageLoader);
			postItem.setOptions(options);
			postItem.setOptionsFace(optionsFace);
			postItem.setOptionsOnlyOnePic(optionsOnlyOnePic);
			postItem.setmDlgOption(dlgOption);
			postItem.praiseBlock.setVisibility(View.GONE);// 在adapter里不显示喜欢块
			postItem.musicBlock.setOnWgPostFuncBlockListener(new MusicBlockRefreshListener(this));
			// Post text is limited to 8 lines in this list.
			postItem.setMaxLine(8);
			postItem.setShowBbsFrom(showBbsFrom);
			// Rows get the adapter's helper, whose listener is this adapter.
			postItem.setmHttpHelper(httpHelper);

		} else {
			// 复用已有的view
			postItem = (WgPostItem) convertView;
			postItem.setmDlgOption(dlgOption);
			postItem.setShowBbsFrom(showBbsFrom);
		}
		// 获取当前要显示的帖子
		ForumInfos forumInfos = forumInfosList.get(position);
		// Music details are fetched only while the status is 0, the post is marked as music and no
		// URL is known yet. The id sent is firstCardId unless it is 0, then the post's own id:
		// firstCardId 0 and id 42 send "42".
		if (forumInfos.getMusicInfosStatus() == 0 && forumInfos.getIsMusic() == 1 && TextUtils.isEmpty(forumInfos.getMusicUrl())) {
			// 请求音频Infos并设置进ForumInfos
			forumManager
					.getMusicInfos(forumInfos.getFirstCardId() == 0 ? forumInfos.getId() + "" : forumInfos.getFirstCardId() + "", forumInfos, httpHelper);
		}
		// Promotion details follow the same rule with funcInfosStatus and isPa, and the current
		// user id is sent as well.
		if (forumInfos.getFuncInfosStatus() == 0 && forumInfos.getIsPa() == 1) {
			// 请求推广Infos
			forumManager.getPromotionInfos(forumInfos.getFirstCardId() == 0 ? forumInfos.getId() + "" : forumInfos.getFirstCardId() + "",
					appContext.getCurrentUser().getUserId(), forumInfos, httpHelper);
		}
		// 展示Post
		postItem.bindForum(forumInfos, !appContext.isSoundOff(), true);
		postItem.setTag(forumInfos);
		return postItem;
	}

}
