/*
 * Shows one manager as a list row with a face, a name, a community name and an action button.
 * setData fills the row and decides the button icon. onClick turns the manager into a User and
 * opens the name card, a chat, or a confirm dialog. setImageLoader, setOptions and setmDlgOkCancel
 * supply the helpers these paths use, so they must be called before setData or before a click on
 * the button.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.Manager;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.view.popup.DlgOkCancel;

public class WgManagerItem extends LinearLayout implements View.OnClickListener {
	   private Context context;
	   private LayoutInflater inflater;
	   private AppContext appContext;
	   private WgFace face;
	   private TextView nameView;
	   private TextView schoolView;
	   private ImageButton callButton;
	   private ImageLoader imageLoader;
	   private DisplayImageOptions imageOptions;
	   private Manager manager ;
	   private DlgOkCancel dlgOkCancel;
	   private int[] iconResIds ;
	  
	   public WgManagerItem(Context context) {
		   super(context);
		   this.context = context;
		   init();
	   }

	   public WgManagerItem(Context context, AttributeSet attrs) {
		   super(context, attrs);
		   this.context = context;
		   init();
	   }

	   public WgManagerItem(Context context, AttributeSet attrs, int defStyle) {
		   super(context, attrs, defStyle);
		   this.context = context;
		   init();
	   }
	   
	   private void init(){
		   appContext = (AppContext)context.getApplicationContext();
		   // Holds the icon ids for the current userType. Index 2 is the call button background,
		   // and the whole array is passed on to the dialog.
		   iconResIds = appContext.gridPositions.get(appContext.userType);
		   inflater = LayoutInflater.from(context);
		   inflater.inflate(R.layout.item_manager, this);
		   face = (WgFace)findViewById(R.id.item_mng_face);
		   face.setOnClickListener(this);
		   nameView = (TextView)findViewById(R.id.item_mng_name);
		   schoolView = (TextView)findViewById(R.id.item_mng_school);
		   callButton = (ImageButton)findViewById(R.id.item_mng_call);
		   callButton.setBackgroundResource(iconResIds[2]);
		   callButton.setOnClickListener(this);
		   this.setOnClickListener(this);
	   }
	   
	   @Override
	public void onClick(View v) {
		   // The manager's user name becomes the user id and the real name becomes the display
		   // name. This reads manager, so setData must run before any click.
		   User user = new User();
		   user.setUserId(manager.getUserName());
		   user.setUserName(manager.getRealName());
		   if(v==face){
			   appContext.startPageWithExtra(NameCardActivity.class, AppConstants.KEY_NAME_CARD_USER, user);
		   }else if(v==callButton){
			  // Same condition that setData uses to show the message icon, plus a check that type
			  // is 1. Only then does the button open a chat instead of the dialog.
			  if(manager.getType() == 1 && appContext.getCommunityIds().equals("2") && manager.getModuleId() == 15000){
				  appContext.startPageWithExtra(WkChatActivity.class, AppConstants.KEY_CHAT_USER, user);
			  }else{
				   // The dialog title is the word for contact followed by the manager's real name,
				   // and the Manager object goes along as the payload.
				   dlgOkCancel.showWithThemesPayload(iconResIds, "联系 "+manager.getRealName(), 0, 0, manager);
			  }
			 
		   }else{
			   // A click anywhere else on the row, since the row itself is registered as a
			   // listener, also opens the chat.
			   appContext.startPageWithExtra(WkChatActivity.class, AppConstants.KEY_CHAT_USER, user);
		   }
	}
	   
	public void setData(Manager manager){
		this.manager = manager;
		// A gender of 0 means female here, and any other value means male.
		if(manager.getGender() == 0 ){
	    	face.setMale(false);
	    }else{
	    	face.setMale(true);
	    }
		nameView.setText(manager.getRealName());
		String community = manager.getCommunityName();
		schoolView.setText(community);
		// The parsed image is stored back into the Manager. If the raw profile string is empty, an
		// image parsed earlier for this object is kept and shown.
		if(!TextUtils.isEmpty(manager.getProfile_img())){
			manager.setParsedImg(ResponseParser.getInstance(context).parseImg(manager.getProfile_img()));
    	}
		if(manager.getParsedImg()!=null){
			imageLoader.displayImage(manager.getParsedImg().getUrlSmall(), face.getFace_iv(),imageOptions);
    	}
		// Type 0 always gets the call icon; any other type gets the message icon only for
		// community ids "2" and module 15000.
		if(manager.getType()  == 0 ){
			callButton.setImageResource(R.drawable.indual_module_icon_call);
		}else{
			if(appContext.getCommunityIds().equals("2") && manager.getModuleId() == 15000){
				callButton.setImageResource(R.drawable.indual_module_icon_messige);
			}else{
				callButton.setImageResource(R.drawable.indual_module_icon_call);
			}
		}
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setOptions(DisplayImageOptions imageOption) {
		this.imageOptions = imageOption;
	}
	public void setmDlgOkCancel(DlgOkCancel mDlgOkCancel) {
		this.dlgOkCancel = mDlgOkCancel;
	}
	
}
