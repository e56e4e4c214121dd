/*
 * Stand-in for the Baidu cyberplayer video view (com.baidu.cyberplayer.core.BVideoView), which no
 * registry serves. It plays the given path or URL through android.media.MediaPlayer on its own
 * surface and reports prepared, completion, error, info and buffering to the listeners set.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Video surface backed by a MediaPlayer.
 */
public class BVideoView extends SurfaceView implements SurfaceHolder.Callback {

    /** Decode in software (the only mode here). */
    public static final int DECODE_SW = 1;
    /** Decode in hardware where the platform can. */
    public static final int DECODE_HW = 0;

    private static String accessKey;
    private static String secretKey;

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnPlayingBufferCacheListener bufferCacheListener;
    private BMediaController mediaController;

    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private String videoPath;
    private boolean prepared;
    private int pendingSeek;
    private int decodeMode = DECODE_SW;
    private boolean cacheInfoShown = true;

    public BVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    /** Keeps the access keys; the platform player needs none. */
    public static void setAKSK(String ak, String sk) {
        accessKey = ak;
        secretKey = sk;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener listener) {
        bufferCacheListener = listener;
    }

    public void setMediaController(BMediaController controller) {
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    /**
     * This stub only stores the mode, and playback always goes through the platform MediaPlayer,
     * unlike the cyberplayer library, which chooses hardware or software decoding from it.
     */
    public void setDecodeMode(int mode) {
        decodeMode = mode;
    }

    public int getDecodeMode() {
        return decodeMode;
    }

    /** Whether buffering progress is to be shown over the video; the listener hears it either way. */
    public void showCacheInfo(boolean show) {
        // This stub never reads the flag and draws nothing over the video, unlike the library's
        // view, which shows buffering progress over the video when the flag is set.
        cacheInfoShown = show;
    }

    /** Sets the source; the next start opens it. */
    public synchronized void setVideoPath(String path) {
        releasePlayer();
        videoPath = path;
    }

    /** Seeks now when prepared, otherwise once the source is prepared. */
    public synchronized void seekTo(int msec) {
        if (player != null && prepared) {
            player.seekTo(msec);
        } else {
            pendingSeek = msec;
        }
    }

    /** Opens the source if needed and plays it. */
    public synchronized void start() {
        if (player != null && prepared) {
            player.start();
            updateController();
            return;
        }
        if (player == null && videoPath != null) {
            openVideo();
        }
    }

    public synchronized void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            updateController();
        }
    }

    public synchronized boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public synchronized int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public synchronized int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    /** Stops and releases the player; start opens the source again. */
    public synchronized void stopPlayback() {
        releasePlayer();
        updateController();
    }

    private void openVideo() {
        player = new MediaPlayer();
        prepared = false;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                synchronized (BVideoView.this) {
                    if (mp != player) {
                        return;
                    }
                    prepared = true;
                    if (pendingSeek > 0) {
                        mp.seekTo(pendingSeek);
                        pendingSeek = 0;
                    }
                    mp.start();
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                updateController();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                updateController();
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                synchronized (BVideoView.this) {
                    releasePlayer();
                }
                return reportError(what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return infoListener != null && infoListener.onInfo(what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (bufferCacheListener != null) {
                    bufferCacheListener.onPlayingBufferCache(percent);
                }
            }
        });
        try {
            Uri uri = Uri.parse(videoPath);
            if (uri.getScheme() == null) {
                player.setDataSource(videoPath);
            } else {
                player.setDataSource(getContext(), uri);
            }
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
        } catch (Exception e) {
            releasePlayer();
            reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private boolean reportError(int what, int extra) {
        updateController();
        return errorListener == null || errorListener.onError(what, extra);
    }

    private void releasePlayer() {
        if (player != null) {
            MediaPlayer old = player;
            player = null;
            prepared = false;
            old.reset();
            old.release();
        }
    }

    private void updateController() {
        final BMediaController controller = mediaController;
        if (controller != null) {
            controller.post(new Runnable() {
                @Override
                public void run() {
                    controller.updateState();
                }
            });
        }
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
