/*
 * Lists sign-in records as WgNbSignInItem rows and relays row actions to an outside listener. Each
 * new row gets this adapter as its SignInItemListener, so a row's action arrives in onAction and
 * is forwarded to the SignInActionListener set through setListener. getView binds the record's
 * avatar, gender and data, and applies the current checkbox flag on every bind. Two dialogs are
 * built once in the constructor, each wired to a listener object that receives this adapter.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.bean.SignVoInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgSendMsg;
import com.weltalor.view.widget.WgNbSignInItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterNbHandleSignIn extends BaseListAdapter implements
		WgNbSignInItem.SignInItemListener {
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private List<SignVoInfos> signList = new ArrayList<SignVoInfos>();
	/**
	 * Starts as AppConstants.DEFAULT_THEME; only rows created after a setTheme call take the new
	 * value.
	 */
	private int[] theme = AppConstants.DEFAULT_THEME;
	private boolean showCb = false;

	private SignInActionListener listener;
	private DlgSendMsg sendMsgDialog;
	private DlgOkCancel okCancelDialog;

	public AdapterNbHandleSignIn(Context context) {
		super();
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.color.transparent).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.round_img_0))).build();
		sendMsgDialog = new DlgSendMsg(this.context);
		sendMsgDialog.setListener(new SignInSendMsgListener(this));
		okCancelDialog=new DlgOkCancel(this.context);
		okCancelDialog.setListener(new SignInOkCancelListener(this));
	}

	/**
	 * Actions arriving before setListener is called are dropped, since nothing is forwarded while
	 * listener is null.
	 */
	@Override
	public void onAction(int signId, SignVoInfos infos) {
		if (listener != null) {
			listener.onSignAction(signId, infos);
		}

	}

	public void setListener(SignInActionListener listener) {
		this.listener = listener;
	}

	public void setSignList(List<SignVoInfos> signList) {
		this.signList = signList;
		notifyDataSetChanged();
	}

	/**
	 * Refreshes the list so every visible row picks up the new checkbox visibility in getView.
	 */
	public void setShowCb(boolean showCb) {
		this.showCb = showCb;
		notifyDataSetChanged();
	}

	/**
	 * No refresh is triggered here, and recycled rows keep the theme they were created with; a
	 * null theme skips the setTheme call on new rows.
	 */
	public void setTheme(int[] theme) {
		this.theme = theme;
	}

	@Override
	public int getCount() {
		return signList.size();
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
		WgNbSignInItem item;
		if (convertView == null) {
			item = new WgNbSignInItem(context);
			item.setOnWgNbSignInItemListener(this);
			if (this.theme != null) {
				item.setTheme(this.theme);
			}
		} else {
			item = (WgNbSignInItem) convertView;
		}
		// Set on every bind, not only at creation, so a recycled row never keeps the checkbox
		// state of the record it showed before.
		item.setShowCb(showCb);
		imageLoader.displayImage(signList.get(position).getSmallFaceUrl(),
				item.face.getFace_iv(), displayOptions);
		item.face.setMale(signList.get(position).getUserGender());
		item.setSignVoInfos(signList.get(position));
		return item;
	}

	public interface SignInActionListener {
		public void onSignAction(int SignId, SignVoInfos info);
	}

}
