/*
 * Renders one forum post's function block from a ForumInfos passed to setmInfos: either a sign-up
 * or vote promotion, or an announcement. The host must supply the image loader and display options
 * through the setters before a loaded post is bound, because the loaded state calls displayImage
 * on them. The post's load status picks one of three layouts: a spinner, a refresh button, or a
 * title with an image and two text lines. Tapping refresh hands the post back to the registered
 * listener to reload. Tapping the block itself stores the post through RequestManager and, for
 * promotions, opens the vote or sign-up page.
 */
package com.weltalor.view.widget;

import com.weltalor.utils.LoadImgUtils;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.api.RequestManager;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.Img;
import com.weltalor.bean.VoteInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.page.forum.ForumSignUpDetailActivity;
import com.weltalor.page.forum.ForumVoteActivity;
import com.weltalor.view.emoji.EmojiconTextView;

/**
 * 帖子栏目组件(投票、报名、公告)
 */
public class WgPostFuncBlock extends RelativeLayout implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, View.OnClickListener,
		MusicPlayer.AudioPlayerListener {
	private Context context;  //activity context
	AppContext appContext;    //用户总节点
	/**
	 * The faceBlock and whole-block click branches dereference this, so setmInfos must run before
	 * those clicks are handled.
	 */
	ForumInfos forumInfos;    //帖子数据

	private FrameLayout faceBlock;   //图片左框布局
	private ImageView faceImage;     //左框图片
	ImageView playIcon;              //中间圆点播放图标

	private TextView titleText;      //标题文本
	private EmojiconTextView info0Text;       //描述第一行
	private EmojiconTextView info1Text;		  //描述第二行

	private ProgressBar refreshProgress;	//刷新进度条
	private ImageButton refreshButton;		//刷新按钮

	/**
	 * This class only ever hides the bar: INVISIBLE for promotions and GONE for announcements. It
	 * never shows or moves it.
	 */
	WgPlayProgressBar playProgress;	   //音乐播放进度条

	private ImageLoader imageLoader;	              //加载图片类-系统总节点
	private DisplayImageOptions faceOptions;               //头像加载图片设置
	private DisplayImageOptions options;                  //加载图片设置
	private HttpHelper httpHelper;        //网络连接类-系统总节点
	private OnFuncBlockRefreshListener listener;  //接口
	/**
	 * Obtained on the first save and then reused.
	 */
	private RequestManager store;                 //数据存储类

	// 本地log的tag
	private String tag = WgPostFuncBlock.class.getSimpleName();

	/**
	 * Receives an empty Message each time onPrepared starts the shared top player.
	 */
	Handler handler = new FuncBlockHandler(this); //handler
	
	//重写构造函数，调用函数initView()
	public WgPostFuncBlock(Context context) {
		super(context);
		this.context = context;
		// All three constructors end here, so the layout is inflated and the child views are found
		// whether the view is built from code or from XML.
		initView();
	}

	public WgPostFuncBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WgPostFuncBlock(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}
	
	//初始化界面
	private void initView() {
		//获取系统总节点
		appContext = (AppContext) context.getApplicationContext();
		
		//进行布局填充
		LayoutInflater.from(context).inflate(R.layout.item_post_func_block,
				this);
		
		//左边图片框
		faceImage = (ImageView) findViewById(R.id.post_item_func_face);
		
		//播放图标
		playIcon = (ImageView) findViewById(R.id.post_item_func_play);
		
		//图片布局
		faceBlock = (FrameLayout) findViewById(R.id.post_item_func_face_block);
		
		//设置监听
		faceBlock.setOnClickListener(this);
		
		//描述标题
		titleText = (TextView) findViewById(R.id.post_item_func_info0_title);
		
		//描述
		info0Text = (EmojiconTextView) findViewById(R.id.post_item_func_info0);
		
		//描述1
		info1Text = (EmojiconTextView) findViewById(R.id.post_item_func_info1);
		
		//刷新按钮
		refreshButton = (ImageButton) findViewById(R.id.post_item_func_refresh);
		
		//设置监听
		refreshButton.setOnClickListener(this);
		
		//刷新进度条
		refreshProgress = (ProgressBar) findViewById(R.id.post_item_func_refreshing);
		
		//播放进度条
		playProgress = (WgPlayProgressBar) findViewById(R.id.post_item_func_progress_bar);
		
		//设置投票标题颜色
		titleText.setTextColor(getResources().getColor(R.color.forum_name_text_male));
		
		//设置整个布局的监听
		setOnClickListener(this);
	}

	/**
	 * The listener is optional. Without one, the refresh click only swaps the button for the
	 * spinner.
	 */
	public void setOnWgPostFuncBlockListener(OnFuncBlockRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Only used as an argument to RequestManager.saveData when the block is tapped.
	 */
	public void setmHttpHelper(HttpHelper httpHelper) {
		this.httpHelper = httpHelper;
	}

	/**
	 * Must be set before setmInfos binds a post with status 1, since that path calls displayImage
	 * on it.
	 */
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/**
	 * Display settings for every image this block loads, both the promotion picture and the
	 * announcement face.
	 */
	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}

	public void setOptionsFace(DisplayImageOptions options) {
		this.faceOptions = options;
	}
	//进行数据存储--存储 帖子首页-接口pa_p存入
	private void saveForumInfos() {
		// RequestManager is only fetched here, on the first save, and kept for later taps.
		if (store == null)
			store = RequestManager.getInstance(context);
		// The post is keyed by its id turned into a string, so id 42 is stored under the key "42".
		store.saveData(forumInfos.getId() + "", (Object) forumInfos, httpHelper);
	}
	
	//刷新界面ui
	public void setmInfos(ForumInfos infos) {
		// Only a post with getIsPa() == 1 or a positive getAnnId() changes the views. Any other
		// post, or a status other than 0, 1 or 2, leaves the previous content showing.
		forumInfos = infos;
		//如果此贴子是报名投票
		if (forumInfos.getIsPa() == 1) {
			// Colour value 0 is fully transparent, which clears any background behind the picture.
			faceBlock.setBackgroundColor(0);
			info0Text.setSingleLine(true);
			info1Text.setSingleLine(false);
			info1Text.setMaxLines(3);
			playIcon.setVisibility(View.GONE);
			// Status 2 hides all content and leaves only the refresh button, which onClick swaps
			// back for the spinner.
			if (forumInfos.getFuncInfosStatus() == 2) {
				titleText.setVisibility(View.GONE);
				refreshProgress.setVisibility(View.GONE);
				// 重新加载头像标志
				refreshButton.setVisibility(View.VISIBLE);
				faceImage.setImageBitmap(null);
				faceBlock.setVisibility(View.INVISIBLE);
				info0Text.setVisibility(View.INVISIBLE);
				info1Text.setVisibility(View.INVISIBLE);
				// INVISIBLE keeps the bar's space in the layout, whereas the announcement branch
				// uses GONE and drops that space.
				playProgress.setVisibility(View.INVISIBLE);
			} else if (forumInfos.getFuncInfosStatus() == 0) {
				titleText.setVisibility(View.GONE);
				refreshProgress.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
				faceImage.setImageBitmap(null);
				faceBlock.setVisibility(View.INVISIBLE);
				info0Text.setVisibility(View.INVISIBLE);
				info1Text.setVisibility(View.INVISIBLE);
				playProgress.setVisibility(View.INVISIBLE);
			} else if (forumInfos.getFuncInfosStatus() == 1) {
				titleText.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
				refreshProgress.setVisibility(View.GONE);
				faceBlock.setVisibility(View.VISIBLE);
				info0Text.setVisibility(View.VISIBLE);
				info1Text.setVisibility(View.VISIBLE);
				// The size test comes first, so get(0) is never reached on an empty list. The
				// check reads the first image's small URL, but the load below uses its original
				// URL.
				if (forumInfos.getPromotionInfos().getImgList().size() == 0
						|| TextUtils.isEmpty(((Img) forumInfos.getPromotionInfos()
								.getImgList().get(0)).getUrlSmall())) {
					faceImage.setVisibility(View.GONE);
					faceImage.setImageBitmap(null);
				} else {
					faceImage.setVisibility(View.VISIBLE);
				// getImgUrl receives the original URL, the app's square image size and 0.
				// displayImage then loads the result into faceImage asynchronously with the
				// block's options.
				imageLoader.displayImage(LoadImgUtils.getImgUrl(((Img) forumInfos.getPromotionInfos().getImgList().get(0)).getUrlOrg(),
								appContext.getBaseInfos().SQUARE_IMG_SIZE, 0),
								faceImage, options, null);
				}
				// isVote 0 is a sign-up and shows the stored sign-up count. isVote 1 is a vote,
				// whose count is summed over its options. Any other value leaves the title and
				// second line as they were.
				if (forumInfos.getPromotionInfos().getIsVote() == 0) {
					titleText.setText("报名：");
					info1Text.setText("共有 "
							+ forumInfos.getPromotionInfos().getSignCount()
							+ " 人参加");
				}
				else if(forumInfos.getPromotionInfos().getIsVote() == 1){
					titleText.setText("投票：");
					int count=0;
					// For vote options with comment counts 3, 0 and 5, the loop totals 8 and the
					// line reads 共有 8 人参加.
					for(int i=0;i<forumInfos.getPromotionInfos().getVoteList().size();i++)
					{
						count +=((VoteInfos) forumInfos.getPromotionInfos().getVoteList().get(i)).getCmtCount();
					}
					info1Text.setText("共有 " +count+ " 人参加");
				}
				// The promotion title is set for every status 1 promotion, whatever isVote is.
				info0Text.setText(forumInfos.getPromotionInfos().getTitle());
			}
		} 
		//如果此贴子是公告
		else if (forumInfos.getAnnId() > 0) {
			faceBlock.setBackgroundColor(0);
			info0Text.setSingleLine(true);
			info1Text.setSingleLine(false);
			info1Text.setMaxLines(3);
			playIcon.setVisibility(View.GONE);
			if (forumInfos.getFuncInfosStatus() == 2) {
				titleText.setVisibility(View.GONE);
				refreshProgress.setVisibility(View.GONE);
				// 重新加载头像标志
				refreshButton.setVisibility(View.VISIBLE);
				faceImage.setImageBitmap(null);
				faceBlock.setVisibility(View.INVISIBLE);
				info0Text.setVisibility(View.INVISIBLE);
				info1Text.setVisibility(View.INVISIBLE);
				playProgress.setVisibility(View.GONE);
			} else if (forumInfos.getFuncInfosStatus() == 0) {
				titleText.setVisibility(View.GONE);
				refreshProgress.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
				faceImage.setImageBitmap(null);
				faceBlock.setVisibility(View.INVISIBLE);
				info0Text.setVisibility(View.INVISIBLE);
				info1Text.setVisibility(View.INVISIBLE);
				playProgress.setVisibility(View.GONE);
			} else if (forumInfos.getFuncInfosStatus() == 1) {
				titleText.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
				refreshProgress.setVisibility(View.GONE);
				faceBlock.setVisibility(View.VISIBLE);
				info0Text.setVisibility(View.VISIBLE);
				info1Text.setVisibility(View.VISIBLE);
				// If the announcement has no face image, or its small URL is empty, the poster's
				// own face from getUserVo() is loaded instead. Otherwise the announcement's face
				// image is used. Both cases load the original URL and make faceImage visible.
				if (forumInfos.getNbInfos().getFaceImg() == null
						|| TextUtils.isEmpty(forumInfos.getNbInfos()
								.getFaceImg().getUrlSmall())) {
					faceImage.setVisibility(View.VISIBLE);
					imageLoader.displayImage(LoadImgUtils.getImgUrl(forumInfos.getNbInfos().getUserVo()
							.getFaceImg().getUrlOrg(), appContext.getBaseInfos().SQUARE_IMG_SIZE, 0),
									faceImage, options, null);
				} else {
					faceImage.setVisibility(View.VISIBLE);
					imageLoader.displayImage(LoadImgUtils.getImgUrl(forumInfos
							.getNbInfos().getFaceImg().getUrlOrg(), appContext.getBaseInfos().SQUARE_IMG_SIZE, 0),
							faceImage, options, null);
				}
				titleText.setText("公告："); 
				info0Text.setText(forumInfos.getNbInfos().getTitle());
				// getSmark() fills the second line, which may wrap to the three lines allowed
				// above.
				info1Text.setText(forumInfos.getNbInfos().getSmark());
			}
		 
		} 
		
	}

	//重写OnClick：
	@Override
	public void onClick(View v) {
		//点击图片
		if (v == faceBlock) {
			// A tap on faceBlock arrives here with v == faceBlock rather than this, so it never
			// reaches the page-opening branch below.
			if (forumInfos.getIsPa() == 1) {
				 
			}
		} 
		//刷新事件
		else if (v == refreshButton) {
			// The spinner replaces the button at once and stays until the host binds the reloaded
			// post through setmInfos.
			refreshButton.setVisibility(View.GONE);
			refreshProgress.setVisibility(View.VISIBLE);
			// The first argument is this view's id, not a list index.
			if (listener != null)
				listener.onRefresh(this.getId(), forumInfos);
		} 
		//跳转事件，自己事件
		else if (v == this) {
			// The post is saved before any page opens, including for announcements and promotions
			// that open nothing.
			saveForumInfos();
			if (forumInfos.getIsPa() == 1) {
				// Both pages receive the whole post under EXTRA_FORUM_INFOS. A null promotion, or
				// an isVote other than 0 or 1, opens nothing.
				if (forumInfos.getPromotionInfos() != null && forumInfos.getPromotionInfos().getIsVote() == 1 ) 
					appContext.startPageWithExtra(
							ForumVoteActivity.class,
							AppConstants.EXTRA_FORUM_INFOS, forumInfos);
				else if(forumInfos.getPromotionInfos() != null && forumInfos.getPromotionInfos().getIsVote() == 0){
					appContext.startPageWithExtra(
							ForumSignUpDetailActivity.class,
							AppConstants.EXTRA_FORUM_INFOS, forumInfos);
				}
			} 
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		 
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false marks the error as not handled here; nothing in the block changes.
		return false;
	}
	//播放器准备完成监听
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Starts the shared player held on the application as topWidget, then messages the
		// handler.
		appContext.topWidget.start();
		handler.sendMessage(new Message());
	}
	//播放停止监听
	@Override
	public void onPlaybackStopped() {
		
	}
	//播放重置监听
	@Override
	public void onPlaybackReset() {
		
	}
 
	//接口-刷新监听--pa_p
	public interface OnFuncBlockRefreshListener {
		/**
		 * position receives the block's view id when called from onClick.
		 */
		void onRefresh(int position, ForumInfos infos);
	}

}
