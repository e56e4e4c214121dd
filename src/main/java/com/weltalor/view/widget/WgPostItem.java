/*
 * Renders one forum or announcement post as a reusable list row and turns taps on it into
 * navigation, broadcasts and praise requests. The host must first supply the image loader, display
 * options, HTTP helper and option dialog through the setters, and then call bindForum with each
 * post; bindForum fills the author, time, body, image grid, praise list, voice and reply rows. The
 * bound post is kept in a field, and the click and long-click handlers later read and sometimes
 * modify it. Because the same view is rebound to different posts, every part that can be absent is
 * explicitly hidden as well as shown. Reply rows are built once in initViews and only toggled
 * afterwards.
 */
package com.weltalor.view.widget;

import com.weltalor.utils.LoadImgUtils;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.VideoPlayer.VideoPlayerActivity;
import com.weltalor.album.AlbumActivity;
import com.weltalor.api.RequestManager;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.Img;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.User;
import com.weltalor.bean.UserBaseInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.page.bbs.OrgBbsNameCardActivity;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.page.forum.PostDetailActivityNew;
import com.weltalor.utils.DateUtil;
import com.weltalor.utils.JSONUtils;
import com.weltalor.utils.StringUtils;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.popup.DlgOption;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 论坛、公告的Item显示部件
 */
public class WgPostItem extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Optional callback that is told about praise, share and reply taps after the matching request
	 * or broadcast has been sent.
	 */
	private WgPostItemListener listener;
	/**
	 * Created lazily on the first view record or praise, so a row that is never tapped never
	 * fetches it.
	 */
	private RequestManager forumOperator;

	// Object[] ==> 0: position(0-8) ; 1: List<Img>
	private Object[] albumArgs = new Object[]{1, this.imgList, null};

	/**
	 * Reused across taps on the "from" tag; its fields are overwritten on each tap rather than
	 * recreated.
	 */
	private BbsInfos bbsInfo;
	private DlgOption dlgOption;

	private WgFaceItem faceItem;
	public WgPostItemVoice voiceItem;//语音
    public WgPraiseItemNew praiseBlock;//点赞
	public WgPostMusicBlock musicBlock;//音乐
	private ImageView markImage;
    private ImageView runImage;
    private TextView videoInfoText;
    private TextView topTagText;

	private UserBaseInfos userInfos;

	private LinearLayout itemLayout;
	private LinearLayout contentBody;
	private LinearLayout schoolTimeBlock;

	private TextView stickTimeText;//置顶帖时间
	private TextView normalTimeText;//普通帖时间
	private EmojiconTextView nameText;// 姓名
	private EmojiconTextView fromTagText;//发帖人归属
	private EmojiconTextView bodyText;
	private TextView schoolText;//圈子
	private TextView praiseText;//点赞数量
	private TextView replyCountText;//"查看所有评论XX条"
	private TextView replyButton;
	private TextView shareText;//分享数量
	public RelativeLayout imageBlock;
	public LinearLayout replyBlock, replyBody;

	private ImageLoader imageLoader;
	private DisplayImageOptions optionsImg;// 图片显示
	private DisplayImageOptions optionsOnlyOnePic;// 单张图片显示
	private DisplayImageOptions optionsFace;

	private AppContext appContext;
	private LayoutInflater inflater;
	private HttpHelper httpHelper;

	private String TAG = "WgPostItem";

	/**
	 * Set only by the third constructor, before initViews runs, so that the padding and reply rows
	 * built there see it. When true, taps on the body do not open the detail page and recordView
	 * sends nothing.
	 */
	private boolean transparentBg = false;//是否透明背景
	/**
	 * Read by setPostBody; it must be set before bindForum for the tag to appear.
	 */
	private boolean showBbsFrom = false;// 用于显示该条记录来源于谁/show  前缀
	private boolean hasReply = false;
	private boolean hasPrise = false;

	private Context context;
	private ForumInfos forum;
	private List<Img> imgList;
	/**
	 * Largest side, in pixels, of a single displayed image, read from resources in initViews.
	 */
	private int imgOnlySize;
	/**
	 * Grid cell size in pixels, passed with each original URL when building multi-image URLs.
	 */
	private int imgMoreSize;
	/**
	 * Fixed box for long images, set in initViews to 150 by 75 dp scaled by screen density;
	 * reversed long images swap the two.
	 */
	private int longImgWidth = 0;
	private int longImgHeight = 0;
	private int faceSize = 0;

	private static final int IMG_TYPE_ORG = 1;// 原图
	private static final int IMG_TYPE_MID = 0;// 缩略图
	private static final int IMG_TYPE_LONG = 100;// 长图
	private static final int IMG_TYPE_LONG_REVERSAL = 101;// 反向长图    高宽
	private static final int IMG_TYPE_VIDEO = 300;//视频
    private static final int IMG_TYPE_GIF = 200;//GIF

	/**
	 * Four reply rows made once in initViews; bindForum only changes their visibility and content.
	 */
	private List<ReplyItemView> replyItems = new ArrayList<ReplyItemView>();

	/**
	 * Index 0 is the single-image view and indexes 1 to 9 are the grid cells; the entry at the
	 * same index in imageBlockIds is that view's container.
	 */
	private int[] imageIds = {
			R.id.iv_poster_img_only, R.id.iv_poster_img_0, R.id.iv_poster_img_1, R.id.iv_poster_img_2,
			R.id.iv_poster_img_3, R.id.iv_poster_img_4, R.id.iv_poster_img_5, R.id.iv_poster_img_6,
			R.id.iv_poster_img_7, R.id.iv_poster_img_8
	};

	private int[] imageBlockIds = {
			R.id.flo_poster_block_only, R.id.flo_poster_block0, R.id.flo_poster_block1, R.id.flo_poster_block2,
			R.id.flo_poster_block3, R.id.flo_poster_block4, R.id.flo_poster_block5, R.id.flo_poster_block6,
			R.id.flo_poster_block7, R.id.flo_poster_block8
	};

	public WgPostItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public WgPostItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public WgPostItem(Context context, boolean transparentBg) {
		super(context);
		this.context = context;
		this.transparentBg = transparentBg;
		initViews();
	}

	//标记
	private int applyMark(Img img) {
		// Chooses how the single image is loaded and which overlay marks it carries. A GIF URL on
		// the image wins first, then a video URL on the post, then the image's own proportions; -1
		// means the original width is unknown. For example, if imgOnlySize is 600, a 250x200 image
		// has its larger side no greater than 300 and gets IMG_TYPE_ORG, while 400x300 stays
		// IMG_TYPE_MID.
		int imgType = IMG_TYPE_MID;

        if (!TextUtils.isEmpty(img.getGifUrl())) {//gif

            runImage.setVisibility(View.GONE);
			videoInfoText.setVisibility(View.GONE);
            markImage.setVisibility(View.VISIBLE);
            markImage.setBackgroundResource(R.drawable.mark_gif);
            imgType = IMG_TYPE_GIF;

        } else if (!TextUtils.isEmpty(forum.getVideoUrl())) {//视频

            markImage.setVisibility(View.GONE);
            runImage.setVisibility(View.VISIBLE);

            // The size is divided by 1024 and formatted with at most two decimals, so 1536 shows
            // as "1.5 MB" next to the duration.
            float size = forum.getVideoSize() / 1024f;
			DecimalFormat format = new DecimalFormat("#.##");
			String time = (DateUtil.getTime(forum.getVideoDuration())) + " | " + format.format(size) + " MB";

			videoInfoText.setVisibility(View.VISIBLE);
			videoInfoText.setText(time);

            runImage.setBackgroundResource(R.drawable.play);
            imgType = IMG_TYPE_VIDEO;

        } else {//图片

            videoInfoText.setVisibility(View.GONE);
            runImage.setVisibility(View.GONE);
            markImage.setVisibility(View.GONE);

            // These are floats, so a zero height does not throw: it gives Infinity, which lands in
            // the long-image branch.
            float img_w = img.getOrg_w();
            float img_h = img.getOrg_h();
            if (img_w == 0) {// 图片宽度必须不为0
                imgType = -1;
            } else if (img_w / img_h >= 3) {// 长图
                markImage.setVisibility(VISIBLE);
                markImage.setBackgroundResource(R.drawable.mark_long_img);
                imgType = IMG_TYPE_LONG;
            } else if (img_h / img_w >= 3) {// 反向长图
                markImage.setVisibility(VISIBLE);
                markImage.setBackgroundResource(R.drawable.mark_long_img);
                imgType = IMG_TYPE_LONG_REVERSAL;
            } else if (img_w > img_h) {// 横向图片
                if (!(img_w > imgOnlySize / 2))
                    imgType = IMG_TYPE_ORG;
            } else {
                if (!(img_h > imgOnlySize / 2))// 纵向图片
                    imgType = IMG_TYPE_ORG;
            }
        }

		return imgType;
	}

	private LayoutParams computeLayoutParams(float parentWidth, float parentHeight) {
		// Turns an image's pixel size into the view size for the single-image slot. Long images
		// get the fixed long box, and other images are either fitted to imgOnlySize or to two
		// thirds of it while keeping their ratio. Images no larger than a third of imgOnlySize
		// keep their own size.
		float realWidth = parentWidth;
		float realHeight = parentHeight;

		if (parentWidth == 0) {// 没有可用图片信息
			realWidth = realHeight = (float) imgOnlySize;

		} else if ((parentWidth / parentHeight) > 3) {// 长图
			realWidth = longImgWidth;
			realHeight = longImgHeight;

		} else if ((parentHeight / parentWidth) > 3) {// 反向长图
			realWidth = longImgHeight;
			realHeight = longImgWidth;

		} else if (parentWidth > parentHeight) {// 横向图片
			// With imgOnlySize 600 the bounds are 400 and 200 by integer division. For example,
			// 500x250 becomes 600x300, 300x150 becomes 400x200, and 150x100 stays 150x100.
			if (parentWidth > (imgOnlySize * 2) / 3) {// 宽度过大，使用最大宽度
				realWidth = imgOnlySize;
				realHeight = imgOnlySize * (parentHeight / parentWidth);
			} else if (parentWidth > (imgOnlySize * 1) / 3) {
				realWidth = (imgOnlySize * 2) / 3;
				realHeight = ((imgOnlySize * (parentHeight / parentWidth)) * 2) / 3;
			}
		} else {// 纵向图片
			// With imgOnlySize 600, a 300x400 image passes the second test (400 > 200) and becomes
			// 400 wide and 533 high, since 600 × 4/3 × 2/3 is 533 after truncation.
			if (parentHeight > (imgOnlySize * 2) / 3) {// 高度过大
				realWidth = imgOnlySize;
				realHeight = imgOnlySize * (parentHeight / parentWidth);
			} else if (parentHeight > (imgOnlySize * 1) / 3) {
				realWidth = (imgOnlySize * 2) / 3;
				realHeight = ((imgOnlySize * (parentHeight / parentWidth)) * 2) / 3;
			}
		}

		return new LayoutParams((int) realWidth, (int) realHeight);
	}

	/**
	 * Inflates the row layout into this view, caches the child views, sets padding by background
	 * mode, and attaches this object as click listener. It runs from every constructor, and runs
	 * after field initializers, so replyItems already exists here.
	 */
	private void initViews() {
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_forum_poster, this);

		itemLayout = (LinearLayout) findViewById(R.id.item_forum_poster);
		int top_padding = getResources().getDimensionPixelSize(R.dimen.new_20px);
		int bottom_padding = getResources().getDimensionPixelSize(R.dimen.new_10px);
		// Transparent rows drop the extra bottom padding; opaque rows get the top padding plus the
		// extra 10px resource at the bottom.
		if (transparentBg) {
			itemLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			itemLayout.setPadding(top_padding, top_padding, top_padding, 0);
		} else {
			itemLayout.setPadding(top_padding, top_padding, top_padding, top_padding + bottom_padding);
		}

		appContext = (AppContext) context.getApplicationContext();
		longImgWidth = (int) (150 * appContext.getBaseInfos().density);
		longImgHeight = (int) (75 * appContext.getBaseInfos().density);
		faceSize = getResources().getDimensionPixelSize(R.dimen.new_84px);

		faceItem = (WgFaceItem) findViewById(R.id.iv_poster_face);//Face头像
		contentBody = (LinearLayout) findViewById(R.id.post_content_body);
		schoolTimeBlock = (LinearLayout) findViewById(R.id.school_time_block);

		stickTimeText = (TextView) findViewById(R.id.tv_poster_time);
		normalTimeText = (TextView) findViewById(R.id.tv_poster_time1);
		nameText = (EmojiconTextView) findViewById(R.id.tv_poster_name);
		fromTagText = (EmojiconTextView) findViewById(R.id.post_from_tag);
		schoolText = (TextView) findViewById(R.id.tv_poster_school);
		bodyText = (EmojiconTextView) findViewById(R.id.tv_poster_body);
		bodyText.setEmojiconSize(appContext.getBaseInfos().EMOJI_SMALL_SIZE);
		runImage = (ImageView) findViewById(R.id.iv_poster_img_only_run);
        markImage = (ImageView) findViewById(R.id.iv_poster_img_only_mark);
		videoInfoText = (TextView) findViewById(R.id.tx_video_info);

		praiseText = (TextView) findViewById(R.id.post_infos_praise);
		shareText = (TextView) findViewById(R.id.post_infos_share);
		replyButton = (TextView) findViewById(R.id.btn_poster_reply);
		replyCountText = (TextView) findViewById(R.id.post_infos_reply);

		topTagText = (TextView) findViewById(R.id.poste_top_tag);

		replyBody = (LinearLayout) findViewById(R.id.post_item_reply_body);
		// Exactly four reply rows are added, matching the cap applied in bindForum. dlgOption is
		// still null at this point; setmDlgOption pushes the real dialog to each row later.
		for (int i = 0; i < 4; i++) {
			ReplyItemView cuView = new ReplyItemView(context, transparentBg);
			cuView.setmDlgOption(dlgOption);
			replyBody.addView(cuView);
			replyItems.add(cuView);
		}

		imageBlock = (RelativeLayout) findViewById(R.id.iv_poster_img_block);
		voiceItem = (WgPostItemVoice) findViewById(R.id.tv_poster_voice);
		praiseBlock = (WgPraiseItemNew) findViewById(R.id.poster_praise);
		musicBlock = (WgPostMusicBlock) findViewById(R.id.post_item_music_block);
		replyBlock = (LinearLayout) findViewById(R.id.post_reply_block);

		// bodyText gets both a long-click and a click listener; onLongClick returns true so that a
		// long press does not also open the detail page.
		bodyText.setOnLongClickListener(this);
		nameText.setOnClickListener(this);
		faceItem.setOnClickListener(this);
		contentBody.setOnClickListener(this);
		praiseText.setOnClickListener(this);
		bodyText.setOnClickListener(this);
		fromTagText.setOnClickListener(this);
		replyButton.setOnClickListener(this);
		shareText.setOnClickListener(this);
		replyCountText.setOnClickListener(this);
		schoolText.setOnClickListener(this);

		imgOnlySize = getResources().getDimensionPixelSize(R.dimen.forum_show_img_only_1_size);
		imgMoreSize = getResources().getDimensionPixelSize(R.dimen.forum_show_img_more_than_1_size);
	}

	/**
	 * Sends a view record for the bound post through RequestManager, using httpHelper from
	 * setmHttpHelper; it is skipped entirely for transparent rows.
	 */
	private void recordView() {
		if (!transparentBg) {
			if (forumOperator == null)
				forumOperator = RequestManager.getInstance(context);
			forumOperator.recordView(forum.getId() + "", (Object) forum, httpHelper);
		}
	}

	/**
	 * Fills every part of the row from one post; a null post leaves the previous content in place.
	 * The two flags control whether images and reply rows are shown at all. It writes this.forum
	 * before anything else because setPostBody and the click handlers read it.
	 */
	public void bindForum(ForumInfos data, boolean showventImg, boolean showvetReply) {
		if (data != null) {
			this.forum = data;

			// 设置用户信息（头像＆昵称＆性别）
			if (forum.getCartType() == 5) {//临时聊天
				// For type 5 the name, face URL and gender flag come from positions 1, 2 and 3 of
				// the nick image array. A gender value of "0" maps to 0 and any other value maps
				// to 1.
				if (forum.getNickImg() != null && forum.getNickImg().length >= 4) {
					String showName = EmojiParser.getInstance().parse(forum.getNickImg()[1]);
					nameText.setText(showName);
					loadFace(forum.getNickImg()[2], forum.getNickImg()[3].equals("0") ? 0 : 1, "");
				} else {
					nameText.setText("未知");
					loadFace("", forum.getUserVo().getGender(), "");
				}

				// The author's name gets a separate color when the post's creator id equals the
				// current user's id.
				if (forum.getCreateUserName().equals(appContext.getCurrentUser().getUserId())) {// 姓名样式
					nameText.setTextColor(getResources().getColor(R.color.new_text_post_myself));
				} else {
					nameText.setTextColor(getResources().getColor(R.color.new_text_post_author));
				}

				setCreatTime(forum.getCreateTime());

				setCommunityName("");

			} else {
				// A remark stored for this user in the app's user map replaces the user name when
				// the remark is not empty.
				userInfos = (UserBaseInfos) appContext.getUserBaseInfosMap().get(forum.getUserVo().getUserId());

				String showName = EmojiParser.getInstance().parse((userInfos != null && !TextUtils.isEmpty(userInfos.getRemark())) ? userInfos.getRemark() : forum.getUserVo().getUserName());
				nameText.setText(showName);

				if (forum.getUserVo().getUserFace() != null) {
					loadFace(forum.getUserVo().getUserFace().getUrlSmall(), forum.getUserVo().getGender(), "");
				} else {
					loadFace("", forum.getUserVo().getGender(), "");
				}

				if (forum.getCreateUserName().equals(appContext.getCurrentUser().getUserId())) {// 姓名样式
					nameText.setTextColor(getResources().getColor(R.color.new_text_post_myself));
				} else {
					nameText.setTextColor(getResources().getColor(R.color.new_text_post_author));
				}

				setCreatTime(forum.getCreateTime());

				setCommunityName(forum.getCommunityName());
			}

			// 设置图片信息
			if (forum.getIsMusic() == 1) {

				// imgList is only ever assigned an empty list, so music posts always hide the
				// image block and show the music block instead.
				if (imgList == null) {
					imgList = new ArrayList<Img>();
				}

				setImgList(imgList);
				musicBlock.setVisibility(View.VISIBLE);
				musicBlock.setmInfos(forum);
			} else {
				musicBlock.setVisibility(View.GONE);
				// 视频帖没有图片时使用视频封面图
				if (forum.getIsVideo() == 1 && forum.getImgs().size() == 0) {

					// A video post with no images and no cover gets one default 533x300 image.
					// That image is serialised to JSON and written into both the video info and
					// the post, so the parse below has something to read.
					if (TextUtils.isEmpty(forum.getVideoImgUrl())) {// 没有封面时使用默认封面
						Img img = new Img();
						img.setUrlOrg("http://media.example/img/20141008/iuU3aa-33_1.jpg");
						img.setOrg_w(533);
						img.setOrg_h(300);
						List<Img> imgs = new ArrayList<>();
						imgs.add(img);
						Gson gson = new Gson();
						String json = gson.toJson(imgs);

						forum.getVideoInfos().setVideoImgUrl(json);
						forum.setVideoImgUrl(json);
					}

					// The cover JSON becomes the post's image list, which mutates the bound post;
					// later taps then open the video from image slot 0.
					if (!TextUtils.isEmpty(forum.getVideoUrl())) {
						List<Img> imgs = JSONUtils.fromJson(forum.getVideoImgUrl(), new TypeToken<List<Img>>() {
						});
						forum.setImgs(imgs);
					}
				}

				// 设置图片信息
				if (forum.getImgs() != null && showventImg) {
					setImgList(forum.getImgs());
				} else {
					if (imgList == null) {
						imgList = new ArrayList<Img>();
					}
					setImgList(imgList);
				}
			}

			// The album argument array always points at the post's current image list, including a
			// list built from a video cover, so image taps open the right set.
			albumArgs[1] = forum.getImgs();

			// 设置文本内容
			String body = forum.getCardBody();// 内容
			if (!TextUtils.isEmpty(body)) {
				setPostBody(body);
				bodyText.setVisibility(View.VISIBLE);
				bodyText.setEllipsize(TextUtils.TruncateAt.END);// 末尾省略
				bodyText.scrollTo(0, 0);
			} else {
				setPostBody("");
				bodyText.setVisibility(View.GONE);
			}

			shareText.setText(forum.getShareCount() + "");
			// Negative praise counts are shown as 0.
			praiseText.setText(((forum.getPraiseCount() >= 0) ? forum.getPraiseCount() : 0) + "");
			setReplyCount(forum.getReplyCount());
			if (forum.getCheckPraise()) {
				Drawable drawable = getResources().getDrawable(R.drawable.btn_praise_d);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				praiseText.setCompoundDrawables(drawable, null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.btn_praise_n);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				praiseText.setCompoundDrawables(drawable, null, null, null);
			}

			// 设置赞列表的显示
			boolean hasPraises = false;
			if (forum.getPraiseUserList() != null && forum.getPraiseUserList().size() > 0) {
				hasPraises = true;

				praiseBlock.setVisibility(View.VISIBLE);
				praiseBlock.bindPraise(forum.getPraiseCount(), forum.getPraiseUserList(), forum.getId(), forum.getCartType());
			} else {
				praiseBlock.setVisibility(View.GONE);
			}

			// 设置语音
			if (TextUtils.isEmpty(forum.getSpeechUrl())) {
				voiceItem.setVisibility(View.GONE);
			} else {
				voiceItem.setVisibility(View.VISIBLE);
				voiceItem.setVoice(forum.getSpeechUrl(), forum.getSpeechTime());
			}
			// The play info is set even when the voice block is hidden, so that it always refers
			// to the current post.
			voiceItem.setVoicePlayInfos(forum.getId());

			// 设置评论的显示
			int replySize = forum.getReplyList().size();

			// At most four replies are shown. Example with six replies: replySize becomes 4, and
			// rows 0 to 3 show list entries 3, 2, 1, 0, so the first four entries appear in
			// reverse order.
			replySize = replySize < 4 ? replySize : 4;
			if (hasPraises) {
				setHasReply(true);
			} else {
				setHasReply(replySize > 0);
			}

			if (showvetReply) {
				for (int i = 0; i < replySize; i++) {
					ReplyItemView reply = replyItems.get(i);
					// Each shown row gets the loader and face options at bind time, because these
					// may have been set after initViews created the rows.
					reply.setImageLoader(imageLoader);
					reply.setOptionsFace(optionsFace);

					ReplyInfos info = (ReplyInfos) forum.getReplyList().get(replySize - 1 - i);
					reply.setVisibility(View.VISIBLE);
					reply.bindReply(info, forum.getCartType());
				}

				// Rows past replySize are hidden so a recycled row does not keep replies from an
				// earlier post.
				for (int i = replySize; i < replyItems.size(); i++) {
					ReplyItemView reply = replyItems.get(i);
					reply.setVisibility(View.GONE);
				}
			} else {
				for (int i = 0; i < replyItems.size(); i++) {
					ReplyItemView reply = replyItems.get(i);
					reply.setVisibility(View.GONE);
				}
			}

            // A stuck post shows the label tag and its own time view; the label defaults to "热门"
            // when empty.
            if (forum.getIsStick() == 0) {//普通贴
                topTagText.setVisibility(View.GONE);
                normalTimeText.setVisibility(View.VISIBLE);
                stickTimeText.setVisibility(View.GONE);
            } else {//置顶贴
                topTagText.setVisibility(View.VISIBLE);
                normalTimeText.setVisibility(View.GONE);
                stickTimeText.setVisibility(View.VISIBLE);
                String label = forum.getLabel();
                if (TextUtils.isEmpty(label)) {
                    label = "热门";
                }
                topTagText.setText(label);
            }
		}
	}

	/**
	 * Sets the face size and shows faceurl in the face view. An empty URL is still passed to the
	 * loader, so the empty-URI handling in optionsFace decides what appears. The sex argument is
	 * not read here; the third argument becomes the face view's tag.
	 */
	public void loadFace(String faceurl, int sex, Object wgFaceItem) {
		faceItem.setTag(wgFaceItem);
		faceItem.setFaceSize(1, faceSize);

		if (!TextUtils.isEmpty(faceurl)) {
			imageLoader.displayImage(faceurl, faceItem.getFace(), optionsFace);
		} else {
			imageLoader.displayImage("", faceItem.getFace(), optionsFace);
		}
	}

	/**
	 * Dispatches each tap by view id. Most branches open a page through appContext and then record
	 * a view. Image ids map to album indexes that depend on the grid layout chosen in setImgList.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_poster_face:
			case R.id.tv_poster_name:
				if (forum.getCartType() == 5) {//临时聊天
					// In a type 5 post, tapping your own face or name opens nothing, but the view
					// is still recorded below.
					if (!forum.getCreateUserName().equals(appContext.getCurrentUser().getUserId())) {//临时会话进入
						// The nick image array is parsed into the user object before it is passed
						// to the chat page.
						forum.getUserVo().paseSecretInfos(forum.getNickImg());
						appContext.startPageWithExtra(WkChatActivity.class, AppConstants.EXTRA_CHAT_USER, forum.getUserVo());
					}
				} else {
					appContext.startPageWithExtra(NameCardActivity.class, AppConstants.EXTRA_USER, forum.getUserVo());
				}

				recordView();
				break;

			case R.id.post_content_body:
			case R.id.tv_poster_body:
			case R.id.post_infos_reply:
				if (!transparentBg) {

					appContext.startPageWithExtra(PostDetailActivityNew.class, AppConstants.EXTRA_DATA, forum);
					recordView();
				}
				break;

			case R.id.tv_poster_school:
				appContext.sendExtraBroadcast(AppConstants.ACTION_SHOW_COMMUNITY, forum);
				break;

			case R.id.iv_poster_img_only:
			case R.id.iv_poster_img_0:

			   // The single image and the first grid cell share this branch, so a post with a
			   // video URL plays the video from either slot.
			   if(!TextUtils.isEmpty(forum.getVideoUrl())){
                    appContext.startPageWithExtra(VideoPlayerActivity.class,AppConstants.EXTRA_DATA,forum.getVideoUrl());
               }else {
					albumArgs[0] = 0;
					appContext.startPageWithExtra(
							AlbumActivity.class,
							AppConstants.EXTRA_DATA,
							albumArgs);
				}
                recordView();
				break;

			case R.id.iv_poster_img_1:
				albumArgs[0] = 1;
				appContext.startPageWithExtra(
						AlbumActivity.class,
						AppConstants.EXTRA_DATA,
						albumArgs);
				recordView();
				break;

			case R.id.iv_poster_img_2:
				albumArgs[0] = 2;
				appContext.startPageWithExtra(
						AlbumActivity.class,
						AppConstants.EXTRA_DATA,
						albumArgs);
				recordView();
				break;

			case R.id.iv_poster_img_3:
				// In the four-image layout, this view holds the third image (grid slot 4), so it
				// maps to album index 2; otherwise it is the fourth image.
				if (forum.getImgs().size() == 4) {
					albumArgs[0] = 2;
				} else {
					albumArgs[0] = 3;
				}
				appContext.startPageWithExtra(
						AlbumActivity.class,
						AppConstants.EXTRA_DATA,
						albumArgs);
				recordView();
				break;

			case R.id.iv_poster_img_4:
				// In the four-image layout, this view holds the fourth image (grid slot 5), hence
				// index 3.
				if (forum.getImgs().size() == 4) {
					albumArgs[0] = 3;
				} else {
					albumArgs[0] = 4;
				}
				appContext.startPageWithExtra(
						AlbumActivity.class,
						AppConstants.EXTRA_DATA,
						albumArgs);
				recordView();
				break;

			case R.id.iv_poster_img_5:
				albumArgs[0] = 5;
				appContext.startPageWithExtra(
						AlbumActivity.class,
						AppConstants.EXTRA_DATA,
						albumArgs);
				recordView();
				break;

			case R.id.iv_poster_img_6:
				albumArgs[0] = 6;
				appContext.startPageWithExtra(
						AlbumActivity.class,
						AppConstants.EXTRA_DATA,
						albumArgs);
				recordView();
				break;

			case R.id.iv_poster_img_7:
				albumArgs[0] = 7;
				appContext.startPageWithExtra(
						AlbumActivity.class,
						AppConstants.EXTRA_DATA,
						albumArgs);
				recordView();
				break;

			case R.id.iv_poster_img_8:
				albumArgs[0] = 8;
				appContext.startPageWithExtra(
						AlbumActivity.class,
						AppConstants.EXTRA_DATA,
						albumArgs);
				recordView();
				break;

			// The view is recorded before the checks, so it is sent even when none of the three
			// targets is available.
			case R.id.post_from_tag://来自...
				recordView();
				// The priority order is: the owning board when it has a name and a positive id,
				// then the post's own board, then the owning user's name card.
				if (!TextUtils.isEmpty(forum.getBelongBbsName()) && forum.getBelongBbsId() > 0) {
					if (bbsInfo == null) {
						bbsInfo = new BbsInfos();
					}

					bbsInfo.setCreateUserName(forum.getCreateUserName());
					bbsInfo.setId(forum.getBelongBbsId());
					bbsInfo.setBbsName(forum.getBelongBbsName());

					bbsInfo.setFaceImg(new Img());
					bbsInfo.setCommunityId(Long.parseLong(forum.getCommunityId()+""));
					bbsInfo.setBbsType(Integer
							.parseInt(forum.getBelongBbsType()));
					appContext.startPageWithExtra(OrgBbsNameCardActivity.class, AppConstants.EXTRA_BBS_INFOS, bbsInfo);

				} else if (!TextUtils.isEmpty(forum.getBbsId() + "")
						&& !TextUtils.isEmpty(forum.getBbsName())) {
					if (bbsInfo == null) {
						bbsInfo = new BbsInfos();
					}

					bbsInfo.setCreateUserName(forum.getCreateUserName());
					bbsInfo.setId(forum.getBbsId());
					bbsInfo.setBbsName(forum.getBbsName());
					bbsInfo.setFaceImg(new Img());
					bbsInfo.setCommunityId(Long.parseLong(forum.getCommunityId()+""));
					appContext.startPageWithExtra(OrgBbsNameCardActivity.class, AppConstants.EXTRA_BBS_INFOS,
							bbsInfo);
				} else {
					if (!TextUtils.isEmpty(forum.getBelongUserName())) {
						User member = new User();
						member.setUserId(forum.getBelongUserName());
						appContext.startPageWithExtra(NameCardActivity.class,
								AppConstants.EXTRA_USER, member);
					}
				}
				break;

			case R.id.post_infos_praise:
				/**
				 * 点赞
				 */
				appContext.vibrate();
				if (forumOperator == null)
					forumOperator = RequestManager.getInstance(context);

				// The icon is changed at once without waiting for the request. This method does
				// not flip checkPraise itself.
				if (!forum.getCheckPraise()) {// 使用是否点赞判断
					forumOperator.praise(forum.getId() + "", forum, httpHelper);// 点赞

					Drawable drawable = getResources().getDrawable(R.drawable.btn_praise_d);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					praiseText.setCompoundDrawables(drawable, null, null, null);

				} else {
					Drawable drawable = getResources().getDrawable(R.drawable.btn_praise_n);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					praiseText.setCompoundDrawables(drawable, null, null, null);
					forumOperator.cancelPraise(forum.getId() + "", forum, httpHelper);// 取消点赞
				}

				if (listener != null) {
					listener.onPraise(forum);
				}
				break;

			// Sharing is a broadcast carrying the post; the listener is notified right after it.
			case R.id.post_infos_share:
				/**
				 * 分享
				 */
				appContext.vibrate();
				appContext.sendExtraBroadcast(AppConstants.ACTION_SHARE_POST, forum);

				if (listener != null) {
					listener.onShare(forum);
				}
				break;

			case R.id.btn_poster_reply:
				/**
				 * 回复
				 */
				appContext.vibrate();
				appContext.sendExtraBroadcast(AppConstants.EVENT_COMMENT_INPUT, forum);

				if (listener != null) {
					listener.onReply(forum);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Only bodyText has a long-click listener, so contentBody never reaches here. Returning
		// true consumes the long press, so the tap action does not also run when the finger
		// lifts.
		if (v == contentBody || v == bodyText) {
			dlgOption.showOptions(0, bodyText, AppConstants.OPTION_POST_BODY, forum);
			return true;
		}

		return false;
	}

	/**
	 * The community name row is shown only when the name is non-empty; type 5 posts pass "" to
	 * hide it.
	 */
	public void setCommunityName(String name) {
		if (schoolText != null) {
			schoolText.setText(name);
		}

		schoolTimeBlock.setVisibility(!TextUtils.isEmpty(name) ? View.VISIBLE : View.GONE);// 如果有圈子名称则显示
	}

	/**
	 * Both time views get the same friendly text; bindForum decides which one is visible.
	 */
	public void setCreatTime(String time) {
		if (stickTimeText != null) {
			stickTimeText.setText(DateUtil.friendly_time(time));// 设置时间显示
		}
		if (normalTimeText != null) {
			normalTimeText.setText(DateUtil.friendly_time(time));// 设置时间显示
		}
	}

	public void setHasPrise(boolean hasPrise) {
		this.hasPrise = hasPrise;
	}

	public void setHasReply(boolean hasReply) {
		this.hasReply = hasReply;
	}

	/**
	 * Must be called before bindForum, because loadFace and setImgList use this loader directly.
	 * The music and praise blocks receive the same loader.
	 */
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		musicBlock.setImageLoader(imageLoader);
        praiseBlock.setImageLoader(imageLoader);
	}

	/**
	 * 动态设置图片显示 分以下三种情况：
	 * <p/>
	 * 1、无图；2、仅一张图；3、有多张图；
	 *
	 * @param imgs
	 */
	public void setImgList(List<Img> imgs) {
		// Clears every image view before laying out the cells, so a recycled row never shows a
		// previous post's bitmap while loading. The count is capped at nine. The tag on each view
		// is true for the single layout and false for grid cells.
		if (imgs == null || imgs.size() == 0) {// 无图
			imageBlock.setVisibility(View.GONE);

		} else {
			imageBlock.setVisibility(View.VISIBLE);

			// 重置图片显示
			for (int i = 0; i < imageIds.length; i++) {
				ImageView headerIV = (ImageView) findViewById(imageIds[i]);
				headerIV.setImageBitmap(null);
			}

			// 要显示的图片数量
			int imgSize = imgs.size();
			// Ten or more images show only the first nine.
			imgSize = imgSize > 9 ? 9 : imgSize;

			RelativeLayout.LayoutParams lp;
			ImageView headerIV;

			if (imgSize == 0) {// 无可显示图片
				for (int i = 0; i < imageBlockIds.length; i++) {
					findViewById(imageBlockIds[i]).setVisibility(View.GONE);
				}

			} else if (imgSize == 1) {// 单张图片
				for (int i = 1; i < imageBlockIds.length; i++) {
					findViewById(imageBlockIds[i]).setVisibility(View.GONE);
				}

				headerIV = (ImageView) findViewById(imageIds[0]);
				findViewById(imageBlockIds[0]).setVisibility(View.VISIBLE);
				headerIV.setOnClickListener(this);
				headerIV.setVisibility(View.VISIBLE);
				headerIV.setTag(true);// 标记该ImageView只显示单张图片

				// applyMark also sets the GIF, long-image and video overlays, so it must run for
				// each single-image bind.
				int imgType = applyMark(imgs.get(0));
				headerIV.setScaleType(ImageView.ScaleType.FIT_XY);

				// Each type chooses both the URL and the sizes passed to computeLayoutParams; the
				// mid URL and size are used for unknown, normal and long images, and the original
				// for GIF, large and video.
				if (imgType == -1) {// 无可用图片信息
					headerIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
					lp = computeLayoutParams(imgs.get(0).getMid_w(), imgs.get(0).getMid_h());
					headerIV.setLayoutParams(lp);

					imageLoader.displayImage(imgs.get(0).getUrlMid(), headerIV, optionsOnlyOnePic);

				} else if (imgType == IMG_TYPE_GIF) {// GIF图
					lp = computeLayoutParams(imgs.get(0).getOrg_w(), imgs.get(0).getOrg_h());
					headerIV.setLayoutParams(lp);

					imageLoader.displayImage(imgs.get(0).getUrlOrg(), headerIV, optionsOnlyOnePic);

				} else if (imgType == IMG_TYPE_MID) {//普通图片
					lp = computeLayoutParams(imgs.get(0).getMid_w(), imgs.get(0).getMid_h());
					headerIV.setLayoutParams(lp);
					imageLoader.displayImage(imgs.get(0).getUrlMid(), headerIV, optionsOnlyOnePic);

				} else if (imgType == IMG_TYPE_ORG) {//大图
					lp = computeLayoutParams(imgs.get(0).getOrg_w(), imgs.get(0).getOrg_h());
					headerIV.setLayoutParams(lp);
					imageLoader.displayImage(imgs.get(0).getUrlOrg(), headerIV, optionsOnlyOnePic);

				} else if (imgType == IMG_TYPE_LONG || imgType == IMG_TYPE_LONG_REVERSAL) {// 长、反向长图显示截断完成的样式
					headerIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
					lp = computeLayoutParams(imgs.get(0).getMid_w(), imgs.get(0).getMid_h());
					headerIV.setLayoutParams(lp);

					imageLoader.displayImage(imgs.get(0).getUrlMid(), headerIV, optionsOnlyOnePic);

				} else if (imgType == IMG_TYPE_VIDEO) {//视频图片
					headerIV.setScaleType(ImageView.ScaleType.FIT_XY);
					lp = computeLayoutParams(imgs.get(0).getOrg_w(), imgs.get(0).getOrg_h());
					headerIV.setLayoutParams(lp);

					imageLoader.displayImage(imgs.get(0).getUrlOrg(), headerIV, optionsOnlyOnePic);
				}

			} else if (imgSize == 4) {// 4张图片，隐藏其余位置
				findViewById(imageBlockIds[0]).setVisibility(View.GONE);
				findViewById(imageBlockIds[3]).setVisibility(View.GONE);
				findViewById(imageBlockIds[6]).setVisibility(View.GONE);
				findViewById(imageBlockIds[7]).setVisibility(View.GONE);
				findViewById(imageBlockIds[8]).setVisibility(View.GONE);
				findViewById(imageBlockIds[9]).setVisibility(View.GONE);

				headerIV = (ImageView) findViewById(imageIds[1]);
				findViewById(imageBlockIds[1]).setVisibility(View.VISIBLE);
				headerIV.setOnClickListener(this);
				headerIV.setVisibility(View.VISIBLE);
				headerIV.setTag(false);// 标记该ImageView显示多张图片

				imageLoader.displayImage(LoadImgUtils.getImgUrl(imgs.get(0).getUrlOrg(), imgMoreSize, 0), headerIV, optionsImg, null);

				headerIV = (ImageView) findViewById(imageIds[2]);
				findViewById(imageBlockIds[2]).setVisibility(View.VISIBLE);
				headerIV.setOnClickListener(this);
				headerIV.setVisibility(View.VISIBLE);
				headerIV.setTag(false);// 标记该ImageView显示多张图片

				imageLoader.displayImage(LoadImgUtils.getImgUrl(imgs.get(1).getUrlOrg(), imgMoreSize, 0), headerIV, optionsImg, null);

				headerIV = (ImageView) findViewById(imageIds[4]);
				findViewById(imageBlockIds[4]).setVisibility(View.VISIBLE);
				headerIV.setOnClickListener(this);
				headerIV.setVisibility(View.VISIBLE);
				headerIV.setTag(false);// 标记该ImageView显示多张图片

				imageLoader.displayImage(LoadImgUtils.getImgUrl(imgs.get(2).getUrlOrg(), imgMoreSize, 0), headerIV, optionsImg, null);

				headerIV = (ImageView) findViewById(imageIds[5]);
				findViewById(imageBlockIds[5]).setVisibility(View.VISIBLE);
				headerIV.setOnClickListener(this);
				headerIV.setVisibility(View.VISIBLE);
				headerIV.setTag(false);// 标记该ImageView显示多张图片

				imageLoader.displayImage(LoadImgUtils.getImgUrl(imgs.get(3).getUrlOrg(), imgMoreSize, 0), headerIV, optionsImg, null);
			} else {// 多张图片
				for (int i = 0; i < imgSize; i++) {
					headerIV = (ImageView) findViewById(imageIds[i + 1]);
					findViewById(imageBlockIds[i + 1]).setVisibility(View.VISIBLE);
					headerIV.setOnClickListener(this);
					headerIV.setVisibility(View.VISIBLE);
					headerIV.setTag(false);// 标记该ImageView显示多张图片

					imageLoader.displayImage(LoadImgUtils.getImgUrl(imgs.get(i).getUrlOrg(), imgMoreSize, 0), headerIV, optionsImg, null);
				}

				findViewById(imageBlockIds[0]).setVisibility(View.GONE);
				for (int i = (imgSize + 1); i < imageBlockIds.length; i++) {
					findViewById(imageBlockIds[i]).setVisibility(View.GONE);
				}
			}
		}
	}

	public void setMaxLine(int line) {
		bodyText.setMaxLines(line);
	}

	public void setOnWgPostItemListener(WgPostItemListener listener) {
		this.listener = listener;
	}

	/**
	 * Also passes these options to the music block's face setter. setOptionsFace passes its own
	 * options there too, so whichever of the two is called last decides the music block's face
	 * options.
	 */
	public void setOptions(DisplayImageOptions options) {
		this.optionsImg = options;
		musicBlock.setOptionsFace(optionsImg);
	}

	public void setOptionsFace(DisplayImageOptions optionsFace) {
		this.optionsFace = optionsFace;
		this.musicBlock.setOptionsFace(optionsFace);
        praiseBlock.setOptions(optionsFace);
	}

	public void setOptionsOnlyOnePic(DisplayImageOptions optionsOnlyOnePic) {
		this.optionsOnlyOnePic = optionsOnlyOnePic;
	}

	/**
	 * Must run after forum is set, since the "from" tag reads the bound post. The tag shows the
	 * owning board first, then the post's board, then the owning user, where a stored remark
	 * replaces the user's name.
	 */
	public void setPostBody(String body) {
		bodyText.setText(StringUtils.parseUrl(body));

		if (showBbsFrom) {

			if (!TextUtils.isEmpty(forum.getBelongBbsName()) && forum.getBelongBbsId() > 0) {
				fromTagText.setVisibility(View.VISIBLE);
				fromTagText.setText(forum.getBelongBbsName().trim());// 移除字符串前后的空格

			} else if (!TextUtils.isEmpty(forum.getBbsName()) && !TextUtils.isEmpty(forum.getBbsId() + "")) {
				fromTagText.setVisibility(View.VISIBLE);
				fromTagText.setText(forum.getBbsName());

			} else if (!TextUtils.isEmpty(forum.getBelongUserName()) && !TextUtils.isEmpty(forum.getBelongName())) {
				fromTagText.setVisibility(View.VISIBLE);

				userInfos = (UserBaseInfos) appContext.getUserBaseInfosMap().get(forum.getBelongUserName());
				fromTagText.setText((userInfos != null && !TextUtils.isEmpty(userInfos.getRemark())) ? userInfos.getRemark() : forum.getBelongName().trim());// 移除字符串前后的空格
			} else {
				fromTagText.setVisibility(View.GONE);
			}

		} else {
			fromTagText.setVisibility(View.GONE);
		}

		// The two gravity flags use separate bits, so adding them gives the same value as OR-ing
		// them.
		bodyText.setGravity(Gravity.LEFT + Gravity.TOP);
	}

	/**
	 * The reply button always shows the count. For example, 7 shows "查看所有评论7条" and 3 hides that
	 * link. A count of 0 hides the whole reply block, which bindForum does not override.
	 */
	public void setReplyCount(int replyCount) {
		replyButton.setText(replyCount + "");
		if (replyCount >= 5) {// 只有回复数量>=5的时候才显示
			replyCountText.setVisibility(View.VISIBLE);
			replyCountText.setText("查看所有评论" + replyCount + "条");
		} else {
			replyCountText.setVisibility(View.GONE);
		}

		if (replyCount == 0) {
			replyBlock.setVisibility(View.GONE);
		} else {
			replyBlock.setVisibility(View.VISIBLE);
		}
	}

	public void setShowBbsFrom(boolean showBbsFrom) {
		this.showBbsFrom = showBbsFrom;
	}

	/**
	 * Gives the reply button the same tag as the row and sets this object as its listener again;
	 * initViews has already done the latter.
	 */
	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		replyButton.setTag(tag);
		replyButton.setOnClickListener(this);
	}

	/**
	 * Stores the dialog used by onLongClick and forwards it to every prebuilt reply row, which
	 * were created while the dialog was still null.
	 */
	public void setmDlgOption(DlgOption dlgOption) {
		this.dlgOption = dlgOption;

		for (int i = 0; i < replyItems.size(); i++) {
			replyItems.get(i).setmDlgOption(dlgOption);
		}
	}

	/**
	 * Used by recordView and the praise requests, and forwarded to the music block.
	 */
	public void setmHttpHelper(HttpHelper httpHelper) {
		this.httpHelper = httpHelper;
		musicBlock.setmHttpHelper(httpHelper);
	}

	/**
	 * Implemented by the host to react after the row has already sent its own broadcast or request
	 * for the tapped post.
	 */
	public interface WgPostItemListener {
		void onReply(ForumInfos forum);

		void onPraise(ForumInfos forum);

		void onShare(ForumInfos forum);
	}
}
