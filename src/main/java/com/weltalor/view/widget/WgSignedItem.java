/*
 * Shows one sign-up entry from a SignInfos: display name, real name, phone, remark, a relative
 * creation time and the user's avatar with gender mark. The image loader and its options come from
 * the caller and must be set before setSignVoInfos, which uses them. Tapping the avatar opens
 * NameCardActivity with the entry's user; the row also routes its own clicks to onClick, which
 * ignores them.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.bean.Img;
import com.weltalor.bean.SignInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.utils.DateUtil;

public class WgSignedItem extends LinearLayout implements View.OnClickListener {
	
	private Context context;
	private LayoutInflater inflater;
	private AppContext appContext;
	
	public WgFace face;
	private TextView wkNameTv;
	private TextView realNameTv;
	private TextView phoneTv;
	private TextView remarkTv;
	private TextView timeTv;
	
	private SignInfos signInfos;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	private int[] theme = AppConstants.DEFAULT_THEME;

	public WgSignedItem(Context context) {
		super(context);
		this.context=context;
		initViews();
	}

	public WgSignedItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews();
	}

	public WgSignedItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initViews();
	}
	
	/**
	 * @function:初始化视图
	 */
	private void initViews(){
		appContext=(AppContext) context.getApplicationContext();
		inflater=LayoutInflater.from(context);
		inflater.inflate(R.layout.wg_signed_item, this);
		
		face=(WgFace) findViewById(R.id.wg_signed_face);
		face.setOnClickListener(this);
		wkNameTv=(TextView) findViewById(R.id.wg_signed_wk_name);
		realNameTv=(TextView) findViewById(R.id.wg_signed_real_name);
		phoneTv=(TextView) findViewById(R.id.wg_signed_phone);
		remarkTv=(TextView) findViewById(R.id.wg_signed_smark);
		timeTv=(TextView) findViewById(R.id.wg_signed_time);
		
		this.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v==face){
			// Relies on setSignVoInfos having stored signInfos; the user is converted with
			// pase2User before it is passed as the extra.
			appContext.startPageWithExtra(NameCardActivity.class, AppConstants.EXTRA_USER, signInfos.getUserVo().pase2User());
		}
	}
	
	/**
	 * @function:设置imageLoader
	 * @param imageLoader
	 */
	public void setImageLoader(ImageLoader imageLoader){
		this.imageLoader=imageLoader;
	}
	/**
	 * @function:设置imageLoader的属性
	 * @param displayOptions
	 */
	public void setOptions(DisplayImageOptions displayOptions){
		this.displayOptions=displayOptions;
	}
	/**
	 * @function:五个元素填充item中
	 * @param vo
	 */
	public void setSignVoInfos(SignInfos vo){
		// The avatar load below uses the small URL of the first face image, so the user needs at
		// least one entry in getFaceImg; imageLoader and displayOptions come from the setters
		// above.
		signInfos=vo;
		wkNameTv.setText(vo.getUserVo().getName());
		realNameTv.setText("真实姓名："+vo.getRealName());
		phoneTv.setText("联系方式："+vo.getPhone());
		remarkTv.setText(vo.getRemark());
		timeTv.setText(DateUtil.friendly_time(vo.getCreateTime()));
		//加载头像
		imageLoader.displayImage(((Img) vo.getUserVo().getFaceImg().get(0)).getUrlSmall(), face.getFace(),displayOptions);
		face.setMale(vo.getUserVo().getGender());
	}
	
	/**
	 * @function:动态换色
	 * @param themes
	 */
	public void setTheme(int[] themes){
		theme=themes;
		// Only the display name takes a theme color, entry 7, so the array needs at least eight
		// entries.
		wkNameTv.setTextColor(theme[7]);
	}

}
