/*
 * Screen for writing and publishing a forum post of one of four kinds: image, animated image,
 * video or music. A post can also carry emoji text, a recorded voice clip, mentioned contacts, and
 * sync and notify choices. onCreate reads the mode and BbsInfos from appContext.pageData and
 * builds the views. initHomeWatcher creates the dialogs and loads this user's drafts. Media
 * choices arrive through showMessageDelayed, onTextAction, onPairEvent, onMusicSelected and
 * onVideoSelected, which fill imgPaths and the nine imgViews slots; saveDraft stores the state
 * through DraftDAO. Publishing runs from the action bar through checkPostInput, the confirm
 * dialog, onOk, the upload helpers, sendPost and onHttpResponse. Package-visible members such as
 * uploadVoice, sendPost and saveDraft can be reached by the helper tasks and callbacks, which
 * receive this activity.
 */
package com.weltalor.page.bbs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.weltalor.VideoPlayer.VideoPlayerActivity;
import com.weltalor.album.AlbumActivity;
import com.weltalor.api.BbsApi;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.Draft;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.Img;
import com.weltalor.bean.MusicInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.VideoInfos;
import com.weltalor.dao.DraftDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.contact.ContactSelectActivity;
import com.weltalor.utils.DateUtil;
import com.weltalor.utils.FileUtils;
import com.weltalor.utils.ImageUtils;
import com.weltalor.view.ImgsSelect.ImgsSelectFileListActivity;
import com.weltalor.view.emoji.EmojiconEditText;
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
import java.util.Date;
import java.util.List;

import org.apache.http.client.utils.CloneUtils;

/**
 * 发布帖子
 */
public class OrgBbsCreatePostActivity extends ActivityBase implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, DlgOkCancel.OnOkListener, WgActionBar.ActionBarListener,
        WgDynamicPage.DynamicPageListener, WgInputImg.OnInputImgListener, MusicPlayer.AudioPlayerListener {

    WgActionBar actionBar;
    TextView imgsIndexText;
    EmojiconEditText bodyEdit;
    ImageButton recordButton;
    private ImageButton atFriendButton;
    Button positionButton;
    Button noticeAllButton;
    Button postTypeButton;
    WgDynamicPage expressionPage;
    LinearLayout voiceBar;
    ImageView voiceIndexImg;
    TextView voiceLengthText;
    private ImageButton voiceDelButton;
    WgHorBtnBar imgBtnBar;
    private ImageButton expressionButton;
    private FrameLayout.LayoutParams squareImgParams;
    FrameLayout uploadProgressBar;
    TextView uploadTitleText;
    ProgressBar uploadPb;
    TextView uploadIndexText;
    TextView uploadHintText;
    private LinearLayout postToBlock;
    private ImageButton peopleButton;
    private ImageButton natureButton;
    private ImageButton placeButton;
    private ImageButton objectsButton;
    private ImageButton symbolsButton;
    private ImageButton backButton;
    ImageButton draftButton;
    LinearLayout expressionSelectBlock;
    LinearLayout uploadProgressBlock;
    LinearLayout mediaBlock;
    private WgInputImg coverImg;
    private TextView selectMediaText;
    private EmojiconEditText musicNameEdit;
    private EmojiconEditText singerNameEdit;
    WgLlo createPostBody;
    private DisplayImageOptions displayOptions;
    ResponseParser requestApi;
    private BbsApi postApi;
    private DlgOkCancel okCancelDlg;
    ForumInfos forumInfos;
    private BbsInfos bbsInfos;
    private String callUsers = "";
    /**
     * The nine WgInputImg slots built in initViews. Slot i carries the view id imgIdBase + i, so
     * subtracting imgIdBase from a clicked id gives the slot index.
     */
    List<View> imgViews = new ArrayList<View>();
    /**
     * Local file paths of the chosen pictures, kept in slot order so that slot i shows
     * imgPaths.get(i). For a video post it holds only the cover image path, so its size stays at
     * most 1.
     */
    List<String> imgPaths = new ArrayList<String>();
    /**
     * Offset added to slot indexes to form view ids. For example, slot 2 gets id 4325, and
     * onAction turns 4325 back into index 2.
     */
    private final int imgIdBase = 4323;
    private DlgRecord recordDlg;
    private DlgNormalListView listDlg;
    /**
     * Single-entry list reused for every upload, whether voice, music or video; each upload method
     * clears it before adding its one file.
     */
    List<File> voiceFiles = new ArrayList<File>();
    /**
     * 图片发布类型
     */
    private final int postTypeImage = 0;
    /**
     * GIF发布类型
     */
    private final int postTypeGif = postTypeImage + 1;
    /**
     * postType values double as indexes into postTypeNames: 0 image, 1 animated image, 2 video, 3
     * music.
     */
    private final int postTypeVideo = postTypeImage + 2;
    private final int postTypeMusic = postTypeImage + 3;
    /**
     * 同步校园的类型
     */
    int syncType = 1;
    /**
     * 帖子的类型
     */
    int postType = 0;
    /**
     * 是否通知圈子数据类型,0:不通知，1.通知
     */
    int noticeType = 0;
    /**
     * Indexed by syncType, so syncType has to stay 0 or 1 wherever it is used as a label index.
     */
    String[] syncNames = new String[]{"\u540c\u6b65\u6821\u56ed", "\u4e0d\u540c\u6b65\u6821\u56ed"};
    /**
     * Indexed by noticeType, which holds 0 or 1 as described above.
     */
    String[] noticeNames = new String[]{"\u4e0d\u901a\u77e5\u6210\u5458", "\u901a\u77e5\u6210\u5458"};
    /**
     * Indexed by postType, so its four entries line up with the postType constants 0 to 3.
     */
    String[] postTypeNames = new String[]{"\u56fe\u6587", "\u52a8\u753b", "\u89c6\u9891", "\u97f3\u4e50"};
    /**
     * Overwritten in onCreate from the first page extra. initViews shows the notify button only
     * for values 0, 1 and 2, so the default 3 keeps it hidden.
     */
    private int mode = 3;
    /**
     * An empty string means no recording is attached. saveDraft, restoreDraft and the upload
     * methods branch on this emptiness.
     */
    String voicePath = "";
    int voiceLength = 0;
    private MediaPlayer mediaPlayer;
    DraftDAO draftDao;
    private Draft currentDraft;
    /**
     * This user's drafts as loaded in loadDrafts. Dialog positions, draftTitles and draftDescs all
     * follow this list's order, and deleteDraft and restoreDraft take an index into it.
     */
    List<Draft> drafts;
    /**
     * Timestamp that identifies the draft of this session, because saveDraft looks records up with
     * findByTime. restoreDraft stamps a restored copy with this same value, so later saves update
     * one record instead of inserting a new one.
     */
    long draftTime;
    /**
     * While true, saveDraft returns at once. restoreDraft sets it before filling the views, so the
     * field writes it triggers are not saved as a draft.
     */
    boolean loadingDraft = false;
    private DlgNormalListView draftDlg;
    private List<String> draftTitles = new ArrayList<String>();
    private List<String> draftDescs = new ArrayList<String>();

    /**
     * Three frame images for the playback indicator, with voiceFrameIndex as the current position.
     * startVoiceTimer and stopVoiceTimer both reset the index to 0.
     */
    int[] voiceFrames = new int[]{R.drawable.voic_post_f1, R.drawable.voic_post_f2, R.drawable.voic_post_f3};
    int voiceFrameIndex = 0;

    /**
     * Each emoji category wraps its DATA array in a list; showEmojiTab passes one of these lists
     * to the expression page.
     */
    private List<EmojiIcon> emojiPlaces = Arrays.asList(EmojiPlaces.DATA);
    private List<EmojiIcon> emojiNature = Arrays.asList(EmojiNature.DATA);
    private List<EmojiIcon> emojiObjects = Arrays.asList(EmojiObjects.DATA);
    private List<EmojiIcon> emojiPeople = Arrays.asList(EmojiPeople.DATA);
    private List<EmojiIcon> emojiSymbols = Arrays.asList(EmojiSymbols.DATA);
    /**
     * Tab ids compared in showEmojiTab; emojiTab remembers the last one chosen, starting with the
     * people tab.
     */
    private final int tabPeople = 1;
    private final int tabNature = 2;
    private final int tabPlaces = 3;
    private final int tabObjects = 4;
    private final int tabSymbols = 5;
    private int emojiTab = tabPeople;

    /**
     * Marks voice playback as active in the shared appContext flag. It removes any pending
     * timerTask posts before running the task directly, so a second start does not leave two
     * pending chains on timerHandler.
     */
    private void startVoiceTimer() {
        appContext.isVoicePlaying = true;
        voiceFrameIndex = 0;
        timerHandler.removeCallbacks(timerTask);
        timerTask.run();
    }

    /**
     * Clears appContext.isVoicePlaying and rewinds the frame index. It is called on playback stop,
     * on playback completion and when the voice clip is deleted.
     */
    private void stopVoiceTimer() {
        appContext.isVoicePlaying = false;
        voiceFrameIndex = 0;
    }

    /**
     * 保存草稿
     */
    final void saveDraft() {
        // Persists the editor state under currentDraft's timestamp. A draft is created lazily on
        // first save. An existing record is deleted when both the text and imgPaths are empty, and
        // updated otherwise. A new record is inserted only when the text is non-empty, and when
        // three or more drafts were loaded the first one in the list is deleted first. For
        // example, with three drafts listed, a new draft with text removes drafts.get(0) and then
        // inserts.
        if (loadingDraft) return;
        //默认1.只放草稿箱中最多放3条记录
        if (currentDraft == null) {
            currentDraft = new Draft();
            draftTime = new Date().getTime();
            currentDraft.setTime(draftTime);
            currentDraft.setCallUsers(callUsers);
            currentDraft.setCartType(0);
            currentDraft.setPostType(0);
            currentDraft.setUserId(appContext.getLoginUser().getUserId());
        }
        String content = bodyEdit.getText().toString();
        //保存同步校园
        currentDraft.setSyncType(syncType);
        currentDraft.setCallUsers(callUsers);
        //帖子类型保存
        currentDraft.setPostType(postType);
        //文本内容
        currentDraft.setContent(content);
        //本地语音
        if (!TextUtils.isEmpty(voicePath)) {
            currentDraft.setVoiceLocalPath(voicePath);
        }
        //语音长度
        if (!TextUtils.isEmpty(voiceLength + "")) {
            currentDraft.setVoicesLength(voiceLength);
        }
        long time = currentDraft.getTime();
        Draft draft = draftDao.findByTime(time);
        if (draft != null) {
            int id = draft.getId();
            currentDraft.setId(id);
            // An existing record whose text and images are both gone is removed rather than kept
            // as an empty draft; a voice clip alone does not keep it.
            if (TextUtils.isEmpty(content) && imgPaths.size() <= 0) {
                //删除
                draftDao.delete(id);
            } else {
                //修改草稿
                draftDao.update(currentDraft);
            }
        } else {
            if (!TextUtils.isEmpty(content)) {
                if (drafts.size() >= 3) {
                    draftDao.delete(drafts.get(0).getId());
                }
                draftDao.insert(currentDraft);
            }
        }
    }

    /**
     * Final stage of publishing, reached from onHttpResponse after a successful reply; the work
     * runs in DraftPostTask with this activity.
     */
    private void postToServer() {
        new DraftPostTask(this).execute();
    }

    /**
     * 加载草稿箱中的数据
     */
    private void loadDrafts() {
        // Starts a fresh draft for this session with a new timestamp, sync set to 1 and the image
        // post type, before the saved drafts are read.
        currentDraft = new Draft();
        draftTime = new Date().getTime();
        currentDraft.setTime(draftTime);
        //同步到校园
        currentDraft.setSyncType(1);
        //设置帖子类型
        currentDraft.setPostType(0);
        currentDraft.setUserId(appContext.getLoginUser().getUserId());
        // The draft dialog and its select and delete listeners are created only once, so repeated
        // loads reuse the same dialog.
        if (draftDlg == null) {
            draftDlg = new DlgNormalListView(this);
            draftDlg.setShowDelete(true);
            draftDlg.setOnNormalListItemClickListener(new DraftDialogSelectListener(this));
            draftDlg.setOnNormalListActionListener(new DraftDeleteListener(this));
        }
        if (draftDao == null) {
            draftDao = DraftDAO.getInstance(this);
        }
        drafts = draftDao.findByUserId(appContext.getLoginUser().getUserId());
        // Titles and descriptions are appended in list order, so dialog position i maps to
        // drafts.get(i). The draft button becomes visible only when at least one draft exists.
        if (drafts != null && drafts.size() > 0) {
            for (Draft draft : drafts) {
                draftTitles.add(draft.getTitle());
                draftDescs.add(draft.toString());
            }
            draftButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the saved drafts as two-line items under dialog id 101. It does nothing until
     * loadDrafts has created the dialog and found at least one draft.
     */
    private void showDraftDialog() {
        if (draftDlg != null && draftDescs.size() > 0) {
            //恢复草稿
            draftDlg.showTwoLineItems(colorScheme, 101,
                    "\u8bf7\u9009\u62e9\u8981\u8f7d\u5165\u7684\u8349\u7a3f", draftTitles, draftDescs);
        }
    }

    /**
     * Validates a video with the shared mediaPlayer and records its duration in seconds and its
     * size in KB in videoInfos. If preparing throws or the file is over 102400 KB, every video
     * field is cleared and false is returned, so callers can treat false as "nothing selected".
     */
    private boolean checkVideoFile(String filePath) {
        boolean result = true;
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        try {
            // reset returns the reused player to the idle state, which setDataSource requires when
            // the player was prepared for an earlier file.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            // Duration is stored in whole seconds. If preparing fails the video fields are cleared
            // and the file is rejected.
            videoInfos.setVideoDuration(mediaPlayer.getDuration() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            videoInfos.setVideoDuration(0);
            videoInfos.setVideoSize(0);
            videoInfos.setVideoImgLocalPath("");
            videoInfos.setVideoLocalPath("");
            return !result;
        }
        // Size in whole KB. For example, a 150 MB file is 153600 KB, which is above the 1024 * 100
        // = 102400 KB limit, so it is rejected with a toast.
        videoInfos.setVideoSize((int) (new File(filePath).length() / 1024));
        if (videoInfos.getVideoSize() > 1024 * 100) {
            ToastUtil.show(this, "\u77ed\u89c6\u9891\u5927\u5c0f\u4e0d\u53ef\u8d85\u8fc7" + 100 + "M");
            videoInfos.setVideoDuration(0);
            videoInfos.setVideoSize(0);
            videoInfos.setVideoImgLocalPath("");
            videoInfos.setVideoLocalPath("");
            return !result;
        }
        return result;
    }

    VideoInfos videoInfos = new VideoInfos();

    /**
     * Queues a progress update for uploadHandler. arg1 names the upload kind (1 voice, 2 video, 3
     * music in the calls here) and what carries the stage; the calls here send 0 when an upload
     * starts.
     */
    final void sendUiMessage(int uploadType, int what) {
        Message msg = new Message();
        msg.arg1 = uploadType;
        msg.what = what;
        uploadHandler.sendMessage(msg);
    }

    /**
     * Same check as checkVideoFile but for audio, with a 1024 * 20 = 20480 KB limit. For example,
     * a 25 MB track is 25600 KB and is refused. On failure musicLocalPath becomes empty, which
     * checkPostInput then reports unless the music has a server id.
     */
    private boolean checkMusicFile(String filePath) {
        boolean result = true;
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            musicInfos.setMusicDuration(mediaPlayer.getDuration() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            musicInfos.setMusicSize(0);
            musicInfos.setMusicDuration(0);
            musicInfos.setMusicImgLocalPath("");
            musicInfos.setMusicLocalPath("");
            return !result;
        }
        musicInfos.setMusicSize((int) (new File(filePath).length() / 1024));
        if (musicInfos.getMusicSize() > 1024 * 20) {
            ToastUtil.show(this, "\u97f3\u4e50\u6587\u4ef6\u5927\u5c0f\u4e0d\u53ef\u8d85\u8fc7" + 20 + "M");
            musicInfos.setMusicSize(0);
            musicInfos.setMusicDuration(0);
            musicInfos.setMusicImgLocalPath("");
            musicInfos.setMusicLocalPath("");
            return !result;
        }
        return result;
    }

    /**
     * Records the tab and loads that category into the expression page with the same 5 and 7
     * arguments for every tab. An id outside the five constants updates emojiTab but leaves the
     * page unchanged.
     */
    private void showEmojiTab(int bt) {
        emojiTab = bt;
        if (emojiTab == tabPeople) {
            expressionPage.setEmojicons(emojiPeople, 5, 7);
        } else if (emojiTab == tabNature) {
            expressionPage.setEmojicons(emojiNature, 5, 7);
        } else if (emojiTab == tabPlaces) {
            expressionPage.setEmojicons(emojiPlaces, 5, 7);
        } else if (emojiTab == tabObjects) {
            expressionPage.setEmojicons(emojiObjects, 5, 7);
        } else if (emojiTab == tabSymbols) {
            expressionPage.setEmojicons(emojiSymbols, 5, 7);
        }
    }

    /**
     * The handlers are created here, on the thread that constructs the activity, which is the main
     * thread for Android activities. Their messages and runnables therefore run where the views
     * may be touched.
     */
    public OrgBbsCreatePostActivity() {
        timerHandler = new VoiceTimerHandler(this);
        timerTask = new VoiceTimerTask(this);
        uploadHandler = new UploadHandler(this);
    }

    /**
     * Plays a file on the application-wide player using the required reset, setDataSource, prepare
     * and start order. Any of the three caught exceptions is only printed, so a bad path leaves
     * the player silent with no message to the user.
     */
    private void playAudio(String path) {
        try {
            appContext.musicPlayer.reset();
            appContext.musicPlayer.setDataSource(path);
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

    /**
     * 删除草稿箱数据
     */
    final void deleteDraft(int id) {
        if (drafts == null || drafts.size() < (id + 1)) return;
        Draft driftNeedDel = drafts.get(id);
        draftDao.delete(driftNeedDel.getId());
    }

    /**
     * 恢复草稿
     */
    final void restoreDraft(int id) {
        // Set before the range check, so saveDraft stays disabled from this call on, even when the
        // position is out of range.
        loadingDraft = true;
        if (drafts == null || drafts.size() < (id + 1)) return;
        Draft draft = new Draft();
        try {
            // A copy is edited so the entry in drafts keeps its own timestamp. If cloning fails,
            // the blank Draft created above is restored instead.
            draft = (Draft) CloneUtils.clone(drafts.get(id));
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Giving the copy this session's timestamp means later saves find and update a record
        // under draftTime rather than the draft that was picked.
        draft.setTime(draftTime);
        //恢复发布校园
        syncType = draft.getSyncType();
        // syncType and postType come from the stored draft and are used directly as label indexes,
        // so they have to be 0–1 and 0–3 respectively.
        positionButton.setText(syncNames[syncType]);
        //恢复帖子类型
        postType = draft.getPostType();
        postTypeButton.setText(postTypeNames[postType]);
        //恢复文本
        String content = draft.getContent();
        bodyEdit.setText(content);
        // Places the cursor after the restored text. This relies on getContent returning non-null.
        bodyEdit.setSelection(content.length());
        // Image posts show all nine slots. Animated image posts hide slots 1 to 8 so only one
        // picture can be chosen; the counter then reads n/1.
        if (postType == postTypeImage) {
            imgsIndexText.setText(imgPaths.size() + "/" + imgViews.size());
            for (int i = 0; i < imgViews.size(); i++) {
                imgViews.get(i).setVisibility(View.VISIBLE);
            }
        } else if (postType == postTypeGif) {
            imgsIndexText.setText(imgPaths.size() + "/" + 1);
            for (int i = 1; i < imgViews.size(); i++) {
                imgViews.get(i).setVisibility(View.GONE);
            }
        }

        //恢复图片
        for (int i = 0; i < imgPaths.size(); i++) {
            String url = "file:/" + imgPaths.get(i);
            WgInputImg wgInputImg = (WgInputImg) imgViews.get(i);
            imageLoader.displayImage(url, wgInputImg.getIvBg(), displayOptions, imageLoadListener);
            wgInputImg.setEmpty(false);
        }
        for (int i = imgPaths.size(); i < imgViews.size(); i++) {
            WgInputImg wgInputImg = (WgInputImg) imgViews.get(i);
            wgInputImg.getIvBg().setImageBitmap(null);
            wgInputImg.setEmpty(true);
        }
        //语音
        voicePath = draft.getVoiceLocalPath();
        if (!TextUtils.isEmpty(voicePath)) {
            voiceLength = draft.getVoicesLength();
            voiceBar.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.GONE);
            voiceLengthText.setText(voiceLength + "s");
        }

        callUsers = draft.getCallUsers();
        if (!TextUtils.isEmpty(callUsers)) {
            // Inside this branch callUsers is non-empty, so the ternary always picks icon_at_p2.
            atFriendButton.setImageResource(TextUtils.isEmpty(callUsers) ?
                    R.drawable.icon_at_n : R.drawable.icon_at_p2);
        }
        currentDraft = draft;
        // The remaining loading happens in DraftLoadTask, which gets both the list position and
        // the database id of the draft.
        new DraftLoadTask(this, id).execute(new Integer[]{draft.getId()});
    }

    /**
     * Binds and configures every view. It must run after bbsInfos is set in onCreate, because
     * getAuth decides the sync default and whether the mention button shows. It also has to run
     * before any handler touches the widgets.
     */
    private void initViews() {
        //绑定View
        actionBar = (WgActionBar) findViewById(R.id.action_bar_create_post);
        actionBar.setTvTitle("\u53d1\u5e03\u5e16\u5b50");
        actionBar.setTvLeft("\u8fd4\u56de");
        actionBar.setTvRight("\u53d1\u5e03");
        actionBar.setOnActionBarListener(this);

        createPostBody = (WgLlo) findViewById(R.id.create_post_body);
        createPostBody.setCorner(0);
        createPostBody.setOnWgSizeChangedListener(new SizeChangedListener(this));

        postToBlock = (LinearLayout) findViewById(R.id.post_to_selecte_block);
        imgBtnBar = (WgHorBtnBar) findViewById(R.id.create_post_imgs_block);

        //初始化图片的的高度和宽度
        squareImgParams = new FrameLayout.LayoutParams(appContext.getUiSizes().SQUARE_IMG_SIZE
                - appContext.getUiSizes().GAP_IMG, appContext.getUiSizes().SQUARE_IMG_SIZE - appContext.getUiSizes().GAP_IMG);

        // Builds the nine picture slots. They all share one LayoutParams object, and each slot
        // gets the id imgIdBase + i that onAction turns back into an index.
        for (int i = 0; i < 9; i++) {
            WgInputImg wgInputImg = new WgInputImg(this);
            wgInputImg.setWgInputImgListener(this);
            wgInputImg.setLayoutParams(squareImgParams);
            //将id从外部控制
            wgInputImg.setId(i + imgIdBase);
            imgViews.add(wgInputImg);
        }

        imgBtnBar.setItemViews(imgViews);
        // The gravity is set after setItemViews, but every slot holds the same squareImgParams
        // object, so the change still reaches all nine.
        squareImgParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        bodyEdit = (EmojiconEditText) findViewById(R.id.create_post_text_body);
        bodyEdit.setEmojiconSize(appContext.getUiSizes().EMOJI_NORMAL_SIZE);
        imgsIndexText = (TextView) findViewById(R.id.create_normal_post_imgs_index);

        draftButton = (ImageButton) findViewById(R.id.btn_draft);
        draftButton.setOnClickListener(this);
        expressionButton = (ImageButton) findViewById(R.id.create_normal_post_expression_btn);
        expressionButton.setOnClickListener(this);
        recordButton = (ImageButton) findViewById(R.id.create_normal_post_record_btn);
        recordButton.setOnClickListener(this);
        atFriendButton = (ImageButton) findViewById(R.id.btn_at_friend);
        atFriendButton.setOnClickListener(this);

        expressionPage = (WgDynamicPage) findViewById(R.id.create_post_input_expression);
        expressionPage.setOnItemClickListener(this);

        // auth 0 defaults to the first sync label and any other value to the second. Below, auth 0
        // shows the mention button, auth 1 hides it, and other values keep the layout's
        // visibility.
        if (bbsInfos.getAuth() == 0) {
            syncType = 0;
        } else {
            syncType = 1;
        }
        positionButton = (Button) findViewById(R.id.post_to_selecte_post_position);
        positionButton.setOnClickListener(this);
        noticeAllButton = (Button) findViewById(R.id.post_to_selecte_notice_all);
        noticeAllButton.setOnClickListener(this);
        positionButton.setText(syncNames[syncType]);

        postTypeButton = (Button) findViewById(R.id.post_to_selecte_post_type);
        postTypeButton.setOnClickListener(this);
        voiceBar = (LinearLayout) findViewById(R.id.create_normal_post_voice_bar);
        voiceBar.setOnClickListener(this);
        voiceIndexImg = (ImageView) findViewById(R.id.create_normal_post_voice_index);
        voiceLengthText = (TextView) findViewById(R.id.create_normal_post_voice_length);

        voiceDelButton = (ImageButton) findViewById(R.id.create_normal_post_voice_del);
        voiceDelButton.setOnClickListener(this);
        uploadPb = (ProgressBar) findViewById(R.id.create_post_upload_pb);
        peopleButton = (ImageButton) findViewById(R.id.create_post_input_people);
        peopleButton.setOnClickListener(this);
        natureButton = (ImageButton) findViewById(R.id.create_post_input_nature);
        natureButton.setOnClickListener(this);
        placeButton = (ImageButton) findViewById(R.id.create_post_input_place);
        placeButton.setOnClickListener(this);
        objectsButton = (ImageButton) findViewById(R.id.create_post_input_objects);
        objectsButton.setOnClickListener(this);
        symbolsButton = (ImageButton) findViewById(R.id.create_post_input_symbols);
        symbolsButton.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.create_post_input_back);
        backButton.setOnClickListener(this);
        expressionSelectBlock = (LinearLayout) findViewById(R.id.create_post_input_expression_select_block);
        if (mode == 0 || mode == 1 || mode == 2) {
            noticeAllButton.setVisibility(View.VISIBLE);
            noticeAllButton.setText(noticeNames[noticeType]);
        } else {
            noticeAllButton.setVisibility(View.GONE);
        }
        if (bbsInfos.getAuth() == 1) {
            atFriendButton.setVisibility(View.GONE);
        } else if (bbsInfos.getAuth() == 0) {
            atFriendButton.setVisibility(View.VISIBLE);
        }
        uploadProgressBar = (FrameLayout) findViewById(R.id.create_post_upload_progress_bar);
        uploadTitleText = (TextView) findViewById(R.id.create_post_upload_progress_title);
        uploadPb = (ProgressBar) findViewById(R.id.create_post_upload_pb);
        uploadIndexText = (TextView) findViewById(R.id.create_post_upload_progress_index);
        uploadHintText = (TextView) findViewById(R.id.create_post_upload_progress_hint);
        uploadProgressBlock = (LinearLayout) findViewById(R.id.create_post_upload_progress_block);
        mediaBlock = (LinearLayout) findViewById(R.id.create_post_media_block);
        selectMediaText = (TextView) findViewById(R.id.create_post_select_media);
        selectMediaText.setOnClickListener(this);

        coverImg = (WgInputImg) findViewById(R.id.create_post_cover);
        coverImg.setWgInputImgListener(this);

        // The music cover uses the same square size as a picture slot: SQUARE_IMG_SIZE minus
        // GAP_IMG on both sides.
        ViewGroup.LayoutParams layoutParams = coverImg.getLayoutParams();
        layoutParams.width = appContext.getUiSizes().SQUARE_IMG_SIZE
                - appContext.getUiSizes().GAP_IMG;
        layoutParams.height = appContext.getUiSizes().SQUARE_IMG_SIZE
                - appContext.getUiSizes().GAP_IMG;

        coverImg.setLayoutParams(layoutParams);

        musicNameEdit = (EmojiconEditText) findViewById(R.id.create_post_select_music_name);
        singerNameEdit = (EmojiconEditText) findViewById(R.id.create_post_select_singer_name);

        // Called last because loadColorScheme sets backgrounds on buttons and text views bound
        // above.
        loadColorScheme();
    }

    @Override
    public void OnActionBarClick(View viewClicked) {
        switch (viewClicked.getId()) {
            case R.id.action_bar_llo_left:
                onBackPressed();
                break;
            case R.id.action_bar_llo_right:
                // Only input that passes checkPostInput opens the confirm dialog, and publishing
                // continues only from its onOk. The keyboard is hidden in both cases.
                if (checkPostInput()) {
                    okCancelDlg.showWithThemes(colorScheme, "\u786e\u5b9a\u65e0\u8bef\u5e76\u53d1\u5e03", 0, 0);
                }
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            default:
                break;
        }
    }

    /**
     * Front-end checks for the media post types only. Image and animated image posts always pass
     * here; their empty-content check happens in sendPost. A video needs a local path or a
     * non-default id. A music post needs a song name, a singer name and either a local file or a
     * non-default id; a server image URL lets the name checks pass.
     */
    private boolean checkPostInput() {
        if (postType == postTypeVideo) {
            if (TextUtils.isEmpty(videoInfos.getVideoLocalPath()) && videoInfos.getId() == -1) {
                ToastUtil.show(this, "\u8bf7\u9009\u62e9\u89c6\u9891");
                return false;
            }
        } else if (postType == postTypeMusic) {
            if (TextUtils.isEmpty(musicNameEdit.getText().toString()) && TextUtils.isEmpty(musicInfos.getMusicImgUrl())) {
                ToastUtil.show(this, "\u8bf7\u8f93\u5165\u6b4c\u66f2\u540d\u5b57");
                return false;
            }
            if (TextUtils.isEmpty(singerNameEdit.getText().toString()) && TextUtils.isEmpty(musicInfos.getMusicImgUrl())) {
                ToastUtil.show(this, "\u8bf7\u8f93\u5165\u6b4c\u624b\u540d\u5b57");
                return false;
            }
            if (TextUtils.isEmpty(musicInfos.getMusicLocalPath()) && musicInfos.getId() == -1) {
                ToastUtil.show(this, "\u8bf7\u9009\u62e9\u97f3\u9891");
                return false;
            }
        }
        return true;
    }

    /**
     * Opens contact selection with request code 106, which onActivityResult matches. The current
     * callUsers value is passed along so the earlier choice can be shown again.
     */
    private void openContactSelect() {
        Intent intent = new Intent();
        intent.setClass(this, ContactSelectActivity.class);
        intent.putExtra(AppConstants.EXTRA_MODE, 301);
        intent.putExtra(AppConstants.EXTRA_CALL_USERS, callUsers);
        startActivityForResult(intent, 106);
    }

    @Override
    public void onAction(int imgId, int actionType) {
        // actionType 0 adds media, 1 removes it and 2 previews it. For image posts the picker may
        // add only the free slots: with 4 paths and 9 slots, 5 more can be chosen. The shared
        // selectedImgPaths is cleared first so that showMessageDelayed receives only the new
        // picks.
        if (actionType == 0) {
            appContext.selectedImgPaths.clear();
            if (postType == postTypeImage) {
                showMediaMenu(actionBar, 2, imgViews.size() - imgPaths.size(), 0);
            } else if (postType == postTypeGif) {
                openPageWithExtra(ImgsSelectFileListActivity.class, AppConstants.KEY_IMGS_SELECT,
                        new Object[]{1, "gif", 0});
            } else if (postType == postTypeVideo) {
                //视频
                selectVideo(actionBar);
            } else if (postType == postTypeMusic) {
                //音乐
                showMediaMenu(actionBar, 1, 1, 1);
            }
        } else if (actionType == 1) {
            //判断是否是视频还是音乐
            if (!TextUtils.isEmpty(videoInfos.getVideoUrl())) {
                WgInputImg wgInputImg = (WgInputImg) imgViews.get(0);
                wgInputImg.getIvBg().setImageBitmap(null);
                wgInputImg.setEmpty(true);
            } else if (!TextUtils.isEmpty(musicInfos.getMusicUrl())) {
                coverImg.getIvBg().setImageBitmap(null);
                coverImg.setEmpty(true);
            } else {
                imgPaths.remove(imgId - imgIdBase);
                for (int i = 0; i < imgViews.size(); i++) {
                    WgInputImg wgInputImg = (WgInputImg) imgViews.get(i);
                    // Ids are reassigned on each redraw, so a slot's id always matches its current
                    // position for the next click.
                    wgInputImg.setId(i + imgIdBase);
                    if (i < imgPaths.size()) {
                        String url = "file:/" + imgPaths.get(i);
                        imageLoader.displayImage(url, wgInputImg.getIvBg(), displayOptions, imageLoadListener);
                        wgInputImg.setEmpty(false);
                    } else {
                        wgInputImg.getIvBg().setImageBitmap(null);
                        wgInputImg.setEmpty(true);
                    }
                }
            }
        } else if (actionType == 2) {
            // Preview position comes from the view id. Image previews send every chosen path. A
            // music preview sends the cover alone, taken from the local file or, when a server
            // image URL exists, from getFaceImg.
            int position = imgId - imgIdBase;
            //预览
            if (postType == postTypeImage || postType == postTypeGif) {
                List<Img> imgs = new ArrayList<Img>();
                for (int i = 0; i < imgPaths.size(); i++) {
                    Img img = new Img();
                    img.setLocalFilePath(imgPaths.get(i));
                    imgs.add(img);
                }
                openPageWithExtra(AlbumActivity.class, AppConstants.KEY_PREVIEW, new Object[]{position, imgs, null});
            } else if (postType == postTypeVideo) {
                openPageWithExtra(VideoPlayerActivity.class, AppConstants.KEY_PREVIEW,
                        TextUtils.isEmpty(videoInfos.getVideoUrl()) ? videoInfos.getVideoLocalPath()
                                : videoInfos.getVideoUrl());
            } else if (postType == postTypeMusic) {
                List<Img> imgs = new ArrayList<Img>();
                if (TextUtils.isEmpty(musicInfos.getMusicImgUrl())) {
                    Img img = new Img();
                    img.setLocalFilePath(musicInfos.getMusicImgLocalPath());
                    imgs.add(img);
                } else {
                    imgs.add(musicInfos.getFaceImg());
                }
                openPageWithExtra(AlbumActivity.class, AppConstants.KEY_PREVIEW, new Object[]{1, imgs, null});
            }
        }
        // Refreshes the counter after any action: n/9 for image posts and n/1 for animated image
        // posts. Video and music posts keep the text set elsewhere.
        if (postType == postTypeImage) {
            imgsIndexText.setText(imgPaths.size() + "/" + imgViews.size());
        } else if (postType == postTypeGif) {
            imgsIndexText.setText(imgPaths.size() + "/" + 1);
        }
    }

    MusicInfos musicInfos = new MusicInfos();

    /**
     * A music item chosen from the server replaces musicInfos as a whole. Its cover is shown from
     * the small URL of the parsed image, and the name fields are filled so that checkPostInput
     * passes.
     */
    @Override
    protected void onMusicSelected(MusicInfos musicInfos) {
        super.onMusicSelected(musicInfos);
        imgsIndexText.setText("1/1");
        this.musicInfos = musicInfos;
        Img img = requestApi.parseImg(musicInfos.getMusicImgUrl());
        imageLoader.displayImage(img.getUrlSmall(), coverImg.getIvBg());
        selectMediaText.setText(musicInfos.getMusicName());
        musicNameEdit.setText(musicInfos.getMusicName());
        singerNameEdit.setText(musicInfos.getSingerName());
    }

    /**
     * A server video replaces videoInfos. Its cover goes into the first picture slot, which is
     * marked non-empty so that the delete and preview actions apply to it.
     */
    @Override
    protected void onVideoSelected(VideoInfos videoInfos) {
        super.onVideoSelected(videoInfos);
        imgsIndexText.setText("1/1");
        this.videoInfos = videoInfos;
        Img img = requestApi.parseImg(videoInfos.getVideoImgUrl());
        WgInputImg wgInputImg = (WgInputImg) imgViews.get(0);
        wgInputImg.setEmpty(false);
        imageLoader.displayImage(img.getUrlSmall(), wgInputImg.getIvBg());
    }

    @Override
    public void onEmojiClick(EmojiIcon emojiIcon) {
        //添加表情
        bodyEdit.getText().insert(bodyEdit.getSelectionStart(), emojiIcon.getEmoji());
    }

    @Override
    public void showMessageDelayed(String msg) {
        super.showMessageDelayed(msg);
        // New picks are appended to imgPaths, and then every path, old ones included, is checked
        // again. A missing file is removed and i is stepped back so the entry that moved into its
        // place is checked too.
        if (AppConstants.MSG_IMGS_SELECTED.equals(msg)) {
            //选择本地图片返回
            if (appContext.selectedImgPaths != null && appContext.selectedImgPaths.size() > 0) {
                imgPaths.addAll(appContext.selectedImgPaths);
                for (int i = 0; i < imgPaths.size(); i++) {
                    String url = "file:/" + imgPaths.get(i);
                    if (!FileUtils.isFileExists(imgPaths.get(i))) {
                        ToastUtil.show(this, "\u627e\u4e0d\u5230\u56fe\u7247 -- " + imgPaths.get(i));
                        imgPaths.remove(i);
                        i--;
                    } else {
                        if (postType == postTypeGif) {
                            // Any animated image above 4 * 1024 * 1024 = 4194304 bytes discards
                            // every chosen path and returns early. The trailing slots are then not
                            // cleared and no draft is saved.
                            if (FileUtils.getFileSize(imgPaths.get(i)) > 1024 * 1024 * 4) {
                                imgPaths.clear();
                                ToastUtil.show(this,
                                        appContext.getString(R.string.upload_gif_maxsize_4m));
                                return;
                            }
                        }
                        WgInputImg wgInputImg = (WgInputImg) imgViews.get(i);
                        if (postType == postTypeImage || postType == postTypeGif) {
                            wgInputImg.setEmpty(false);
                            imageLoader.displayImage(url, wgInputImg.getIvBg(), displayOptions, imageLoadListener);
                        } else if (postType == postTypeVideo) {
                            //视频需要获取封面图
                            videoInfos.setVideoLocalPath(imgPaths.get(0));
                            try {
                                if (checkVideoFile(videoInfos.getVideoLocalPath())) {
                                    videoInfos.setVideoImgLocalPath(AppConstants.IMG_CACHE_DIR
                                            + "0" + ".jpg");
                                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoInfos.getVideoLocalPath(),
                                            MediaStore.Video.Thumbnails.MINI_KIND);
                                    //加载封面图
                                    wgInputImg.getIvBg().setImageBitmap(bitmap);
                                    ImageUtils.saveImageToSD(this, videoInfos.getVideoImgLocalPath(),
                                            bitmap, 100);
                                    imgPaths.clear();
                                    imgPaths.add(videoInfos.getVideoImgLocalPath());
                                    wgInputImg.setEmpty(false);
                                } else {
                                    imgPaths.clear();
                                    appContext.selectedImgPaths.clear();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
                //清空
                for (int i = imgPaths.size(); i < imgViews.size(); i++) {
                    WgInputImg wgInputImg = (WgInputImg) imgViews.get(i);
                    wgInputImg.getIvBg().setImageBitmap(null);
                    wgInputImg.setEmpty(true);
                }
                saveDraft();
            }
        } else if (AppConstants.MSG_MUSIC_SELECTED.equals(msg)) {
            //音乐获取完成
            musicInfos.setMusicLocalPath((String) appContext.pageData.get(msg));
            if (!TextUtils.isEmpty(musicInfos.getMusicLocalPath())) {
                File f = new File(musicInfos.getMusicLocalPath());
                String[] musicNames = musicInfos.getMusicLocalPath().split("\\/");
                if (musicNames != null) {
                    selectMediaText.setText(musicNames[musicNames.length - 1]);
                    checkMusicFile(musicInfos.getMusicLocalPath());
                    imgsIndexText.setText("1/1");
                }
            } else {
                ToastUtil.show(this, "\u672a\u627e\u5230\u97f3\u4e50\u6587\u4ef6");
            }
        }

    }

    /**
     * Upload size in megabytes with up to two decimals. For example, 3670016 bytes gives 3.5 and
     * 5242880 bytes gives 5.
     */
    String sizeText;

    @Override
    public void onTextAction(String imgPath, int num) {
        super.onTextAction(imgPath, num);
        //接收添加一张或者多张图片
        if (imgPaths.size() < imgViews.size()) {
            String spath = "file:/" + imgPath;
            WgInputImg wgInputImg = (WgInputImg) imgViews.get(imgPaths.size());
            if (postType == postTypeImage || postType == postTypeGif) {
                wgInputImg = (WgInputImg) imgViews.get(imgPaths.size());
            } else if (postType == postTypeMusic) {
                wgInputImg = (WgInputImg) findViewById(R.id.create_post_cover);
            }
            imageLoader.displayImage(spath, wgInputImg.getIvBg(), displayOptions,
                    imageLoadListener);
            wgInputImg.setEmpty(false);
            imgPaths.add(imgPath);
            imgsIndexText.setText(imgPaths.size() + "/" + imgViews.size());
            saveDraft();
        }
    }

    /**
     * Uploads the recorded clip when the file exists and is non-empty. The total byte count goes
     * into voiceSize, a start message of kind 1 is sent, and VoiceUploadCallback receives the
     * result. A missing or empty file shows a toast and posts VoiceMissingTask on handler.
     */
    final void uploadVoice() {
        File file = new File(voicePath);
        if (file.exists() && file.length() > 0) {
            String uploadName = "android_" + appContext.getLoginUser().getUserId() + "_" + file.getName();
            voiceFiles.clear();
            voiceFiles.add(file);
            voiceSize = 0;
            for (int i = 0; i < voiceFiles.size(); i++)
                voiceSize = (int) (voiceSize + voiceFiles.get(i).length());
            sendUiMessage(1, 0);
            requestApi.uploadFiles(voiceFiles, null, new VoiceUploadCallback(this));
        } else {
            //文件不存在
            ToastUtil.show(this,
                    appContext.getString(R.string.voice_file_not_exists));
            handler.post(new VoiceMissingTask(this));
        }
    }

    /**
     * The temp folder path is built under the SD root; the work itself runs in TempDirTask.
     */
    private void prepareTempDir() {
        String tempPath = FileUtils.getSDRoot() + "wukong/temp/";
        new TempDirTask(this, tempPath).execute();
    }

    /**
     * 刷新UI Handler
     */
    private Handler uploadHandler;
    /**
     * Byte count of the file being uploaded, cut to int by the casts in the upload methods.
     */
    int voiceSize = 0;
    /**
     * 语音计时器
     */
    Handler timerHandler;
    Runnable timerTask;

    /**
     * Music that already has a server URL is not uploaded again, and the flow moves on to the
     * voice clip or straight to sendPost. Otherwise the local file is uploaded with kind 3 and
     * MusicUploadCallback. A missing file clears uploading and shows a toast.
     */
    final void uploadMusic() {
        if (!TextUtils.isEmpty(musicInfos.getMusicUrl())) {
            if (!TextUtils.isEmpty(voicePath)) {
                uploadVoice();
            } else {
                sendPost();
            }
        } else {
            File file = new File(musicInfos.getMusicLocalPath());
            if (file.exists() && file.length() > 0) {
                String uploadName = "android_" + appContext.getLoginUser().getUserId() + "_" + file.getName();
                voiceFiles.clear();
                voiceFiles.add(file);
                voiceSize = 0;
                for (int i = 0; i < voiceFiles.size(); i++)
                    voiceSize = (int) (voiceSize + voiceFiles.get(i).length());
                sizeText = sizeFormat.format(voiceSize / (float) (1024 * 1024));
                sendUiMessage(3, 0);
                requestApi.uploadFiles(voiceFiles, null, new MusicUploadCallback(this));
            } else {
                uploading = false;
                ToastUtil.show(this, "\u97f3\u4e50\u6587\u4ef6\u4e0d\u5b58\u5728");
            }
        }
    }

    /**
     * Same flow as uploadMusic for video: a server URL skips the upload, otherwise the local file
     * is uploaded with kind 2 and VideoUploadCallback.
     */
    final void uploadVideo() {
        if (!TextUtils.isEmpty(videoInfos.getVideoUrl())) {
            if (!TextUtils.isEmpty(voicePath)) {
                uploadVoice();
            } else {
                sendPost();
            }
        } else {
            File file = new File(videoInfos.getVideoLocalPath());
            if (file.exists() && file.length() > 0) {
                String uploadName = "android_" + appContext.getLoginUser().getUserId() + "_" + file.getName();
                voiceFiles.clear();
                voiceFiles.add(file);
                voiceSize = 0;
                for (int i = 0; i < voiceFiles.size(); i++)
                    voiceSize = (int) (voiceSize + voiceFiles.get(i).length());
                sizeText = sizeFormat.format(voiceSize / (float) (1024 * 1024));
                sendUiMessage(2, 0);
                requestApi.uploadFiles(voiceFiles, null, new VideoUploadCallback(this));
            } else {
                uploading = false;
                ToastUtil.show(this, "\u89c6\u9891\u6587\u4ef6\u4e0d\u5b58\u5728");
            }
        }
    }

    /**
     * Cleared by the upload methods when the file to upload is missing.
     */
    boolean uploading;
    DecimalFormat sizeFormat = new DecimalFormat("#.##");
    private int tempCounter = 0;

    /**
     * 发布帖子
     */
    final void sendPost() {
        // A post is refused only when it has no images, no text, and no voice, music or video URL.
        // Any one of these lets it through.
        if (forumInfos.getImgs() == null || forumInfos.getImgs().size() == 0) {
            //如果图片为空，那么需要检查文字
            if (TextUtils.isEmpty(bodyEdit.getText().toString())) {
                if (TextUtils.isEmpty(forumInfos.getSpeechUrl()) && TextUtils.isEmpty(musicInfos.getMusicUrl()) &&
                        TextUtils.isEmpty(videoInfos.getVideoUrl())) {
                    ToastUtil.show(OrgBbsCreatePostActivity.this,
                            appContext.getString(R.string.content_cannot_be_empty));
                    return;
                }
            }
        }
        // Image and animated image posts send their uploaded images as a JSON array. toJsonTree
        // plus string concatenation gives the element's JSON text. The value stays null when there
        // are no images.
        if (postType == postTypeImage || postType == postTypeGif) {
            Gson gson = new Gson();
            String imgsJson = null;
            if (forumInfos.getImgs() != null && forumInfos.getImgs().size() > 0) {
                imgsJson = (gson.toJsonTree(forumInfos.getImgs())) + "";
            }
            postApi.createPost(bbsInfos.getId() + "", user.getCommunity_ids() + "", imgsJson,
                    bodyEdit.getText().toString(), syncType + "", forumInfos.getSpeechUrl(),
                    "" + voiceLength + "s", 0, null,
                    null, null, null, noticeType + "", 0, null, null, null, null, null, null, httpHelper);
        } else if (postType == postTypeVideo) {
            //调用发布接口
            if (TextUtils.isEmpty(videoInfos.getVideoImgUrl())) {
                //设置一个默认图片，让其显示视频的图标
                Img img = new Img();
                img.setUrlOrg("http://www.media.example/img/20141008/3MfAV3-27_1.jpg");
                List<Img> imgs = new ArrayList<>();
                imgs.add(img);
                videoInfos.setVideoImgUrl(new Gson().toJson(imgs));
            }
            postApi.createPost(bbsInfos.getId() + "", user.getCommunity_ids() + "", null,
                    bodyEdit.getText().toString(), syncType + "", forumInfos.getSpeechUrl(),
                    "" + voiceLength + "s", videoInfos.getId(), videoInfos.getVideoDuration() + "", (int) (videoInfos.getVideoSize()) + "",
                    videoInfos.getVideoImgUrl(), videoInfos.getVideoUrl(), noticeType + "", 0, null, null, null, null, null, null, httpHelper);
        } else if (postType == postTypeMusic) {
            // The typed song and singer names overwrite any names from a server selection before
            // the request is built.
            musicInfos.setSingerName(singerNameEdit.getText().toString());
            musicInfos.setMusicName(musicNameEdit.getText().toString());
            if (TextUtils.isEmpty(musicInfos.getMusicImgUrl())) {
                //设置一个默认图片，让其显示音乐的图标
                Img img = new Img();
                img.setUrlOrg("http://www.media.example/img/20141008/MzqIFb-26_1.png");
                List<Img> imgs = new ArrayList<>();
                imgs.add(img);
                musicInfos.setMusicImgUrl(new Gson().toJson(imgs));
            }
            postApi.createPost(bbsInfos.getId() + "", user.getCommunity_ids() + "", null,
                    bodyEdit.getText().toString(), syncType + "", forumInfos.getSpeechUrl(),
                    "" + voiceLength + "s", 0, null, null, null, null, noticeType + "",
                    musicInfos.getId(), musicInfos.getMusicUrl(), musicInfos.getMusicImgUrl(), musicNameEdit.getWkText(),
                    singerNameEdit.getWkText(), ((int) musicInfos.getMusicSize()) + "",
                    musicInfos.getMusicDuration() + "", httpHelper);
        }
    }

    /**
     * 确认发布
     */
    @Override
    public void onOk(int dlgId, int value) {
        // Runs for any confirm dialog id, and okCancelDlg is the only dialog wired to this
        // listener. The publishing work continues through prepareTempDir.
        postPrimaryMessage();
        prepareTempDir();
    }

    /**
     * 停止计时器
     */
    @Override
    public void onPlaybackStopped() {
        stopVoiceTimer();
    }

    /**
     * Nothing needs to change on reset; the indicator is handled by stop and completion.
     */
    @Override
    public void onPlaybackReset() {
    }

    /**
     * 主题颜色变化
     */
    @Override
    protected void loadColorScheme() {
        // Must run after initViews, since it sets backgrounds on the bar, the body, three buttons
        // and the media label using entries of colorScheme.
        super.loadColorScheme();
        actionBar.setBackgroundResource(colorScheme[9]);
        createPostBody.setBgColor(colorScheme[3]);
        positionButton.setBackgroundResource(colorScheme[2]);
        postTypeButton.setBackgroundResource(colorScheme[2]);
        noticeAllButton.setBackgroundResource(colorScheme[2]);
        selectMediaText.setBackgroundResource(colorScheme[2]);
    }

    @Override
    protected void onDataReady() {
        // Saving a draft is the only work done when data is reported ready, and onBackPressed
        // calls this to keep the draft on exit.
        saveDraft();
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initHomeWatcher() {
        // Sets up data rather than views: the people emoji tab, an empty ForumInfos, the shared
        // choice dialog for sync, post type and notify (ids 0, 1 and 2), the record dialog and the
        // drafts. It needs initViews to have run, because showEmojiTab and loadDrafts use views.
        super.initHomeWatcher();
        showEmojiTab(tabPeople);
        forumInfos = new ForumInfos();
        listDlg = new DlgNormalListView(this);
        listDlg.setOnNormalListItemClickListener(new ListPickListener(this));
        recordDlg = new DlgRecord(this);
        recordDlg.setRecordListener(new RecordListener(this));
        loadDrafts();
    }

    /**
     * 接收Activity数据返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 106:
                // A result without data, such as a cancelled pick, keeps the earlier mentions. An
                // empty string resets the icon to the plain one.
                if (data != null) {
                    callUsers = data.getStringExtra(AppConstants.EXTRA_CALL_USERS);
                    atFriendButton.setImageResource(TextUtils.isEmpty(callUsers) ?
                            R.drawable.icon_at_n : R.drawable.icon_at_p2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the emoji panel. Leaving the screen saves the draft
        // first.
        if (expressionPage.getVisibility() == View.VISIBLE) {
            expressionPage.setVisibility(View.GONE);
            expressionSelectBlock.setVisibility(View.GONE);
        } else {
            //自动保存草稿
            onDataReady();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == expressionButton) {
            // The panel is opened by KeyboardDelayTask 300 ms after the keyboard is asked to hide.
            HideKeyboard(bodyEdit);
            handler.postDelayed(new KeyboardDelayTask(this), 300);
        } else if (v == positionButton) {
            // The three choice lists share listDlg and are told apart by the dialog ids 0 (sync),
            // 2 (notify) and 1 (post type), which ListPickListener receives.
            listDlg.showStringList(colorScheme, 0, "\u662f\u5426\u540c\u6b65\u5230\u6821\u56ed\u5708\uff1f",
                    Arrays.asList(syncNames));
        } else if (v == noticeAllButton) {
            listDlg.showStringList(colorScheme, 2, "\u662f\u5426\u901a\u77e5\u5708\u5b50\u6210\u5458\uff1f",
                    Arrays.asList(noticeNames));
        } else if (v == postTypeButton) {
            listDlg.showStringList(colorScheme, 1, "\u5e16\u5b50\u7684\u7c7b\u578b",
                    Arrays.asList(postTypeNames));
        } else if (v == recordButton) {
            recordDlg.show("\u8f7b\u6309\u5f00\u59cb\u5f55\u97f3", "\u7ed3\u675f\u5f55\u97f3", colorScheme);
        } else if (v == atFriendButton) {
            openContactSelect();
        } else if (v == voiceDelButton) {
            // Deleting the clip clears voicePath so saveDraft and the upload flow ignore it. The
            // shared player is created if needed and stopped, and this activity's listeners are
            // registered again on it.
            voicePath = "";
            voiceBar.setVisibility(View.INVISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            stopVoiceTimer();
            if (appContext.musicPlayer == null)
                appContext.musicPlayer = new MusicPlayer();
            if (appContext.musicPlayer.isPlaying())
                appContext.musicPlayer.stop();
            appContext.musicPlayer.setAudioPlayerListener(this);
            appContext.musicPlayer.setOnCompletionListener(this);
            appContext.musicPlayer.setOnErrorListener(this);
        } else if (v == voiceBar) {
            // Playback makes sure the shared player exists, stops anything already playing, takes
            // over its listeners and then starts the indicator timer.
            if (appContext.musicPlayer == null)
                appContext.musicPlayer = new MusicPlayer();
            if (appContext.musicPlayer.isPlaying())
                appContext.musicPlayer.stop();
            appContext.musicPlayer.setAudioPlayerListener(this);
            appContext.musicPlayer.setOnCompletionListener(this);
            appContext.musicPlayer.setOnErrorListener(this);
            playAudio(voicePath);
            startVoiceTimer();
        } else if (v == draftButton) {
            showDraftDialog();
        } else if (v == peopleButton) {
            showEmojiTab(tabPeople);
        } else if (v == natureButton) {
            showEmojiTab(tabNature);
        } else if (v == placeButton) {
            showEmojiTab(tabPlaces);
        } else if (v == objectsButton) {
            showEmojiTab(tabObjects);
        } else if (v == symbolsButton) {
            showEmojiTab(tabSymbols);
        } else if (v == backButton) {
            // A synthetic DEL key-down sent to the text field behaves like a delete key press at
            // the cursor.
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0,
                    0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            bodyEdit.dispatchKeyEvent(event);
        } else if (v == selectMediaText) {
            //选择音频
            selectMp3(actionBar);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback ended, so the indicator timer state is cleared.
        stopVoiceTimer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance finishes at once instead of rebuilding. onSaveInstanceState has
        // already stored the work as a draft.
        if (savedInstanceState != null) {
            finishSafely();
        } else {
            logTag = "OrgBbsCreatePostActivity";
            setContentView(R.layout.activity_create_post_0);
            // The page extras hold the mode at index 0 and the BbsInfos at index 1. Both must be
            // set before initViews, which reads them.
            Object[] extras = (Object[]) appContext.pageData.get(pageKey);
            mode = (Integer) extras[0];
            bbsInfos = (BbsInfos) extras[1];
            appContext.selectedImgPaths.clear();
            initViews();
            // Rounded, memory and disk cached options used when local pictures are drawn into the
            // slots.
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(getIntegerValue(R.integer.wg_corner)))
                    .build();
            requestApi = ResponseParser.getInstance(this);
            postApi = BbsApi.getInstance(this);
            okCancelDlg = new DlgOkCancel(this);
            okCancelDlg.setOkListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bitmaps are detached from the slots and the shared path list is emptied, so the next
        // screen does not receive these picks. Only the private checker player is released; the
        // application-wide music player stays alive.
        for (int i = 0; i < imgViews.size(); i++) {
            WgInputImg wgInputImg = (WgInputImg) imgViews.get(i);
            wgInputImg.getIvBg().setImageBitmap(null);
        }
        imgViews.clear();
        appContext.selectedImgPaths.clear();
        imgPaths.clear();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        logDebug("what == " + what + "extra -- " + extra);
        // Returning false means MediaPlayer then calls onCompletion, which stops the indicator
        // timer.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPolling();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the counter on return: n/9 for image posts, 1/1 once a local music file is
        // set, and n/1 otherwise.
        if (postType == postTypeImage) {
            imgsIndexText.setText(imgPaths.size() + "/" + imgViews.size());
        } else if (!TextUtils.isEmpty(musicInfos.getMusicLocalPath())) {
            imgsIndexText.setText("1/1");
        } else {
            imgsIndexText.setText(imgPaths.size() + "/" + 1);
        }
        startPolling();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the draft here lets onCreate finish a restored instance without losing input.
        saveDraft();
    }

    @Override
    public void onHttpResponse(String result, int callbackId, Object tag) {
        super.onHttpResponse(result, callbackId, tag);
        // Runs for every reply before parsing. A null parse shows a network failure message, and a
        // code other than the success code shows the server message.
        postSecondaryMessage();
        ResultBaseNew rb = requestApi.parseResult(result);
        if (rb == null) {
            ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
        } else if (!rb.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.show(this, rb.getMsg());
        } else if (rb.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            BbsApi api = this.postApi;
            // Callback id 3126 is the success path. It fills forumInfos with the new id and the
            // post's details, including the video or music fields for those types, and then hands
            // over to postToServer.
            if (callbackId == 3126) {
                forumInfos.setId(requestApi.parseId(result));
                forumInfos.setBbsId(bbsInfos.getId());
                forumInfos.setCreateTime(DateUtil.getCurrentDataStr());
                forumInfos.setCreateUserName(user.getUserId());
                // The community id is turned into text and parsed back, so it has to print as a
                // plain integer.
                forumInfos.setCommunityId(Integer.parseInt(bbsInfos.getCommunityId() + ""));
                forumInfos.setUser(user);
                forumInfos.setCardBody(bodyEdit.getText().toString());
                forumInfos.setBbsName(bbsInfos.getBbsName());
                forumInfos.setReplyList(new ArrayList<>());
                forumInfos.setIsShowBbs(syncType);
                forumInfos.setSpeechTime(voiceLength + "s");
                forumInfos.setBbsType(bbsInfos.getBbsType() + "");
                if (postType == postTypeVideo) {
                    forumInfos.setIsVideo(1);
                    forumInfos.setVideoDuration(videoInfos.getVideoDuration());
                    forumInfos.setVideoImgUrl(videoInfos.getVideoImgUrl());
                    forumInfos.setVideoSize((int) videoInfos.getVideoSize());
                    forumInfos.setVideoUrl(videoInfos.getVideoUrl());
                    // For video posts the image list is replaced by the single cover parsed from
                    // the video image URL.
                    forumInfos.getImgs().clear();
                    forumInfos.getImgs().add(requestApi.parseImg(videoInfos.getVideoImgUrl()));
                } else if (postType == postTypeMusic) {
                    forumInfos.setIsMusic(1);
                    forumInfos.setMusicUrl(musicInfos.getMusicUrl());
                    forumInfos.setMusicImgUrl(musicInfos.getMusicImgUrl());
                    forumInfos.setMusicDuration(musicInfos.getMusicDuration());
                    forumInfos.setSingerName(musicInfos.getSingerName());
                    forumInfos.setMusicName(musicInfos.getMusicName());
                }
                postToServer();
            }
        }
    }

    /**
     * 发布视频
     */
    @Override
    public void onPairEvent(String firstPath, String videoImgPath) {
        super.onPairEvent(firstPath, videoImgPath);
        //视频加载
        if (checkVideoFile(firstPath)) {
            videoInfos.setVideoImgLocalPath(videoImgPath);
            videoInfos.setVideoLocalPath(firstPath);
            //显示图标
            imgPaths.clear();
            imgPaths.add(videoImgPath);
            WgInputImg wgInputImg = (WgInputImg) imgViews.get(0);
            wgInputImg.setEmpty(false);
            imageLoader.displayImage("file:/" + videoImgPath, wgInputImg.getIvBg(), displayOptions);
        }
    }
}
