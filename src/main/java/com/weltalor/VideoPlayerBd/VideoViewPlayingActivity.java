/*
 * Plays one video in a BVideoView; the source path comes from the application's shared dataMap,
 * under the key that the launching intent carries. onCreate resolves the path, builds the view and
 * controller through initPlayer, and starts a background HandlerThread. Each onResume posts
 * message 0 to that thread, which waits until playerState is idle and then sets the path, seeks
 * and starts. playerState and stateLock are shared between that thread and the player callbacks:
 * onPrepared marks the player prepared, while onCompletion and onError reset it to idle and notify
 * the waiting thread. onPause saves a prepared player's position and stops it, so the next resume
 * seeks back there.
 */
package com.weltalor.VideoPlayerBd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BMediaController;
import com.baidu.cyberplayer.core.BVideoView;
import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.ActivityBase;

/**
 * initPlayer registers this activity as the listener for each BVideoView callback it implements,
 * so all of the callbacks below arrive on this instance.
 */
public class VideoViewPlayingActivity extends ActivityBase implements BVideoView.OnCompletionListener,
        BVideoView.OnErrorListener, BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener,
        BVideoView.OnPreparedListener {
    private final String logTag = "VideoViewPlayingActivity";
    // 请修改 AK/SK 为用户申请的鉴权AK/SK
    private String accessKey = "YOUR_ACCESS_KEY";
    private String secretKey = "YOUR_SECRET_KEY";
    private String videoPath = null;// 视频文件的路径
    BVideoView videoView = null;// 播放器实例
    private BMediaController mediaController = null;// 控制器实例
    private RelativeLayout viewHolder = null;// 视频显示容器
    private LinearLayout controllerHolder = null;// 控制栏容器
    PlaybackMessageHandler eventHandler;// 事件处理器
    private HandlerThread eventThread;// 事件处理线程
    /**
     * Guards playerState between the event thread, which waits on it in PlaybackMessageHandler,
     * and onCompletion and onError, which set idle and then notify.
     */
    private final Object stateLock = new Object();// 播放器状态锁对象
    private final int initialSeekPosition = 0;// 初始化播放位置
    private PowerManager.WakeLock wakeLock = null;// 唤醒锁
    /**
     * Goes from IDLE to PREPARING when the event thread starts playback, to PREPARED in
     * onPrepared, and back to IDLE on completion or error.
     */
    PlayerState playerState = PlayerState.PLAYER_IDLE;// 播放器的初始状态
    /**
     * Set in onPause from getCurrentPosition and used once by the event thread, which resets it to
     * 0 after seeking.
     */
    private int resumePosition = 0;// 当前播放位置
    private View.OnClickListener prevClickListener = new PrevClickListener(this);
    private View.OnClickListener nextClickListener = new NextClickListener(this);
    /**
     * Gets three kinds of what code: -1 for buffering start, -2 for buffering end or prepared, and
     * raw buffering percentages.
     */
    private Handler messageHandler = new PlayerMessageHandler(this);
    int retryCount = 0;
    RelativeLayout cacheProgressLayout;// 缓冲进度条
    TextView cacheProgressText;// 缓冲进度值

    /**
     * 初始化控件
     */
    private void initPlayer() {
        viewHolder = (RelativeLayout) findViewById(R.id.view_holder);
        controllerHolder = (LinearLayout) findViewById(R.id.controller_holder);
        cacheProgressLayout = (RelativeLayout) findViewById(R.id.video_cacher_pb);
        cacheProgressText = (TextView) findViewById(R.id.video_cacher_pb_index);

        // The credentials are set on the class before the first BVideoView is built on the next
        // lines.
        BVideoView.setAKSK(accessKey, secretKey);

        this.videoView = new BVideoView(this);
        mediaController = new BMediaController(this);
        // The player and controller go into the containers looked up above, so the layout must
        // define both holders.
        this.viewHolder.addView(videoView);
        this.controllerHolder.addView(mediaController);

        // 注册listener
        this.videoView.setOnPreparedListener(this);
        this.videoView.setOnCompletionListener(this);
        this.videoView.setOnErrorListener(this);
        this.videoView.setOnInfoListener(this);
        this.videoView.setOnPlayingBufferCacheListener(this);
        this.mediaController.setPreNextListener(this.prevClickListener, this.nextClickListener);
        this.videoView.setMediaController(mediaController);
        this.videoView.setDecodeMode(1);
    }

    /**
     * This override is empty, so every logMessage call in this class, such as those in onInfo and
     * onPlayingBufferCache, produces no output.
     */
    @Override
    protected void logMessage(Object str) {
    }

    @Override
    public void onCompletion() {
        Log.v(logTag, "onCompletion");
        // Resets the state to idle under the lock and wakes any wait on the event thread, so a
        // later start request is not left blocked.
        synchronized (stateLock) {
            playerState = PlayerState.PLAYER_IDLE;
            stateLock.notify();
        }

        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation only handleRestoredState runs; this method sets up no layout, wake lock,
        // player or event thread in that case.
        if (savedInstanceState != null) {
            handleRestoredState();
        } else {
            setContentView(R.layout.controllerplaying);

            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE
                    | PowerManager.FULL_WAKE_LOCK, "VideoViewPlayingActivity");

            Intent intent = getIntent();
            String hid = intent.getStringExtra(AppConstants.KEY_INTENT_DATA);
            // The intent carries only a key; the path itself was put into dataMap earlier, the
            // same way startActivityWithData in the adapters hands over its payloads.
            String path = (String) ((AppContext) getApplicationContext()).dataMap.get(hid);

            Uri uri = null;
            // A null or empty path shows a toast and leaves uri null, and that leads to finish()
            // below.
            if (path != null && !path.equals("")) {
                uri = Uri.parse(path);
            } else {
                Toast.makeText(VideoViewPlayingActivity.this, "please input your video source",
                        500).show();
            }
            if (uri != null) {
                // A value with a scheme, such as an http address, keeps its full string; a bare
                // path like /sdcard/a.mp4 parses without a scheme, so only its path part is used.
                if (uri.getScheme() != null) {
                    videoPath = uri.toString();
                } else {
                    videoPath = uri.getPath();
                }
                initPlayer();
                // eventHandler must exist before onResume posts to it; the thread runs at
                // background priority, so the blocking wait happens off the UI thread.
                eventThread = new HandlerThread("event handler thread",
                        Process.THREAD_PRIORITY_BACKGROUND);
                eventThread.start();
                eventHandler = new PlaybackMessageHandler(eventThread.getLooper());
            } else {
                finish();
            }
        }
    }

    /**
     * 销毁，退出播放器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // eventThread is still null if onCreate took the restored-state or no-source branch.
        if (eventThread != null) {
            eventThread.quit();
        }
        Log.v(logTag, "onDestroy");
    }

    @Override
    public boolean onError(int what, int extra) {
        Log.v(logTag, "onError");
        // Same reset as in onCompletion, but the activity stays open.
        synchronized (stateLock) {
            playerState = PlayerState.PLAYER_IDLE;
            stateLock.notify();
        }
        return true;
    }

    @Override
    public boolean onInfo(int what, int extra) {
        // Only codes 701 and 702 are handled, forwarded as -1 and -2; every other code is ignored
        // and the method returns false.
        switch (what) {
            case 701:
                logMessage("MEDIA_INFO_BUFFERING_START");
                Message startmsg = new Message();
                startmsg.what = -1;
                this.messageHandler.sendMessage(startmsg);
                break;
            case 702:
                logMessage("MEDIA_INFO_BUFFERING_END");
                Message endmsg = new Message();
                endmsg.what = -2;
                this.messageHandler.sendMessage(endmsg);
                break;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(logTag, "onPause");
        // Only a PREPARED player has its position saved; a pause during PREPARING leaves
        // resumePosition unchanged.
        if (this.playerState == PlayerState.PLAYER_PREPARED) {
            this.resumePosition = this.videoView.getCurrentPosition();
            this.videoView.stopPlayback();
        }
        // Releases the wake lock taken in onResume; the isHeld checks keep acquire and release
        // paired across repeated pause and resume.
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
    }

    @Override
    public void onPlayingBufferCache(int i) {
        logMessage("percent -- " + i);
        Message msg = new Message();
        // The percentage itself becomes the what code, so 45% arrives as what 45, beside the
        // negative codes used for buffering start and end.
        msg.what = i;
        this.messageHandler.sendMessage(msg);
    }

    @Override
    public void onPrepared() {
        Log.v(logTag, "onPrepared");
        playerState = PlayerState.PLAYER_PREPARED;

        Message msg = new Message();
        // Uses the same -2 code as buffering end in onInfo, so messageHandler receives "prepared"
        // and "buffering ended" as one event.
        msg.what = -2;
        this.messageHandler.sendMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(logTag, "onResume");
        if (wakeLock != null && !wakeLock.isHeld())
            wakeLock.acquire();
        // Each resume asks the event thread to start playback again; that thread blocks until
        // playerState is idle.
        this.eventHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(logTag, "onStop");
    }

    enum PlayerState {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED;
    }

    /**
     * Runs on eventThread's looper, so the wait below blocks that thread and not the UI.
     */
    public class PlaybackMessageHandler extends Handler {
        public PlaybackMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    synchronized (VideoViewPlayingActivity.this.stateLock) {
                        // Waits in a loop until the state is idle. An interrupt is only printed,
                        // and the wait resumes.
                        while (VideoViewPlayingActivity.this.playerState != PlayerState.PLAYER_IDLE) {
                            try {
                                VideoViewPlayingActivity.this.stateLock.wait();
                                Log.v(logTag, "wait player status to idle");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // 更新文件路径
                    VideoViewPlayingActivity.this.videoView.setVideoPath(videoPath);

                    // 续播
                    if (resumePosition > 0) {
                        // Seeks to the position onPause saved, then clears it, so a later start
                        // without a new pause does not seek.
                        VideoViewPlayingActivity.this.videoView.seekTo(resumePosition);
                        resumePosition = 0;
                    }
                    // 不显示缓冲信息
                    VideoViewPlayingActivity.this.videoView.showCacheInfo(false);
                    VideoViewPlayingActivity.this.videoView.start();
                    // Set right after start(); onPrepared later moves it to PREPARED, and only
                    // then will onPause save the position.
                    VideoViewPlayingActivity.this.playerState = PlayerState.PLAYER_PREPARING;
                    break;
            }
        }
    }
}
