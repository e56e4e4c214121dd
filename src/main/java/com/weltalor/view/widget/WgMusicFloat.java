/*
 * Shows a draggable floating music button as its own window: every constructor adds it to the
 * WindowManager as a TYPE_PHONE window near the bottom right corner. Dragging moves the window, or
 * just the view when it sits in a normal View parent, and a tap that moved less than 5 px sends
 * the ACTION_MUSIC_FLOAT broadcast. show() scales in the inner block, spins the face and registers
 * this view on appContext.bottomWidget for playback and error events. hide() stops playback,
 * scales the block out and resets the shared AppConstants.playingMusicId to -1. show() needs
 * appContext.bottomWidget to be set, since it calls it without a null check.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;

public class WgMusicFloat extends FrameLayout implements MediaPlayer.OnErrorListener, View.OnClickListener, MusicPlayer.AudioPlayerListener {

	// 触点x坐标偏移
	float touchOffsetX;
	// 触点y坐标偏移
	float touchOffsetY;
	// 触点与屏幕的偏移
	float rawX, rawY;
	// 按下屏幕时的坐标
	float downX, downY;
	// 是否是可按
	boolean pressed;

	private Context context;
	private String tag = WgMusicFloat.class.getSimpleName();

	/**
	 * Taken from the application context, so the window is not tied to one Activity.
	 */
	private WindowManager windowManager = (WindowManager) getContext()
			.getApplicationContext()
			.getSystemService(Context.WINDOW_SERVICE);
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

	private AppContext appContext;
	/** 内容空间 **/
	FrameLayout blockLayout;
	ImageView faceView;

	/** 按钮 **/
	private ImageView btnView;
	/** 动画组件 **/
	private Animation rotateAnim, showAnim, hideAnim;
	/** 是否已显示 **/
	private boolean shown;
	/** 操作延迟handler **/
	private Handler handler = new MusicFloatHandler(this);

	public WgMusicFloat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public WgMusicFloat(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public WgMusicFloat(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		appContext = (AppContext) context.getApplicationContext();
		
		// TYPE_PHONE floats the view above the app's activities, and FLAG_NOT_FOCUSABLE leaves key
		// input to the window below it.
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// With a face size of 80 px the start position is x = scrW − 100 and y = scrH − 160,
		// measured from the top left because of the gravity set above.
		layoutParams.x = (int) (appContext.getBaseInfos().scrW - 5
				* getResources().getDimension(R.dimen.forum_show_func_face_size)
				/ 4);
		layoutParams.y = (int) (appContext.getBaseInfos().scrH - 2
				* getResources().getDimension(R.dimen.forum_show_func_face_size));
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.format = 1;
		layoutParams.alpha = 10.0f;

		// The window is added before the content is inflated, so constructing this view always
		// puts a floating window on screen.
		windowManager.addView(this, layoutParams);

		LayoutInflater.from(context).inflate(R.layout.wg_music_float_block,
				this);

		blockLayout = (FrameLayout) findViewById(R.id.wg_music_float_block);
		// The block stays GONE until show() runs.
		blockLayout.setVisibility(View.GONE);

		faceView = (ImageView) findViewById(R.id.wg_music_float_face);
		btnView = (ImageView) findViewById(R.id.wg_music_float_btn);

		// One full turn every 8000 ms at constant speed, repeated without end.
		rotateAnim = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setDuration(8000);
		rotateAnim.setInterpolator(new LinearInterpolator());

		showAnim = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		showAnim.setDuration(500);

		hideAnim = new ScaleAnimation(1, 0, 1, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		hideAnim.setDuration(500);
		// Keeps the block scaled to zero after the hide animation instead of snapping back to full
		// size.
		hideAnim.setFillAfter(true);
		hideAnim.setAnimationListener(new HideAnimationListener(this));
	}

	/**
	 * 更新控件位置
	 */
	private void updateWindowPosition() {
		// Subtracting the finger's offset inside the view keeps the same point of the view under
		// the finger while dragging.
		layoutParams.x = (int) (rawX - touchOffsetX);
		layoutParams.y = (int) (rawY - touchOffsetY);
		// In a page's layout (ForumMainActivity's forumBase) it moves within that layout.
		if (getParent() instanceof View) {
			setX(layoutParams.x);
			setY(layoutParams.y);
			return;
		}
		windowManager.updateViewLayout(this, layoutParams);
	}

	/**
	 * 隐藏块
	 */
	public void hide() {
		// bottomWidget may be null here, so playback is only stopped when it exists and is
		// playing.
		if (appContext.bottomWidget != null) {
			// 停止播放
			if (appContext.bottomWidget.isPlaying()) {
				appContext.bottomWidget.stop();
			}
		}
		// 动画隐藏
		blockLayout.startAnimation(hideAnim);
		// 改变标记
		shown = false;
		// 设置全局播放id为 -1
		AppConstants.playingMusicId = -1;
	}

	/**
	 * 显示块
	 */
	public void show() {
		// The shown flag keeps repeated calls from adding this view to bottomWidget's listeners
		// more than once.
		if (!shown) {
			blockLayout.setVisibility(View.VISIBLE);
			// 修改标记为显示
			shown = true;
			// 动画显示块
			blockLayout.startAnimation(showAnim);
			// 开始旋转动画
			faceView.startAnimation(rotateAnim);
			
			//监听BottomWidget 播放事件
			appContext.bottomWidget.addListener(this);
			appContext.bottomWidget.setOnErrorListener(this);
		}
	}

	public boolean isShowing() {
		return shown;
	}

	/** Put into a new container: a shown block is made visible and turning again. */
	public void onAttached() {
		if (shown) {
			blockLayout.setVisibility(View.VISIBLE);
			faceView.startAnimation(rotateAnim);
		}
	}

	/** The face turns only while the music plays. */
	public void refresh() {
		// Nothing happens while hidden, so a hidden block never starts spinning.
		if (!shown) {
			return;
		}
		if (appContext.bottomWidget != null && appContext.bottomWidget.isPlaying()) {
			faceView.startAnimation(rotateAnim);
		} else {
			faceView.clearAnimation();
		}
	}

	/**
	 * 
	 * @return 按钮视图
	 */
	public ImageView getBtn() {
		return btnView;
	}

	/**
	 * 
	 * @return 头像视图
	 */
	public ImageView getFace() {
		return faceView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The status bar height is subtracted so raw screen coordinates match the window's y,
		// which counts from below the status bar.
		rawX = event.getRawX();
		rawY = event.getRawY() - appContext.getBaseInfos().statusBarH;// 减去状态栏的高度
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchOffsetX = event.getX();
			touchOffsetY = event.getY();
			downX = event.getRawX();
			downY = event.getRawY() - appContext.getBaseInfos().statusBarH;
			pressed = true;
			
			// 延迟处理按下状态
			PressDelayRunnable runnable = new PressDelayRunnable(this);
			// The press is handled after a 200 ms delay by PressDelayRunnable on the shared
			// handler.
			handler.postDelayed(runnable, 200);
			break;
		case MotionEvent.ACTION_MOVE:
			updateWindowPosition();
			break;
		case MotionEvent.ACTION_UP:
			// 点击处理
			if (Math.abs(rawX - downX) < 5 && Math.abs(rawY - downY) < 5
					&& pressed) {
				// A tap counts only if the finger moved less than 5 px on both axes since
				// ACTION_DOWN and pressed is still true.
				appContext.sendExtraBroadcast(
						AppConstants.ACTION_MUSIC_FLOAT, null);
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onPlaybackReset() {
		
	}

	@Override
	public void onPlaybackStopped() {
		
		
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		appContext.sendExtraBroadcast(AppConstants.ACTION_MUSIC_FLOAT,
				null);
		ToastUtil.showToast(context, "播放失败，请重试");
		// Returning false tells MediaPlayer the error was not handled, so its completion listener
		// is called afterwards.
		return false;
	}

}
