/*
 * Builds a face avatar from the item_face layout: a face image, a name label, a background image
 * and a ring view drawn around the face. Each constructor inflates the layout through initView,
 * which calls setType. setType picks the background drawable and the square face size for the
 * current type, then sizes the ring to the face plus AppConstants.FACE_RING_EXTRA, with both
 * centered. setWhite and setNormalSize redo the same sizing with other backgrounds, so whichever
 * of these runs last decides the look. A one-shot global layout listener records the view's first
 * measured height for getWgH.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppConstants;

/*
 * 只负责UI
 */
public class WgFace extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
	private String tag = "WgFace";
	private Resources resources;
	private LayoutInflater inflater;
	private Context context;
	
	private TextView nameTv;
	private ImageView faceIv;
	private ImageView sexIvBg;
	private WgRingView ringView;
	

	/**
	 * Stays -1 until the first global layout pass, when onGlobalLayout fills it once.
	 */
	private int wgHeight = -1;  //控件在界面中的高度
	
	/**
	 * Layout variant from 0 to 4, read by setType and setWhite. setWhite uses whatever the last
	 * setType call or constructor stored.
	 */
	private int type = 0;
	
	public ImageView getFace() {
		return faceIv;
	}

//  默认是男性
	private boolean male = true;            //设置性别

	public WgFace(Context context,int type) {
		super(context);
		this.context = context;
		this.type = type;
		initView();
	}

	public WgFace(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray type = context.obtainStyledAttributes(attrs,
				R.styleable.WuKong);
		// Reads index 4 of the WuKong styleable as an int, defaulting to 0, before initView runs
		// so that setType sees it.
		this.type = type.getInt(4, 0);
		initView();
		type.recycle();
	}

	public WgFace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// This constructor reads no attributes, so type keeps its field default of 0.
		initView();
	}

	private int dimenPixelSize(int id) {
		return resources.getDimensionPixelSize(id);
	}

	private void initView() {
		inflater = LayoutInflater.from(context);
		resources = getResources();
		// Inflates item_face with this view as parent, so the children below are found through
		// this view's findViewById.
		inflater.inflate(R.layout.item_face, this);

		ringView = (WgRingView) findViewById(R.id.face_circle);
		faceIv = (ImageView) findViewById(R.id.face_iv);
		nameTv = (TextView) findViewById(R.id.face_tv_name);
		sexIvBg = (ImageView) findViewById(R.id.face_sex_iv_bg);

		// Registered before the first layout. onGlobalLayout removes it as soon as it has recorded
		// the height.
		this.getViewTreeObserver().addOnGlobalLayoutListener(this);
		
		// Applies the stored type so the face and ring have a size before the first layout.
		setType(type);
		
		ringView.setColor(getResources().getColor(R.color.new_split_line));
		ringView.setStrokeWidth(1.0F);
	}
	
	public void setNormalSize(){
		sexIvBg.setBackgroundResource(R.drawable.homepage_pic_one_male_green);
		
		// The ring is the face side plus FACE_RING_EXTRA on each axis, and both views are
		// centered. The ring therefore extends FACE_RING_EXTRA / 2 beyond the face on every side:
		// a 100 px face gets a ring 100 + FACE_RING_EXTRA px wide.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(dimenPixelSize(R.dimen.normal_face),
				dimenPixelSize(R.dimen.normal_face));
		
		RelativeLayout.LayoutParams 
		params2 = new RelativeLayout.LayoutParams(params1.width + AppConstants.FACE_RING_EXTRA,
				params1.height + AppConstants.FACE_RING_EXTRA);
			 
		// The centering rules take effect only when these children sit inside a RelativeLayout in
		// item_face.
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		ringView.setLayoutParams(params2);
		faceIv.setLayoutParams(params1);
	}

	public ImageView getBg() {
		return sexIvBg;
	}

	public ImageView getFace_iv() {
		return faceIv;
	}

	public ImageView getFace_sex_iv_bg() {
		return sexIvBg;
	}

	public WgRingView getRingView() {
		return ringView;
	}

	public int getWgH() {
		return wgHeight;
	}

	@Override
	public void onGlobalLayout() {
		// Only the first callback records the height, and the listener is removed right away.
		// Later size changes do not update wgHeight.
		if (wgHeight == -1) {
			wgHeight = getHeight();
			this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}

	/**
	 * Maps 1 to male and 0 to female. Any other value leaves the current flag unchanged.
	 */
	public void setMale(int sex) {
		if(sex == 1){
			setMale(true);
		}else if(sex == 0){
			setMale(false);
		}
	}

	public void setMale(boolean male) {
		this.male = male;
	}

	/**
	 * Only type 0 does anything. It makes the background transparent with color 0 and resizes the
	 * background image to normal_mct_face. Other values leave the view unchanged.
	 */
	public void setMctFaceSize(int type) {
		RelativeLayout.LayoutParams params = null;
		
		if(type == 0){
			sexIvBg.setBackgroundColor(0);
			params = new RelativeLayout.LayoutParams(dimenPixelSize(R.dimen.normal_mct_face),
					dimenPixelSize(R.dimen.normal_mct_face));
			sexIvBg.setLayoutParams(params);
		}
	}
	
	public void setText(String text) {
		// Null or empty text hides the label with GONE so it takes no space. Otherwise the label
		// is shown and a relayout is requested, because its size may change.
		if (text == null || text.equals("")) {
			nameTv.setVisibility(View.GONE);
		} else {
			nameTv.setVisibility(View.VISIBLE);
			nameTv.setText(text);
			requestLayout();
		}
	}

	public void setType(int type){
		this.type = type;
		
		RelativeLayout.LayoutParams params = null;
		
		// Types 0 to 4 each choose a background and a square side. Type 0 uses normal_face, type 1
		// uses main_page_face_main, and types 2 to 4 use small_face. Types 2 and 3 differ only in
		// drawable, and types 3 and 4 are identical.
		if(type == 0){
			sexIvBg.setBackgroundResource(R.drawable.a_homepage_pic_two_male);
			 params = new RelativeLayout.LayoutParams(dimenPixelSize(R.dimen.normal_face),
			 		dimenPixelSize(R.dimen.normal_face));
		}else if(type == 1){
			sexIvBg.setBackgroundResource(R.drawable.a_homepage_pic_one_male);
			params = new RelativeLayout.LayoutParams(dimenPixelSize(R.dimen.main_page_face_main),
					dimenPixelSize(R.dimen.main_page_face_main));
		}else if(type == 2){
			sexIvBg.setBackgroundResource(R.drawable.a_homepage_pic_two_male);
			params = new RelativeLayout.LayoutParams(dimenPixelSize(R.dimen.small_face),
					dimenPixelSize(R.dimen.small_face));
		}else if(type == 3){
			sexIvBg.setBackgroundResource(R.drawable.a_homepage_pic_three_male);
			params = new RelativeLayout.LayoutParams(dimenPixelSize(R.dimen.small_face),
					dimenPixelSize(R.dimen.small_face));
		}else if(type == 4){
			sexIvBg.setBackgroundResource(R.drawable.a_homepage_pic_three_male);
			params = new RelativeLayout.LayoutParams(dimenPixelSize(R.dimen.small_face),
					dimenPixelSize(R.dimen.small_face));
		}
		
		// Ring and face are sized together, so the ring stays FACE_RING_EXTRA wider than the face
		// whatever side the type chose.
		RelativeLayout.LayoutParams
		params2 = new RelativeLayout.LayoutParams(params.width + AppConstants.FACE_RING_EXTRA,
				params.height + AppConstants.FACE_RING_EXTRA);
			 
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		ringView.setLayoutParams(params2);
		faceIv.setLayoutParams(params);
	}
	
		/**
		 * Uses the same size table as setType, keyed on the stored type, but with the white
		 * background drawables.
		 */
		public void setWhite(boolean isMale) {
			RelativeLayout.LayoutParams params = null;
			
			if(type == 0){
				sexIvBg.setBackgroundResource(R.drawable.a_homepage_pic_two_white);
				 params = new RelativeLayout.LayoutParams(dimenPixelSize(R.dimen.normal_face),
				 		dimenPixelSize(R.dimen.normal_face));
			}else if(type == 1){
				sexIvBg.setBackgroundResource(R.drawable.a_homepage_pic_one_white);
				params = new RelativeLayout.LayoutParams(dimenPixelSize(R.dimen.main_page_face_main),
						dimenPixelSize(R.dimen.main_page_face_main));
			}else if(type == 2){
				sexIvBg.setBackgroundResource(R.drawable.a_homepage_pic_two_white);
				params = new RelativeLayout.LayoutParams(dimenPixelSize(R.dimen.small_face),
						dimenPixelSize(R.dimen.small_face));
			}else if(type == 3){
				sexIvBg.setBackgroundResource(R.drawable.a_homepage_pic_three_white);
				params = new RelativeLayout.LayoutParams(dimenPixelSize(R.dimen.small_face),
						dimenPixelSize(R.dimen.small_face));
			}else if(type == 4){
				sexIvBg.setBackgroundResource(R.drawable.a_homepage_pic_three_white);
				params = new RelativeLayout.LayoutParams(dimenPixelSize(R.dimen.small_face),
						dimenPixelSize(R.dimen.small_face));
			}
			
		RelativeLayout.LayoutParams
		params2 = new RelativeLayout.LayoutParams(params.width + AppConstants.FACE_RING_EXTRA,
				params.height + AppConstants.FACE_RING_EXTRA);
			 
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		faceIv.setLayoutParams(params);
		ringView.setLayoutParams(params2);
	}
}
