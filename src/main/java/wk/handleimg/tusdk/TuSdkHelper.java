/*
 * A process-wide singleton that opens the album screen for picking or shooting images and passes
 * results back on the main thread. getInstance records the calling page in caller. Each set method
 * stamps its callback with that page as owner, and pickImage stamps the request with it as
 * requester, along with the tag. processImages and cropImage capture tag and requester when
 * called, and deliver only to callbacks whose owner is the same object as that requester.
 * Callbacks should therefore be set after getInstance, from the page that will start the pick.
 */
package wk.handleimg.tusdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import wk.frame.app.AppConfig;
import wk.frame.app.AppConstants;
import wk.frame.app.WkApplication;
import wk.frame.util.FileUtils;
import wk.handleimg.album.activity.WkAlbumActivity;

/**
 * 取图：从相册选（MODE_ALBUM）或拍照（MODE_CAMERA），可按比例裁剪。选好的图片与裁剪结果在主线程交给
 * 所设的回调（PickCallback、ResultListener 或 Callback，各只保留最后设的一个），并带回发起时的 tag。
 * 回调只交给发起取图的页面所设的那些（页面以取得本类时传入的 Context 区分）。
 * pickImage 之外的几个取图方法参数相同：模式、最多张数、裁剪宽、裁剪高[、tag]
 */
public class TuSdkHelper {
    public static final int MODE_ALBUM = 1;
    public static final int MODE_CAMERA = 2;

    /**
     * Created once, from the first Context; later getInstance calls only replace caller.
     */
    private static TuSdkHelper instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PickCallback pickCallback;
    private ResultListener resultListener;
    private Callback callback;
    /**
     * Tag of the latest pick, used by both result paths and reused by openCamera.
     */
    private Object tag;
    /** 最近一次 getInstance 传入的页面，各回调所属的页面，发起这次取图的页面 **/
    private Context caller, pickOwner, resultOwner, callbackOwner, requester;

    /**
     * 取图结果
     */
    public interface PickCallback {
        /** 选好的图片路径（按选择顺序） **/
        void onImagesChosen(List<String> paths, Object tag);

        /** 裁剪后的图片路径 **/
        void onImageCropped(String path, Object tag);
    }

    /**
     * 取图结果（另一种回调形式）：onImagesPicked 为选好的图片，onImageProcessed 为裁剪后的图片
     */
    public interface ResultListener {
        void onImageProcessed(String imagePath, Object resultTag);

        void onImagesPicked(List<String> imagePaths, Object resultTag);
    }

    /**
     * 只要一张图：选好或裁剪后的第一张
     */
    public interface Callback {
        void onCompleted(String path);
    }

    private TuSdkHelper(Context context) {
        // Kept as the application context; pickImage casts it to WkApplication, so the application
        // class must be WkApplication.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. caller is overwritten on
     * every call, including when the existing instance is returned.
     */
    public static synchronized TuSdkHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TuSdkHelper(context);
        }
        instance.caller = context;
        return instance;
    }

    public void setPickCallback(PickCallback callback) {
        this.pickCallback = callback;
        // The owner is whichever page last called getInstance, not necessarily the object that
        // supplies the callback.
        pickOwner = caller;
    }

    public void setOnPickListener(PickCallback callback) {
        setPickCallback(callback);
    }

    public void setListener(ResultListener listener) {
        this.resultListener = listener;
        resultOwner = caller;
    }

    public void setOnImageResultListener(ResultListener listener) {
        setListener(listener);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        callbackOwner = caller;
    }

    public void selectImages(int mode, int maxCount, int cropWidth, int cropHeight, Object tag) {
        pickImage(mode, maxCount, cropWidth, cropHeight, tag);
    }

    public void pickImages(int mode, int maxCount, int cropWidth, int cropHeight, Object tag) {
        pickImage(mode, maxCount, cropWidth, cropHeight, tag);
    }

    public void openPhotoPicker(int mode, int maxCount, int cropWidth, int cropHeight, Object tag) {
        pickImage(mode, maxCount, cropWidth, cropHeight, tag);
    }

    public void openPicker(int mode, int maxCount, int cropWidth, int cropHeight) {
        pickImage(mode, maxCount, cropWidth, cropHeight, null);
    }

    public void startPick(int mode, int maxCount, int cropWidth, int cropHeight) {
        pickImage(mode, maxCount, cropWidth, cropHeight, null);
    }

    /**
     * 直接拍照，沿用上次取图的 tag
     */
    public void openCamera(int mode, int maxCount, int cropWidth, int cropHeight) {
        // The mode argument is ignored and MODE_CAMERA is always used. The previous requester is
        // restored after pickImage, so results go to the page that started the last pick rather
        // than to the current caller.
        Context asker = requester;
        pickImage(MODE_CAMERA, maxCount, cropWidth, cropHeight, tag);
        requester = asker;
    }

    public void pickImage(int mode, int maxCount, int cropWidth, int cropHeight) {
        pickImage(mode, maxCount, cropWidth, cropHeight, null);
    }

    /**
     * 打开取图页。cropWidth 与 cropHeight 都大于 0 时选一张并按此比例裁剪，否则最多选 maxCount 张
     */
    public void pickImage(int mode, int maxCount, int cropWidth, int cropHeight, Object tag) {
        // tag and requester are overwritten here, so results processed after a newer pick starts
        // carry the newer tag and go to the newer requester.
        this.tag = tag;
        requester = caller;
        WkApplication app = (WkApplication) context;
        // The album screen is started from the application's current activity. It receives mode,
        // maxCount, cropWidth and cropHeight, in that order, as one object array under
        // AppConstants.INTENT_TAG.
        app.launchActivityWithTag(app.getCurrentActivity(), WkAlbumActivity.class, AppConstants.INTENT_TAG,
                new Object[] {mode, maxCount, cropWidth, cropHeight});
    }

    /**
     * 把选好的图片交给回调
     */
    public void processImages(List<String> paths) {
        // The list is copied and tag and requester are captured now, so later edits to the
        // caller's list or a new pick do not change what the posted task delivers. Callback gets
        // the first path only when the list is non-empty, while an empty list still reaches the
        // other two.
        final List<String> result = new ArrayList<String>(paths);
        final Object resultTag = tag;
        final Context asker = requester;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pickCallback != null && pickOwner == asker) {
                    pickCallback.onImagesChosen(result, resultTag);
                }
                if (resultListener != null && resultOwner == asker) {
                    resultListener.onImagesPicked(result, resultTag);
                }
                if (callback != null && callbackOwner == asker && !result.isEmpty()) {
                    callback.onCompleted(result.get(0));
                }
            }
        });
    }

    /**
     * 从图片中部按 width:height 的比例裁出最大的一块，存入裁剪目录后交给回调；读不出图片时不回调
     */
    public void cropImage(final String path, final int width, final int height) {
        final Object resultTag = tag;
        final Context asker = requester;
        // Decoding and writing run on a new background thread, and only delivery is posted to the
        // main thread. A null from cropToRatio ends the thread with no callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String cropped = cropToRatio(path, width, height);
                if (cropped == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pickCallback != null && pickOwner == asker) {
                            pickCallback.onImageCropped(cropped, resultTag);
                        }
                        if (resultListener != null && resultOwner == asker) {
                            resultListener.onImageProcessed(cropped, resultTag);
                        }
                        if (callback != null && callbackOwner == asker) {
                            callback.onCompleted(cropped);
                        }
                    }
                });
            }
        }).start();
    }

    private String cropToRatio(String path, int width, int height) {
        // Returns null for an unreadable image, a non-positive width or height, or a failed write.
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null || width <= 0 || height <= 0) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int cropW = w;
        // Starts from the full width and the height the ratio gives; the long cast keeps w *
        // height from overflowing int. Example: a 4000×3000 image at 1:1 gives cropH 4000, more
        // than 3000, so cropH becomes 3000 and cropW 3000, and the region starts at x 500, y 0.
        int cropH = (int) ((long) w * height / width);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * width / height);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        FileUtils.createDir(AppConfig.cropDir);
        File out = new File(AppConfig.cropDir, "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            // Written as JPEG at quality 90.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (stream != null) stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out.getPath();
    }
}
