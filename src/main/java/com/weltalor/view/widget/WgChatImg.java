/*
 * Shows a chat image with a minimum size of 120 dp on each side and opens it in the album page on
 * tap. bindMsg decides where the picture comes from. A received image loads from its stored URL.
 * An outgoing image with is_ok -1 and a /storage path is compressed into the temp folder and
 * uploaded, and is shown from the local file in the meantime. Both setData overloads record the
 * Img for the album and start loading; AdjustSizeListener then scales the view so that its longer
 * side equals imageSize.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.album.AlbumActivity;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.ImMsgInfos;
import com.weltalor.bean.Img;
import com.weltalor.bean.User;
import com.weltalor.chat.ChatMsgSender;
import com.weltalor.dao.ImMsgDao;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.imgprocess.ImageCompressor;
import com.weltalor.utils.FileUtils;
import com.weltalor.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WgChatImg extends FrameLayout implements View.OnClickListener
{
	private ImageView imageView;
	private int imageSize = 0;
	private List<File> pendingFiles = new ArrayList<File>();
	private List<Img> images = new ArrayList<Img>();
	/* ----------------------------------
	 * 基本功能
	 * ----------------------------------*/
	// 日志标签
	private String TAG = "WgChatImg";
	//应用上下文
	AppContext appContext;
	//网络请求帮助类
	HttpHelper httpHelper;
	//缓存管理
	ChatMsgSender mediaStore;
	ResponseParser dataStore;
	/* ----------------------------------
	 * 工作变量
	 * ----------------------------------*/
	// 工具
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private AdjustSizeListener loadListener;
	Context context;

	public WgChatImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.init();
	}

	public WgChatImg(Context context) {
		super(context);
		this.context = context;
		this.init();
	}

	public WgChatImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.init();
	}

	private void init() {
		appContext = (AppContext) context.getApplicationContext();
		// 120 dp in pixels; at density 3.0 this is 360.
		imageSize = (int) (120.0F * appContext.getBaseInfos().density);
		this.mediaStore=ChatMsgSender.getInstance(context);
		this.dataStore = ResponseParser.getInstance(context);
		this.imageLoader = ImageLoader
				.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.color.translucence)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(
						new RoundedBitmapDisplayer(context
								.getResources().getInteger(
										R.integer.wg_corner)))
				.build();
		// 监听器
		this.loadListener = new AdjustSizeListener();
		//其它
		this.imageView = new ImageView(context);
		this.imageView.setMinimumHeight(imageSize);
		this.imageView.setMinimumWidth(imageSize);
		this.addView(imageView);

		this.setOnClickListener(this);
		this.dao=ImMsgDao.getInstance(context);
		// Creates the temp folders up front, because bindMsg writes compressed copies into
		// TEMP_DIR.
		FileUtils.createPath("wukong/temp/");
		FileUtils.createPath(AppConstants.TEMP_DIR);
	}
	
	private ImMsgDao dao;
	private boolean localPending;
	User user;

	/**
	 * Keeps the given HttpHelper for loadMedia, and clears the bitmap first so a reused view never
	 * shows the previous picture.
	 */
	public void bindMsg(ImMsgInfos infos,HttpHelper httpHelper) {
		this.httpHelper = httpHelper;
		this.imageView.setImageBitmap(null);
		boolean isLeft=(infos.getIn_out()==0)?true:false;
		
		// Incoming messages take the URL branch unless is_ok is -1; that value sends them down the
		// same pending-handling path as outgoing ones.
		if (isLeft && infos.getIs_ok() != -1) {
			String content = infos.getChat_img_url();
			setData(dataStore.parseImg(content));
		} else {// right
			String str;
			String content;
			// Prefers the uploaded URL and falls back to the local path while no URL is set.
			if (TextUtils.isEmpty(infos.getChat_img_url())) {
				content = infos.getChat_img_local();
			} else {
				content = infos.getChat_img_url();
			}
			if (infos.getIs_ok() == -1 && content.startsWith("/storage")) {
				// 初始化状态
				pendingFiles.clear();
				infos.setIs_ok(0);
					// 将图片缩放到指定大小
				String imgPath=AppConstants.TEMP_DIR+ImageUtils.getTempFileName()+".jpg";
					ImageCompressor.compress(content,imgPath);
					File file = new File(imgPath);
					// A missing or empty compressed file shows a toast, binds an empty image and
					// returns before localPending is set.
					if (file.exists() && file.length() > 0) {
						pendingFiles.add(file);
						dataStore.uploadFiles(pendingFiles, true, infos,new PendingUploadListener(this, infos));
						str = "file://" + infos.getChat_img_local();
						setData(str);
					} else {
						ToastUtil.show(context,"该文件不存在");
						setData("");
						return;
					}
			} else if(infos.getIs_ok() == -1 && content.startsWith("[")){
				this.mediaStore.loadMedia(infos.getChat_with_user(), infos, this.httpHelper);
				setData(dataStore.parseImg(content));
			}else {
				setData(dataStore.parseImg(content));
			}
			localPending=true;
		}
	}

	/* ----------------------------------
	 * 按钮监听
	 * ----------------------------------*/
	/**
	 * 启动指定页面，数据通过 AppContext 传递
	 */
	protected void startNextActivity(Class<?> cls, String key, Object data) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		intent.putExtra(AppConstants.EXTRA_KEY, key);
		appContext.extras.put(key, data);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		if (this.images != null && this.images.size() > 0) {
			// Opens the album with an array of 0, the image list and null; nothing happens while
			// no image is bound.
			this.startNextActivity(AlbumActivity.class, AppConstants.ALBUM_EXTRA_KEY, new Object[]{0,images,null});
		}
	}

	/* ----------------------------------
	 * 数据操作
	 * ----------------------------------*/
	/**
	 * 绑定图片数据，并按图片比例设置控件尺寸
	 * 
	 * @param img
	 */
	public void setData(Img img) {
		// A null img changes nothing, not even the stored list. Example with imageSize 240: mid_w
		// 300 and mid_h 600 give width 300*240/600 = 120 and height 240; a zero mid_w keeps the
		// current size.
		float tempWidth;
		float tempHeight;
		if(img!=null){
			this.images.clear();
			this.images.add(img);
			if (TextUtils.isEmpty(img.getUrlMid())) {
				this.imageLoader.displayImage("",
						imageView, this.displayOptions, this.loadListener);
			} else {
				// 更新控件尺寸
				tempWidth = img.getMid_w();
				tempHeight = img.getMid_h();
				if(tempWidth !=0){
					if (tempWidth <= tempHeight) {
						tempWidth = tempWidth * imageSize / tempHeight;
						tempHeight = imageSize;
					} else {
						tempHeight = tempHeight * imageSize / tempWidth;
						tempWidth = imageSize;
					}
					// 设置图标控件的大小
					ViewGroup.LayoutParams params = imageView
							.getLayoutParams();
					params.width = (int) tempWidth;
					params.height = (int) tempHeight;
					imageView.setLayoutParams(params);
				}
				String imgUrl=img.getUrlMid();
				// Local paths under /storage get the file:// prefix before loading.
				if(imgUrl.startsWith("/storage")){
					imgUrl="file://"+imgUrl;
				}
				// 绑定数据
				this.imageLoader.displayImage(
						imgUrl,
						imageView, this.displayOptions,
						this.loadListener);
			}
		}
		
	}

	/**
	 * 按地址绑定图片数据
	 * 
	 * @param content
	 */
	public void setData(String content) {
		// The list receives the parsed result even when content is empty, so a tap still sees one
		// entry.
		Img img=dataStore.parseImg(content);
		this.images.clear();
		this.images.add(img);

		if (TextUtils.isEmpty(content)) {
			this.imageLoader.displayImage("",
					imageView, this.displayOptions,
					this.loadListener);
		} else {
			// 绑定数据
			this.imageLoader.displayImage(content, imageView,
					this.displayOptions, this.loadListener);
		}
	}

	/**
	 * 图片加载完成后按比例调整控件尺寸
	 */
	private class AdjustSizeListener extends
	com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
	{
		/**
		 * Resizes from the decoded bitmap itself, so it also covers setData(String), which has no
		 * stored dimensions. Example with imageSize 240: an 800x400 bitmap gives width 240 and
		 * height 400*240/800 = 120.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				float tempWidth = loadedImage.getWidth();
				float tempHeight = loadedImage.getHeight();
				// 更新控件尺寸
				if (tempWidth <= tempHeight) {
					tempWidth = tempWidth * imageSize / tempHeight;
					tempHeight = imageSize;
				} else {
					tempHeight = tempHeight * imageSize / tempWidth;
					tempWidth = imageSize;
				}
				// 设置图标控件的大小
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.width = (int) tempWidth;
				params.height = (int) tempHeight;
				view.setLayoutParams(params);
			}
		}
	}

	public void setmUser(User chatUser) {
		this.user = chatUser;
	}
}
