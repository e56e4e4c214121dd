/*
 * Shows group boards (BbsInfos) in WgBbsItem rows that are screen-width wide and a third as tall,
 * loading face and background images into each row. Tapping a row opens the board's main page when
 * its auth is 0 or the current user is found in BbsDAO for that board, and the board's name card
 * page otherwise. Models reach new activities through appContext.extras, under the key also put in
 * the intent. The adapter also receives HttpHelper results: ResponseParser parses them, errors are
 * toasted, and a success for request code 1335 broadcasts CMD_DEL_POST with the PbInfos tag.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weltalor.R;
import com.weltalor.api.BbsRequestHelper;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.PbInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dao.BbsDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.bbs.OrgBbsMainlPageActivity;
import com.weltalor.page.bbs.OrgBbsNameCardActivity;
import com.weltalor.page.personalblock.PbPostCreateActivity;
import com.weltalor.utils.ImageUtils;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgBbsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组广场帖子列表
 *
 */
public class AdapterOrgBbsList extends BaseListAdapter implements View.OnClickListener, HttpHelper.ResultListener{

	private String logTag="AdapterPbPost";
	private Context context;
	/**
	 * Cached by setBbsList and reported by getCount, so the list must be set again through
	 * setBbsList after it changes.
	 */
	private int count;
	/**
	 * Passed to each row's bind and to the delete confirmation dialog. setItemSizes or setTheme
	 * replaces it.
	 */
	private int[] itemSizes=AppConstants.THEME_DEFAULT;
	AppContext appContext;
	private LayoutInflater inflater;	
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;	
	private RoundedDisplayListener displayListener;			
	
	HttpHelper httpHelper;
	List<BbsInfos> bbsList;
	private List<BbsInfos> bbsCache=new ArrayList<BbsInfos>();
	BbsRequestHelper dataManager;	
	private ResponseParser dataStore;		
	private BbsDAO bbsDao;
	
	private DlgOkCancel confirmDialog;

	/**
	 * Registering this adapter as the result listener is what routes HttpHelper responses into
	 * onResult.
	 */
	public AdapterOrgBbsList(Context context) {
		this.context = context;
		appContext = (AppContext) this.context.getApplicationContext();
		inflater = LayoutInflater.from(this.context);
		bbsDao=BbsDAO.getInstance(this.context);
		displayOptions = new DisplayImageOptions.Builder()// 图片下载显示
				.showImageOnLoading(R.drawable.bg_loading)
				.showImageForEmptyUri(R.drawable.bg_loading_empty)
				.showImageOnFail(R.drawable.bg_loading_error).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		//带圆角头像
		displayListener = new RoundedDisplayListener();		
		
		dataManager =BbsRequestHelper.getInstance(this.context);
		dataStore=ResponseParser.getInstance(appContext);
		httpHelper=new HttpHelper(this.context);
		httpHelper.setResultListener(this);
		
		imageLoader=ImageLoader.getInstance();				
		
		confirmDialog=new DlgOkCancel(this.context);
		confirmDialog.setListener(new DeleteBbsDlgListener(this));
	}	
	
	/**
	 * Every row gets this id so onClick can tell a row tap from the button taps, which arrive with
	 * R.id values.
	 */
	final private int itemViewId=1224;//帖子列表项ID
	final private int callCode=12;
	final private int imCode=13;
	final private int deleteCode=14;
	
	/**
	 * The key goes into the intent and the model goes into appContext.extras under the same key,
	 * for the started page to look up. A second call with the same key replaces the stored model.
	 */
	protected void openPage(Class<?> cls,String key,Object model)
	{
		Intent intent=new Intent();
		intent.setClass(context, cls);
    	intent.putExtra(AppConstants.EXTRA_DATA_KEY, key);
    	appContext.extras.put(key, model);
    	context.startActivity(intent);		
	}		
	
	private int selectedPosition;
	private boolean selectable;//选择模式
	/**
	 * Checks run in order: a null parse shows the network-failure toast, and a non-success code
	 * shows the server's message. A success with code 1335 confirms the deletion and broadcasts
	 * it. Success for any other code does nothing.
	 */
	@Override
	public void onResult(String content, int requestCode, Object requestTag) {
		PbInfos pb;
		ResultBaseNew rt = dataStore.parseResult(content);
		if(rt==null)
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
		else if(!rt.getCode().equals(appContext.getString(R.string.network_request_success_code)))
			ToastUtil.show(context, rt.getMsg());
		else if(rt.getCode().equals(appContext.getString(R.string.network_request_success_code))&requestCode==1335)
		{
			ToastUtil.show(context, appContext.getString(R.string.del_bbs_success));
			// For code 1335, requestTag must be a PbInfos or this cast throws.
			pb=(PbInfos)requestTag;
			sendBroadcastWithData(AppConstants.CMD_DEL_POST, pb);
		}
	}	
	
	/**
	 * The broadcast carries only the command string, and receivers find the model in
	 * appContext.extras under that command. A null model leaves any earlier entry there.
	 */
	protected void sendBroadcastWithData(String com, Object model)
	{
		Intent intent=new Intent();
		intent.setAction(AppConstants.BROADCAST_ACTION);
		intent.putExtra(AppConstants.BROADCAST_ACTION, com);
    	if(model!=null) appContext.extras.put(com, model);    			  	
    	context.sendBroadcast(intent);    	    	    	
	}		
	
	/**
	 * The list must not be null, since its size is read here and getView indexes it.
	 */
	public void setBbsList(List<BbsInfos> list)
	{
		this.bbsList=list;
		this.count=list.size();
		notifyDataSetChanged();
	}

	/** 同 setBbsList、setSelectable、setItemSizes（圈子列表页所用的名字） */
	public void setList(List<BbsInfos> list) {
		setBbsList(list);
	}

	public void setEditable(boolean editable) {
		setSelectable(editable);
	}

	public void setTheme(int[] theme) {
		setItemSizes(theme);
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
	
	public void setItemSizes(int[] itemSizes) {
		this.itemSizes = itemSizes;		
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		
		WgBbsItem v = null;

		if (convertView == null) {
			v = new WgBbsItem(context);
			// Example: a 1080 px wide screen gives rows of 1080 × 360.
			int size=appContext.getBaseInfos().scrW;
			v.setSize(size, size/3);
		} else
			v = (WgBbsItem) convertView;
		
		// The position tag is what onClick reads to find the board for this row.
		v.setId(itemViewId);
		v.setTag(pos);
		
		//头像
		v.getItemBbsFace().setImageBitmap(null);
		// The face was cleared just above so a recycled row does not show an old face, and it is
		// loaded only when the board has one.
		if(bbsList.get(pos).getFaceImg()!=null)
			imageLoader.displayImage(bbsList.get(pos).getFaceImg().getUrlMid(),v.getItemBbsFace(),displayOptions);
		
		// The barSign string is used directly as the image URI for the background.
		v.getItemBbsBg().setImageBitmap(null);
		if(!TextUtils.isEmpty(bbsList.get(pos).getBarSign()))
			imageLoader.displayImage(bbsList.get(pos).getBarSign(), v.getItemBbsBg(), displayOptions);
		
		v.bind(bbsList.get(pos),itemSizes);
		
		v.setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {
		// Each branch that reads the tag expects the Integer position set in getView.
		int n=v.getId();
		if(n==R.id.pb_list_item_btn_call)
		{
			selectedPosition=(Integer) v.getTag();
		}
		else if(n==R.id.pb_list_item_btn_im)
		{
		}
		else if(n==itemViewId)
		{
			selectedPosition=(Integer) v.getTag();
			BbsInfos bbsInfos = bbsList.get(selectedPosition);
			// An auth of 0 opens the main page at once. Otherwise membership is looked up locally
			// by board id, turned into a string, and current user id.
			if(bbsInfos.getAuth() == 0)
				openPage(OrgBbsMainlPageActivity.class, AppConstants.KEY_BBS_MAIN_PAGE, bbsList.get(selectedPosition));
			else
			{
				if(bbsDao.getBbsUser(bbsInfos.getId()+"", appContext.getCurrentUser().getUserId()) != null)
					openPage(OrgBbsMainlPageActivity.class, AppConstants.KEY_BBS_MAIN_PAGE, bbsList.get(selectedPosition));
				else
					openPage(OrgBbsNameCardActivity.class, AppConstants.KEY_BBS_NAME_CARD, bbsList.get(selectedPosition));
			}
		}
		else if(n==R.id.pb_list_item_btn_modify)
		{
			selectedPosition=(Integer) v.getTag();
			openPage(PbPostCreateActivity.class, AppConstants.KEY_PB_POST_MODIFY, bbsList.get(selectedPosition));
		}
		else if(n==R.id.pb_list_item_btn_delete)
		{
			selectedPosition=(Integer) v.getTag();
			// The dialog gets the theme, the deleteCode and the position, so its listener can tell
			// which row to delete.
			confirmDialog.showWithThemes(itemSizes,"确定删除该帖子？",deleteCode,selectedPosition);
		}
	}	
	
	/**
	 * Crops to a square before rounding. A 200×100 image starts at x = 100 − 50 = 50 and keeps a
	 * 100×100 centre. A 100×200 image keeps the top 100×100, from 0,0. The square is passed to
	 * ImageUtils.getRoundedCornerBitmap with 4, and then the list is refreshed.
	 */
	private class RoundedDisplayListener extends SimpleImageLoadingListener{
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// 处理居中裁剪
				Bitmap bitmap;
				if (loadedImage.getWidth() >= loadedImage.getHeight())
					bitmap = Bitmap.createBitmap(loadedImage,
							loadedImage.getWidth() / 2 - loadedImage.getHeight() / 2, 0, loadedImage.getHeight(),
							loadedImage.getHeight());
				else bitmap = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(),loadedImage.getWidth());				

				imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 4));
				notifyDataSetChanged();
			}
		}
	}	
}
