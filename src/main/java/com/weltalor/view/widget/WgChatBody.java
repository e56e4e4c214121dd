/*
 * Draws one chat row: a timestamp, plus a face and a content area on the left for incoming
 * messages or on the right for outgoing ones. setMsg must be called first; it clears the old
 * content, picks the side from in_out, shows the failure marker for unsent outgoing messages,
 * loads the face and formats the time. setBodyView then adds the content the caller built to the
 * side setMsg chose. Face clicks open a name card, and the card's data travels through
 * AppContext.extras rather than inside the intent.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.ImMsgInfos;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.utils.DateUtil;

public class WgChatBody extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener,
	ViewTreeObserver.OnGlobalLayoutListener 
{
	/* 常量 */
	private Context context;
	private String TAG = "WgChatItem";
	/**
	 * These sizes are given in dp and converted to pixels; at density 2.0, bodyPadding is 30,
	 * facePadding 20 and smallPadding 10.
	 */
	private int bodyPadding = (int) (15.0F * getResources().getDisplayMetrics().density);
	private int facePadding = (int) (10.0F * getResources().getDisplayMetrics().density);
	private int smallPadding = (int) (5.0F * getResources().getDisplayMetrics().density);
	private int state = 0;
	private final int TYPE_NONE = 0;
	private final int TYPE_TEXT = 1;
	private final int TYPE_IMAGE = 2;
	private final int TYPE_VOICE = 3;
	/* 控件 */
	private AppContext appContext;
	private LayoutInflater inflater;
	private TextView timeView;
	private WgFace leftFace, rightFace;
	private LinearLayout leftBody, rightBody;
	private ImageView leftFail, rightFail;
	/* 数据 */
	private ImMsgInfos msg;
	private ResponseParser messageStore;
	private boolean isLeft; // 是不是左边
	private boolean isMale; // 是否是男性
	// 工具
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public WgChatBody(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.init();
	}

	public WgChatBody(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.init();
	}


	/**
	 * Inflates item_chat_item and wires both faces for clicks and both bodies for long presses;
	 * the image options cache in memory and on disk and round corners by the round_img_0 integer.
	 */
	private void init() {
		appContext = (AppContext) context.getApplicationContext();
		messageStore = ResponseParser.getInstance(context);
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_chat_item, this);
		// 实例化控件
		this.timeView = (TextView) this.findViewById(R.id.item_chat_time);
		this.leftFace = (WgFace) this.findViewById(R.id.item_char_face_left);
		this.leftFace.setOnClickListener(this);
		this.rightFace = (WgFace) this.findViewById(R.id.item_char_face_right);
		this.rightFace.setOnClickListener(this);
		this.leftBody = (LinearLayout) this
				.findViewById(R.id.item_char_body_left);
		this.leftBody.setOnLongClickListener(this);
		this.rightBody = (LinearLayout) this
				.findViewById(R.id.item_char_body_right);
		this.rightBody.setOnLongClickListener(this);
		this.leftFail = (ImageView) this.findViewById(R.id.item_char_fail_left);
		this.rightFail = (ImageView) this
				.findViewById(R.id.item_char_fail_right);
		// 配置图片加载
		this.imageLoader = ImageLoader
				.getInstance();
		this.displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(
						new RoundedBitmapDisplayer(context
								.getResources().getInteger(
										R.integer.round_img_0)))
				.build();
		// 添加布局变化监听
		this.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	/**
	 * Puts the message's content view into the body of the side that setMsg chose; a long press
	 * on it reaches bodyLongClick, a click on the failure marker failClick.
	 */
	public void setBodyView(View body, View.OnLongClickListener bodyLongClick, View.OnClickListener failClick) {
		// Relies on isLeft from the latest setMsg; the failure listener always goes on the right
		// marker, the only marker setMsg ever makes visible.
		LinearLayout side = this.isLeft ? this.leftBody : this.rightBody;
		side.addView(body);
		body.setOnLongClickListener(bodyLongClick);
		this.rightFail.setOnClickListener(failClick);
	}

	/** Whether a tap on a face opens its name card (off for anonymous chats). */
	public void setFacesClickable(boolean clickable) {
		this.leftFace.setClickable(clickable);
		this.rightFace.setClickable(clickable);
	}

	/**
	 * Called from setMsg so that a reused row never keeps the content views of the previous
	 * message.
	 */
	private void clearViews() {
		this.leftBody.removeAllViews();
		this.rightBody.removeAllViews();
	}

	// 设置头像
	private void setFace(String img) {
			// Messages with ct 3 use the face's normal size; all others style the face by gender,
			// where only gender 1 counts as male.
			if (this.msg.getCt() == 3){
				if (this.isLeft) {
					leftFace.setNormalSize();
					this.imageLoader.displayImage(
							img,
							leftFace.getFace_iv(), this.displayOptions);
				} else {
					rightFace.setNormalSize();
					this.imageLoader.displayImage(
							img,
							rightFace.getFace_iv(), this.displayOptions);
				}
			}else{
				this.isMale = (this.msg.getMsgBody().getUser_property().getGender()==1)?true:false;
				if (this.isLeft) {
					leftFace.setMale(this.isMale);
					this.imageLoader.displayImage(
							img,
							leftFace.getFace_iv(), this.displayOptions);
				} else {
					rightFace.setMale(this.isMale);
					this.imageLoader.displayImage(
							img,
							rightFace.getFace_iv(), this.displayOptions);
				}
			}
	}

	/**
	 * 启动指定页面，数据通过 AppContext 传递
	 */
	protected void startNextActivity(Class<?> cls, String key, Object data) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		intent.putExtra(AppConstants.EXTRA_KEY, key);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The intent carries only the key; the object itself is parked in AppContext.extras under
		// that key for the next page to read. FLAG_ACTIVITY_NEW_TASK lets the start work from a
		// context that is not an Activity.
		appContext.extras.put(key, data);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		// The left face opens the sender's card, built from the message's user name; the right
		// face opens the signed-in user's own card.
		if (view == leftFace) {
			User user = new User();
			user.setUserId(msg.getMsgBody().getUser_property().getUserName());
			this.startNextActivity(NameCardActivity.class, AppConstants.USER_EXTRA_KEY, user);
		} else if (view == rightFace) {
			this.startNextActivity(NameCardActivity.class, AppConstants.USER_EXTRA_KEY, appContext.getCurrentUser());
		}
	}

	@Override
	public void onGlobalLayout() {
		// Removes itself on the first layout pass, so this callback runs once per view.
		this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	@Override
    public boolean onLongClick(View view) {
		// Returning false leaves the long press unconsumed; content views get their own handler in
		// setBodyView.
		return false;
	}

	public void setMsg(ImMsgInfos msg) {
		this.msg = msg;
		this.clearViews();
		// An in_out of 0 marks an incoming message, which goes on the left; any other value goes
		// on the right.
		this.isLeft = (this.msg.getIn_out() == 0);
		this.leftFail.setVisibility(View.INVISIBLE);
		this.rightFail.setVisibility(View.INVISIBLE);
		if (this.isLeft) {
			this.leftFace.setVisibility(View.VISIBLE);
			this.leftBody.setVisibility(View.VISIBLE);
			this.rightFace.setVisibility(View.GONE);
			this.rightBody.setVisibility(View.GONE);
		} else {
			this.leftFace.setVisibility(View.GONE);
			this.leftBody.setVisibility(View.GONE);
			this.rightFace.setVisibility(View.VISIBLE);
			this.rightBody.setVisibility(View.VISIBLE);
			// Only outgoing rows can show the failure marker: is_ok 0 shows it, 1 hides it, and
			// other values keep the INVISIBLE state set above.
			if (msg.getIs_ok() == 0) {
				this.rightFail.setVisibility(View.VISIBLE);
			} else if (msg.getIs_ok() == 1) {
				this.rightFail.setVisibility(View.INVISIBLE);
}
		}
		// 设置头像
		this.setFace(msg.getMsgBody().getUser_property().getProfile_img());
		String time =DateUtil.friendly_time(msg.getDate());
		this.timeView.setText(time);
	}

}
