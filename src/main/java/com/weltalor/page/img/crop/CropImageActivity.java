/*
 * Crops an image file in place. onCreate decodes a downsampled bitmap from the "image-path" extra
 * and shows it, initHomeWatcher then places one centred crop box, and Save draws that box's region
 * into a new bitmap and writes it as JPEG over the same path. Discard or a failed decode finishes
 * with RESULT_CANCELED.
 */
package com.weltalor.page.img.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.weltalor.R;
import com.weltalor.global.ToastUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：读取 "image-path" 的图片，按 "aspectX"/"aspectY" 的比例（没有时不限比例）放一个裁剪框，
 * 保存时把裁剪结果写回同一个文件并返回 RESULT_OK。
 */
public class CropImageActivity extends MonitoredActivity implements View.OnClickListener {
    /** 读图时长边的上限（像素），避免内存不足 */
    private static final int MAX_DECODE_SIZE = 1280;

    /** 为 true 时裁剪框不响应触摸（正在保存） */
    boolean inputLocked;
    /** 为 true 时先在多个候选框里选一个 */
    boolean multiSelect;
    /**
     * The box saveCrop reads from. It is set by addCropBox.
     */
    HighlightView focusedHighlight;

    private CropImageView imageView;
    private Button saveButton, discardButton;
    /**
     * The decoded, possibly downsampled source. Crop coordinates are in its pixel space, and
     * onDestroy recycles it.
     */
    private Bitmap bitmap;
    private String imagePath;
    /**
     * If either value is 0, the box has no fixed ratio.
     */
    private int aspectX, aspectY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        logTag = "CropImageActivity";
        setContentView(R.layout.activity_crop_image);
        imageView = (CropImageView) findViewById(R.id.crop_image);
        saveButton = (Button) findViewById(R.id.crop_save);
        discardButton = (Button) findViewById(R.id.crop_discard);
        saveButton.setOnClickListener(this);
        discardButton.setOnClickListener(this);

        imagePath = getIntent().getStringExtra("image-path");
        aspectX = getIntent().getIntExtra("aspectX", 0);
        aspectY = getIntent().getIntExtra("aspectY", 0);
        // decode returns null for a null path or a file whose size cannot be read.
        bitmap = decode(imagePath);
        if (bitmap == null) {
            ToastUtil.show(this, getString(R.string.please_select_img_to_upload));
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        imageView.setImageBitmapReset(bitmap, true);
    }

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
        // The crop box is added only after a successful decode.
        if (bitmap != null) {
            addCropBox();
        }
    }

    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This pass reads only the dimensions. A size of 0 or less means the file could not be
        // read as an image.
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample until the long side fits 1280. For a 4000x3000 file, 4000 and 2000
        // are too large, so the loop stops at sample 4 (1000 px).
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 在图片中央放一个占短边 4/5 的裁剪框
     */
    private void addCropBox() {
        HighlightView hv = new HighlightView(imageView);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect imageRect = new Rect(0, 0, width, height);
        // Starts as a square 4/5 of the short side. For example, 1000x750 gives 600x600. An aspect
        // of 16:9 lowers the height to 600*9/16 = 337, and 3:4 narrows the width to 450.
        int cropWidth = Math.min(width, height) * 4 / 5;
        int cropHeight = cropWidth;
        if (aspectX != 0 && aspectY != 0) {
            if (aspectX > aspectY) {
                cropHeight = cropWidth * aspectY / aspectX;
            } else {
                cropWidth = cropHeight * aspectX / aspectY;
            }
        }
        // Centred on the bitmap. With 1000x750 and a 600x337 box, x = 200 and y = 206.
        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;
        RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
        // The ratio is locked only when both aspect extras are non-zero.
        hv.setup(imageView.getImageMatrix(), imageRect, cropRect, aspectX != 0 && aspectY != 0);
        hv.setFocus(true);
        // Clearing first leaves exactly one highlight on the view.
        imageView.highlights.clear();
        imageView.addHighlight(hv);
        focusedHighlight = hv;
    }

    private void saveCrop() {
        if (focusedHighlight == null || inputLocked) {
            return;
        }
        // The lock is set before any work, so a second tap on Save returns at the check above.
        inputLocked = true;
        Rect r = focusedHighlight.getCropRect();
        // The size is at least 1x1, because createBitmap rejects a zero size. RGB_565 has no
        // alpha, which JPEG output would drop anyway.
        Bitmap cropped = Bitmap.createBitmap(Math.max(1, r.width()), Math.max(1, r.height()), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(cropped);
        // Copies region r of the source bitmap to the new bitmap's origin at the same size.
        canvas.drawBitmap(bitmap, r, new Rect(0, 0, r.width(), r.height()), null);
        FileOutputStream out = null;
        try {
            // Overwrites the source path, so the result is read back from the file the caller
            // passed in.
            out = new FileOutputStream(imagePath);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK);
        } catch (IOException e) {
            ToastUtil.show(this, "图片保存失败");
            setResult(RESULT_CANCELED);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    log(e);
                }
            }
            // The cropped copy is recycled after writing, on success and failure alike.
            cropped.recycle();
        }
        // Finishes on both outcomes; setResult above has already chosen OK or CANCELED.
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == saveButton) {
            saveCrop();
        } else if (v == discardButton) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            // The view is detached from the bitmap before recycling, so it does not keep the
            // recycled bitmap.
            imageView.setImageBitmapReset(null, true);
            bitmap.recycle();
            bitmap = null;
        }
    }
}
