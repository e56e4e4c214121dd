/*
 * Card detail view that inflates its own layout, finds every field and sizes the face image and
 * four post thumbnails from the screen metrics. Clicks on the forum name, sign-up area, sign-up
 * count, thumbnails and face are routed through startPage, which parks the payload in
 * appContext.pageDataMap under a key and starts the target activity with only that key as an
 * extra. All click handling depends on nbInfo being non-null and not a preview. The image loader
 * and theme are handed in through setters rather than created here.
 */
package com.weltalor.page.WkCard;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.album.AlbumActivity;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.Img;
import com.weltalor.bean.NbInfos;
import com.weltalor.dao.BbsDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.bbs.OrgBbsNameCardActivity;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.page.noticeBoard.NbCheckSignedListActivity;
import com.weltalor.page.noticeBoard.NbSignInActivity;
import com.weltalor.utils.DateUtil;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.widget.WgMarqueeBtn;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 卡片详情
 */
public class PageWkCardDetail extends FrameLayout implements View.OnClickListener {
	/**
	 * Public so the host can reach the pull-to-refresh container; initViews configures it with
	 * setPullEnabled(true, false).
	 */
	public PullToRefreshView refreshView;
	private Context context;
	private LayoutInflater inflater;
	private AppContext appContext;
	private BbsDAO bbsDao;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

	private RelativeLayout container;// 总容器
	public ImageView faceImage;// 头像
	private WgMarqueeBtn titleBtn;// 标题
	private TextView linkPhoneText;// 联系人电话
	private EmojiconTextView linkManText;// 联系人
	private TextView endTimeText;// 结束时间
	private TextView startTimeText;// 开始时间
	private EmojiconTextView containText;// 包含项目
	private TextView wayInTitle;// 入场方式标题
	private EmojiconTextView wayInText;// 入场方式
	private TextView orgTitle;// 组织者标题
	private EmojiconTextView orgText;// 组织者
	private TextView org2Title;// 组织者辅助信息标题
	private EmojiconTextView org2Text;// 组织者辅助信息
	private TextView nbTypeText;// 活动类型
	private TextView signInStartTime;// 报名开始时间
	private TextView signInEndTime;// 报名结束时间
	private EmojiconTextView bbsNameText;// 关联论坛
	private LinearLayout applyInBlock;// 报名区
	private ImageView applyInIcon;// 报名区图标
	private TextView applyInText;// 报名区文字
	private TextView applyCountText;// 报名人数

	private LinearLayout btnBlock;// 按钮容器
	private TextView orgAddressText;// 地址
	private TextView orgAddressTitle;// 地址标题
	private ImageView markImage;// 标志图片
	private View divider;// 分割线

	private LinearLayout imagesBlock;// 图片容器
	private ImageView postImage0;
	private ImageView postImage1;
	private ImageView postImage2;
	private ImageView postImage3;

	// 点击查看大图用
	private List<Img> images = new ArrayList<Img>();
	/**
	 * Gates onClick: while null or a preview, every tap is ignored.
	 */
	private NbInfos nbInfo;

	/**
	 * Thumbnail ids in the same order as the tags 0 to 3 set in initViews.
	 */
	private int[] imageViewIds = { R.id.view_nb_post_detail_img0,
			R.id.view_nb_post_detail_img1, R.id.view_nb_post_detail_img2,
			R.id.view_nb_post_detail_img3 };
	/**
	 * Screen width minus 12 dp of margin, in pixels; set once in initViews and used to size the
	 * thumbnails.
	 */
	private int contentWidth = 0;
	/**
	 * Default palette until setTheme replaces it.
	 */
	private int[] theme = AppConstants.DEFAULT_THEME;

	/**
	 * All three constructors store the context before initViews, because initViews reads it for
	 * the application context and inflater.
	 */
	public PageWkCardDetail(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	public PageWkCardDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public PageWkCardDetail(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		// The cast requires the application object to be an AppContext.
		appContext = (AppContext) context.getApplicationContext();
		inflater = LayoutInflater.from(context);
		// Inflating with this as root attaches the layout as a child, which every findViewById
		// below depends on.
		inflater.inflate(R.layout.page_wk_card_detail, this);
		bbsDao = BbsDAO.getInstance(context);
		// Caches in memory and on disk; a corner radius of 0 keeps images square-cornered.
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0)).build();

		refreshView = (PullToRefreshView) findViewById(R.id.nb_cover_body);
		refreshView.setPullEnabled(true, false);

		container = (RelativeLayout) findViewById(R.id.wk_card_detail_container);
		faceImage = (ImageView) findViewById(R.id.wk_card_detail_face);
		ViewGroup.LayoutParams faceParams = faceImage.getLayoutParams();
		// The face image is forced square at SQUARE_IMG_SIZE on both sides.
		faceParams.width = appContext.getScreenInfo().SQUARE_IMG_SIZE;
		faceParams.height = appContext.getScreenInfo().SQUARE_IMG_SIZE;
		faceImage.setLayoutParams(faceParams);
		faceImage.setOnClickListener(this);
		titleBtn = (WgMarqueeBtn) findViewById(R.id.wk_card_detail_title);
		linkPhoneText = (TextView) findViewById(R.id.wk_card_detail_link_phone);
		linkManText = (EmojiconTextView) findViewById(R.id.wk_card_detail_link_man);
		startTimeText = (TextView) findViewById(R.id.wk_card_detail_start_time);
		endTimeText = (TextView) findViewById(R.id.wk_card_detail_end_time);
		containText = (EmojiconTextView) findViewById(R.id.wk_card_detail_contain);
		wayInText = (EmojiconTextView) findViewById(R.id.wk_card_detail_the_way_in);
		orgText = (EmojiconTextView) findViewById(R.id.wk_card_detail_org);
		org2Text = (EmojiconTextView) findViewById(R.id.wk_card_detail_org2);
		nbTypeText = (TextView) findViewById(R.id.wk_card_detail_nb_type);
		signInStartTime = (TextView) findViewById(R.id.wk_card_detail_sign_in_start_time);
		signInEndTime = (TextView) findViewById(R.id.wk_card_detail_sign_in_end_time);
		bbsNameText = (EmojiconTextView) findViewById(R.id.wk_card_detail_connect_bbs_name);
		bbsNameText.setOnClickListener(this);
		btnBlock = (LinearLayout) findViewById(R.id.wk_card_detail_btn_block);
		applyInBlock = (LinearLayout) findViewById(R.id.wk_card_detail_apply_in_block);
		applyInBlock.setOnClickListener(this);
		applyInIcon = (ImageView) findViewById(R.id.wk_card_detail_apply_in_icon);
		applyInText = (TextView) findViewById(R.id.wk_card_detail_apply_in);
		applyCountText = (TextView) findViewById(R.id.wk_card_detail_apply_count);
		applyCountText.setOnClickListener(this);
		wayInTitle = (TextView) findViewById(R.id.wk_card_detail_the_way_in_title);
		orgTitle = (TextView) findViewById(R.id.wk_card_detail_org_title);
		org2Title = (TextView) findViewById(R.id.wk_card_detail_org2_title);
		markImage = (ImageView) findViewById(R.id.wk_card_detail_mark);
		orgAddressTitle = (TextView) findViewById(R.id.wk_card_detail_org_address_title);
		orgAddressText = (TextView) findViewById(R.id.wk_card_detail_org_address);
		divider = findViewById(R.id.wk_card_detail_divider_1);

		imagesBlock = (LinearLayout) findViewById(R.id.view_nb_post_detail_imgs_block);
		postImage0 = (ImageView) findViewById(R.id.view_nb_post_detail_img0);
		postImage1 = (ImageView) findViewById(R.id.view_nb_post_detail_img1);
		postImage2 = (ImageView) findViewById(R.id.view_nb_post_detail_img2);
		postImage3 = (ImageView) findViewById(R.id.view_nb_post_detail_img3);
		// 设置点击事件
		postImage0.setOnClickListener(this);
		postImage1.setOnClickListener(this);
		postImage2.setOnClickListener(this);
		postImage3.setOnClickListener(this);
		// Tags carry each thumbnail's index, later passed to AlbumActivity to open that image.
		postImage0.setTag(0);
		postImage1.setTag(1);
		postImage2.setTag(2);
		postImage3.setTag(3);
		// 设置图片大小
		contentWidth = (int) (appContext.getScreenInfo().scrW - 12 * appContext
				.getScreenInfo().density);
		int postImageSize = (int) ((contentWidth - 15 * appContext
				.getScreenInfo().density) / 4);
		// One LayoutParams object is shared by all four thumbnails, so a later change to it
		// resizes every one.
		ViewGroup.LayoutParams imgParams = postImage0.getLayoutParams();
		imgParams.width = postImageSize;
		imgParams.height = postImageSize;
		postImage0.setLayoutParams(imgParams);
		postImage1.setLayoutParams(imgParams);
		postImage2.setLayoutParams(imgParams);
		postImage3.setLayoutParams(imgParams);

		refreshView.setPullEnabled(true, false);
	}

	/**
	 * The intent carries only the key under EXTRA_DATA_KEY; the target activity must read the data
	 * from appContext.pageDataMap with that same key.
	 */
	protected void startPage(Class<?> targetPageClass, String fileName,
			Object data) {
		Intent intent = new Intent();
		intent.setClass(context, targetPageClass);
		intent.putExtra(AppConstants.EXTRA_DATA_KEY, fileName);
		appContext.pageDataMap.put(fileName, data);
		context.startActivity(intent);
	}

	/**
	 * Views are told apart by identity; a tap on a registered view that matches no branch does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		// 预览时不响应点击
		if (nbInfo != null && !nbInfo.isPreview()) {
			if (v == bbsNameText) {
				// Only the id and forum type are copied from nbInfo, and the visit is recorded for
				// the current user before the name card opens.
				BbsInfos infos = new BbsInfos();
				infos.setId(nbInfo.getBbsId());
				bbsDao.recordVisit(infos.getId() + "", appContext
						.getCurrentUser().getUserId());
				infos.setBbsType(nbInfo.getBbsType());
				startPage(OrgBbsNameCardActivity.class,
						AppConstants.KEY_BBS_INFO, infos);
			} else if (v == applyInBlock) {
				// Sign-up opens only when there is no sign status yet and the creator name differs
				// from the current user's id; otherwise the tap does nothing.
				if (nbInfo.getSignStatus() == null
						&& !nbInfo.getCreateUserName()
						.equals(appContext
								.getCurrentUser().getUserId())) {

					Date endDate = DateUtil.toDate(nbInfo
							.getSignEndTime());
					// Once the current time is past the sign-up end time a toast is shown instead
					// of opening the sign-in page.
					if (new Date().after(endDate)) {
						ToastUtil.show(context, "\u62a5\u540d\u65f6\u95f4\u5df2\u7ed3\u675f");
					} else {
						startPage(NbSignInActivity.class,
								AppConstants.KEY_DATA, nbInfo);
					}
				}

			} else if (v == applyCountText) {
				startPage(NbCheckSignedListActivity.class,
						AppConstants.KEY_DATA, nbInfo);
			} else if (v == postImage0 || v == postImage1
					|| v == postImage2 || v == postImage3) {
				// AlbumActivity receives an array of the tapped index, null and the images list,
				// in that order.
				startPage(AlbumActivity.class, AppConstants.KEY_DATA,
						new Object[] { (Integer) v.getTag(), null, images });
			} else if (v == faceImage) {
				// The face opens a name card built from nbInfo's user by pase2User.
				startPage(NameCardActivity.class, AppConstants.KEY_DATA, nbInfo.getUserVo().pase2User());
			}
		}
	}

	public void setImgLoader(com.nostra13.universalimageloader.core.ImageLoader imgLoader) {
		imageLoader = imgLoader;
	}

	public void setTheme(int[] theme) {
		this.theme = theme;
	}
}
