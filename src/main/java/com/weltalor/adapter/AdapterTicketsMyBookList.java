/*
 * Binds the booked-ticket list to recycled rows, each sized from the screen and given a background
 * image from the booking's ticket type. setBookedTickets stores the list, fixes the row count and
 * refreshes the list. Clicks are routed through onClick using the position kept in each row's tag,
 * and server replies arrive in onRequestResult through the registered AsyncHttpHelper.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.Img;
import com.weltalor.bean.PbInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.TicketBookedInfos;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.AsyncHttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.personalblock.PbPostCreateActivity;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgTicketsBookItem;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the user's booked tickets. Rows are the same WgTicketsBookItem as the bookable
 * list, but the right-hand button reads "详情" and the row is filled through setBookedInfos.
 */
public class AdapterTicketsMyBookList extends BaseListAdapter implements
		View.OnClickListener, AsyncHttpHelper.ResponseListener {
	private Context context;
	private String logTag = "AdapterTicketsMyBookList";
	/**
	 * getCount returns this copy of the list size taken in setBookedTickets, so the list must be
	 * handed over again after it changes.
	 */
	private int count;

	private List<TicketBookedInfos> bookedTickets;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private AppContext appContext;
	private AsyncHttpHelper httpHelper;
	private ResultParser resultParser;
	private DlgOkCancel dialog;
	private int[] theme = AppConstants.DEFAULT_THEME;
	private int position;
	// id given to every item view
	private final int viewId = 1224;
	private List<TicketBookedInfos> allBookedTickets = new ArrayList<TicketBookedInfos>();

	public AdapterTicketsMyBookList(Context context) {
		this.context = context;
		appContext = (AppContext) context.getApplicationContext();

		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_loading)
				.showImageForEmptyUri(R.drawable.bg_loading_empty)
				.showImageOnFail(R.drawable.bg_loading_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();// 构建完成
		resultParser = ResultParser.getInstance(appContext);
		httpHelper = new AsyncHttpHelper(this.context);
		httpHelper.setResponseListener(this);
		imageLoader = ImageLoader.getInstance();
		dialog = new DlgOkCancel(this.context);
		// The dialog's listener is handed this adapter, which it uses on confirmation.
		dialog.setDialogListener(new MyBookDialogOkListener(this));
	}

	/**
	 * Passes obj through appContext.dataMap keyed by flag, with only the flag placed in the
	 * Intent, so the target activity must read the map under the same key.
	 */
	protected void launchActivity(Class<?> classType, String flag, Object obj) {
		Intent i = new Intent();
		i.setClass(context, classType);
		i.putExtra(AppConstants.KEY_FLAG, flag);
		appContext.dataMap.put(flag, obj);
		context.startActivity(i);
	}

	@Override
	public void onRequestResult(String jsonString, int requestCode, Object param) {
		ResultBaseNew resultBase = resultParser.parseResultBaseNew(jsonString);
		if (resultBase == null) {
			ToastUtil.show(context,
					appContext.getString(R.string.network_request_fail));
		} else {
			// A reply whose code differs from the success string shows the server's own message
			// instead of the generic failure text.
			if (!resultBase.getCode().equals(
					appContext.getString(R.string.network_request_success_code))) {
				ToastUtil.show(context, resultBase.getMsg());
			} else if (resultBase.getCode().equals(
					appContext.getString(R.string.network_request_success_code))) {
				// Only request 1335 has a success action, and its param is cast to PbInfos for the
				// deletion broadcast.
				if (requestCode == 1335) {
					ToastUtil
							.show(context,
									appContext
											.getString(R.string.del_bbs_success));
					PbInfos info = (PbInfos) param;
					sendBroadcastWithData(AppConstants.FLAG_POST_DELETED, info);
				}
			}

		}

	}

	protected void sendBroadcastWithData(String flag, Object obj) {
		Intent i = new Intent();
		i.setAction(AppConstants.BROADCAST_ACTION);
		i.putExtra(AppConstants.BROADCAST_ACTION, flag);
		// A null obj sends the broadcast without touching dataMap, so receivers may find an older
		// value under the flag.
		if (obj != null) {
			appContext.dataMap.put(flag, obj);
		}
		context.sendBroadcast(i);
	}

	/**
	 * The adapter shares the caller's list object. Passing null throws when size() is read.
	 */
	public void setBookedTickets(final List<TicketBookedInfos> bookedTickets) {
		this.bookedTickets = bookedTickets;
		count = bookedTickets.size();
		this.notifyDataSetChanged();

	}

	public void setTheme(int[] theme) {
		this.theme = theme;

	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		WgTicketsBookItem itemView = null;
		// Size and button text are applied only to newly created rows, and recycled rows keep
		// them.
		if (view == null) {
			itemView = new WgTicketsBookItem(context);

			// Precedence makes this scrW - (8 * density), so a 720 px screen at density 2 gives a
			// 704 by 234 row.
			int itemWidth = (int) (appContext.getScreenInfo().scrW - 8
					* appContext.getScreenInfo().density);
			itemView.setItemSize(itemWidth, itemWidth / 3);
			itemView.getRTBtn().setText( "详情");
		} else {
			itemView = (WgTicketsBookItem) view;
		}

		// One id for all rows makes onClick fall into its viewId case for row taps, and the tag
		// supplies the index.
		itemView.setId(viewId);
		itemView.setTag(position);

		// Removes the previous bitmap before a new load, because a recycled row may still hold
		// another booking's image.
		itemView.getItemBg().setImageBitmap(null);

		// Each booked entry must carry a non-null ticket type. Only its first image is used.
		if (bookedTickets.get(position).getTicketTypeInfo().gettImgs() != null
				&& !bookedTickets.get(position).getTicketTypeInfo().gettImgs().isEmpty()) {
			Img img = bookedTickets.get(position).getTicketTypeInfo()
					.gettImgs().get(0);

			// Picks the first size wider than the screen. With scrW 720, small 800 and mid 1600,
			// the small URL wins; if both are narrower, the original URL is used.
			if (img.getSmall_w() > appContext.getScreenInfo().scrW) {
				imageLoader.displayImage(
						bookedTickets.get(position).getTicketTypeInfo()
								.gettImgs().get(0).getUrlSmall(),
						itemView.getItemBg(), imageOptions);
			} else if (img.getMid_w() > appContext.getScreenInfo().scrW) {
				imageLoader.displayImage(
						bookedTickets.get(position).getTicketTypeInfo()
								.gettImgs().get(0).getUrlMid(),
						itemView.getItemBg(), imageOptions);
			} else {
				imageLoader.displayImage(
						bookedTickets.get(position).getTicketTypeInfo()
								.gettImgs().get(0).getUrlOrg(),
						itemView.getItemBg(), imageOptions);
			}
		}
		itemView.setBookedInfos(bookedTickets.get(position));
		itemView.setOnClickListener(this);
		return itemView;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int id) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public void onClick(View view) {
		// The tag must hold an Integer, or the cast fails. Only the modify button leaves this
		// adapter, carrying the TicketBookedInfos under FLAG_MODIFY_POST.
		switch (view.getId()) {
		case R.id.pb_list_item_btn_call:
			position = (Integer) view.getTag();
			break;
		case R.id.pb_list_item_btn_im:
			break;
		case viewId:
			break;
		case R.id.pb_list_item_btn_modify:
			position = (Integer) view.getTag();
			launchActivity(PbPostCreateActivity.class, AppConstants.FLAG_MODIFY_POST,
					bookedTickets.get(position));
			break;
		}
	}

}
