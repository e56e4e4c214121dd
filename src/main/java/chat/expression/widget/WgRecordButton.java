/*
 * Records voice while the button is held. A press starts the shared AudioRecorder, a one-second
 * timer and the hint dialog; moves track whether the finger is outside; a release or cancel stops
 * all three. The recording, canceled and seconds fields carry each session from startRecord to
 * finishRecord. onRecordFinished gets the file later and reads those fields to delete it or hand
 * it on.
 */
package chat.expression.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;

import wk.expression.R;
import wk.frame.app.ImageUtil;
import wk.frame.helper.AudioRecorder;
import wk.frame.util.FileUtils;

/**
 * 按住说话的按钮：按下开始录音并弹出提示，每秒计时一次，松开结束；手指移出按钮后松开则取消。
 * 录音不足 1 秒不算，满 MAX_SECONDS 秒自动结束。结束后以文件路径和秒数通知 OnRecordFinishedListener
 */
public class WgRecordButton extends TextView implements AudioRecorder.RecordListener {
    public static final int MAX_SECONDS = 60;

    /** 录音中按钮上的文字 **/
    String recordingText = "松开 结束";
    private String normalText = "按住 说话";

    final Handler recordHandler = new RecordHandler(this);
    private Timer timer;
    private Dialog recordDialog;
    private TextView hintText;
    /**
     * Counts whole seconds by timer ticks, the first coming 1 s after the press; a release before
     * the first tick leaves it at 0.
     */
    private int seconds;
    /**
     * True from startRecord until finishRecord. It keeps finishRecord from running twice, for
     * example an automatic stop at 60 s followed by the finger lifting.
     */
    private boolean recording;
    private boolean canceled;
    private OnRecordFinishedListener listener;

    public interface OnRecordFinishedListener {
        void onRecordFinished(String filePath, int seconds);
    }

    public WgRecordButton(Context context) {
        super(context);
        init();
    }

    public WgRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WgRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setText(normalText);
    }

    public void setOnFinishedRecordListener(OnRecordFinishedListener listener) {
        this.listener = listener;
    }

    public void setTexts(String normalText, String recordingText) {
        this.normalText = normalText;
        this.recordingText = recordingText;
        // While recording, the button keeps its current text; the new normal text shows once
        // onDialogDismiss restores the button.
        if (!recording) {
            setText(normalText);
        }
    }

    /** 同 setTexts **/
    public void setTips(String normalText, String recordingText) {
        setTexts(normalText, recordingText);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The position is relative to the button, so any coordinate below 0 or past the
                // width or height means the finger is outside.
                boolean outside = event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth()
                        || event.getY() > getHeight();
                if (outside != canceled) {
                    canceled = outside;
                    if (hintText != null) {
                        hintText.setText(canceled ? "松开手指，取消发送" : "手指上滑，取消发送");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishRecord(canceled || event.getAction() == MotionEvent.ACTION_CANCEL);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecord() {
        seconds = 0;
        canceled = false;
        recording = true;
        AudioRecorder recorder = AudioRecorder.getInstance(getContext());
        recorder.setRecordListener(this);
        recorder.startRecording();
        showDialog();
        timer = new Timer();
        timer.schedule(new RecordTimerTask(this), 1000L, 1000L);
    }

    private void finishRecord(boolean cancel) {
        if (!recording) {
            return;
        }
        // canceled is taken from the argument because onRecordFinished, which runs later, reads it
        // to delete or keep the file.
        canceled = cancel;
        recording = false;
        stopTimer();
        AudioRecorder.getInstance(getContext()).stopRecording();
        // recording is already false here, so onDialogDismiss finds nothing to finish and only
        // restores the button.
        if (recordDialog != null) {
            recordDialog.dismiss();
        }
    }

    /**
     * 每秒由 RecordHandler 调用
     */
    void onRecordTick() {
        seconds++;
        // Once the finger is outside, the cancel hint stays instead of being overwritten by the
        // counter.
        if (hintText != null && !canceled) {
            hintText.setText(seconds + "\"");
        }
        // At MAX_SECONDS (60) the recording stops and is kept; the later finger lift finds
        // recording false and does nothing.
        if (seconds >= MAX_SECONDS) {
            finishRecord(false);
        }
    }

    /**
     * 提示框关闭后恢复按钮
     */
    void onDialogDismiss() {
        // A dialog closed while still recording, for example by the back key, counts as a cancel.
        if (recording) {
            finishRecord(true);
        }
        setText(normalText);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onProgress(int millis) {
    }

    @Override
    public void onRecordFinished(String path) {
        if (canceled) {
            FileUtils.deleteFile(path);
        } else if (seconds < 1) {
            FileUtils.deleteFile(path);
            ImageUtil.showToast(getContext(), "录音时间太短");
        } else if (listener != null) {
            listener.onRecordFinished(path, seconds);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void showDialog() {
        // The dialog and hintText are built once and reused on later presses; only the hint text
        // is reset each time.
        if (recordDialog == null) {
            recordDialog = new Dialog(getContext());
            recordDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            LinearLayout body = new LinearLayout(getContext());
            body.setOrientation(LinearLayout.VERTICAL);
            body.setGravity(Gravity.CENTER);
            body.setPadding(40, 40, 40, 40);
            body.setBackgroundColor(0xCC000000);
            ImageView mic = new ImageView(getContext());
            mic.setImageResource(R.drawable.chat_say);
            body.addView(mic);
            hintText = new TextView(getContext());
            hintText.setTextColor(Color.WHITE);
            body.addView(hintText);
            recordDialog.setContentView(body);
            recordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            recordDialog.setOnDismissListener(new RecordDismissListener(this));
        }
        hintText.setText("手指上滑，取消发送");
        recordDialog.show();
    }
}
