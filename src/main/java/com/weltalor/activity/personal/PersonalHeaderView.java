/*
 * Profile header that inflates its layout into itself and binds the annotated child views. It then
 * shows a user's avatar, name, gender icon and signature, and a row of photo thumbnails. All three
 * constructors end in the same initView. Avatar clicks do nothing until setUserVoInfo has stored a
 * user. Thumbnail clicks read the list stored by setPhotoInfo, and they recover each photo's index
 * from the view id.
 */
package com.weltalor.activity.personal;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.App;

import java.util.List;

import wk.frame.app.AppConstants;
import wk.frame.bean.ImgInfo;
import wk.frame.module.ui.AnnotateUtil;
import wk.frame.module.ui.BindView;
import wk.frame.util.UrlUtils;
import wk.frame.view.activity.album.AlbumActivity;
import wk.frame.view.widget.WgCircle;

public class PersonalHeaderView extends LinearLayout implements View.OnClickListener {
	private Context context;
	@BindView(id = R.id.wg_personal_header,click=true)
	private WgCircle headView;
	@BindView(id = R.id.i_personal_sex)
	private ImageView sexIcon;
	@BindView(id = R.id.t_personal_name)
	private TextView nameText;
	@BindView(id = R.id.t_personal_address)
	private TextView addressText;
	@BindView(id = R.id.t_personal_signature)
	private TextView signatureText;
	@BindView(id = R.id.i_personal_image_selector)
	private LinearLayout imageSelector;
	/**
	 * Added to a thumbnail's index to form its view id, so index 2 gets id 1236. onClick subtracts
	 * it to get the index back.
	 */
	private static final int PHOTO_ID_OFFSET = 1234;
	private UserVoInfo userInfo;
	private List<ImgInfo> photos;
	private App app;
	public PersonalHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initView();
	}

	public PersonalHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}

	public PersonalHeaderView(Context context) {
		super(context);
		this.context=context;
		initView();
	}
	private void initView(){
		// The application context must be an App, or the cast throws.
		app = (App) (context.getApplicationContext());
		LayoutInflater.from(context).inflate(R.layout.personal_header, this);
		// Binding runs after inflation, because the bound ids live in the inflated layout.
		AnnotateUtil.initBindWidget(this);
	}
	public void setUserVoInfo(UserVoInfo userVoInfo){
		userInfo=userVoInfo;
		headView.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.new_6px));
		headView.setBorderColor(Color.parseColor("#42ffffff"));
		// URLs starting with http are requested as squares at the head image size. Any other value
		// is treated as a local file path.
		if(userVoInfo.getHeadImg().startsWith("http")){
			app.displayRoundImage(UrlUtils.buildSquareUrl(userVoInfo.getHeadImg(), 0, App.getInstance().getHeadImgSize()),
		    		headView);
		}else {
			app.displayRoundImage("file://"+userVoInfo.getHeadImg(),
		    		headView);
		}
		nameText.setText(userVoInfo.getNickName());
		if(userVoInfo.getGender()==0){
			sexIcon.setImageResource(R.drawable.general_icon_sex_woman);
		}else {
			sexIcon.setImageResource(R.drawable.general_icon_sex_man);
		}
		// The address view shows the signature, and the signature view is hidden.
		addressText.setText(userVoInfo.getSignature());
		signatureText.setVisibility(View.GONE);
	}
	public void setPhotoInfo(List<ImgInfo> photo){
		photos=photo;
		int i=0;
		// The selector must have at least as many children as there are photos, and each child
		// must be an ImageView.
		for( i=0;i<photos.size();i++){
			ImageView temp=(ImageView) imageSelector.getChildAt(i);
			temp.setVisibility(View.VISIBLE);
			temp.setId(i+PHOTO_ID_OFFSET);
			temp.setOnClickListener(this);
			app.displayImage(UrlUtils.buildSquareUrl(photos.get(i).getImgUrl(), 0, App.getInstance().getPhotoSize()),temp);
		}
		// Hides the children past the last photo, stopping at the first one already gone. With 3
		// photos after 5, children 3 and 4 are hidden and child 5, if gone, stops the loop.
		for(;i<imageSelector.getChildCount();i++){
			if(imageSelector.getChildAt(i).getVisibility()!=View.GONE){
				imageSelector.getChildAt(i).setVisibility(View.GONE);
			}else {
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v==headView){
			// The avatar opens in the album by its stored head image path.
			if(null!=userInfo)app.openAlbum(userInfo.getHeadImg());
		}else if (v.getParent()==imageSelector) {
			// photo views carry their index offset by PHOTO_ID_OFFSET as id
			int position=v.getId()-PHOTO_ID_OFFSET;
			Object[] values=new Object[]{position,photos};
			app.launchActivityWithTag(app.getCurrentActivity(), AlbumActivity.class, AppConstants.INTENT_TAG, values);
		}
	}

}
