/*
 * Process-wide recorder that writes mono MPEG-4 microphone audio to a new file for each take and
 * reports elapsed time through a RecordListener. startRecording posts a 500 ms tick that
 * RecordTimerHandler keeps reposting while recording is true. stopRecording ends the take, hands
 * the file path to the listener and releases the MediaRecorder, so the next start builds and
 * configures a fresh one.
 */
package wk.frame.helper;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.IOException;

import wk.frame.app.AppConfig;

public class AudioRecorder {

    private MediaRecorder recorder;
    private static AudioRecorder instance;
    private String outputPath;
    RecordListener listener;
    int elapsedMillis = 0;
    boolean recording = false;
    Handler timerHandler = new RecordTimerHandler(this);

    /**
     * The context is not used; both accessors return the same lazily created instance.
     */
    public static AudioRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecorder();
        }

        return instance;
    }

    public static AudioRecorder getDefaultInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }

        return instance;
    }

    public void startRecording() {
        recording = true;
        elapsedMillis = 0;
        // Configuration runs only for a new recorder; the output file below is set on every start.
        if (recorder == null) {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setAudioChannels(1);
            recorder.setAudioEncodingBitRate(4000);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        }

        // Each start gets a new file name, made from the current time in milliseconds appended to
        // recordDir.
        outputPath = AppConfig.recordDir + System.currentTimeMillis();
        recorder.setOutputFile(outputPath);

        try {
            recorder.prepare();
        } catch (IOException e) {
            // When prepare fails, the recorder is released and cleared and no tick is posted, so
            // no progress is reported.
            recording = false;
            e.printStackTrace();
            recorder.release();
            recorder = null;
            return;
        }

        try {
            recorder.start();
        } catch (Exception ex) {
            // When start fails, recording is false, so the tick posted below fires once and is not
            // reposted.
            recording = false;
        }

        timerHandler.sendEmptyMessageDelayed(0, 500);
    }

    public void stopRecording() {
        recording = false;
        if (recorder != null) {
            try {
                // If stop throws, the listener is not called; the finally block still releases and
                // clears the recorder before the return takes effect.
                recorder.stop();
                if (listener != null) {
                    listener.onRecordFinished(outputPath);
                }
            } catch (Exception ex) {
                return;
            } finally {
                recorder.release();
                recorder = null;
            }
        }
    }

    public interface RecordListener {
        void onProgress(int millis);

        void onRecordFinished(String path);
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }
}
