/*
 * Shows the full detail page of a notice-board item. setmInfos fills every text field and hides
 * the ones that are empty. It also picks the review mark and the sign-up button state from the
 * status values, then calls loadImages. setImgLoader and setAlbumImgList must come before
 * setmInfos, because loadImages uses the loader and the album list. loadImages joins the face
 * image and the album images into allImgs and shows up to four thumbnails. onClick sends taps on
 * the forum name, the sign-up button, the sign-up count, the thumbnails or the face image to other
 * activities, and does nothing for preview items.
 */
package com.weltalor.page.noticeBoard;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.weltalor.R;
import com.weltalor.album.AlbumActivity;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.ImgInfos;
import com.weltalor.bean.NbInfos;
import com.weltalor.dao.BbsDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.bbs.OrgBbsNameCardActivity;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.utils.DateUtil;
import com.weltalor.utils.LoadImgUtils;
import com.weltalor.utils.StringUtils;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.widget.WgMarqueeBtn;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PageNbDetail extends FrameLayout implements View.OnClickListener {

	private Context context;
	private AppContext appContext;
	private LayoutInflater inflater;
	/**
	 * Thumbnail slots in display order. Index i shows allImgs[i] and carries tag i for the album.
	 */
	private int[] postImageIds = { R.id.view_nb_post_detail_img0, R.id.view_nb_post_detail_img1, R.id.view_nb_post_detail_img2, R.id.view_nb_post_detail_img3 };

	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	private int imageAreaWidth = 0;
	public PullToRefreshView refreshView;

	private NbInfos nbInfos;

	private LinearLayout imgsBlock;
	private RelativeLayout container;
	private WgMarqueeBtn titleView;
	private TextView typeText, startTimeText, linkPhoneText, endTimeText, addressTitle, addressText;
	private ImageView postImage0, postImage1, postImage2, postImage3;
	private EmojiconTextView linkmanText, contentText, wayInText, orgText, org2Text, bbsNameText;
	private View divider;
	private TextView wayInTitle, orgTitle, org2Title, signInStartText, signInEndText, applyCountText, applyInText;
	public ImageView faceImage;
	private ImageView markImage;
	private LinearLayout btnBlock, applyInBlock;
	private ImageView applyInIcon;
	private BbsDAO bbsDao;

	private int[] theme = AppConstants.DEFAULT_THEME;
	/**
	 * 相册中的图片列表
	 */
	private List<ImgInfos> albumImgs = new ArrayList<ImgInfos>();

	/**
	 * 帖子中的封面图和相册图列表
	 */
	private List<ImgInfos> allImgs = new ArrayList<ImgInfos>();

	public PageNbDetail(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public PageNbDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public PageNbDetail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		appContext = (AppContext) context.getApplicationContext();
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.page_nb_detail, this);
		bbsDao=BbsDAO.getInstance(context);
		// A RoundedBitmapDisplayer with radius 0 draws square corners. Memory and disk caching
		// avoid fetching again when the page is refilled.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0)).build();
		refreshView = (PullToRefreshView) findViewById(R.id.nb_cover_body);
		refreshView.setPullEnabled(true, false);

		container = (RelativeLayout) findViewById(R.id.nb_detail_container);
		faceImage = (ImageView) findViewById(R.id.nb_detail_face);
		ViewGroup.LayoutParams param = faceImage.getLayoutParams();
		param.width = appContext.getScreenInfo().SQUARE_IMG_SIZE;
		param.height = appContext.getScreenInfo().SQUARE_IMG_SIZE;
		faceImage.setLayoutParams(param);
		faceImage.setOnClickListener(this);
		titleView = (WgMarqueeBtn) findViewById(R.id.nb_detail_title);

		linkPhoneText = (TextView) findViewById(R.id.nb_detail_link_phone);
		linkmanText = (EmojiconTextView) findViewById(R.id.nb_detail_link_man);
		startTimeText = (TextView) findViewById(R.id.nb_detail_start_time);
		endTimeText = (TextView) findViewById(R.id.nb_detail_end_time);
		contentText = (EmojiconTextView) findViewById(R.id.nb_detail_contain);
		wayInText = (EmojiconTextView) findViewById(R.id.nb_detail_the_way_in);
		orgText = (EmojiconTextView) findViewById(R.id.nb_detail_org);
		org2Text = (EmojiconTextView) findViewById(R.id.nb_detail_org2);

		typeText = (TextView) findViewById(R.id.nb_detail_nb_type);
		signInStartText = (TextView) findViewById(R.id.nb_detail_sign_in_start_time);
		signInEndText = (TextView) findViewById(R.id.nb_detail_sign_in_end_time);
		bbsNameText = (EmojiconTextView) findViewById(R.id.nb_detail_connect_bbs_name);
		bbsNameText.setOnClickListener(this);

		btnBlock = (LinearLayout) findViewById(R.id.nb_detail_btn_block);
		applyInBlock = (LinearLayout) findViewById(R.id.nb_detail_apply_in_block);
		applyInBlock.setOnClickListener(this);
		applyInIcon = (ImageView) findViewById(R.id.nb_detail_apply_in_icon);
		applyInText = (TextView) findViewById(R.id.nb_detail_apply_in);
		applyCountText = (TextView) findViewById(R.id.nb_detail_apply_count);
		applyCountText.setOnClickListener(this);

		addressTitle = (TextView) findViewById(R.id.nb_detail_org_address_title);
		addressText = (TextView) findViewById(R.id.nb_detail_org_address);
		wayInTitle = (TextView) findViewById(R.id.nb_detail_the_way_in_title);
		orgTitle = (TextView) findViewById(R.id.nb_detail_org_title);
		org2Title = (TextView) findViewById(R.id.nb_detail_org2_title);
		markImage = (ImageView) findViewById(R.id.nb_detail_mark);
		divider = findViewById(R.id.nb_detail_divider_1);

		imgsBlock = (LinearLayout) findViewById(R.id.view_nb_post_detail_imgs_block);
		postImage0 = (ImageView) findViewById(R.id.view_nb_post_detail_img0);
		postImage1 = (ImageView) findViewById(R.id.view_nb_post_detail_img1);
		postImage2 = (ImageView) findViewById(R.id.view_nb_post_detail_img2);
		postImage3 = (ImageView) findViewById(R.id.view_nb_post_detail_img3);
		postImage0.setOnClickListener(this);
		postImage1.setOnClickListener(this);
		postImage2.setOnClickListener(this);
		postImage3.setOnClickListener(this);

		postImage0.setTag(0);
		postImage1.setTag(1);
		postImage2.setTag(2);
		postImage3.setTag(3);
		// Screen width less 12dp. For example, 1080 - 36 = 1044 at density 3.
		imageAreaWidth = (int) (appContext.getScreenInfo().scrW - 12 * appContext.getScreenInfo().density);

		// 四张图片均分宽度
		int picWidth = (int) ((imageAreaWidth - 5 * 3 * appContext.getScreenInfo().density) / 4);
		// Four squares share the width less three 5dp gaps. With 1044px at density 3, each side is
		// (1044 - 45) / 4 = 249px. All four views get the same params object.
		ImageView iv = postImage0;
		ViewGroup.LayoutParams imageParams = iv.getLayoutParams();
		imageParams.width = picWidth;
		imageParams.height = picWidth;
		postImage0.setLayoutParams(imageParams);
		postImage1.setLayoutParams(imageParams);
		postImage2.setLayoutParams(imageParams);
		postImage3.setLayoutParams(imageParams);
		refreshView.setPullEnabled(true, false);
		albumImgs = new ArrayList<ImgInfos>();
	}

	public void loadImages() {
		// With no small face URL and no album images there is nothing to show, so the block is
		// hidden. allImgs is then left as it was.
		if (TextUtils.isEmpty(nbInfos.getFaceImg().getUrlSmall()) && albumImgs.size() == 0) {
			imgsBlock.setVisibility(View.GONE);
			return;
		}

		// Clearing first keeps a second call from appending duplicates.
		allImgs.clear();

		if (nbInfos.getFaceImg() != null) {
			ImgInfos simpleFaceImage = new ImgInfos();
			simpleFaceImage = ImgInfos.converToImgInfos(nbInfos.getFaceImg());
			allImgs.add(simpleFaceImage);
		}
		if (albumImgs.size() != 0) {
			for (ImgInfos img : albumImgs) {
				allImgs.add(img);
			}
		}

		// All slots are made INVISIBLE first so that, for example, three images leave the fourth
		// slot blank but keep its space.
		for (int i = 0; i < postImageIds.length; i++) {
			ImageView iv = (ImageView) findViewById(postImageIds[i]);
			iv.setVisibility(View.INVISIBLE);
		}

		for (int i = 0; i < allImgs.size(); i++) {
			if (i < postImageIds.length) {
				ImageView iv = (ImageView) findViewById(postImageIds[i]);
				iv.setVisibility(View.VISIBLE);
				// Only the first four images get a slot. The rest remain in allImgs and can still
				// be reached in the album. Each URL is requested at the square image size.
				imageLoader.displayImage(LoadImgUtils.getImgUrl(allImgs.get(i).getUrl_org(), appContext.getScreenInfo().SQUARE_IMG_SIZE, 0), iv, displayOptions, null);
			}
		}
	}

	/**
	 * 启动界面，并想其中带入一个参数，用来根据这个参数来获取事先存在AppContext中的对象
	 * 
	 * @param clazz
	 * @param uuid
	 * @param dataObj
	 */
	protected void startActivityWithData(Class<?> clazz, String uuid, Object dataObj) {

		Intent intent = new Intent();
		intent.setClass(context, clazz);
		intent.putExtra(AppConstants.EXTRA_DATA_KEY, uuid);
		// Only the key goes in the intent. The object waits in the shared dataMap, and a later
		// call with the same key replaces it.
		appContext.dataMap.put(uuid, dataObj);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// nbInfos must be set by setmInfos before any tap, since this reads it first.
		if(nbInfos.isPreview())return;
		if (v==bbsNameText) {
			BbsInfos bbsInfos=new BbsInfos();
			bbsInfos.setId(nbInfos.getBbsId());
			bbsDao.updateVisitRecord(bbsInfos.getId()+"", appContext.getCurrentUser().getUserId());
			bbsInfos.setBbsType(nbInfos.getBbsType());
			startActivityWithData(OrgBbsNameCardActivity.class, AppConstants.DATA_KEY_BBS, bbsInfos);
		} else if (v==applyInBlock) {//报名状态为空才能报名
			// Sign-up opens only when there is no sign status yet and the creator-name field
			// differs from the current user's id. This matches the label logic in setmInfos.
			if (nbInfos.getSignStatus()==null && !nbInfos.getCreateUserName().equals(appContext.getCurrentUser().getUserId())) {
				Date d=DateUtil.toDate(nbInfos.getSignEndTime());
				Date n=new Date();
				// Once the current time is past the sign-up end time, only a toast is shown and
				// the sign-up screen does not open.
				if(n.after(d)){
					ToastUtil.show(context, "报名时间已结束");
				}else{
					startActivityWithData(NbSignInActivity.class, AppConstants.DATA_KEY_COMMON, nbInfos);
				}
			}
		}else if(v==applyCountText){
			startActivityWithData(NbCheckSignedListActivity.class, AppConstants.DATA_KEY_COMMON, nbInfos);
		}else if (v==postImage0 || v== postImage1 || v==postImage2 || v==postImage3) {
			// The tapped slot's tag is the start index into allImgs, so slot 0 opens at the face
			// image.
			startActivityWithData(AlbumActivity.class, AppConstants.DATA_KEY_COMMON, new Object[] { (Integer) v.getTag(), null, allImgs });
		} else if (v==faceImage) {
			// Converts the item's user value into the object the name card screen expects.
			startActivityWithData(NameCardActivity.class, AppConstants.DATA_KEY_COMMON, nbInfos.getUserVo().pase2User());
		}
	}

	/**
	 * Must be called before setmInfos, whose call to loadImages reads this list.
	 */
	public void setAlbumImgList(List<ImgInfos> albumImgs) {
		this.albumImgs = albumImgs;
	}

	/**
	 * Must be set before setmInfos, because loadImages calls displayImage on it.
	 */
	public void setImgLoader(com.nostra13.universalimageloader.core.ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setTheme(int[] theme) {
		this.theme = theme;
	}

	public void setmInfos(NbInfos nbInfos) {
		container.setVisibility(View.VISIBLE);
		this.nbInfos = nbInfos;
		titleView.setText(StringUtils.parseUrl(nbInfos.getTitle()));
		typeText.setText("公告类型：" + AppConstants.getNbTypeName(nbInfos.getType()));
		linkmanText.setText("联  系  人：" + nbInfos.getLinkman());
		linkPhoneText.setText("联系电话：" + nbInfos.getLinkPhone());
		divider.setVisibility(View.VISIBLE);

		if (!TextUtils.isEmpty(nbInfos.getStartTime())) {
			startTimeText.setVisibility(View.VISIBLE);
			// Shows only the first 16 characters, so a non-empty time string must be at least that
			// long.
			startTimeText.setText("开始时间：" + nbInfos.getStartTime().subSequence(0, 16));
		} else {
			startTimeText.setVisibility(View.VISIBLE);
			startTimeText.setText("开始时间：未指定");
		}

		if (!TextUtils.isEmpty(nbInfos.getEndTime())) {
			endTimeText.setVisibility(View.VISIBLE);
			endTimeText.setText("结束时间：" + nbInfos.getEndTime().subSequence(0, 16));
		} else {
			endTimeText.setVisibility(View.VISIBLE);
			endTimeText.setText("结束时间：未指定");
		}

		if (!TextUtils.isEmpty(nbInfos.getAddress())) {
			addressTitle.setVisibility(View.VISIBLE);
			addressText.setVisibility(View.VISIBLE);
			addressText.setText(StringUtils.parseUrl(nbInfos.getAddress()));
		} else {
			addressTitle.setVisibility(View.GONE);
			addressText.setVisibility(View.GONE);
		}
		contentText.setText(nbInfos.getSmark());

		if (TextUtils.isEmpty(nbInfos.getOrganizer())) {
			orgTitle.setVisibility(View.GONE);
			orgText.setVisibility(View.GONE);
		} else {
			orgTitle.setVisibility(View.VISIBLE);
			orgText.setVisibility(View.VISIBLE);
			orgText.setText(nbInfos.getOrganizer());
		}
		if (TextUtils.isEmpty(nbInfos.getCoOrganizer())) {
			org2Title.setVisibility(View.GONE);
			org2Text.setVisibility(View.GONE);
		} else {
			org2Title.setVisibility(View.VISIBLE);
			org2Text.setVisibility(View.VISIBLE);
			org2Text.setText(nbInfos.getCoOrganizer());
		}

		if (TextUtils.isEmpty(nbInfos.getBbsName())) {
			bbsNameText.setVisibility(View.GONE);
		} else {
			bbsNameText.setVisibility(View.VISIBLE);
			bbsNameText.setText(nbInfos.getBbsName());
		}


		// Status 0 shows the review mark and hides the buttons. Status 1 shows no mark. Status -1
		// shows the reject mark and hides the buttons. Any other value changes neither.
		if (nbInfos.getStatus() == 0) {
			markImage.setVisibility(View.VISIBLE);
			markImage.setBackgroundResource(R.drawable.nb_assessing);
			btnBlock.setVisibility(View.GONE);
		} else if (nbInfos.getStatus() == 1) {
			markImage.setVisibility(View.GONE);
			// The sign-up buttons appear only when isOpen is 0.
			if (nbInfos.getIsOpen() == 0) {

				btnBlock.setVisibility(View.VISIBLE);
				applyCountText.setText(nbInfos.getSignNum() + "人");
				
				// The creator of the item sees the approved label and no sign-up icon.
				if(nbInfos.getCreateUserName().equals(appContext.getCurrentUser().getUserId())){
					applyInIcon.setVisibility(View.GONE);
					applyInText.setText("已通过");
				}else{
					
					// A null status means the user has not signed up. The label then depends on
					// whether the sign-up end time has passed. The values 0, 1 and -1 map to
					// signed up, approved and rejected.
					if(nbInfos.getSignStatus() == null){
						Date d=DateUtil.toDate(nbInfos.getSignEndTime());
						Date n=new Date();
						if(n.after(d)){
							applyInIcon.setVisibility(View.GONE);
							applyInText.setText("报名结束");
						}else{
							applyInIcon.setVisibility(View.VISIBLE);
							applyInText.setText("报名");
						}
					}else if(nbInfos.getSignStatus() == 0){
						applyInIcon.setVisibility(View.GONE);
						applyInText.setText("已报名");
					}else if(nbInfos.getSignStatus() == 1){
						applyInIcon.setVisibility(View.GONE);
						applyInText.setText("已通过");
					}else if(nbInfos.getSignStatus() == -1){
						applyInIcon.setVisibility(View.GONE);
						applyInText.setText("已拒绝");
					}
				}
				
			} else {
				btnBlock.setVisibility(View.GONE);
			}
		} else if (nbInfos.getStatus() == -1) {
			markImage.setBackgroundResource(R.drawable.nb_apply_reject);
			markImage.setVisibility(View.VISIBLE);
			btnBlock.setVisibility(View.GONE);
		}
		// Runs last, so the thumbnails reflect this item and whatever album list was set before.
		loadImages();
	}
}
