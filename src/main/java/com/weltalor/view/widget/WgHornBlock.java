/*
 * A voice-recording block with a speaker icon and a hint text; both take clicks and long clicks.
 * status drives everything. The handlers change it, and updateStatus then stops the recorder or
 * releases the player when the new state no longer needs it, and sets the hint. Recordings are AMR
 * files in the app directory. A long press in the recorded state deletes the file. Leaving the
 * window while recording or playing stops that work and keeps the file.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 发语音帖的录音块：点喇叭开始录音（状态1），再点结束（状态2，有了录音文件），之后点喇叭试听（状态3），
 * 长按删掉录音重新来（状态0）。setStatus 之后调 updateStatus 让录音、播放和界面跟上新状态。
 */
public class WgHornBlock extends LinearLayout implements View.OnClickListener, View.OnLongClickListener,
		MediaPlayer.OnCompletionListener {

	public static final int STATUS_NONE = 0;
	public static final int STATUS_RECORDING = 1;
	public static final int STATUS_RECORDED = 2;
	public static final int STATUS_PLAYING = 3;

	private WgHorn hornView;
	private TextView hintView;
	private int status = STATUS_NONE;
	/**
	 * Absolute path of the current recording file; null when there is none.
	 */
	private String recordPath;
	private long recordStart;
	/**
	 * Whole seconds, truncated: a 3.9 s recording counts as 3.
	 */
	private int recordSeconds;
	private MediaRecorder recorder;
	private MediaPlayer player;

	public WgHornBlock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WgHornBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WgHornBlock(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = getResources().getDimensionPixelSize(R.dimen.new_20px);
		setPadding(pad, pad, pad, pad);
		hornView = new WgHorn(context);
		hornView.setOnClickListener(this);
		hornView.setOnLongClickListener(this);
		addView(hornView);
		hintView = new TextView(context);
		hintView.setTextAppearance(context, R.style.TEXT_BLACK_28PX_87A);
		hintView.setPadding(pad, 0, 0, 0);
		hintView.setOnClickListener(this);
		hintView.setOnLongClickListener(this);
		addView(hintView);
		// Sets the first hint for the initial STATUS_NONE.
		updateStatus();
	}

	public String getRecordPath() {
		return recordPath;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Only stores the value; the recorder, player and hint change at the next updateStatus call.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/** Brings recorder, player and texts in line with the status. */
	public void updateStatus() {
		// stopRecording can set status to STATUS_NONE when stop fails, and it runs before the
		// switch, so the hint then asks to record again.
		if (status != STATUS_RECORDING && recorder != null) {
			stopRecording();
		}
		if (status != STATUS_PLAYING && player != null) {
			player.release();
			player = null;
			// The horn returns to its first frame whenever playback ends.
			hornView.stopHornAnim();
		}
		switch (status) {
		case STATUS_RECORDING:
			hintView.setText("录音中，点击结束");
			break;
		case STATUS_RECORDED:
			hintView.setText("录音 " + recordSeconds + "秒，点击试听，长按重录");
			break;
		case STATUS_PLAYING:
			hintView.setText("播放中，点击停止");
			break;
		default:
			hintView.setText("点击录音");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (status == STATUS_NONE) {
			// If starting fails, status stays STATUS_NONE and the hint is unchanged.
			startRecording();
		} else if (status == STATUS_RECORDING || status == STATUS_PLAYING) {
			// Setting STATUS_RECORDED lets the updateStatus call below stop the recorder or
			// release the player.
			status = STATUS_RECORDED;
		} else {
			startPlaying();
		}
		updateStatus();
	}

	@Override
	public boolean onLongClick(View v) {
		if (status == STATUS_RECORDED) {
			if (recordPath != null) {
				new File(recordPath).delete();
			}
			recordPath = null;
			status = STATUS_NONE;
			updateStatus();
			return true;
		}
		// Returning false leaves the long press unconsumed, so Android still delivers the click
		// when the finger lifts.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		status = STATUS_RECORDED;
		updateStatus();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (status == STATUS_RECORDING || status == STATUS_PLAYING) {
			// Moving to STATUS_RECORDED makes updateStatus stop the recorder or player while the
			// view is detached.
			status = STATUS_RECORDED;
			updateStatus();
		}
		super.onDetachedFromWindow();
	}

	private void startRecording() {
		FileUtils.createPath(AppConstants.APP_DIR);
		// The current time in the file name gives each recording its own file.
		File file = new File(AppConstants.APP_DIR, "horn_" + System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			// recordPath and status are set only after start succeeds.
			recordPath = file.getAbsolutePath();
			recordStart = SystemClock.elapsedRealtime();
			status = STATUS_RECORDING;
		} catch (IOException | RuntimeException e) {
			// On failure the recorder is released and recordPath is left as it was.
			recorder.release();
			recorder = null;
			status = STATUS_NONE;
		}
	}

	/** A recording that could not be finished leaves no file behind. */
	private void stopRecording() {
		try {
			recorder.stop();
			// For example, 5200 ms of elapsed time gives 5 seconds.
			recordSeconds = (int) ((SystemClock.elapsedRealtime() - recordStart) / 1000);
		} catch (RuntimeException e) {
			if (recordPath != null) {
				new File(recordPath).delete();
			}
			recordPath = null;
			status = STATUS_NONE;
		}
		// Release runs on both paths, so the recorder field is null again afterwards.
		recorder.release();
		recorder = null;
	}

	private void startPlaying() {
		player = new MediaPlayer();
		try {
			player.setDataSource(recordPath);
			player.setOnCompletionListener(this);
			player.prepare();
			player.start();
			hornView.startHornAnim();
			// STATUS_PLAYING is set only after playback has started.
			status = STATUS_PLAYING;
		} catch (IOException | RuntimeException e) {
			player.release();
			player = null;
			// A file that cannot be played leaves the block in the recorded state, so a later tap
			// tries again.
			status = STATUS_RECORDED;
		}
	}
}
