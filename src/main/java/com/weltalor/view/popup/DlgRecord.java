/*
 * Records microphone audio into an AMR file inside a dialog and hands the finished file and its
 * length in seconds to a registered listener. A tap on the button toggles recording on and off
 * through onClick. onTouch offers a press-and-hold variant where releasing outside the button
 * cancels. startRecording builds a MediaRecorder, a Timer for the five-minute limit and a thread
 * that polls amplitude every 200 ms; releaseRecorder tears all three down, and both
 * finishRecording and cancelRecording go through it. The polling thread posts level indexes to a
 * Handler that swaps the microphone image on the thread that built the dialog.
 */
package com.weltalor.view.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.utils.FileUtils;
import com.weltalor.utils.SysUtils;
import com.weltalor.view.widget.WgLlo;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

/**
 * 录音弹出框
 * 
 */
public class DlgRecord implements View.OnClickListener, View.OnTouchListener {
    private String TAG = "DlgRecord";
    // 最短时间1秒
    private final int minDurationMs = 1000;
    // 最长时间5分钟
    private final int maxDurationMs = 5 * 60 * 1000;

    private int[] themeStyle = AppConstants.DEFAULT_THEME;

    /** 传入的上下文 */
    private Context context;
    private AppContext appContext;
    /** Dialog */
    private Dialog dialog;
    /** Dialog进入的动画 */
    private Animation inAnimation;
    /** 对话框内容View */
    private View contentView;
    private WgLlo rootLayout;
    /** 录音执行按钮 */
    TextView button;
    /** 开始录音文本 */
    private String startText = "";
    /** 停止录音文本 */
    String stopText = "";
    /** 显示音量的图片Id集合 */
    private int[] micIcons = { R.drawable.mic_2, R.drawable.mic_3, R.drawable.mic_4, R.drawable.mic_5 };
    /** 显示音量的图片 */
    private ImageView indexImage;
    /**
     * Button size captured when recording starts; onTouch treats a release or move outside
     * 0..width by 0..height as leaving the button.
     */
    private int buttonWidth = 0;
    private int buttonHeight = 0;
    /**
     * Wall-clock start in milliseconds, used both as the file name and to compute the recorded
     * duration.
     */
    private long startTime;
    /** 录音的执行者 */
    private MediaRecorder recorder;
    /** 录音是否正在进行 */
    boolean isRecording;
    /** 定时器 */
    private Timer timer;
    /** 录音文件路径 */
    private String filePath = null;
    /**
     * Set in startRecording once the recorder has started, and cleared in releaseRecorder.
     */
    private AmplitudeThread amplitudeThread;

    /**
     * Sets up the dialog and views once; the dialog ignores touches outside it, so a stray tap
     * there does not close it mid-recording.
     */
    public DlgRecord(Context context) {
        this.context = context;
        this.appContext = (AppContext) context.getApplicationContext();

        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.popup_dl_in);
        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_record, null);
        rootLayout = (WgLlo) contentView.findViewById(R.id.root_llo);
        rootLayout.setCorner(10);
        rootLayout.setCornerSide(0);
        rootLayout.setBgColor(0xB4333333);

        indexImage = (ImageView) contentView.findViewById(R.id.dlg_record_index);
        indexImage.setImageResource(micIcons[0]);

        button = (TextView) contentView.findViewById(R.id.dlg_record_btn);
        button.setOnClickListener(this);

        // Creating the directories here means a later startRecording can write into RECORD_DIR
        // straight away.
        initDirs();
    }

    /**
     * Ensures the audio root and record directories exist and resets filePath to the record
     * directory. It also creates the volume Handler during construction, so the Handler is bound
     * to the constructing thread's Looper and volume updates run on that thread.
     */
    private void initDirs() {
        FileUtils.createPath(AppConstants.AUDIO_ROOT_DIR);
        FileUtils.createPath(AppConstants.RECORD_DIR);
        setFilePath(AppConstants.RECORD_DIR);

        volumeHandler = new VolumeHandler();
    }

    private void startRecording() {
        // Keeps the screen awake while recording; finishRecording switches it back off.
        SysUtils.keepScreenOn(context, true);
        isRecording = true;
        buttonWidth = button.getWidth();
        buttonHeight = button.getHeight();

        timer = new Timer();
        // MaxDurationTask runs once, maxDurationMs (300000 ms) after start; releaseRecorder
        // cancels the timer, so an earlier stop keeps it from firing.
        timer.schedule(new MaxDurationTask(this), maxDurationMs);

        startTime = System.currentTimeMillis();
        // Reset to the bare directory first, otherwise each start would append another name to the
        // previous path; the result is directory + start milliseconds + ".amr".
        setFilePath(AppConstants.RECORD_DIR);
        filePath += startTime + ".amr";

        // Mono narrow-band AMR at 4000 bit/s written as raw AMR; audio source is set before output
        // format, and format before encoder, as MediaRecorder requires.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setAudioChannels(1);
        recorder.setAudioEncodingBitRate(4000);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(filePath);

        try {
            // A prepare failure is only printed; the following start() then throws and is
            // swallowed, so no polling thread is created.
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            recorder.start();
            // The polling thread is created only when start() returns normally.
            amplitudeThread = new AmplitudeThread();
            amplitudeThread.start();
        } catch (Exception e) {
        }
    }

    /**
     * Stops and releases the recorder, closes the dialog, then keeps or deletes the file. Under
     * 1000 ms (e.g. 800 ms) it shows "too short" and deletes. A file under 500 bytes counts as a
     * failed recording and is deleted. Otherwise the listener gets the path and whole seconds, so
     * 2999 ms reports 2.
     */
    final void finishRecording() {
        SysUtils.keepScreenOn(context, false);
        // releaseRecorder clears isRecording before dismiss() runs, so dismiss() only closes the
        // window instead of calling back into this method.
        releaseRecorder();
        dismiss();
        File file = new File(filePath);
        long duration = System.currentTimeMillis() - startTime;
        if (duration < minDurationMs) {
            ToastUtil.showToast(context, "时间太短！");
            file.delete();
        } else if (file.length() < 500) {
            ToastUtil.showToast(context, "录音失败，请重试");
            file.delete();
        } else if (recordListener != null) {
            recordListener.onRecordFinished(filePath, (int) (duration / 1000));
        }
    }

    /**
     * 释放录音器,及停掉定时器
     */
    private void releaseRecorder() {
        // Relies on timer having been created by startRecording. isRecording is cleared before the
        // thread and recorder are torn down, so dismiss() and the click and touch handlers see the
        // stopped state.
        timer.cancel();
        isRecording = false;
        if (amplitudeThread != null) {
            // stopThread only flips the flag; the thread exits after its current 200 ms sleep, or
            // earlier when it sees recorder as null.
            amplitudeThread.stopThread();
            amplitudeThread = null;
        }

        if (recorder != null) {
            try {
                // stop() throws if no valid audio was captured. finally still releases the recorder
                // and drops the reference so the next start builds a fresh recorder.
                recorder.stop();
            } catch (Exception e) {
                Log.e("WUKONG", "RecordButton: " + e.toString());
            } finally {
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * 取消录音
     */
    private void cancelRecording() {
        // Same teardown as finishing, but the file is deleted and no listener is called.
        releaseRecorder();
        dismiss();
        Toast.makeText(context, "取消录音！", Toast.LENGTH_SHORT).show();
        new File(filePath).delete();
    }

    /**
     * A recording still in progress is finished normally (kept and reported) rather than discarded
     * before the window closes.
     */
    public void dismiss() {
        // 是否在录音
        if (isRecording) {
            finishRecording();
        }
        dialog.dismiss();
    }

    /** 录音完成后传回数据的接口。具体数据参见onRecordFinished方法 */
    public interface OnRecordFinishedListener {
        /**
         * 录音完成之后触发的方法
         * 
         * @param filePath
         *            录音文件的路径
         * @param duration
         *            录音的时长
         */
        public void onRecordFinished(String filePath, int duration);
    }

    /**
     * Optional; finishRecording skips the callback when it is null.
     */
    private OnRecordFinishedListener recordListener;

    public void setRecordListener(OnRecordFinishedListener recordListener) {
        this.recordListener = recordListener;
    }

    Handler handler = new RecordHandler(this);

    /**
     * startRecording appends the file name directly, so this value serves as a path prefix.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The texts are swapped onto the button when recording starts and stops; an empty text leaves
     * the label unchanged.
     */
    public void show(String stopText, String startText, int[] themeStyle) {
        this.startText = startText;
        this.stopText = stopText;
        this.themeStyle = themeStyle;

        // 指定Dialog进入和退出的动画
        dialog.getWindow().setWindowAnimations(R.style.DlgPopup);
        // The content view is set after show() so it replaces the layout AlertDialog installs when
        // first shown.
        dialog.show();
        // 设置布局文件
        dialog.getWindow().setContentView(contentView);
        // 清除FLAG_ALT_FOCUSABLE_IM，使Dialog中能拉起输入法
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        contentView.startAnimation(inAnimation);
    }

    @Override
    public void onClick(View v) {
        // Each tap toggles: the first starts a recording with the start text and pressed
        // background, and the next finishes it.
        if (!isRecording) {
            appContext.vibrate();
            if (!TextUtils.isEmpty(startText)) {
                button.setText(startText);
                button.setBackgroundResource(R.drawable.btn_login_p);

                // Padding is set again after the background change because a new background
                // drawable can reset the view's padding.
                button.setPadding(ToastUtil.dipToPx(context, 10.0F), ToastUtil.dipToPx(context, 7.0F),
                        ToastUtil.dipToPx(context, 10.0F), ToastUtil.dipToPx(context, 7.0F));
            }
            indexImage.setImageResource(micIcons[0]);
            startRecording();

        } else {
            if (!TextUtils.isEmpty(stopText)) {
                button.setText(stopText);
                button.setBackgroundResource(R.drawable.btn_login_n);

                button.setPadding(ToastUtil.dipToPx(context, 10.0F), ToastUtil.dipToPx(context, 7.0F),
                        ToastUtil.dipToPx(context, 10.0F), ToastUtil.dipToPx(context, 7.0F));
            }
            finishRecording();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no output path nothing can be recorded, so the event is left to the view.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        // Press-and-hold mode: press starts, release inside the button sends, and release outside
        // or a cancelled gesture discards.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            appContext.vibrate();
            if (!TextUtils.isEmpty(startText)) {
                button.setText(startText);
            }
            indexImage.setImageResource(micIcons[0]);
            startRecording();
            break;
        case MotionEvent.ACTION_UP:
            if (isRecording) {
                if (!TextUtils.isEmpty(stopText)) {
                    button.setText(stopText);
                }

                // Coordinates are relative to the button, so with a 300 px wide button a release
                // at x = -5 or x = 310 cancels, and x = 150 sends.
                if (event.getX() < 0 || event.getX() > buttonWidth || event.getY() < 0 || event.getY() > buttonHeight) {
                    cancelRecording();
                } else {
                    finishRecording();
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            if (isRecording) {
                cancelRecording();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (isRecording) {
                if (event.getX() < 0 || event.getX() > buttonWidth || event.getY() < 0 || event.getY() > buttonHeight) {
                    // Live hint while dragging: "release to cancel" outside the bounds, "release
                    // to send" inside.
                    button.setText("松开取消录音");
                } else {
                    button.setText("松开发送录音");
                }
            }
            break;
        }
        return false;
    }

    private VolumeHandler volumeHandler;

    /**
     * Polls the recorder every 200 ms off the UI thread and turns the peak amplitude into a level
     * from 0 to 3 for the microphone image.
     */
    private class AmplitudeThread extends Thread {
        private volatile boolean running = true;

        public void stopThread() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Reads the shared field once into a local so a release on another thread cannot
                // null it between the check and the call. A recorder already released throws
                // IllegalStateException, which also ends the loop.
                MediaRecorder current = recorder;
                if (current == null || !running) {
                    break;
                }
                int amplitude;
                try {
                    amplitude = current.getMaxAmplitude();
                } catch (IllegalStateException e) {
                    break;
                }
                // A zero reading is skipped, which also keeps Math.log away from 0.
                if (amplitude != 0) {
                    // 按振幅的对数换算成音量等级
                    int volume = (int) (Math.log(amplitude) * 10 / Math.log(10));
                    if (volume < 26) {
                        volumeHandler.sendEmptyMessage(0);
                    } else if (volume < 32) {
                        volumeHandler.sendEmptyMessage(1);
                    } else if (volume < 38) {
                        volumeHandler.sendEmptyMessage(2);
                    } else {
                        volumeHandler.sendEmptyMessage(3);
                    }
                }
            }
        }
    }

    /**
     * Runs on the Looper it was created on and uses msg.what directly as an index into micIcons,
     * so only 0 to 3 are valid.
     */
    private class VolumeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            indexImage.setImageResource(micIcons[msg.what]);
        }
    }

}
