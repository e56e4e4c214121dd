/*
 * Records a portrait video with the device camera under a countdown limit and hands the file and a
 * thumbnail path back to the calling activity. onResume opens and configures the camera,
 * surfaceCreated starts the preview, and the record button toggles between startRecording and
 * stopRecording. prepareRecorder unlocks the camera and builds a MediaRecorder from an adjusted
 * CamcorderProfile, or from separate settings if that fails. The countdown handler posts itself
 * once a second and stops recording when time runs out, after which the cancel and confirm buttons
 * lead through handleExit. The camera, recorder, current videoFile and the recording flag are
 * shared by all of these steps.
 */
package com.weltalor.VideoRecord;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.imgprocess.ImageCompressor;
import com.weltalor.utils.DateUtil;
import com.weltalor.utils.FileUtils;
import com.weltalor.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecorderActivity extends ActivityBase implements SurfaceHolder.Callback {

    protected final int resultMode = 1;
    private SurfaceHolder surfaceHolder;
    private MediaRecorder mediaRecorder;
    private Camera camera;
    private SurfaceView previewView;
    Button recordButton;
    private ImageButton cancelButton;
    private ImageButton confirmButton;
    /**
     * Default thumbnail path; createThumbnail replaces it with a timestamped name before
     * returnResult puts it into the result intent.
     */
    private  String thumbnailPath=AppConstants.IMAGE_DIR+"video.jpg";
    /**
     * Set true only after mediaRecorder.start() succeeds and the first countdown message is
     * queued; the countdown handler and handleExit both branch on it.
     */
    boolean recording = false;
    /**
     * Only whole seconds are used: 100000 gives a 100-second countdown passed as arg2 of the first
     * countdown message.
     */
    public int maxDurationMs=100000;
    TextView timeCountView;
    /**
     * Filled by openCamera, either from the camera's own list or from one size parsed out of
     * "video-size"; prepareRecorder sorts it in place, widest first.
     */
    private List<Camera.Size> supportedVideoSizes;//设备支持的视频尺寸

    @SuppressLint("HandlerLeak")
	Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 4102:
                // Seconds left. With arg2 = 100, the first message (arg1 = 1) shows "99 s" at
                // once, the next shows "98 s" a second later, and the message with arg1 = 100
                // gives 0 and stops the recording.
                int countTimes = msg.arg2 - msg.arg1;
                // If recording was already stopped by the button, no further message is posted and
                // the chain ends.
                if (recording && countTimes > 0) {

                    Message msg2 = countdownHandler.obtainMessage(4102, msg.arg1 + 1, msg.arg2);
                    countdownHandler.sendMessageDelayed(msg2, 1000);
                    timeCountView.setText(countTimes + " s");
                } else if (recording && countTimes <= 0) {
                    stopRecording();

                }
                break;
            }
        }
    };
    private File videoFile;

    private View.OnClickListener recordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same button starts and stops recording, chosen by the recording flag.
            if (!recording) {
                startRecording();
            } else {
                stopRecording();
            }
        }
    };


    /**
     * Three outcomes: while recording, ask the user through a dialog; on cancel, pass any file to
     * processRecordedFile and finish; otherwise return the file and thumbnail, or just finish when
     * there is no file.
     */
    private void handleExit(int callResut, Intent value) {
        if (recording) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示").setMessage("正在录制视频，是否退出？").setPositiveButton("确定", new ConfirmExitListener(this, callResut, value))
                    .setNegativeButton("取消", new CancelExitListener(this));
            builder.show();
        } else if(callResut==RESULT_CANCELED){
        	processRecordedFile(videoFile);
        	finish();
        }else{
        	// videoFile is null when stopRecording failed and deleted the partial file.
        	if(videoFile!=null){
        		createThumbnail();
        	        returnResult();
        	  }else{
        		  finish();
        	  }
        }
    }

    /**
     * Starts a ThumbnailTask on a new File object for the same path, so later changes to the
     * videoFile field do not affect the task.
     */
    private void processRecordedFile(File recordVideoFile) {
    	if(recordVideoFile!=null){
    		File videoFileCopy=new File(recordVideoFile.getAbsolutePath());
    		ThumbnailTask thumbnailTask=new ThumbnailTask(RecorderActivity.this, videoFileCopy);
    		thumbnailTask.start();
    	}
	}

    /**
     * Cancel and confirm stay hidden until stopRecording shows them; both use this activity as
     * their click listener, so presses arrive in onClick.
     */
    private void bindViews() {
        previewView = (SurfaceView) findViewById(R.id.video_recorder_preview);
        recordButton = (Button) findViewById(R.id.yuninfo_btn_video_record);
        cancelButton=(ImageButton)findViewById(R.id.yuninfo_ibtn_video_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton=(ImageButton) findViewById(R.id.video_recorder_ok);
        confirmButton.setOnClickListener(this);
        cancelButton.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.INVISIBLE);
        timeCountView= (TextView) findViewById(R.id.video_recorder_time_count);
        timeCountView.setVisibility(View.INVISIBLE);
        
        recordButton.setOnClickListener(recordClickListener);
        surfaceHolder = previewView.getHolder();
        // Registering the callback makes surfaceCreated and surfaceDestroyed start and stop the
        // camera preview.
        surfaceHolder.addCallback(this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // deprecated setting, but required on Android versions prior to 3.0
            try {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            } catch (Exception e) {
                logDebug(e);
            }

        }

    }
    /**
     * 返回结果给调用方
     */
	private void  returnResult(){
				// Result code 232 carries "videoPath" and "videoImgPath"; the activity finishes
				// 300 ms later through the inherited handler rather than at once.
				Intent intent=new Intent();
				intent.putExtra("videoPath", videoFile.getAbsolutePath());
				intent.putExtra("videoImgPath", thumbnailPath);
				setResult(232, intent);
				ImageCompressor.compress(RecorderActivity.this,videoFile.getAbsolutePath());
				handler.postDelayed(new FinishDelayRunnable(RecorderActivity.this),300);
	}
    /**
     * Called from every onResume; any exception is only logged, so camera may stay null and the
     * later steps must check it.
     */
    @SuppressLint("NewApi") private void openCamera() {
        try {
            // With no argument, Camera.open() opens the first back-facing camera.
            camera = Camera.open();

            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(90);//设置旋转（适应手机）
            logDebug(parameters.flatten());

            parameters.set("orientation", "portrait");
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            camera.setParameters(parameters);
            // Keeps the camera locked to this process for preview; prepareRecorder unlocks it for
            // the recorder.
            camera.lock();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                try {
                    camera.setDisplayOrientation(90);//设置预览时画面旋转
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();

                }
            }

            supportedVideoSizes = parameters.getSupportedVideoSizes();//获取视频支持的尺寸
            // Fallback when the camera reports no video sizes: "640x480" splits into width 640 and
            // height 480. An empty or malformed value leaves the list empty.
            if (supportedVideoSizes == null || supportedVideoSizes.isEmpty()) {
                // fall back to the "video-size" parameter, e.g. "640x480"
                String videoSizeValue = parameters.get("video-size");
                logDebug(videoSizeValue);
                supportedVideoSizes = new ArrayList<Camera.Size>();
                if (!TextUtils.isEmpty(videoSizeValue)) {
                    String[] split = videoSizeValue.split("x");
                    if (split.length > 1) {
                        try {
                            int width = Integer.parseInt(split[0]);
                            int height = Integer.parseInt(split[1]);
                            // Camera.Size is an inner class, so it has to be created through a
                            // Camera instance.
                            Camera.Size videoSize = camera.new Size(width, height);
                            supportedVideoSizes.add(videoSize);
                        } catch (Exception e) {
                            logDebug(e.toString());
                        }

                    }

                }

            }
            for (Camera.Size size : supportedVideoSizes) {
                logDebug(size.width + "<>" + size.height);
            }

        } catch (Exception e) {
        	logDebug("Open Camera error\n" + e.toString());

        }

    }

    /**
     * The calls follow MediaRecorder's required order: camera, sources, format and encoders (or a
     * profile), output file, preview surface, then prepare. Returns false when prepare throws,
     * after the recorder has been released.
     */
    @SuppressLint("NewApi") private boolean prepareRecorder() {

        // MediaRecorder can only use the camera while it is unlocked; releaseRecorder locks it
        // again.
        camera.unlock();//进行视频拍摄时需要把camera对象先释放出来

        mediaRecorder = new MediaRecorder();//初始化录音机
        mediaRecorder.setCamera(camera);  //传入camera对象
        // 视频输入
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);//定义音频输入源是默认声音输入
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);//定义视频输入源是camera
        } catch (Exception e) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            e.printStackTrace();
        }

        // 设置视频输出格式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            try {

                // Starts from the low-quality profile and overwrites its fields, using the
                // high-quality profile as an upper limit.
                CamcorderProfile lowQuality = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
                CamcorderProfile highQuality = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
                if (lowQuality != null && highQuality != null) {
                    lowQuality.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
                    lowQuality.videoCodec = MediaRecorder.VideoEncoder.MPEG_4_SP;

                    // Gives the smallest of low, 128000 and high: with low 64000 and high 96000,
                    // min(64000, 128000) is 64000, which is not above 96000, so 64000 is kept.
                    lowQuality.audioBitRate = ((128000 > lowQuality.audioBitRate ? lowQuality.audioBitRate : 128000) > highQuality.audioBitRate) ? highQuality.audioBitRate
                            : (128000 > lowQuality.audioBitRate ? lowQuality.audioBitRate : 128000);

                    // Caps the sample rate at 48000; with the high profile at 44100, the result is
                    // 44100.
                    lowQuality.audioSampleRate = ((48000 > highQuality.audioSampleRate) ? highQuality.audioSampleRate : 48000);
                    lowQuality.audioCodec = MediaRecorder.AudioEncoder.AAC;
                    lowQuality.duration = highQuality.duration;
                    lowQuality.videoFrameRate = highQuality.videoFrameRate;
                    // Caps the video bitrate at 1.5 Mbit/s; a high profile of 17000000 gives
                    // 1500000.
                    lowQuality.videoBitRate = 1500000>highQuality.videoBitRate?highQuality.videoBitRate:1500000;//1.5Mbits/s

                    // After the widest-first sort, the loop keeps each size whose distance from
                    // width 640 is below the running value, which starts at the widest width, and
                    // stops at the first size that is not closer. With widths 1920, 1280, 640 and
                    // 320, it picks 1920, then 1280, then 640, and stops at 320 because 320 is not
                    // below 0. A list holding only width 320 keeps 640x480.
                    if (null != this.supportedVideoSizes && !this.supportedVideoSizes.isEmpty()) {

                        // pick the supported width closest to 640
                        Collections.sort(this.supportedVideoSizes,new  SizeDescComparator());
                        int videoFrameWidth=640;
                        int videoFrameHeight=480;
                        int newWidth=supportedVideoSizes.get(0).width;
						for(Camera.Size size:supportedVideoSizes){
							int width=Math.abs(size.width-640);
							if(width<newWidth){
								videoFrameWidth=size.width;
								videoFrameHeight=size.height;
								newWidth=width;
							}else{
								break;
							}
						}
						lowQuality.videoFrameWidth=videoFrameWidth;
						lowQuality.videoFrameHeight=videoFrameHeight;
                    }

                    logDebug(lowQuality.audioBitRate);
                    logDebug(lowQuality.audioChannels);
                    logDebug(lowQuality.audioCodec);
                    logDebug(lowQuality.audioSampleRate);
                    logDebug(lowQuality.duration);
                    logDebug(lowQuality.fileFormat);
                    logDebug(lowQuality.quality);
                    logDebug(lowQuality.videoBitRate);
                    logDebug(lowQuality.videoCodec);
                    logDebug(lowQuality.videoFrameHeight);
                    logDebug(lowQuality.videoFrameWidth);
                    logDebug(lowQuality.videoFrameRate);

                    // One setProfile call sets the output format, encoders, bitrates, frame rate
                    // and frame size together.
                    mediaRecorder.setProfile(lowQuality);
                }

            } catch (Exception e) {
                // Fallback when the profile path throws: each setting is in its own try, so one
                // failure does not skip the others, and the widest supported size or 640x480 is
                // used.
                try {
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                } catch (Exception e0) {
                    e0.printStackTrace();
                }

                try {
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);//设置语音编码
                } catch (Exception e0) {
                    e0.printStackTrace();
                }

                try {
                    mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);//设置视频编码
                } catch (Exception e0) {
                    e0.printStackTrace();
                }
                if (null != this.supportedVideoSizes && !this.supportedVideoSizes.isEmpty()) {
                    Collections.sort(this.supportedVideoSizes,new SizeDescComparator());
                    Camera.Size size = supportedVideoSizes.get(0);
                    try {
                        mediaRecorder.setVideoSize(size.width, size.height);
                    } catch (Exception e0) {
                        e0.printStackTrace();
                    }

                } else {
                    try {
                        mediaRecorder.setVideoSize(640, 480);
                    } catch (Exception e0) {
                        e0.printStackTrace();
                    }

                }
                e.printStackTrace();
            }

        } else {
            // Pre-FROYO devices use the same separate settings as the fallback branch above.
            try {
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null != this.supportedVideoSizes && !this.supportedVideoSizes.isEmpty()) {
            	Collections.sort(this.supportedVideoSizes,new SizeDescComparator());
                Camera.Size size = supportedVideoSizes.get(0);
                try {
                    mediaRecorder.setVideoSize(size.width, size.height);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    mediaRecorder.setVideoSize(640, 480);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
        // The timestamped name gives each recording its own file; onCreate creates VIDEO_DIR
        // beforehand.
        videoFile = new File(AppConstants.VIDEO_DIR+ "WK_"+DateUtil.getSystemDate() + ".mp4");
        mediaRecorder.setOutputFile(videoFile.getAbsolutePath());

        // 设置预览

        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        // 设置视频捕获角度

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                // Stores a 90-degree orientation hint in the output, matching the 90-degree
                // preview rotation set in openCamera.
                mediaRecorder.setOrientationHint(90);//设置预览角度

            } catch (NoSuchMethodError e) {
                e.printStackTrace();

            }

        }

        // Prepare configured MediaRecorder
        boolean available = true;
        try {
            // Any prepare failure releases the recorder and reports false to startRecording.
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Log.d("VideoPreview", "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            available = false;

        } catch (IOException e) {
            Log.d("VideoPreview", "IOException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            available = false;

        }
        return available;
    }

    /**
     * Does nothing when no recorder exists; reset and then release free the recorder, and locking
     * returns the camera to this process for the preview.
     */
    private void releaseRecorder() {
        if (null != mediaRecorder) {
            mediaRecorder.reset(); // clear recorder configuration
            mediaRecorder.release(); // release the recorder object
            mediaRecorder = null;
            camera.lock(); // lock camera for later use
        }
    }

    /**
     * Called from onPause, so the camera is free for other apps while this activity is in the
     * background; onResume opens it again.
     */
    private void releaseCamera() {
        if (null != camera) {
            camera.release(); // release the camera for other applications
            camera = null;
        }
    }

    final void startRecording() {
        // On failure the recorder is released and handleExit runs with recording still false, so
        // it takes its non-cancel branch.
        try {
            // initialize video camera
            if (prepareRecorder()) {
                // Camera is available and unlocked, MediaRecorder is prepared,
                // now you can start recording
            	mediaRecorder.start();
            } else {
                // prepare didn't work, release the camera
                releaseRecorder();
                return;
            }
            // The countdown starts only after start() succeeds, so a failed start never shows the
            // timer.
            timeCountView.setVisibility(View.VISIBLE);
            timeCountView.setText(maxDurationMs/1000+" s");
            // The message is queued and handled after this method returns, so the recording flag
            // is already true when the first tick runs.
            Message msg = countdownHandler.obtainMessage(4102, 1, maxDurationMs/1000);
            countdownHandler.sendMessage(msg);
            recording = true;

        } catch (Exception e) {
        	releaseRecorder();
        	ToastUtil.show(RecorderActivity.this, "该操作系统不支持此功能");
            e.printStackTrace();
            handleExit(RESULT_FIRST_USER, null);
        }

    }

    /**
     * Stops recording, then swaps the record button for cancel and confirm.
     */
    final void stopRecording() {
    	// stop recording and release camera
        try {
            // MediaRecorder.stop() throws when no valid data was recorded, for example right after
            // start. The catch then deletes the partial file and clears videoFile, so confirm
            // returns nothing.
            mediaRecorder.stop(); // stop the recording
            
        } catch (Exception e) {

            if(videoFile!=null&&videoFile.exists()){//删除文件 
            	videoFile.delete();
            }
            videoFile=null;
            logDebug(e.toString());
        }
        releaseRecorder();
        // Locks again after releaseRecorder so the camera stays with this process for the preview.
        camera.lock(); // take camera access back from MediaRecorder
        recording = false;
        recordButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);

    }
    /**
     * 本地生成截图
     */
    private void createThumbnail(){
    	// Builds a MINI_KIND frame from the recorded file and saves it as a timestamped JPEG at
    	// quality 100. If saving fails, a toast is shown and thumbnailPath still holds the new
    	// name.
    	Bitmap thumbnailImage=ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), Thumbnails.MINI_KIND);
    	thumbnailPath=AppConstants.IMAGE_DIR+ DateUtil.getSystemDate()+".jpg";
		try {
			ImageUtils.saveImageToSD(RecorderActivity.this, thumbnailPath, thumbnailImage, 100);
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.show(RecorderActivity.this, "获取视频缩略图失败");
		}
    }
    @Override
    public void onClick(View v) {
    	super.onClick(v);
    	// Cancel and confirm both go through handleExit. The intent built for confirm is only used
    	// by ConfirmExitListener while recording, because returnResult builds its own.
    	if(v==cancelButton){
    		handleExit(RESULT_CANCELED, null);
    	}else if(v==confirmButton){
    		Intent value=new Intent();
            if(videoFile!=null&&!TextUtils.isEmpty(videoFile.getAbsolutePath())){
            	value.putExtra("yuninfo_result_data", videoFile);//传递视频文件
            }
            handleExit(RESULT_OK, value);
    	}
    }
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity finishes right away, since the recorder and camera state cannot be
        // restored.
        if (savedInstanceState != null) {
            finishSafely();
            return;

        }
        logTag="RecorderActivity";
      // 创建对应的目录
    	FileUtils.createPath(AppConstants.BASE_DIR);
		FileUtils.createPath(AppConstants.VIDEO_DIR);
        setContentView(R.layout.activity_video_recorder);
        bindViews();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean success = false;
        // Back goes through handleExit so that an active recording asks before leaving, and the
        // key is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit(RESULT_CANCELED, null);

            success = true;
        } else {
            success = super.onKeyDown(keyCode, event);
        }
        return success;
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();

    }

    @Override
    protected void onResume() {
        super.onResume();
    	openCamera();//本地预览用
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }


   
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	
        // The preview starts only if openCamera succeeded; failures are logged and leave the
        // screen blank.
        if (null != camera) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();

            } catch (Exception e) {
            	logDebug("Error setting camera preview: " + e.toString());

            }

        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (null != camera) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
            	logDebug("Error setting camera preview: " + e.toString());

            }

        }

    }
    // sorts sizes by width, largest first
   private class SizeDescComparator implements Comparator {

        /**
         * Sorts by width, widest first: for 1280 and 640 it returns 640 - 1280 = -640, so 1280
         * comes first. Height is not compared.
         */
        public int compareSizes(Camera.Size size1, Camera.Size size2) {
            int smaller = 0;
            smaller = size2.width - size1.width;
            return smaller;

        }

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareSizes((Camera.Size)lhs, (Camera.Size)rhs);
		}

    }
}
