/*
 * Runs CropImageActivity on a generated 1000 by 600 photo with a given aspect ratio and taps save.
 * It checks that the activity finishes with RESULT_OK and that the photo file itself now holds the
 * cropped image, whose size the crop helper reads back.
 */
package com.weltalor.page.img.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.page.forum.EditNameCardTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Cropping a picked photo in place, to the aspect the asking screen sets. */
public class CropImageTest extends BackendTest {

    private static BitmapFactory.Options crop(String path, int aspectX, int aspectY) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("image-path", path).putExtra("scale", true)
                .putExtra("aspectX", aspectX).putExtra("aspectY", aspectY);
        CropImageActivity page = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        // Advances the main looper one second so work the activity posted at setup has run before
        // save is tapped; the second idle does the same for saving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.crop_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight without building the bitmap, which
        // is all the asserts need.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return bounds;
    }

    @Test
    public void squareAndWideCropsAreSavedOverThePhoto() throws Exception {
        BitmapFactory.Options square = crop(EditNameCardTest.photo(1000, 600), 1, 1);
        // From the 1000 by 600 photo, both the 1:1 and the 5:2 crops come out 480 wide, and the
        // wide one is 480 × 2 / 5 = 192 high.
        assertEquals(480, square.outWidth);
        assertEquals(480, square.outHeight);

        BitmapFactory.Options wide = crop(EditNameCardTest.photo(1000, 600), 5, 2);
        assertEquals(480, wide.outWidth);
        assertEquals(192, wide.outHeight);
    }
}
