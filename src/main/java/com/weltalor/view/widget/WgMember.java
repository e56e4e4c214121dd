/*
 * Shows one member as a grid cell with a face, a name, and optional delete and add overlays.
 * setType picks which overlay is visible, and setmUser fills the name and face, taking them from
 * the nick array when it has at least four entries.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.UserProperty;
import com.weltalor.global.AppContext;

public class WgMember extends LinearLayout{
    private String tag = "WgBbsUserAuth";
    private AppContext appContext;
    private Context context;
    private LayoutInflater inflater;
    private WgFace face;
    private ImageView deleteButton;
    private ImageView addButton;
    private TextView  nameView;
    private int  type = 0;//普通用户类型 0 删除按钮类型 1 增加按钮类型 2
    private UserProperty user;

   public WgMember(Context context) {
	   super(context);
	   this.context = context;
	   init();
   }

   public WgMember(Context context, AttributeSet attrs) {
	   super(context, attrs);
	   this.context = context;
	   init();
   }

   public WgMember(Context context, AttributeSet attrs, int defStyle) {
	   super(context, attrs, defStyle);
	   this.context = context;
	   init();
   }
   
   private void init(){
	   appContext = (AppContext)context.getApplicationContext();
	   inflater = LayoutInflater.from(context);
	   inflater.inflate(R.layout.wg_user, this);
	   face = (WgFace)findViewById(R.id.wg_user_face);
	   deleteButton = (ImageView)findViewById(R.id.wg_user_del);
	   addButton = (ImageView)findViewById(R.id.wg_user_add);
	   nameView = (TextView)findViewById(R.id.wg_user_name);
	   // Both overlays start hidden, which matches the plain member type.
	   this.setType(0);
   }
    private WgFace getFace() {
		return face;
	}

	public WgFace getWg_user_face() {
		return face;
	}

	/**
	 * Values other than 0, 1 and 2 are stored but leave the overlays as they were.
	 */
	public void setType(int type) {
		this.type = type;
		if(type == 0 ){
			deleteButton.setVisibility(View.GONE);
			addButton.setVisibility(View.GONE);
		}else if(type == 1){
			deleteButton.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.GONE);
		}else if(type == 2){
			deleteButton.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
		}
	}

	public void setmUser(UserProperty user) {
		this.user = user;
		// With a missing nick array or fewer than 4 entries, the name and gender come from the
		// user's own fields.
		if( user.getNickImg()==null || user.getNickImg().length <4 ){
			if(TextUtils.isEmpty(user.getName())){
				// The fallback name for unknown is written back into the UserProperty itself, not
				// only shown.
				user.setName("未知");
			}
			this.nameView.setText(user.getName());
			this.face.setMale(user.getGender());
		}else{
			this.nameView.setText(user.getNickImg()[1]);
			// Entry 1 holds the name and entry 3 holds the gender, where "1" means male.
			this.face.setMale(user.getNickImg()[3].equals("1"));
		}
		
	}

   
}
