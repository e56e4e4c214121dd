/*
 * A contact-list row for one merchant that shows the merchant's first small image and name and
 * turns taps into actions. Tapping the row opens the chat page with the merchant converted to a
 * user. Tapping the phone area broadcasts a call request, and a long press shows a delete
 * confirmation. The object for the opened page or for broadcast receivers goes through
 * appContext.dataMap under the key the Intent carries, not inside the Intent. setMerchant and
 * setmDlgOkCancel must run before the first tap or long press.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.Img;
import com.weltalor.bean.Merchant;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.view.popup.DlgMenu;
import com.weltalor.view.popup.DlgOkCancel;

public class WgContactsMctItem extends LinearLayout implements View.OnClickListener, View.OnLongClickListener,
		DlgMenu.OnMenuItemClickListener {
	/** 本地配置变量 */
	private String tag = "WgContactsItem";
	/**
	 * Used until setTheme replaces it; onLongClick passes it to the confirmation dialog.
	 */
	private int[] theme = AppConstants.DEFAULT_THEME;

	private Context context;
	/** 全局变量 */
	AppContext appContext;

	private LayoutInflater inflater;
	/** view */
	private ImageView face;
	private TextView name, address;
	private FrameLayout phoneContainer;
	private ImageButton phoneBtn;

	/** 数据类 */
	private Merchant merchant;

	/** 确认取消框 */
	private DlgOkCancel dlgOkCancel;

	/** 图片加载类 */
	private ImageLoader imageLoader;
	/** 缓存设置参数 */
	private DisplayImageOptions displayOptions;

	public WgContactsMctItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public WgContactsMctItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public WgContactsMctItem(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		appContext = (AppContext) context.getApplicationContext();
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_contact_shop, this);

		face = (ImageView) findViewById(R.id.contacts_mct_face);
		face.setOnClickListener(this);
		name = (TextView) findViewById(R.id.contacts_mct_name);
		address = (TextView) findViewById(R.id.contacts_mct_location);
		// The address is hidden here, though setMerchant still fills in its text.
		address.setVisibility(View.GONE);
		phoneContainer = (FrameLayout) findViewById(R.id.contacts_mct_phone);
		phoneContainer.setOnClickListener(this);
		phoneBtn = (ImageButton) findViewById(R.id.contacts_mct_phone_ibtn);
		phoneBtn.setImageResource(R.drawable.indual_module_icon_call);
		phoneBtn.setOnClickListener(this);
		// The row listens to itself as well, so onClick tells row taps apart from face and phone
		// taps by comparing the view it receives.
		setOnClickListener(this);
		setOnLongClickListener(this);

		// 图片加载类
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(context.getResources().getInteger(R.integer.wg_corner))).build();
	}

	/**
	 * Stores val in the shared dataMap under key and sends only the key as an extra; the target
	 * page has to read the object back from the map. FLAG_ACTIVITY_NEW_TASK lets the start succeed
	 * when context is not an Activity.
	 */
	protected void startPage(Class<?> cls, String key, Object val) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		intent.putExtra(AppConstants.EXTRA_DATA_KEY, key);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		appContext.dataMap.put(key, val);
		context.startActivity(intent);
	}

	/**
	 * Receivers get only the key, in an extra named ACTION_BROADCAST. A null val leaves any
	 * earlier dataMap entry for that key in place. One second after sending, a DelayedTask holding
	 * this view and the key is posted.
	 */
	protected void broadcastAction(String key, Object val) {
		Intent intent = new Intent();
		intent.setAction(AppConstants.ACTION_BROADCAST);
		intent.putExtra(AppConstants.ACTION_BROADCAST, key);
		if (val != null)
			appContext.dataMap.put(key, val);

		context.sendBroadcast(intent);
		postDelayed(new DelayedTask(this, key), 1000);
	}

	@Override
	public void onMenuItemClick(int indexGroup, int indexView) {
		// Only menu entry 0 acts, broadcasting a delete request for the merchant; indexGroup is
		// ignored.
		if (indexView == 0)
			broadcastAction(AppConstants.KEY_DELETE_MERCHANT, merchant);
	}

	@Override
	public void onClick(View v) {
		// A face tap only shows a toast. The phone container and its button send the same call
		// broadcast.
		if (v == face)
			ToastUtil.show(context, "正在调整");
		else if (v == this)
			// 商户聊天界面
			startPage(WkChatActivity.class, AppConstants.KEY_CHAT_USER, merchant.prase2User());
		else
		if (v == phoneContainer
				|| v == phoneBtn)
			broadcastAction(AppConstants.KEY_CALL_MERCHANT, merchant);
	}

	/**
	 * Requires setmDlgOkCancel and setMerchant beforehand. Returning true consumes the long press,
	 * so releasing does not run onClick.
	 */
	@Override
	public boolean onLongClick(View v) {
		// The prompt names the merchant, and the merchant itself goes to the dialog as its
		// payload.
		dlgOkCancel.showWithThemesPayload(theme, "是否删除商户 " + merchant.getMerchantName() + " ？", 128, 0, merchant);
		return true;
	}

	public void setMerchant(Merchant mct) {
		this.merchant = mct;

		//face
		imageLoader.displayImage(((Img) merchant.getMerchantUrlList().get(0)).getUrlSmall(), face, displayOptions);

		name.setText(mct.getMerchantName());
		address.setText(mct.getMerchantAddress());
	}

	public void setTheme(int[] theme) {
		this.theme = theme;
		// Only the phone button takes the theme, from index 2, so the array needs at least three
		// entries.
		phoneBtn.setBackgroundResource(theme[2]);
	}

	public void setmDlgOkCancel(DlgOkCancel dlgOkCancel) {
		this.dlgOkCancel = dlgOkCancel;
	}
}
