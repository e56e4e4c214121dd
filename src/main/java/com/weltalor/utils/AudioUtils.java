/*
 * Keeps one process-wide SoundPool holder, created on first use, and plays the monkey raw sound
 * through it. Loading is asynchronous, so playback is triggered from the load-complete callback.
 */
package com.weltalor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;

import com.weltalor.R;

public class AudioUtils {
    private Context mContext;
    private SoundPool soundPool;
    private Resources res;
    /**
     * Volatile so other threads see the instance only once it is fully constructed.
     */
    private static volatile AudioUtils instance = null;

    private AudioUtils(Context context) {
        init(context);
    }

    /**
     * Only the first caller's context is kept. Contexts passed later are ignored.
     */
    public static AudioUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioUtils.class) {
                // Checked again under the lock, so two threads racing past the first check create
                // only one instance.
                if (instance == null) {
                    instance = new AudioUtils(context);
                }
            }
        }

        return instance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        this.mContext = context;
        res = mContext.getResources();
        // 通过最大同时播放数，音频流类型，音质创建SoundPool
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    }

    /**
     * The listener is registered before load so the completion event is not missed. Each call
     * loads the resource again, adding another sample to the pool.
     */
    public void playMonkey() {
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // 播放
                soundPool.play(1, // soundID = 1，注意对应前面的参数
                        1, // leftVolume左声道音量
                        1, // rightVolume右声道音量
                        0, // priority优先级
                        0, // loop循环次数，0不循环，-1永远循环
                        1); // playbackRate比率，范围0.5到2
            }
        });
        // 将声音文件装载到SoundPool中，那样以后就可以用SoundPool.play()来播放它
        soundPool.load(mContext, R.raw.monkey, 1);
    }
}
