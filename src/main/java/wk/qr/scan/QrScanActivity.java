/*
 * Opens the system image picker as soon as the screen's data is initialised, then reads a QR code
 * from the picked image with ZXing. The image URI is decoded into a bitmap, and its ARGB pixels go
 * through a hybrid binariser into a QR reader; any failure yields an empty string. Cancelling the
 * picker closes the screen. Otherwise onScanResult receives the text, after a toast when no code
 * was found.
 */
package wk.qr.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;

import wk.frame.app.BaseActivity;
import wk.frame.app.ImageUtil;

/**
 * 识别二维码：让用户选一张含二维码的图片，识别出的文字交给 onScanResult（识别不出为 ""）；不选则关闭
 */
public class QrScanActivity extends BaseActivity {
    /**
     * Request code that matches the picker's result in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 401;

    @Override
    protected void initData() {
        super.initData();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, REQUEST_PICK_IMAGE);
    }

    /** 识别结果 **/
    public void onScanResult(String result) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests are left to the base class.
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            closeActivity();
            return;
        }
        String result = decode(data.getData());
        // An empty result still reaches onScanResult, so an override sees "" when no code was
        // found.
        if (result.length() == 0) {
            ImageUtil.showToast(context, "未识别到二维码");
        }
        onScanResult(result);
    }

    private String decode(Uri uri) {
        Bitmap bitmap;
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
        if (bitmap == null) {
            return "";
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 640x480 image gives 307,200 ARGB values, copied row by row with a
        // stride of width.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new QRCodeReader().decode(binary).getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return "";
        }
    }
}
