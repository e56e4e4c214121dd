/*
 * Drives a post-composition screen: the user picks a post type (several images, one GIF, a video
 * or a music file), writes text, records a voice clip, mentions contacts and may attach a
 * promotion, then publishes. publishPost starts a chain in which local images, the GIF, the media
 * file and the voice clip are handed to helper tasks and upload callbacks, and sendPost finally
 * passes the gathered fields to RequestManager.createPost; onRequestDone reads the reply,
 * completes postInfo, broadcasts it and closes the screen. postInfo is the one model that every
 * picker callback, upload step and view refresh reads and writes, and isSending blocks input while
 * a chain runs. Leaving with content stores postInfo as a draft through ForumInfosDAO, and the
 * next opening restores and deletes the first stored draft.
 */
package com.weltalor.page.forum;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.album.AlbumActivity;
import com.weltalor.api.RequestManager;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.Img;
import com.weltalor.bean.MusicInfos;
import com.weltalor.bean.PromotionInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.VideoInfos;
import com.weltalor.dao.ForumInfosDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.contact.ContactSelectActivity;
import com.weltalor.utils.DateUtil;
import com.weltalor.utils.FileUtils;
import com.weltalor.utils.JSONUtils;
import com.weltalor.utils.SysUtils;
import com.weltalor.view.ImgsSelect.ImgsSelectFileListActivity;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.emoji.data.EmojiIcon;
import com.weltalor.view.emoji.data.EmojiNature;
import com.weltalor.view.emoji.data.EmojiObjects;
import com.weltalor.view.emoji.data.EmojiPeople;
import com.weltalor.view.emoji.data.EmojiPlaces;
import com.weltalor.view.emoji.data.EmojiSymbols;
import com.weltalor.view.popup.DlgNormalListView;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgRecord;
import com.weltalor.view.widget.MusicPlayer;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgDynamicPage;
import com.weltalor.view.widget.WgHorBtnBar;
import com.weltalor.view.widget.WgInputImg;
import com.weltalor.view.widget.WgLlo;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateForumPostActivity extends ActivityBase implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		DlgNormalListView.OnNormalListActionListener,
		DlgRecord.OnRecordFinishedListener, WgActionBar.OnActionBarListener,
		WgDynamicPage.DynamicPageListener, WgInputImg.OnInputImgListener,
		WgLlo.OnWgSizeChangedListener, MusicPlayer.AudioPlayerListener {

	private WgActionBar actionBar;
	WgLlo bodyLayout;
	/**
	 * Horizontal bar holding the nine WgInputImg slots that initViews builds into imgViews.
	 */
	WgHorBtnBar imgsBlock;
	private LinearLayout mediaBlock;
	/**
	 * Cover slot shown for video and music posts; initViews gives it the same id as the first
	 * image slot, so onAction computes index 0 for both.
	 */
	WgInputImg coverImg;
	private EmojiconTextView mediaSelectText;
	private EmojiconEditText mediaNameInput;
	private EmojiconEditText singerNameInput;
	private LinearLayout mediaNameBlock;
	private LinearLayout singerNameBlock;
	private TextView mediaNameTitle;
	private TextView singerNameTitle;
	private ImageButton expressionBtn;
	private ImageButton atFriendBtn;
	private ImageButton promotionBtn;
	private ImageButton recordBtn;
	/**
	 * Counter text beside the slots, such as "3/9" for images or "1/1" for a single GIF, video or
	 * music file.
	 */
	private TextView imgsIndex;
	private LinearLayout voiceBar;
	ImageView voiceIndex;
	private TextView voiceLength;
	private ImageButton voiceDelBtn;
	FrameLayout uploadProgressBar;
	LinearLayout uploadProgressBlock;
	TextView uploadProgressTitle;
	ProgressBar uploadProgressPb;
	TextView uploadProgressIndex;
	TextView uploadProgressHint;
	private EmojiconEditText postBodyInput;
	private LinearLayout postToSelectBlock;
	private Button cartTypeButton;// 选择校圈还是广场
	private Button notifyMembersButton;// 是否通知圈子成员
	private Button postTypeButton;// 选择帖子的类型

	/** 表情选择面板 */
	WgDynamicPage expressionPage;
	/**
	 * Row of emoji tab buttons; every code path that hides expressionPage hides this row with it.
	 */
	LinearLayout expressionSelectBlock;
	private ImageButton emojiPeopleBtn, emojiNatureBtn, emojiPlaceBtn,
			emojiObjectsBtn, emojiSymbolsBtn, emojiBackBtn;

	/** 附表选择对话框 */
	private DlgOkCancel okCancelDialog;
	/**
	 * One list dialog serves the cart type, notify and post type pickers; the request id passed to
	 * showStringList comes back as actionId in onItemAction and tells them apart.
	 */
	private DlgNormalListView listDialog;

	/** 校圈名字数组 */
	private String[] campusSyncOptions = { "同步校园", "不同步校园" };
	/** 通知成员数组 */
	private String[] notifyOptions = { "不通知成员", "通知成员" };

	/** 录音对话框 */
	private DlgRecord recordDialog;

	/**
	 * Shared size for every image slot: SQUARE_IMG_SIZE minus GAP_IMG in both directions; the
	 * cover slot gets the same size in initViews.
	 */
	private FrameLayout.LayoutParams imgLayoutParams;
	/**
	 * Upload size in megabytes as text, set by uploadVideo and uploadMusic through sizeFormat.
	 */
	String fileSizeText;

	// 默认的表情类
	private final int defaultEmojiTab = 1;
	/**
	 * Currently shown emoji tab; switchEmojiTab stores any value it is given, even one that
	 * matches none of the five tab ids.
	 */
	private int emojiTab = defaultEmojiTab;
	private final int natureTab = 2;
	private final int placeTab = 3;
	private final int objectsTab = 4;
	private final int symbolsTab = 5;

	/**
	 * Request ids for listDialog; onItemAction compares its actionId against these three values.
	 */
	private final int cartTypeRequest = 23;// 广场，校圈
	private final int notifyRequest = 24;// 是否通知成员
	private final int postTypeRequest = 25;// 帖子的类型
	/**
	 * Post type values double as indexes into postTypeLabels, so 0 to 3 must keep the label order;
	 * postTypeSpare (4) has no label and no branch anywhere in this class.
	 */
	private final int postTypeImage = 0;
	private final int postTypeGif = 1;
	private final int postTypeVideo = 2;
	private final int postTypeMusic = 3;
	private final int postTypeSpare = 4;

	/**
	 * Created in onCreate after initViews; saveDraft uses it to turn the video, music and
	 * promotion objects into strings.
	 */
	Gson gson;

	private DisplayImageOptions displayOptions;

	private RequestManager postSender;
	/**
	 * Set true by publishPost and cleared by onRequestDone, by sendPost when it refuses a
	 * promotion, and by uploadVideo or uploadMusic when the file is missing; while true, onClick,
	 * onAction and the publish button only show a toast.
	 */
	boolean isSending;

	private ForumInfosDAO forumInfosDao;
	private BbsInfos bbsInfo;

	/**
	 * The post being composed; the constructor creates an empty one and restoreDraft replaces it
	 * with a stored draft.
	 */
	ForumInfos postInfo;
	/**
	 * Drafts of the logged-in user, loaded in initViews; saveDraft reads its size and removes from
	 * it, so it must be loaded first.
	 */
	private List<ForumInfos> draftList;

	/**
	 * Each emoji category array is wrapped once here; switchEmojiTab hands the matching list to
	 * expressionPage.
	 */
	private List<EmojiIcon> emojiPlaceList = Arrays
			.asList(EmojiPlaces.DATA); // 地点列表
	private List<EmojiIcon> emojiNatureList = Arrays
			.asList(EmojiNature.DATA); // 自然列表
	private List<EmojiIcon> emojiObjectsList = Arrays.asList(EmojiObjects.DATA); // 对象列表
	private List<EmojiIcon> emojiPeopleList = Arrays
			.asList(EmojiPeople.DATA); // 人物列表
	private List<EmojiIcon> emojiSymbolsList = Arrays.asList(EmojiSymbols.DATA); // 符号列表

	/**
	 * Nine WgInputImg slots, where slot i carries the view id imgViewIdBase + i.
	 */
	private List<View> imgViews = new ArrayList<View>();

	/**
	 * Index 0 to 3 is the choice position in the cart type dialog; getCartTypeName and
	 * onItemAction translate between these positions and cart type values 0, 5, 1 and 2.
	 */
	private String[] cartTypeLabels = { "广  场", "嘻游聊", "同学圈", "我的主页" };
	/**
	 * Indexed directly by postInfo.getPostType(), so the post type must stay within 0 to 3
	 * wherever a label is shown.
	 */
	private String[] postTypeLabels = { "图  文", "动  画", "视  频", "音  乐" };

	/**
	 * First slot id: the nine slots get 2312 to 2320, and onAction subtracts this base from the
	 * view id to recover the slot index, e.g. 2315 gives index 3.
	 */
	private int imgViewIdBase = 2312;

	int[] voiceFrameIcons = { R.drawable.voic_post_f1, R.drawable.voic_post_f2,
			R.drawable.voic_post_f3 };
	/**
	 * Reset to 0 by both startPlaybackTicker and stopPlaybackTicker.
	 */
	int playbackTicks = 0;

	/** 默认0，校圈论坛 1 快聊区 2 同学圈 */
	private int forumType = 0;

	/**
	 * Checked in publishPost for music posts: a non-empty list forces the music id back to 0 and
	 * routes to startImageUpload.
	 */
	List<File> pendingFiles = new ArrayList<File>();
	/**
	 * Byte count of the file being uploaded, set by uploadVoice, uploadVideo and uploadMusic
	 * before each upload starts.
	 */
	int fileSize = 0;
	/** 多线程通信 */
	private Handler messageHandler = new UploadProgressHandler(this);
	/**
	 * At most two decimals with no trailing zeros, e.g. 3.14159 becomes "3.14" and 15.0 becomes
	 * "15".
	 */
	DecimalFormat sizeFormat = new DecimalFormat("#.##");

	/**
	 * Starts at -1 and isActive at false in the constructor; isActive turns true in onResume and
	 * false before publishing finishes or the promotion page opens.
	 */
	private int selectedIndex;
	private boolean isActive;

	/**
	 * startPlaybackTicker runs tickRunnable once straight away after removing any copy already
	 * queued on tickHandler.
	 */
	Runnable tickRunnable = new VoiceTickRunnable(this);
	Handler tickHandler = new VoiceTickHandler(this);

	public CreateForumPostActivity() {

		// The model exists before onCreate so that onCreate can copy the forum info into it and
		// initViews can read its bbs id.
		postInfo = new ForumInfos();

		selectedIndex = -1;

		isActive = false;

	}

	private void startCoverUpload() {
		// A new task is built on every call, since an executed task cannot run again; it is
		// started after a local video file is chosen or restored.
		CoverLoadTask coverLoadTask = new CoverLoadTask(this);
		coverLoadTask.execute();
	}

	private void applyPostType() {

		// Resets the whole form for the current post type; called when the user changes the type
		// and by restoreDraft, which refills the fields this method clears.
		postTypeButton.setText(postTypeLabels[postInfo.getPostType()]);

		// Image posts show all nine slots; the id of -1 on both media objects keeps video and
		// music out of the id == 0 checks in validatePost and publishPost.
		if (postInfo.getPostType() == postTypeImage) {

			for (int i = 0; i < imgViews.size(); i++) {
				imgViews.get(i).setVisibility(View.VISIBLE);
			}
			imgsIndex.setText("0/9");
			actionBar.setTvTitle("发布帖子");

			imgsBlock.setVisibility(View.VISIBLE);
			mediaBlock.setVisibility(View.GONE);

			postInfo.getVideoInfos().setId(-1);
			postInfo.getMusicInfos().setId(-1);
		} else if (postInfo.getPostType() == postTypeGif) {

			// GIF and the media types keep only slot 0 of the grid; slots 1 to 8 are hidden.
			for (int i = 1; i < imgViews.size(); i++) {
				imgViews.get(i).setVisibility(View.GONE);
			}
			imgsIndex.setText("0/1");
			actionBar.setTvTitle("分享动画");
			imgsBlock.setVisibility(View.VISIBLE);
			mediaBlock.setVisibility(View.GONE);

			postInfo.getVideoInfos().setId(-1);
			postInfo.getMusicInfos().setId(-1);
		} else if (postInfo.getPostType() == postTypeVideo) {

			for (int i = 1; i < imgViews.size(); i++) {
				imgViews.get(i).setVisibility(View.GONE);
			}
			imgsIndex.setText("0/1");
			actionBar.setTvTitle("分享视频");
			imgsBlock.setVisibility(View.GONE);
			mediaBlock.setVisibility(View.VISIBLE);

			mediaNameTitle.setText("视频标签：");
			singerNameBlock.setVisibility(View.INVISIBLE);

			// The media object matching the type gets id 0, the value that validatePost and
			// publishPost treat as a file still to be chosen or uploaded.
			postInfo.getVideoInfos().setId(0);
			postInfo.getMusicInfos().setId(-1);
		} else if (postInfo.getPostType() == postTypeMusic) {

			for (int i = 1; i < imgViews.size(); i++) {
				imgViews.get(i).setVisibility(View.GONE);
			}
			imgsIndex.setText("0/1");
			actionBar.setTvTitle("分享音乐");
			imgsBlock.setVisibility(View.GONE);
			mediaBlock.setVisibility(View.VISIBLE);

			mediaNameTitle.setText("音乐名字：");
			singerNameBlock.setVisibility(View.VISIBLE);
			singerNameTitle.setText("歌手名字：");

			postInfo.getVideoInfos().setId(-1);
			postInfo.getMusicInfos().setId(0);

		}

		// All slots, the shared selection list, the media name fields and the cover are blanked,
		// so switching type drops what is on screen even though postInfo keeps its image list.
		for (int i = 0; i < imgViews.size(); i++) {
			WgInputImg imgView = (WgInputImg) imgViews.get(i);

			imgView.getIvBg().setImageBitmap(null);
			imgView.setAddVisible(true);

		}
		appContext.selectedImagePaths.clear();

		mediaNameInput.setText("");
		singerNameInput.setText("");
		mediaSelectText.setText("请选择文件");

		coverImg.getIvBg().setImageBitmap(null);
		coverImg.setAddVisible(true);
	}

	/**
	 * 发送帖子数据
	 */
	final void sendPost() {

		// Copies the name fields into the media object and fills a default cover first, so the
		// values passed to createPost match what the user typed.
		prepareMediaInfo();

		// Cart type 5 refuses a promotion that has a title and an isVote of 0: the promotion is
		// dropped, its icon reset and isSending cleared, and no request is sent.
		if (postInfo.getCartType() == 5
				&& !TextUtils.isEmpty(postInfo.getPromotionInfos().getTitle())
				&& postInfo.getPromotionInfos().getIsVote() == 0) {
			ToastUtil.show(CreateForumPostActivity.this, "嘻游聊不允许发布报名帖子");

			postInfo.setPromotionInfos(null);
			promotionBtn.setImageResource(R.drawable.icon_enroll_n);

			postSecondaryMessage();
			isSending = false;
		} else {

			// A bbs id of 0 is sent as null and any other as its decimal text, e.g. 42 becomes
			// "42"; the two flags are also sent as text, and httpHelper handles the reply.
			postSender.createPost(
					postInfo.getBbsId() == 0 ? null
							: ("" + postInfo.getBbsId()),
					postInfo.getImgsStr(), postBodyInput.getWkText(),
					postInfo.getSpeechUrl(), postInfo.getSpeechTime(),
					postInfo.getCartType(), postInfo.getIsCallBbs() + "",
					postInfo.getIsShowBbs() + "", postInfo.getCallUsers(),
					postInfo.getVideoInfos(), postInfo.getMusicInfos(),
					postInfo.getPromotionInfos(), httpHelper);
		}

	}

	private void prepareMediaInfo() {

		// Only video and music posts are touched; image and GIF posts pass through unchanged.
		if (postInfo.getPostType() == postTypeVideo) {

			// A tag that differs from the stored one resets the id to 0, the value that marks the
			// video as not yet on the server.
			if (!mediaNameInput.getWkText().equals(postInfo.getVideoInfos().getVideoTag())) {
				postInfo.getVideoInfos().setId(0);
			}
			postInfo.getVideoInfos().setVideoTag(mediaNameInput.getWkText());

			// A cover string counts as valid only when it is non-empty, at least ten characters
			// long and starts with "[", i.e. a JSON array; otherwise a one-image array with a
			// fixed URL at 533 by 300 replaces it and the id goes back to 0.
			if (TextUtils.isEmpty(postInfo.getVideoInfos().getVideoImgUrl())
					|| postInfo.getVideoInfos().getVideoImgUrl().length() < 10
					|| !postInfo.getVideoInfos().getVideoImgUrl().startsWith("[")) {
				postInfo.getVideoInfos().setId(0);
				Img img = new Img();
				img.setUrlOrg(
						"http://www.community.example/img/20141008/iuU3aa-33_1.jpg");
				img.setOrg_w(533);
				img.setOrg_h(300);

				List<Img> imgs = new ArrayList<Img>();
				imgs.add(img);

				postInfo.getVideoInfos().setVideoImgUrl(new Gson().toJson(imgs));
			}

		} else if (postInfo.getPostType() == postTypeMusic) {

			// Changing either the music name or the singer resets the id to 0, as for the video
			// tag.
			if (!mediaNameInput.getWkText().equals(postInfo.getMusicInfos().getMusicName())
					|| !singerNameInput.getWkText().equals(postInfo.getMusicInfos().getSingerName())) {
				postInfo.getMusicInfos().setId(0);
			}

			postInfo.getMusicInfos().setMusicName(mediaNameInput.getWkText());
			postInfo.getMusicInfos().setSingerName(singerNameInput.getWkText());

			// Same cover check as for video; the fallback is a single fixed image of 127 by 127.
			if (TextUtils.isEmpty(postInfo.getMusicInfos().getMusicImgUrl())
					|| postInfo.getMusicInfos().getMusicImgUrl().length() < 10
					|| !postInfo.getMusicInfos().getMusicImgUrl().startsWith("[")) {
				postInfo.getMusicInfos().setId(0);
				Img img = new Img();
				img.setUrlOrg(
						"http://www.community.example/img/20141008/MzqIFb-26_1.png");
				img.setOrg_h(127);
				img.setOrg_w(127);

				List<Img> imgs = new ArrayList<Img>();
				imgs.add(img);
				postInfo.getMusicInfos().setMusicImgUrl(new Gson().toJson(imgs));
			}

		}

	}

	/** 上传声音 */
	final void uploadVoice() {

		// The voice path comes from onRecordFinished; an empty path gives a File that does not
		// exist and falls to the else branch.
		File voiceFile = new File(postInfo.getSpeechLocalPath());

		// Uploads only a file that exists and has at least one byte; stage 1 is reported to the
		// progress handler before the upload starts.
		if (voiceFile.exists() && voiceFile.length() > 0) {
			fileSize = 0;
			fileSize += voiceFile.length();
			sendProgressMessage(1, 0);

			dataParser.uploadFile(voiceFile, null, new VoiceUploadCallback(this));

		} else {

			// A missing clip is reported and SendPostRunnable is posted in place of the upload, so
			// the chain goes on without a voice clip.
			ToastUtil.show(this, appContext.getString(R.string.voice_file_not_exists));
			handler.post(new SendPostRunnable(this));
		}
	}

	final void startGifUpload() {
		GifUpload gifUpload = new GifUpload(this);
		gifUpload.execute();
	}

	/**
	 * 上传图片
	 */
	private void startImageUpload() {
		// Shows the progress state before starting ImgUpload; publishPost has already called
		// postPrimaryMessage on this path as well.
		postPrimaryMessage();

		ImgUpload imgUpload = new ImgUpload(this);
		imgUpload.execute();

	}

	/** 上传视频 */
	final void uploadVideo() {

		// A video URL that is already set skips the video upload and continues with the voice
		// clip, or sends the post directly when there is none.
		if (!TextUtils.isEmpty(postInfo.getVideoInfos().getVideoUrl())) {
			if (!TextUtils.isEmpty(postInfo.getSpeechLocalPath())) {
				uploadVoice();
			} else {
				sendPost();
			}
		} else {
			File videoFile = new File(
					postInfo.getVideoInfos().getVideoLocalPath());

			if (videoFile.exists() && videoFile.length() > 0) {
				fileSize = 0;
				fileSize += videoFile.length();

				// Converts bytes to megabytes for display, e.g. 15,728,640 bytes / 1,048,576 =
				// 15.0, shown as "15".
				float videoSize = (float) fileSize / (1024 * 1024);
				fileSizeText = sizeFormat.format(videoSize);

				// Stage 2 tells the progress handler a video upload is starting.
				sendProgressMessage(2, 0);

				dataParser.uploadFile(videoFile, null, new VideoUploadCallback(this));
			} else {

				// A missing or empty file ends the chain here: isSending is cleared so the form
				// accepts input again, and nothing is sent.
				isSending = false;
				ToastUtil.show(CreateForumPostActivity.this, "视频文件不存在");
			}
		}

	}

	/** 上传音乐 */
	final void uploadMusic() {

		// Mirrors uploadVideo: an existing music URL skips straight to voice upload or sending.
		if (!TextUtils.isEmpty(postInfo.getMusicInfos().getMusicUrl())) {
			if (!TextUtils.isEmpty(postInfo.getSpeechLocalPath())) {
				uploadVoice();
			} else {
				sendPost();
			}
		} else {
			File musicFile = new File(
					postInfo.getMusicInfos().getMusicLocalPath());

			if (musicFile.exists() && musicFile.length() > 0) {
				// The long length is cast to int; the megabyte text follows the same rule as for
				// video, and stage 3 marks a music upload.
				fileSize = (int) musicFile.length();

				float musicSize = (float) fileSize / (1024 * 1024);
				fileSizeText = sizeFormat.format(musicSize);

				sendProgressMessage(3, 0);

				dataParser.uploadFile(musicFile, null, new MusicUploadCallback(this));
			} else {

				isSending = false;
				ToastUtil.show(CreateForumPostActivity.this, "音乐文件不存在");
			}
		}

	}

	private void saveDraft() {

		// Stamps owner and time so the draft can be found again by findByCreateUserName in
		// initViews.
		postInfo.setCreateUserName(appContext.getLoginUser()
				.getUserId());
		postInfo.setCreateTime(DateUtil.getCurrentDataStr());

		// The name fields live only in the views, so they are copied into the media object before
		// it is serialised.
		if (postInfo.getPostType() == postTypeVideo) {
			postInfo.getVideoInfos().setVideoTag(mediaNameInput.getWkText());

		} else if (postInfo.getPostType() == postTypeMusic) {
			postInfo.getMusicInfos().setMusicName(mediaNameInput.getWkText());
			postInfo.getMusicInfos().setSingerName(singerNameInput.getWkText());

		}

		// The three sub-objects are stored as JSON strings; restoreDraft parses them back with
		// JSONUtils.fromJson.
		postInfo.setVideoInfosStr(
				gson.toJson(postInfo.getVideoInfos()).toString());
		postInfo.setMusicInfosStr(
				gson.toJson(postInfo.getMusicInfos()).toString());
		postInfo.setPromotionInfosStr(
				gson.toJson(postInfo.getPromotionInfos()).toString());

		// With three drafts in the list, the first one is deleted from the database and the list
		// before the new one is inserted.
		if (draftList.size() >= 3) {
			forumInfosDao.delete(draftList.get(0).get_index());
			draftList.remove(0);
		}

		forumInfosDao.insert(postInfo);
	}

	private void restoreDraft(ForumInfos forumInfos) {

		// Replaces the model outright; every later step reads from the restored object.
		postInfo = forumInfos;

		// applyPostType clears the slots, name fields and cover, so it must run before the steps
		// below that refill them.
		applyPostType();
		// Posts inside a forum use the two-option sync and notify arrays, so getIsShowBbs and
		// getIsCallBbs must each be 0 or 1 here.
		if (postInfo.getBbsId() > 0) {
			cartTypeButton.setVisibility(View.VISIBLE);
			notifyMembersButton.setVisibility(View.VISIBLE);
			postTypeButton.setVisibility(View.VISIBLE);

			cartTypeButton.setText(campusSyncOptions[postInfo.getIsShowBbs()]);
			notifyMembersButton
					.setText(notifyOptions[postInfo.getIsCallBbs()]);
			postTypeButton.setText(postTypeLabels[postInfo.getPostType()]);
		} else {
			cartTypeButton.setVisibility(View.VISIBLE);
			notifyMembersButton.setVisibility(View.GONE);
			postTypeButton.setVisibility(View.VISIBLE);

			cartTypeButton.setText(getCartTypeName(postInfo.getCartType()));
			postTypeButton.setText(postTypeLabels[postInfo.getPostType()]);

		}

		if (!TextUtils.isEmpty(postInfo.getCardBody())) {
			postBodyInput.setText(postInfo.getCardBody());
		}
		// A stored voice path shows the playback bar with its length, e.g. a speech time of "12"
		// shows "12s", and hides the record button.
		if (!TextUtils.isEmpty(postInfo.getSpeechLocalPath())) {
			voiceBar.setVisibility(View.VISIBLE);
			recordBtn.setVisibility(View.GONE);

			voiceLength.setText(postInfo.getSpeechTime() + "s");

		} else {
			voiceBar.setVisibility(View.GONE);
			recordBtn.setVisibility(View.VISIBLE);
		}

		atFriendBtn.setImageResource(
				TextUtils.isEmpty(postInfo.getCallUsers()) ? R.drawable.icon_at_n
						: R.drawable.icon_at_p2);

		// Image and GIF drafts need only the slot refresh; video and music drafts rebuild their
		// media object from the stored JSON below.
		if (postInfo.getPostType() == postTypeImage
				|| postInfo.getPostType() == postTypeGif) {
			refreshMediaPreview();
		} else if (postInfo.getPostType() == postTypeVideo) {

			// A null result means the stored string did not parse; the video object then stays as
			// applyPostType left it.
			VideoInfos videoInfos = JSONUtils.fromJson(postInfo.getVideoInfosStr(), VideoInfos.class);

			if (videoInfos != null) {

				postInfo.setVideoInfos(videoInfos);

				imgsIndex.setText("1/1");

				// The name field takes the tag, else the last path segment, e.g.
				// "/sdcard/DCIM/a.mp4" gives "a.mp4", else empty.
				if (!TextUtils.isEmpty(postInfo.getVideoInfos().getVideoTag())) {
					mediaNameInput.setText(postInfo.getVideoInfos().getVideoTag());
				} else if (!TextUtils
						.isEmpty(postInfo.getVideoInfos().getVideoLocalPath())) {
					String paths[] = postInfo.getVideoInfos()
							.getVideoLocalPath().split("\\/");
					mediaNameInput.setText(paths[paths.length - 1]);

				} else {
					mediaNameInput.setText("");
				}

				// An already uploaded video drops any local cover path, so publishPost does not
				// count it as an image to upload; a server cover is shown from its mid-size URL
				// when the original URL is set.
				if (!TextUtils.isEmpty(postInfo.getVideoInfos().getVideoUrl())) {
					String title = postInfo.getVideoInfos().getVideoTag();
					mediaSelectText.setText(title);

					if (!TextUtils
							.isEmpty(postInfo.getVideoInfos().getVideoImgLocalPath())) {
						postInfo.getVideoInfos().setVideoImgLocalPath("");
						coverImg.getIvBg().setImageBitmap(null);
						coverImg.setAddVisible(true);
					} else if (!TextUtils.isEmpty(
							postInfo.getVideoInfos().getFaceImg().getUrlOrg())) {

						imageLoader.displayImage(postInfo.getVideoInfos().getFaceImg().getUrlMid(),
								
								coverImg.getIvBg(), displayOptions, null);
						coverImg.setAddVisible(false);
					} else {
						coverImg.setAddVisible(true);
						coverImg.getIvBg().setImageBitmap(null);
					}
				} else if (!TextUtils
						.isEmpty(postInfo.getVideoInfos().getVideoLocalPath())) {
					String[] paths = postInfo.getVideoInfos()
							.getVideoLocalPath().split("\\/");

					String title = paths != null && paths.length > 0 ? paths[paths.length - 1] : null;

					// An empty file name returns at once, which also skips the promotion restore
					// at the end of this method.
					if (TextUtils.isEmpty(title)) {
						return;
					}

					mediaSelectText.setText(title);

					validateVideoFile(postInfo.getVideoInfos().getVideoLocalPath());
					startCoverUpload();

				}
			}

		} else if (postInfo.getPostType() == postTypeMusic) {

			MusicInfos musicInfos = JSONUtils.fromJson(postInfo.getMusicInfosStr(), MusicInfos.class);
			if (musicInfos != null) {
				postInfo.setMusicInfos(musicInfos);
				imgsIndex.setText("1/1");

				// The select label takes the music name, else the file name from the last path
				// segment.
				if (!TextUtils
						.isEmpty(postInfo.getMusicInfos().getMusicName())) {
					mediaSelectText.setText(
							postInfo.getMusicInfos().getMusicName());
				} else if (!TextUtils.isEmpty(
						postInfo.getMusicInfos().getMusicLocalPath())) {
					String paths[] = postInfo.getMusicInfos()
							.getMusicLocalPath().split("\\/");
					mediaSelectText.setText(paths[paths.length - 1]);

				} else {
					mediaNameInput.setText("");
				}

				mediaNameInput.setText(postInfo.getMusicInfos().getMusicName());
				singerNameInput.setText(postInfo.getMusicInfos().getSingerName());

				// For uploaded music the cover handling matches the video case above.
				if (!TextUtils.isEmpty(postInfo.getMusicInfos().getMusicUrl())) {
					if (!TextUtils.isEmpty(
							postInfo.getMusicInfos().getMusicImgLocalPath())) {
						postInfo.getMusicInfos().setMusicImgLocalPath("");

						coverImg.getIvBg().setImageBitmap(null);
						coverImg.setAddVisible(true);
					} else if (!TextUtils.isEmpty(
							postInfo.getMusicInfos().getFaceImg().getUrlOrg())) {

						imageLoader.displayImage(postInfo.getMusicInfos().getFaceImg().getUrlMid(),
								
								coverImg.getIvBg(), displayOptions, null);
						coverImg.setAddVisible(false);
					} else {
						coverImg.setAddVisible(true);
						coverImg.getIvBg().setImageBitmap(null);
					}
				} else if (!TextUtils.isEmpty(
						postInfo.getMusicInfos().getMusicImgLocalPath())) {

					postInfo.getMusicInfos().setMusicImgLocalPath("");
					coverImg.getIvBg().setImageBitmap(null);
					coverImg.setAddVisible(true);

				}

			}

		}
		// The promotion is restored only when it parses and has a title; otherwise its icon shows
		// the unset state.
		PromotionInfos promotionInfos = JSONUtils.fromJson(postInfo.getPromotionInfosStr(), PromotionInfos.class);
		if (promotionInfos != null
				&& !TextUtils.isEmpty(promotionInfos.getTitle())) {
			postInfo.setPromotionInfos(promotionInfos);
			promotionBtn.setImageResource(R.drawable.icon_enroll_p2);
		} else {
			promotionBtn.setImageResource(R.drawable.icon_enroll_n);
		}

	}

	private void playVoice(String voiceLocalPath) {
		// The shared player must be reset before a new data source is set; prepare runs
		// synchronously before start.
		try {
			appContext.musicPlayer.reset();
			appContext.musicPlayer.setDataSource(voiceLocalPath);
			appContext.musicPlayer.prepare();
			appContext.musicPlayer.start();
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	final void sendProgressMessage(int index, int value) {
		// arg1 carries the upload stage (1 voice, 2 video, 3 music in this class) and what carries
		// the value, e.g. sendProgressMessage(2, 0) starts the video stage at 0.
		Message message = new Message();
		message.arg1 = index;
		message.what = value;
		messageHandler.sendMessage(message);

	}

	/**
	 * 验证音乐文件
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 文件大小是否合格
	 */
	private boolean validateMusicFile(String filePath) {
		boolean result = false;

		// The shared player is created on demand and, once the duration is read, released and set
		// to null, so the next user creates a fresh one.
		if (appContext.musicPlayer == null) {
			appContext.musicPlayer = new MusicPlayer();
		}

		try {
			appContext.musicPlayer.reset();
			appContext.musicPlayer.setDataSource(filePath);
			appContext.musicPlayer.prepare();

			// Duration is stored in whole seconds, e.g. 245,300 ms / 1000 = 245.
			postInfo.getMusicInfos().setMusicDuration(appContext.musicPlayer.getDuration() / 1000);
			appContext.musicPlayer.stop();
			appContext.musicPlayer.release();
			appContext.musicPlayer = null;
		} catch (Exception e) {

		}

		// The size is stored in bytes here, unlike the video size, which is kept in KB.
		postInfo.getMusicInfos().setMusicSize(new File(filePath).length());

		// 大小以 KB 计，上限 20M
		if (postInfo.getMusicInfos().getMusicSize() / 1024f > 20480) {

			ToastUtil.show(this,
					"音乐文件大小不可超过" + 20 + "M");

			// A rejected file clears its size, duration and both local paths; e.g. 26,214,400
			// bytes / 1024 = 25,600 KB, which is above 20,480 and so rejected.
			postInfo.getMusicInfos().setMusicSize(0.0F);
			postInfo.getMusicInfos().setMusicDuration(0);
			postInfo.getMusicInfos().setMusicImgLocalPath("");
			postInfo.getMusicInfos().setMusicLocalPath("");

		} else {
			result = true;
		}

		return result;
	}

	private String getCartTypeName(int cartType) {

		// Maps a cart type value to its label position: 5 to 1, 0 to 0, 1 to 2 and 2 to 3; any
		// other value gives an empty string.
		if (cartType == 5) {
			return cartTypeLabels[1];
		} else if (cartType == 0) {
			return cartTypeLabels[0];
		} else if (cartType == 1) {
			return cartTypeLabels[2];
		} else if (cartType == 2) {
			return cartTypeLabels[3];
		}

		return "";
	}

	private boolean validateVideoFile(String filePath) {
		boolean result = false;

		// A missing or empty file returns false and leaves the video fields untouched.
		File file = new File(filePath);
		if (file.exists() && file.length() != 0) {

			// Any existing shared player is reset and released before a fresh one is made for
			// probing, and the probe player is released and nulled afterwards.
			if (appContext.musicPlayer != null) {
				appContext.musicPlayer.reset();
				appContext.musicPlayer.release();
			}

			appContext.musicPlayer = new MusicPlayer();

			try {

				appContext.musicPlayer.setDataSource(filePath);
				appContext.musicPlayer.prepare();

				postInfo.getVideoInfos()
						.setVideoDuration(appContext.musicPlayer.getDuration() / 1000);
				appContext.musicPlayer.stop();
				appContext.musicPlayer.release();
				appContext.musicPlayer = null;
			} catch (Exception e) {

			}

			// Size is stored as whole KB, e.g. 52,428,800 bytes / 1024 = 51,200, which is within
			// the 102,400 limit, so the method returns true.
			postInfo.getVideoInfos().setVideoSize((int) (file.length() / 1024));

			// 大小以 KB 计，上限 100M
			if (postInfo.getVideoInfos().getVideoSize() > 102400) {

				ToastUtil.show(this,
						"短视频大小不可超过" + 100 + "M");

				// An oversized video clears its duration, size and both local paths so nothing of
				// it is uploaded.
				postInfo.getVideoInfos().setVideoDuration(0);
				postInfo.getVideoInfos().setVideoSize(0.0F);
				postInfo.getVideoInfos().setVideoImgLocalPath("");
				postInfo.getVideoInfos().setVideoLocalPath("");

			} else {
				result = true;
			}
		}

		return result;
	}

	private void switchEmojiTab(int tabIndex) {
		// Every tab passes the same 5 and 7 to setEmojis; an index outside 1 to 5 leaves the panel
		// showing the previous tab.
		emojiTab = tabIndex;
		if (emojiTab == defaultEmojiTab) {
			expressionPage.setEmojis(emojiPeopleList, 5, 7);
		} else if (emojiTab == natureTab) {
			expressionPage.setEmojis(emojiNatureList, 5, 7);
		} else if (emojiTab == placeTab) {
			expressionPage.setEmojis(emojiPlaceList, 5, 7);
		} else if (emojiTab == objectsTab) {
			expressionPage.setEmojis(emojiObjectsList, 5, 7);
		} else if (emojiTab == symbolsTab) {
			expressionPage.setEmojis(emojiSymbolsList, 5, 7);
		}

	}

	private void initViews() {

		actionBar = (WgActionBar) findViewById(R.id.action_bar_create_post);
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("发布");
		actionBar.setTvTitle("发布帖子");
		actionBar.setOnActionBarListener(this);
		// 共用布局里 CreatePostActivity 的标题栏、输入框和录音条，本页不用
		for (int id : new int[] { R.id.a_create_post_action_bar, R.id.a_create_post_input_block, R.id.a_create_post_horn }) {
			findViewById(id).setVisibility(View.GONE);
		}

		bodyLayout = (WgLlo) findViewById(R.id.create_post_body);
		bodyLayout.setOnWgSizeChangedListener(this);
		bodyLayout.setCorner(0);

		imgsBlock = (WgHorBtnBar) findViewById(R.id.create_post_imgs_block);
		// All nine slots share one LayoutParams object of the square size.
		imgLayoutParams = new FrameLayout.LayoutParams(
				appContext.getScreenParams().SQUARE_IMG_SIZE
						- appContext.getScreenParams().GAP_IMG,
				appContext.getScreenParams().SQUARE_IMG_SIZE
						- appContext.getScreenParams().GAP_IMG);

		// Builds the nine slots in code; the id of each is its index plus imgViewIdBase, which
		// onAction relies on.
		for (int i = 0; i < 9; i++) {

			WgInputImg imgView = new WgInputImg(this);
			imgView.setWgInputImgListener(this);
			imgView.setLayoutParams(imgLayoutParams);
			imgView.setId(imgViewIdBase + i);

			imgViews.add(imgView);
		}
		imgsBlock.setViews(imgViews);

		mediaBlock = (LinearLayout) findViewById(R.id.create_post_media_block);

		coverImg = (WgInputImg) findViewById(R.id.create_post_cover);
		mediaSelectText = (EmojiconTextView) findViewById(R.id.create_post_select_media);
		mediaSelectText.setOnClickListener(this);

		mediaNameInput = (EmojiconEditText) findViewById(R.id.create_post_select_media_name);
		singerNameInput = (EmojiconEditText) findViewById(R.id.create_post_select_create_name);
		mediaNameBlock = (LinearLayout) findViewById(R.id.create_post_select_media_name_block);
		singerNameBlock = (LinearLayout) findViewById(R.id.create_post_select_create_name_block);
		mediaNameTitle = (TextView) findViewById(R.id.create_post_select_media_name_title);
		singerNameTitle = (TextView) findViewById(R.id.create_post_select_create_name_title);

		// Emoji input is turned off on the media name and singer fields.
		mediaNameInput.setEmojiInputable(false);
		singerNameInput.setEmojiInputable(false);

		ViewGroup.LayoutParams layoutParams = coverImg.getLayoutParams();
		layoutParams.width = appContext.getScreenParams().SQUARE_IMG_SIZE
				- appContext.getScreenParams().GAP_IMG;
		layoutParams.height = appContext.getScreenParams().SQUARE_IMG_SIZE
				- appContext.getScreenParams().GAP_IMG;
		coverImg.setLayoutParams(layoutParams);
		coverImg.setWgInputImgListener(this);
		// The cover reuses the first slot id, so a delete or view on the cover reaches onAction
		// with index 0.
		coverImg.setId(imgViewIdBase);

		expressionBtn = (ImageButton) findViewById(R.id.create_normal_post_expression_btn);
		atFriendBtn = (ImageButton) findViewById(R.id.btn_at_friend);
		promotionBtn = (ImageButton) findViewById(R.id.create_normal_post_promotion_btn);
		promotionBtn.setOnClickListener(this);

		recordBtn = (ImageButton) findViewById(R.id.create_normal_post_record_btn);

		imgsIndex = (TextView) findViewById(R.id.create_normal_post_imgs_index);

		expressionBtn.setOnClickListener(this);
		atFriendBtn.setOnClickListener(this);
		recordBtn.setOnClickListener(this);

		voiceBar = (LinearLayout) findViewById(R.id.create_normal_post_voice_bar);
		voiceIndex = (ImageView) findViewById(R.id.create_normal_post_voice_index);
		voiceLength = (TextView) findViewById(R.id.create_normal_post_voice_length);
		voiceDelBtn = (ImageButton) findViewById(R.id.create_normal_post_voice_del);
		voiceBar.setOnClickListener(this);
		voiceDelBtn.setOnClickListener(this);

		uploadProgressBar = (FrameLayout) findViewById(R.id.create_post_upload_progress_bar);
		uploadProgressBlock = (LinearLayout) findViewById(R.id.create_post_upload_progress_block);
		uploadProgressTitle = (TextView) findViewById(R.id.create_post_upload_progress_title);
		uploadProgressPb = (ProgressBar) findViewById(R.id.create_post_upload_pb);
		uploadProgressIndex = (TextView) findViewById(R.id.create_post_upload_progress_index);
		uploadProgressHint = (TextView) findViewById(R.id.create_post_upload_progress_hint);

		postBodyInput = (EmojiconEditText) findViewById(R.id.create_post_text_body);

		postToSelectBlock = (LinearLayout) findViewById(R.id.post_to_selecte_block);
		cartTypeButton = (Button) findViewById(R.id.creat_post_func_btn0);
		notifyMembersButton = (Button) findViewById(R.id.creat_post_func_btn1);
		postTypeButton = (Button) findViewById(R.id.creat_post_func_btn2);

		cartTypeButton.setOnClickListener(this);
		notifyMembersButton.setOnClickListener(this);
		postTypeButton.setOnClickListener(this);

		// Outside a forum the cart type comes from forumType: 1 gives cart type 5, 2 gives cart
		// type 0 with the label at position 2, and anything else gives 0; the notify button is
		// hidden.
		if (postInfo.getBbsId() == 0) {
			prefs.putInt(AppConstants.PREF_CART_TYPE_HINT, 0);

			if (forumType == 1) {
				postInfo.setCartType(5);
				cartTypeButton.setText(cartTypeLabels[1]);
			} else if (forumType == 2) {
				postInfo.setCartType(0);
				cartTypeButton.setText(cartTypeLabels[2]);
			} else {
				postInfo.setCartType(0);
				cartTypeButton.setText(cartTypeLabels[0]);
			}

			notifyMembersButton.setVisibility(View.GONE);
			postTypeButton.setText(postTypeLabels[0]);
		} else {

			// Inside a forum the notify label follows isCallBbs, whose default of 0 selects the
			// first option.
			notifyMembersButton.setText(notifyOptions[postInfo.getIsCallBbs()]);

			postTypeButton.setText(postTypeLabels[0]);

			// User auth 0 or 1 shows all three buttons and starts unsynced to the campus
			// (isShowBbs 0).
			if (postInfo.getBbsUserAuth() == 0 || postInfo.getBbsUserAuth() == 1) {
				cartTypeButton.setVisibility(View.VISIBLE);
				notifyMembersButton.setVisibility(View.VISIBLE);
				postTypeButton.setVisibility(View.VISIBLE);

				cartTypeButton.setText(campusSyncOptions[0]);
				postInfo.setIsShowBbs(0);
			} else if (postInfo.getBbsUserAuth() == 2
					|| postInfo.getBbsUserAuth() == 3) {

				cartTypeButton.setText(campusSyncOptions[1]);
				postInfo.setIsShowBbs(1);
				postInfo.setCartType(2);
				postInfo.setIsCallBbs(0);
				cartTypeButton.setVisibility(View.VISIBLE);
				notifyMembersButton.setVisibility(View.GONE);
				postTypeButton.setVisibility(View.VISIBLE);

			}

		}

		expressionPage = (WgDynamicPage) findViewById(R.id.create_post_input_expression);
		expressionSelectBlock = (LinearLayout) findViewById(R.id.create_post_input_expression_select_block);
		emojiPeopleBtn = (ImageButton) findViewById(R.id.create_post_input_people);
		emojiNatureBtn = (ImageButton) findViewById(R.id.create_post_input_nature);
		emojiPlaceBtn = (ImageButton) findViewById(R.id.create_post_input_place);
		emojiObjectsBtn = (ImageButton) findViewById(R.id.create_post_input_objects);
		emojiSymbolsBtn = (ImageButton) findViewById(R.id.create_post_input_symbols);
		emojiBackBtn = (ImageButton) findViewById(R.id.create_post_input_back);

		expressionPage.setOnItemClickListener(this);
		emojiPeopleBtn.setOnClickListener(this);
		emojiNatureBtn.setOnClickListener(this);
		emojiPlaceBtn.setOnClickListener(this);
		emojiObjectsBtn.setOnClickListener(this);
		emojiSymbolsBtn.setOnClickListener(this);
		emojiBackBtn.setOnClickListener(this);

		emojiPeopleBtn.setOnClickListener(this);

		// The first stored draft is restored and deleted from the database and the list at once,
		// so it lives only in memory until saveDraft stores it again.
		draftList = forumInfosDao.findByCreateUserName(appContext
				.getLoginUser().getUserId());
		if (draftList != null && !draftList.isEmpty()) {
			restoreDraft(draftList.get(0));
			forumInfosDao.delete(draftList.get(0).get_index());
			draftList.remove(0);
		}

		// Runs last because it styles the buttons and the select label found above.
		loadColorScheme();

	}

	private int validatePost() {

		// Returns 0 when the post may be sent, -1 when there is nothing to share (the caller shows
		// the toast) and -2 when a toast was already shown here.
		if (postInfo.getPostType() == postTypeImage) {
			// An image post is empty only when text, voice, images, promotion title and GIF path
			// are all missing.
			if (TextUtils.isEmpty(postBodyInput.getWkText())
					&& TextUtils.isEmpty(postInfo.getSpeechLocalPath())
					&& postInfo.getImgs().size() == 0
					&& TextUtils.isEmpty(postInfo.getPromotionInfos().getTitle())
					&& TextUtils.isEmpty(postInfo.getGifLocalPath())) {
				return -1;
			}
		} else if (postInfo.getPostType() == postTypeGif) {
			if (TextUtils.isEmpty(postInfo.getGifLocalPath())) {
				ToastUtil.show(this, "请选择动画");
				return -2;
			}
		} else if (postInfo.getPostType() == postTypeVideo) {
			// A video post with id 0 and neither a local path nor a URL counts as empty; a chosen
			// video still needs a tag.
			if (postInfo.getVideoInfos() == null
					|| (postInfo.getVideoInfos().getId() == 0
							&& TextUtils.isEmpty(postInfo.getVideoInfos()
									.getVideoLocalPath()) && TextUtils
							.isEmpty(postInfo.getVideoInfos().getVideoUrl()))) {
				return -1;
			} else if (TextUtils.isEmpty(mediaNameInput.getWkText())) {
				ToastUtil.show(this, "请输入视频标签");
				return -2;
			}

		} else if (postInfo.getPostType() == postTypeMusic) {
			// Music follows the same rule and needs both a music name and a singer.
			if (postInfo.getMusicInfos() == null
					|| (postInfo.getMusicInfos().getId() == 0
							&& TextUtils.isEmpty(postInfo.getMusicInfos()
									.getMusicLocalPath()) && TextUtils
							.isEmpty(postInfo.getMusicInfos().getMusicUrl()))) {
				return -1;
			} else if (TextUtils.isEmpty(mediaNameInput.getWkText())) {
				ToastUtil.show(this, "请输入音乐名字");
				return -2;
			} else if (TextUtils.isEmpty(singerNameInput.getWkText())) {
				ToastUtil.show(this, "请输入歌手名字");
				return -2;
			}

		}

		return 0;

	}

	private void openContactPicker() {
		// Request code 106 is the one onActivityResult handles; the current callUsers string is
		// passed along with the request.
		Intent intent = new Intent();
		intent.setClass(this, ContactSelectActivity.class);
		intent.putExtra(AppConstants.EXTRA_SELECT_TYPE, 301);
		intent.putExtra(AppConstants.EXTRA_CALL_USERS, postInfo.getCallUsers());
		startActivityForResult(intent, 106);
	}

	/**
	 * 是否有草稿内容
	 * 
	 * @return 需要保存草稿时为 true
	 */
	private boolean hasDraftContent() {

		// The body text is copied into postInfo before the check, so calling this also updates the
		// model.
		postInfo.setCardBody(postBodyInput.getWkText());

		// Any one non-empty item makes a draft worth saving, e.g. a recording alone sets
		// speechTime and returns true.
		if (TextUtils.isEmpty(postInfo.getImgsStr())
				&& TextUtils.isEmpty(postInfo.getGifLocalPath())
				&& TextUtils.isEmpty(postInfo.getCardBody())
				&& TextUtils.isEmpty(postInfo.getSpeechTime())
				&& !(postInfo.getVideoInfos().getVideoSize() > 0)
				&& TextUtils.isEmpty(postInfo.getVideoInfos().getVideoUrl())
				&& !(postInfo.getMusicInfos().getMusicSize() > 0)
				&& TextUtils.isEmpty(postInfo.getMusicInfos().getMusicUrl())
				&& TextUtils.isEmpty(postInfo.getPromotionInfos().getTitle())) {

			logDebug("不需要保存草稿内容");
			return false;
		} else {
			logDebug("需要保存草稿");
			return true;
		}
	}

	/**
	 * 刷新把保存在数组中的图片列表、视频列表
	 */
	private void refreshMediaPreview() {

		// Redraws the nine slots and the cover from postInfo. Local photos are shown as "file://"
		// plus the path, and a small URL is preferred over the local path. When nothing is
		// selected, the counter keeps its previous text.
		if (postInfo.getPostType() == postTypeImage) {

			for (int i = 0; i < postInfo.getImgs().size(); i++) {

				if (postInfo.getPostType() == postTypeGif) {
					if (FileUtils
							.getFileSize(appContext.selectedImagePaths.get(0)) > (4 * 1024
									* 1024)) {
						appContext.selectedImagePaths.clear();
						ToastUtil.show(CreateForumPostActivity.this,
								appContext.getString(R.string.upload_gif_maxsize_4m));

						return;
					}
				}

				String imgPath;
				if (!TextUtils
						.isEmpty(postInfo.getImgs().get(i).getUrlSmall())) {
					imgPath = "file://"
							+ postInfo.getImgs().get(i).getUrlSmall();
				} else {
					imgPath = "file://"
							+ postInfo.getImgs().get(i).getLocalFilePath();
				}

				WgInputImg imgView = (WgInputImg) imgViews.get(i);

				if (postInfo.getPostType() == postTypeImage
						|| postInfo.getPostType() == postTypeGif) {

					imgView.setAddVisible(false);
					imageLoader.displayImage(imgPath, imgView.getIvBg(),
							displayOptions, imageLoadingListener);

				}

			}

			// Slots after the last image are blanked and show their add button again.
			for (int i = postInfo.getImgs().size(); i < imgViews.size(); i++) {
				WgInputImg imgView = (WgInputImg) imgViews.get(i);

				imgView.getIvBg().setImageBitmap(null);
				imgView.setAddVisible(true);

			}

		} else if (postInfo.getPostType() == postTypeGif) {

			// A GIF post shows its single file in slot 0 and blanks slots 1 to 8.
			String imgPath = "file://" + postInfo.getGifLocalPath();

			WgInputImg imgView = (WgInputImg) imgViews.get(0);

			imgView.setAddVisible(false);
			imageLoader.displayImage(imgPath, imgView.getIvBg(), displayOptions, imageLoadingListener);

			for (int i = 1; i < imgViews.size(); i++) {
				WgInputImg wgInputImg = (WgInputImg) imgViews.get(i);

				wgInputImg.getIvBg().setImageBitmap(null);
				wgInputImg.setAddVisible(true);

			}

		} else if (postInfo.getPostType() == postTypeVideo
				|| postInfo.getPostType() == postTypeMusic) {

			// Video and music posts blank the whole grid and show only the cover, taken from the
			// local cover path when one is set.
			for (int i = 0; i < imgViews.size(); i++) {
				WgInputImg imgView = (WgInputImg) imgViews.get(i);

				imgView.getIvBg().setImageBitmap(null);
				imgView.setAddVisible(true);
			}

			String imgPath;

			if (postInfo.getPostType() == postTypeVideo
					&& !TextUtils.isEmpty(
							postInfo.getVideoInfos().getVideoImgLocalPath())) {
				imgPath = "file:/"
						+ postInfo.getVideoInfos().getVideoImgLocalPath();

				coverImg.setAddVisible(false);
				imageLoader.displayImage(imgPath, coverImg.getIvBg(), displayOptions, imageLoadingListener);

			} else if (postInfo.getPostType() == postTypeMusic
					&& !TextUtils.isEmpty(
							postInfo.getMusicInfos().getMusicImgLocalPath())) {
				imgPath = "file:/"
						+ postInfo.getMusicInfos().getMusicImgLocalPath();

				coverImg.setAddVisible(false);
				imageLoader.displayImage(imgPath, coverImg.getIvBg(), displayOptions, imageLoadingListener);
			}

			else {
				coverImg.setAddVisible(true);
				coverImg.getIvBg().setImageBitmap(null);
			}

		}

		// The image count uses the slot total as denominator, e.g. three images show "3/9".
		if (postInfo.getPostType() == postTypeImage
				&& postInfo.getImgs().size() > 0) {
			imgsIndex.setText(
					postInfo.getImgs().size() + "/" + imgViews.size());
		} else if (postInfo.getPostType() == postTypeGif
				&& !TextUtils.isEmpty(postInfo.getGifLocalPath())) {
			imgsIndex.setText("1/1");
		} else if (postInfo.getPostType() == postTypeVideo
				&& !TextUtils
						.isEmpty(postInfo.getVideoInfos().getVideoImgLocalPath())) {
			imgsIndex.setText("1/1");
		} else if (postInfo.getPostType() == postTypeMusic
				&& !TextUtils
						.isEmpty(postInfo.getMusicInfos().getMusicImgLocalPath())) {
			imgsIndex.setText("1/1");
		}

	}

	private void startPlaybackTicker() {
		// The playing flag is raised, the count reset and any queued tick removed before one tick
		// runs at once.
		appContext.playingVoice = true;
		playbackTicks = 0;
		tickHandler.removeCallbacks(tickRunnable);
		tickRunnable.run();
	}

	private void stopPlaybackTicker() {
		// Lowers the playing flag and resets the count; called on stop, reset, completion, error
		// and clip deletion.
		appContext.playingVoice = false;
		playbackTicks = 0;

	}

	/**
	 * The left button leaves through onBackPressed, which may save a draft; the right button
	 * validates and, on 0, starts publishPost, and -2 needs no toast because validatePost already
	 * showed one.
	 */
	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {

		case R.id.action_bar_llo_left: {
			onBackPressed();
		}
			break;
		case R.id.action_bar_llo_right: {
			if (isSending) {
				ToastUtil.show(CreateForumPostActivity.this,
						"仍在发布中，请稍等");
			} else {
				int result = validatePost();

				if (result == 0) {
					publishPost();
				} else if (result == -1) {
					ToastUtil.show(CreateForumPostActivity.this,
							"亲爱的，请分享点内容吧！");
				}
			}

			HideKeyboard(postBodyInput);

		}
			break;

		default:
			break;
		}
	}

	/**
	 * actionId is the view id of the slot or cover and act the gesture: 0 adds media, 1 deletes, 2
	 * opens the viewer; everything is refused while a post is sending.
	 */
	@Override
	public void onAction(int actionId, int act) {
		HideKeyboard(postBodyInput);

		if (isSending) {
			ToastUtil.show(CreateForumPostActivity.this,
					"帖子正在发送中，请耐心等候...");
		} else if (act == 0) {
			appContext.selectedImagePaths.clear();

			if (postInfo.getPostType() == postTypeImage) {
				// Offers only the free slots, e.g. with four images chosen the picker allows five
				// more.
				int selectCount = imgViews.size() - postInfo.getImgs().size();
				showMediaMenu(actionBar, 2, selectCount, 0);
			} else if (postInfo.getPostType() == postTypeGif) {
				Object[] extra = { 1, "gif", 0 };
				openPageWithExtra(ImgsSelectFileListActivity.class,
						AppConstants.EXTRA_MEDIA_PICK, extra);
			} else if (postInfo.getPostType() == postTypeVideo) {
				showMediaMenu(actionBar, 1, 1, 1);
			} else if (postInfo.getPostType() == postTypeMusic) {
				showMediaMenu(actionBar, 1, 1, 2);
			}

		} else if (act == 1) {
			// Deletion clears a video cover first, then a music cover, and only otherwise removes
			// an image.
			if ((postInfo.getVideoInfos() != null && !TextUtils
					.isEmpty(postInfo.getVideoInfos().getVideoUrl()))
					|| !TextUtils.isEmpty(postInfo.getVideoInfos()
							.getVideoImgLocalPath())) {
				postInfo.getVideoInfos().setId(0);
				postInfo.getVideoInfos().setVideoImgLocalPath("");
				postInfo.getVideoInfos().setVideoImgUrl("");

				coverImg.getIvBg().setImageBitmap(null);
				coverImg.setAddVisible(true);
			} else if ((postInfo.getMusicInfos() != null && !TextUtils
					.isEmpty(postInfo.getMusicInfos().getMusicUrl()))
					|| !TextUtils.isEmpty(postInfo.getMusicInfos()
							.getMusicImgLocalPath())) {
				postInfo.getMusicInfos().setId(0);
				postInfo.getMusicInfos().setMusicImgLocalPath("");
				postInfo.getMusicInfos().setMusicImgUrl("");

				coverImg.getIvBg().setImageBitmap(null);
				coverImg.setAddVisible(true);
			} else {

				// The slot index comes from the view id, e.g. 2314 - 2312 = 2; a slot past the
				// last image removes nothing.
				int index = actionId - imgViewIdBase;
				if (index < postInfo.getImgs().size()) {
					postInfo.getImgs().remove(index);

					coverImg.getIvBg().setImageBitmap(null);
					coverImg.setAddVisible(true);
				}
			}

			refreshMediaPreview();

		} else if (act == 2) {
			// The viewer gets the tapped index, and the cover as a one-item list for media posts
			// or the image list otherwise.
			int index = actionId - imgViewIdBase;

			Object[] extra = new Object[] { index, null, null };

			List<Img> imgs = new ArrayList<Img>();

			if (postInfo.getPostType() == postTypeMusic
					&& postInfo.getMusicInfos().getFaceImg() != null) {
				imgs.add(postInfo.getMusicInfos().getFaceImg());
			} else if (postInfo.getPostType() == postTypeVideo
					&& postInfo.getVideoInfos().getFaceImg() != null) {
				imgs.add(postInfo.getVideoInfos().getFaceImg());
			} else {
				imgs = postInfo.getImgs();
			}

			extra[1] = imgs;

			openPageWithExtra(AlbumActivity.class,
					AppConstants.EXTRA_PAYLOAD, extra);
		}

	}

	@Override
	public void onWgSizeChanged(int w, int h, int oldw, int oldh) {

		// A shrinking height hides the emoji panel and schedules KeyboardShownRunnable after 200
		// ms; growing or equal height schedules KeyboardHiddenRunnable.
		if (h - oldh < 0) {

			expressionPage.setVisibility(View.GONE);
			expressionSelectBlock.setVisibility(View.GONE);

			handler.postDelayed(new KeyboardShownRunnable(this), 200);

		} else {
			handler.postDelayed(new KeyboardHiddenRunnable(this), 200);

		}
	}

	@Override
	protected void onMusicSelected(MusicInfos musicInfos) {
		// Hands the previous music info to super before replacing it with the chosen one.
		super.onMusicSelected(postInfo.getMusicInfos());

		imgsIndex.setText("1/1");

		postInfo.setMusicInfos(musicInfos);

		// The cover is the first image parsed from the music cover JSON, shown by its small URL
		// when that is set.
		Img img = dataParser.parseFirstImg(postInfo.getMusicInfos().getMusicImgUrl());

		if (!TextUtils.isEmpty(img.getUrlSmall())) {
			imageLoader.displayImage(img.getUrlSmall(), coverImg.getIvBg());
			coverImg.setAddVisible(false);
		} else {
			coverImg.getIvBg().setImageBitmap(null);
			coverImg.setAddVisible(true);
		}

		mediaSelectText.setText(postInfo.getMusicInfos().getMusicName());

		mediaNameInput.setText(postInfo.getMusicInfos().getMusicName());

		singerNameInput.setText(postInfo.getMusicInfos().getSingerName());
	}

	@Override
	protected void onVideoSelected(VideoInfos videoInfos) {
		super.onVideoSelected(postInfo.getVideoInfos());

		imgsIndex.setText("1/1");

		postInfo.setVideoInfos(videoInfos);

		// The video cover is shown by its mid-size URL, but only when its original URL is set.
		Img img = dataParser.parseFirstImg(postInfo.getVideoInfos().getVideoImgUrl());
		if (!TextUtils.isEmpty(img.getUrlOrg())) {

			imageLoader.displayImage(img.getUrlMid(),
					
					coverImg.getIvBg(), displayOptions, null);
			coverImg.setAddVisible(false);
		} else {
			coverImg.getIvBg().setImageBitmap(null);
			coverImg.setAddVisible(true);
		}

		mediaSelectText.setText(postInfo.getVideoInfos().getVideoTag());

		mediaNameInput.setText(postInfo.getVideoInfos().getVideoTag());

	}

	@Override
	public void onEmojiSelected(EmojiIcon emoji) {
		// Inserts at the selection start, so the emoji lands at the cursor.
		postBodyInput.getText().insert(postBodyInput.getSelectionStart(),
				emoji.getEmoji());
	}

	@Override
	public void showMessageDelayed(String action) {

		super.showMessageDelayed(action);

		// A form already published (its post is now a row of the lists) takes no later picks.
		if (AppConstants.ACTION_IMAGES_SELECTED.equals(action) && !isFinishing()) {
			if (appContext.selectedImagePaths != null
					&& appContext.selectedImagePaths.size() > 0) {

				if (postInfo.getPostType() == postTypeImage) {
					// A missing file is reported and removed, and i-- keeps the loop on the item
					// that shifted into its place; found files are added only while fewer than
					// nine images are held.
					for (int i = 0; i < appContext.selectedImagePaths
							.size(); i++) {
						if (!FileUtils.isFileExists(
								appContext.selectedImagePaths.get(i))) {
							ToastUtil.show(CreateForumPostActivity.this,
									"找不到图片 -- "
											+ appContext.selectedImagePaths.get(i));
							appContext.selectedImagePaths.remove(i);
							i--;
						} else {
							Img img = new Img();
							img.setLocalFilePath(
									appContext.selectedImagePaths.get(i));
							if (postInfo.getImgs().size() < 9) {
								postInfo.getImgs().add(img);
							}
						}

					}
				} else if (postInfo.getPostType() == postTypeGif) {

					if (!FileUtils.isFileExists(
							appContext.selectedImagePaths.get(0))) {
						ToastUtil.show(CreateForumPostActivity.this,
								"找不到图片 -- "
										+ appContext.selectedImagePaths.get(
												0));
						appContext.selectedImagePaths.remove(0);
					} else {

						// Only the first path is used for a GIF, and it must end with "gif"
						// exactly, so "a.GIF" is refused.
						if (appContext.selectedImagePaths.get(0).endsWith(
								"gif")) {
							postInfo.setGifLocalPath(
									appContext.selectedImagePaths.get(0));
						} else {
							ToastUtil.show(CreateForumPostActivity.this,
									"请正确选择动画");
						}

					}

				}

				refreshMediaPreview();

			}
		} else if (AppConstants.ACTION_FILE_SELECTED.equals(action)) {

			if (postInfo.getPostType() == postTypeVideo) {

				postInfo.getVideoInfos().setVideoImgUrl("");
				// The chosen path is read from sharedData under the action key; clearing the cover
				// URL lets prepareMediaInfo put in the default cover unless a new one is set.
				postInfo.getVideoInfos().setVideoLocalPath(
						(String) appContext.sharedData.get(action));

				if (!TextUtils.isEmpty(postInfo.getVideoInfos().getVideoLocalPath())) {
					String paths[] = postInfo.getVideoInfos().getVideoLocalPath()
							.split("\\/");
					if (paths != null) {
						imgsIndex.setText("1/1");

						// Shows the file name, then measures the video and starts the cover task;
						// an oversized file clears its path again inside validateVideoFile.
						mediaSelectText.setText(paths[paths.length - 1]);
						validateVideoFile(
								postInfo.getVideoInfos().getVideoLocalPath());

						startCoverUpload();

					}

				} else {
					ToastUtil.show(CreateForumPostActivity.this, "未找到视频文件");
				}

			} else if (postInfo.getPostType() == postTypeMusic) {

				postInfo.getMusicInfos().setMusicLocalPath(
						(String) appContext.sharedData.get(action));

				if (!TextUtils.isEmpty(postInfo.getMusicInfos().getMusicLocalPath())) {
					String paths[] = postInfo.getMusicInfos().getMusicLocalPath()
							.split("\\/");
					if (paths != null) {

						imgsIndex.setText("1/1");

						mediaSelectText.setText(paths[paths.length - 1]);

						// The music file is measured and size-checked the same way, without a
						// cover task.
						validateMusicFile(
								postInfo.getMusicInfos().getMusicLocalPath());
					}

				} else {
					ToastUtil.show(CreateForumPostActivity.this, "未找到音乐文件");
				}
			}

		}

	}

	@Override
	public void onTextAction(String action, int tag) {
		super.onTextAction(action, tag);

		// The action string is treated as a local file path and routed by post type: appended as
		// an image with no nine-item cap, set as the GIF, or set as the video or music cover.
		Img img = new Img();
		img.setLocalFilePath(action);
		if (postInfo.getPostType() == postTypeImage) {

			postInfo.getImgs().add(img);
		} else if (postInfo.getPostType() == postTypeGif) {

			postInfo.setGifLocalPath(action);
		} else if (postInfo.getPostType() == postTypeVideo) {

			postInfo.getVideoInfos().setVideoImgLocalPath(action);
			postInfo.getVideoInfos().setFaceImg(img);

		} else if (postInfo.getPostType() == postTypeMusic) {

			postInfo.getMusicInfos().setMusicImgLocalPath(action);
			postInfo.getMusicInfos().setFaceImg(img);

		}

		refreshMediaPreview();

	}

	@Override
	public void onRequestDone(String requestTag, int status, Object data) {

		super.onRequestDone(requestTag, status, data);
		// Sending ends on every reply, so the form takes input again and the screen may turn off.
		isSending = false;

		SysUtils.keepScreenOn(CreateForumPostActivity.this, false);

		isSending = false;

		ResultBaseNew result = dataParser.parseResult(requestTag);

		// A reply that cannot be parsed shows the network failure text; a reply with another code
		// shows the server message.
		if (result == null) {
			ToastUtil.show(CreateForumPostActivity.this,
					appContext.getString(R.string.network_request_fail));
			postSecondaryMessage();
		} else if (!result.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(CreateForumPostActivity.this, result.getMsg());
		} else if (result.getCode().equals(
				appContext.getString(R.string.network_request_success_code))
				&& status == 200) {
			postSecondaryMessage();

			// The id is set from parseId here and may be replaced below by the id read from the
			// reply JSON.
			int id = dataParser.parseId(requestTag);
			postInfo.setId(id);
			postInfo.setCreateTime(DateUtil.getCurrentDataStr());
			postInfo.setCreateUserName(user.getUserId());
			// Community ids must parse as a single integer, otherwise Integer.parseInt throws.
			postInfo.setCommunityId(
					Integer.parseInt(appContext.getLoginUser().getCommunity_ids()));
			postInfo.setCommunityName(appContext.getLoginUser().getCommunityDescription());
			postInfo.setUser(user);

			postInfo.setCardBody(postBodyInput.getWkText());
			postInfo.setReplyList(new ArrayList<ReplyInfos>());

			if (postInfo.getCartType() == 5) {
				postInfo.setNickImg(appContext.getNickInfo().getNickNameImg());
			}

			// Video and music details are copied to the top-level fields; a video post's image
			// list becomes its cover alone.
			if (postInfo.getPostType() == postTypeVideo) {
				postInfo.setIsVideo(1);
				postInfo.setVideoDuration(postInfo.getVideoInfos().getVideoDuration());
				postInfo.setVideoImgUrl(postInfo.getVideoInfos().getVideoImgUrl());
				postInfo.setVideoSize((int) postInfo.getVideoInfos().getVideoSize());
				postInfo.setVideoUrl(postInfo.getVideoInfos().getVideoUrl());

				postInfo.getImgs().clear();

				postInfo.getImgs()
						.add(dataParser.parseFirstImg(postInfo.getVideoInfos().getVideoImgUrl()));
			} else if (postInfo.getPostType() == postTypeMusic) {

				postInfo.setMusicInfosStatus(1);
				postInfo.setIsMusic(1);
				postInfo.setMusicUrl(postInfo.getMusicInfos().getMusicUrl());
				postInfo.setMusicImgUrl(postInfo.getMusicInfos().getMusicImgUrl());
				postInfo.setMusicDuration(postInfo.getMusicInfos().getMusicDuration());
				postInfo.setSingerName(postInfo.getMusicInfos().getSingerName());
				postInfo.setMusicName(postInfo.getMusicInfos().getMusicName());
			}

			if (!TextUtils.isEmpty(postInfo.getPromotionInfos().getTitle())) {
				postInfo.setIsPa(1);
				postInfo.setFuncInfosStatus(1);
				// The vote list is cut to the counted votes, e.g. five entries with votesNum 3
				// keep the first three.
				if (postInfo.getPromotionInfos().getVotesNum() > 0) {
					postInfo.getPromotionInfos().setVoteList(postInfo.getPromotionInfos()
							.getVoteList()
							.subList(0, postInfo.getPromotionInfos().getVotesNum()));
				}

				postInfo.getPromotionInfos().setCreateUserName(appContext.getLoginUser().getUserId());
				postInfo.setPromotionInfos(postInfo.getPromotionInfos());
			}

			// requestTag is read as JSON for "id" and "actId"; if either key is missing the
			// exception is printed and the earlier ids stay.
			try {
				JSONObject jb = new JSONObject(requestTag);
				int postId = Integer.valueOf(jb.getInt("id"));
				int promoId = Integer.valueOf(jb.getInt("actId"));

				postInfo.setId(postId);
				postInfo.getPromotionInfos().setId(promoId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The finished model is broadcast before the screen closes.
			sendBroadcastAction(AppConstants.BROADCAST_POST_CREATED, postInfo);
			isActive = false;

			finish();
		}

	}

	@Override
	public void onPairEvent(String videoPath, String imgPath) {
		super.onPairEvent(videoPath, imgPath);
		// A video and its thumbnail are taken only when validateVideoFile accepts the video; the
		// cover is shown from the thumbnail path.
		if (validateVideoFile(videoPath)) {

			imgsIndex.setText("1/1");

			postInfo.getVideoInfos().setVideoImgUrl("");
			postInfo.getVideoInfos().setVideoImgLocalPath(imgPath);
			postInfo.getVideoInfos().setVideoLocalPath(videoPath);

			coverImg.setAddVisible(false);
			imageLoader.displayImage("file:/" + imgPath, coverImg.getIvBg());

			// Shows the last path segment as the video name.
			String[] paths = videoPath.split("\\/");
			if (paths != null) {
				mediaSelectText.setText(paths[paths.length - 1]);
			} else {
				mediaSelectText.setText("未知视频");
			}
		}

	}

	@Override
	public void onRecordFinished(String filePath, int duration) {

		// The duration is stored as text and shown with an "s" suffix, e.g. 12 gives "12s"; the
		// record button is swapped for the playback bar.
		postInfo.setSpeechLocalPath(filePath);
		postInfo.setSpeechTime("" + duration);
		voiceBar.setVisibility(View.VISIBLE);
		recordBtn.setVisibility(View.GONE);
		voiceLength.setText(duration + "s");

	}

	@Override
	public void onPlaybackStopped() {
		stopPlaybackTicker();
	}

	@Override
	public void onItemAction(int actionId, int selectedId) {
		// Outside a forum the dialog position maps to a cart type, the reverse of getCartTypeName:
		// 0 to 0, 1 to 5, 2 to 1, 3 to 2.
		if (actionId == cartTypeRequest) {
			if (postInfo.getBbsId() == 0) {
				if (selectedId == 0) {
					postInfo.setCartType(0);
				} else if (selectedId == 1) {
					postInfo.setCartType(5);
				} else if (selectedId == 2) {
					postInfo.setCartType(1);
				} else if (selectedId == 3) {
					postInfo.setCartType(2);
				}

				cartTypeButton.setText(cartTypeLabels[selectedId]);
			} else {
				// Inside a forum the choice is the sync flag: 1 sets cart type 2 and 0 sets cart
				// type 0.
				postInfo.setIsShowBbs(selectedId);
				cartTypeButton.setText(campusSyncOptions[selectedId]);

				if (postInfo.getIsShowBbs() == 1) {
					postInfo.setCartType(2);
				} else {
					postInfo.setCartType(0);
				}

			}
		} else if (actionId == notifyRequest) {
			postInfo.setIsCallBbs(selectedId);
			notifyMembersButton.setText(notifyOptions[postInfo.getIsCallBbs()]);

		} else if (actionId == postTypeRequest) {
			// Picking the current type again does nothing, because applyPostType would blank the
			// chosen media.
			if (selectedId != postInfo.getPostType()) {
				postInfo.setPostType(selectedId);
				applyPostType();
			}

		}

	}

	@Override
	public void onPlaybackReset() {
		stopPlaybackTicker();

	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();

		// colorScheme is filled by the base class; positions 9, 3 and 2 style the action bar, the
		// body and the buttons.
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyLayout.setBgColor(colorScheme[3]);

		cartTypeButton.setBackgroundResource(colorScheme[2]);
		notifyMembersButton.setBackgroundResource(colorScheme[2]);
		postTypeButton.setBackgroundResource(colorScheme[2]);
		mediaSelectText.setBackgroundResource(colorScheme[2]);
	}

	@Override
	protected void refreshPage() {
		super.refreshPage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// An empty or missing callUsers result leaves the previous mentions and icon unchanged.
		case 106:
			if (data != null) {
				String callUsers = data.getStringExtra(AppConstants.EXTRA_CALL_USERS);

				if (!TextUtils.isEmpty(callUsers)) {

					postInfo.setCallUsers(callUsers);
					atFriendBtn.setImageResource(
							TextUtils.isEmpty(postInfo.getCallUsers())
									? R.drawable.icon_at_n
									: R.drawable.icon_at_p2);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// An open emoji panel is closed first; only a second back press leaves, saving a draft
		// when hasDraftContent reports content.
		if (expressionPage.getVisibility() == View.VISIBLE) {
			expressionPage.setVisibility(View.GONE);

			expressionSelectBlock.setVisibility(View.GONE);
		} else {
			if (hasDraftContent()) {
				saveDraft();
			}
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		HideKeyboard(postBodyInput);

		// Every tap is refused while sending; the keyboard is hidden before any branch runs.
		if (isSending) {
			ToastUtil.show(CreateForumPostActivity.this,
					"帖子正在发送中，请耐心等候...");
		} else if (v == expressionBtn) {

			// The emoji panel is toggled after 300 ms.
			handler.postDelayed(new ToggleExpressionRunnable(this), 300);

		}

		else if (v == cartTypeButton) {
			// Outside a forum the dialog offers the four targets; inside one it offers the two
			// sync options, and each open dialog hides the emoji panel.
			if (listDialog != null) {
				if (postInfo.getBbsId() == 0) {
					listDialog.showStringList(colorScheme, cartTypeRequest,
							"帖子发布到", Arrays.asList(cartTypeLabels));
				} else {
					listDialog.showStringList(colorScheme, cartTypeRequest,
							"是否同步到校园圈", Arrays.asList(campusSyncOptions));
				}

				expressionPage.setVisibility(View.GONE);
				expressionSelectBlock.setVisibility(View.GONE);
			}
		} else if (v == notifyMembersButton) {
			if (listDialog != null) {
				listDialog.showStringList(colorScheme, notifyRequest,
						"是否通知圈子成员", Arrays.asList(notifyOptions));
				expressionPage.setVisibility(View.GONE);
				expressionSelectBlock.setVisibility(View.GONE);
			}

		} else if (v == postTypeButton) {
			if (listDialog != null) {
				listDialog.showStringList(colorScheme, postTypeRequest,
						"帖子的类型", Arrays.asList(postTypeLabels));
				expressionPage.setVisibility(View.GONE);
				expressionSelectBlock.setVisibility(View.GONE);
			}

		}

		else if (v == recordBtn) {

			if (recordDialog != null) {
				recordDialog.show("轻按开始录音", "结束录音", colorScheme);
				expressionPage.setVisibility(View.GONE);
				expressionSelectBlock.setVisibility(View.GONE);
			}
		} else if (v == voiceDelBtn) {
			// Deleting the clip clears its path and stops the ticker and any playback on the
			// shared player, creating the player first when none exists.
			postInfo.setSpeechLocalPath("");
			voiceBar.setVisibility(View.INVISIBLE);
			recordBtn.setVisibility(View.VISIBLE);

			stopPlaybackTicker();
			if (appContext.musicPlayer == null) {
				appContext.musicPlayer = new MusicPlayer();
			}

			if (appContext.musicPlayer.isPlaying()) {
				appContext.musicPlayer.stop();
			}

		} else if (v == voiceBar) {

			if (appContext.musicPlayer == null) {
				appContext.musicPlayer = new MusicPlayer();
			}

			// The bar toggles playback: a playing clip stops, otherwise this screen becomes the
			// player's listener and the clip plays from its stored path.
			if (appContext.musicPlayer.isPlaying()) {
				appContext.musicPlayer.stop();
				stopPlaybackTicker();
			} else {

				appContext.musicPlayer.setPlayerListener(this);
				appContext.musicPlayer.setOnCompletionListener(this);
				appContext.musicPlayer.setOnErrorListener(this);
				playVoice(postInfo.getSpeechLocalPath());

				startPlaybackTicker();
			}

		} else if (v == mediaSelectText) {

			if (postInfo.getPostType() == postTypeVideo) {
				selectVideo(actionBar);
			} else if (postInfo.getPostType() == postTypeMusic) {

				selectMp3(actionBar);

			}

		} else if (v == promotionBtn) {

			// The promotion page receives the whole postInfo.
			isActive = false;
			openPageWithExtra(CreatePromotionActivity.class,
					AppConstants.EXTRA_PAYLOAD, postInfo);

		} else if (v == atFriendBtn) {

			openContactPicker();

		} else if (v == emojiPeopleBtn) {
			switchEmojiTab(1);
		} else if (v == emojiNatureBtn) {
			switchEmojiTab(2);
		} else if (v == emojiPlaceBtn) {
			switchEmojiTab(3);
		} else if (v == emojiObjectsBtn) {
			switchEmojiTab(4);
		} else if (v == emojiSymbolsBtn) {
			switchEmojiTab(5);
		} else if (v == emojiBackBtn) {
			// Sends a synthetic Delete key to the body field, removing one character or emoji
			// before the cursor.
			KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0,
					0, 0, KeyEvent.FLAG_SOFT_KEYBOARD
							| KeyEvent.FLAG_KEEP_TOUCH_MODE);
			postBodyInput.dispatchKeyEvent(event);
		}

	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		stopPlaybackTicker();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		logTag = "CreateForumPostActivity";

		// A recreated instance is closed at once and never builds its views.
		if (savedInstanceState != null) {
			finishSafely();
			return;
		} else {
			setContentView(R.layout.activity_create_post);
		}

		// The forum comes from sharedData under extraKey; without one, postInfo keeps bbs id 0 and
		// initViews shows the targets for posting outside a forum.
		bbsInfo = (BbsInfos) appContext.sharedData.get(extraKey);

		if (bbsInfo != null) {
			postInfo.setBbsId(bbsInfo.getId());
			postInfo.setBbsName(bbsInfo.getBbsName());
			postInfo.setBbsAuth(bbsInfo.getAuth());
			postInfo.setBbsUserAuth(bbsInfo.getBbsUserAuth());
		}

		forumInfosDao = ForumInfosDAO.getInstance(this);

		// forumType is removed after reading, so a later opening starts from the default 0.
		if (appContext.sharedData.get("forumType") != null) {
			forumType = (Integer) appContext.sharedData.get("forumType");
			appContext.sharedData.remove("forumType");
		}

		initViews();

		new HideKeyboardRunnable(this).run();

		gson = new Gson();

		postSender = RequestManager.getInstance(this);

		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(
						getIntegerValue(R.integer.wg_corner)))
				.build();

		// Fills the emoji panel with the first tab before the user opens it.
		switchEmojiTab(defaultEmojiTab);

		// The dialogs are built last; onClick checks them for null before use.
		listDialog = new DlgNormalListView(this);
		listDialog.setOnNormalListActionListener(this);

		okCancelDialog = new DlgOkCancel(this);

		recordDialog = new DlgRecord(this);
		recordDialog.setRecordListener(this);

	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		stopPlaybackTicker();

		// Returning false makes MediaPlayer call onCompletion as well after an error.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		isActive = true;

		// Refreshes the promotion icon from postInfo each time the screen returns to the
		// foreground.
		if (promotionBtn != null) {
			if (TextUtils.isEmpty(postInfo.getPromotionInfos().getTitle())) {
				promotionBtn.setImageResource(R.drawable.icon_enroll_n);
			} else {
				promotionBtn.setImageResource(R.drawable.icon_enroll_p2);
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void publishPost() {
		postPrimaryMessage();

		// Sending starts here: input is blocked and the screen kept on until onRequestDone.
		isSending = true;
		SysUtils.keepScreenOn(this, true);

		boolean hasImg = false;

		// hasImg checks in order: any image with a local path in an image post, a local video
		// cover, a local music cover, then a promotion image or the first image of any of its
		// first votesNum vote entries.
		if (postInfo.getPostType() == postTypeImage
				&& postInfo.getImgs().size() > 0) {
			for (int i = 0; i < postInfo.getImgs().size(); i++) {
				if (!TextUtils.isEmpty(postInfo.getImgs().get(i)
						.getLocalFilePath())) {
					hasImg = true;
					break;
				}

			}
		} else if (!TextUtils.isEmpty(postInfo.getVideoInfos()
				.getVideoImgLocalPath())) {
			hasImg = true;
		} else if (!TextUtils.isEmpty(postInfo.getMusicInfos()
				.getMusicImgLocalPath())) {
			hasImg = true;
		} else if (!TextUtils.isEmpty(postInfo.getPromotionInfos().getTitle())) {
			hasImg = postInfo.getPromotionInfos().getImgList().size() > 0
					&& !TextUtils.isEmpty(postInfo.getPromotionInfos()
							.getImgList().get(0).getLocalFilePath());

			if (!hasImg) {
				for (int i = 0; i < postInfo.getPromotionInfos()
						.getVotesNum(); i++) {
					if (postInfo.getPromotionInfos().getVoteList().get(i)
							.getVoteImgList().size() > 0
							&& !TextUtils.isEmpty(postInfo.getPromotionInfos()
									.getVoteList().get(i).getVoteImgList()
									.get(0).getLocalFilePath())) {
						hasImg = true;
						break;
					}
				}
			}
		}

		// Any local image sends the whole chain through startImageUpload; otherwise the type
		// decides which upload runs first.
		if (hasImg) {
			startImageUpload();
		} else {
			if (postInfo.getPostType() == postTypeImage) {
				if (!TextUtils.isEmpty(postInfo.getSpeechLocalPath())) {
					uploadVoice();
				} else {
					sendPost();
				}
			} else if (postInfo.getPostType() == postTypeGif) {
				if (!TextUtils.isEmpty(postInfo.getGifLocalPath())) {
					startGifUpload();
				} else if (!TextUtils.isEmpty(postInfo.getSpeechLocalPath())) {
					uploadVoice();
				} else {
					sendPost();
				}
			} else if (postInfo.getPostType() == postTypeVideo) {
				// A video with id 0 and a local path is uploaded; otherwise only the voice clip or
				// the post itself goes out.
				if (postInfo.getVideoInfos().getId() == 0
						&& !TextUtils.isEmpty(postInfo.getVideoInfos()
								.getVideoLocalPath())) {
					uploadVideo();
				} else if (!TextUtils.isEmpty(postInfo.getSpeechLocalPath())) {
					uploadVoice();
				} else {
					sendPost();
				}
			} else if (postInfo.getPostType() == postTypeMusic) {
				if (hasImg) {
					startImageUpload();
				} else if (pendingFiles.size() > 0) {
					postInfo.getMusicInfos().setId(0);
					startImageUpload();
				} else if (postInfo.getMusicInfos().getId() == 0
						&& !TextUtils.isEmpty(postInfo.getMusicInfos()
								.getMusicLocalPath())) {
					uploadMusic();
				} else {
					sendPost();
				}

			}
		}

	}
}
