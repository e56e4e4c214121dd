/*
 * Takes a card application through its screens against the test backend. openCardPage reaches the
 * card detail screen from the card list's menu and taps apply; the form is filled and each picture
 * slot gets a photo through the image picker, fed by a stub gallery provider; the submitted
 * application is then shown with its pictures, which open the album. Results between activities
 * are passed by hand with Robolectric's shadows, since nothing returns them on its own.
 */
package com.weltalor.page.WkCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.album.AlbumActivity;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.merchant.MerchantOrderTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WkCardApplyTest extends BackendTest {

    /** The card page, its apply button tapped: it asks for my applications and goes on to the form or to the application. */
    static Activity openCardPage() {
        // The card list's 更多 menu, first row: the card page.
        Activity list = Robolectric.buildActivity(WkCardListActivity.class).setup().get();
        // The list runs a second so screens it starts on load are queued; the empty loop drains
        // them, so next finds the detail screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (shadowOf(list).getNextStartedActivity() != null) {
            // screens started before
        }
        list.findViewById(R.id.action_bar_llo_right).performClick();
        ((android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, 0, 0);
        Activity detail = next(list, WkCardDetailActivity.class);
        // The detail's right action bar button is pressed; the caller passes the detail to next to
        // get the form or the application that it started.
        detail.findViewById(R.id.action_bar_llo_right).performClick();
        return detail;
    }

    /** The device's gallery: one picture, its file in the data column. */
    static class Gallery extends android.content.ContentProvider {
        /**
         * File path of the one picture the gallery offers.
         */
        final String path;

        Gallery(String path) {
            this.path = path;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
            // Whatever the uri, columns or filter, the cursor holds one row whose DATA column is
            // the picture's path.
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {android.provider.MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {path});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return "image/jpeg"; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String w, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String w, String[] a) { return 0; }
    }

    @Test
    public void applyForACardAndSeeTheApplication() throws Exception {
        schoolLogin("1001");
        WkCardApplyActivity apply = next(openCardPage(), WkCardApplyActivity.class);
        ((EditText) apply.findViewById(R.id.wk_card_apply_name)).setText("王小明");
        ((EditText) apply.findViewById(R.id.wk_card_apply_school_name)).setText("示例大学");
        ((EditText) apply.findViewById(R.id.wk_card_apply_phone)).setText("13800000001");
        ((EditText) apply.findViewById(R.id.wk_card_apply_address)).setText("学生宿舍三楼");
        ((EditText) apply.findViewById(R.id.wk_card_apply_id_card_num)).setText("110105194912310021");
        // With the first id number the submit is refused with this toast; the second number below
        // is taken.
        apply.findViewById(R.id.action_bar_llo_right).performClick();
        assertEquals("请正确输入你的身份证号码", ShadowToast.getTextOfLatestToast());

        ((EditText) apply.findViewById(R.id.wk_card_apply_id_card_num)).setText("11010519491231002X");
        // Each of the four pictures: its slot, the picker's 相册 row, a photo chosen in the gallery.
        int[] slots = {R.id.wk_card_apply_id_card_img1, R.id.wk_card_apply_id_card_img2,
                R.id.wk_card_apply_student_card_img1, R.id.wk_card_apply_student_card_img2};
        // External storage is reported mounted before any picture is picked.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        for (int slot : slots) {
            File picture = File.createTempFile("card", ".jpg");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
            org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new Gallery(picture.getPath()));
            // Draining earlier start-for-result requests makes the one read below the picker's.
            while (shadowOf(apply).getNextStartedActivityForResult() != null) {
                // screens started before
            }
            ((com.weltalor.view.widget.WgInputImg) apply.findViewById(slot)).getIvBg().performClick();
            ((android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.dlg_menu_list)).performItemClick(null, 0, 0);
            // The picker is built from the captured intent; its own gallery request is answered
            // with RESULT_OK and a media uri.
            Intent toPicker = shadowOf(apply).getNextStartedActivityForResult().intent;
            Activity picker = Robolectric.buildActivity(com.weltalor.page.imgprocess.ActivityFuncGetImg.class, toPicker).setup().get();
            shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
            // The picker's code and result go back to the form with the original request, as if
            // the picker had finished.
            shadowOf(apply).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }
        // Submit, confirm in the dialog, then wait for the success toast.
        apply.findViewById(R.id.action_bar_llo_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> "你的申请资料已经提交成功，请耐心等候审核。".equals(ShadowToast.getTextOfLatestToast()));

        // On a second visit the card page goes on to the application detail instead of the form.
        Activity shown = next(openCardPage(), WkCardApplyDetailActivity.class);
        // The detail fills after loading, so the wait polls until the applicant's name shows.
        waitUntil(() -> MerchantOrderTest.shows(shown, "王小明"));
        // each picture shows where it is drawn, and a touch on one opens the album at that picture
        int[] pictures = {R.id.wk_card_apply_detail_id_card_img_1, R.id.wk_card_apply_detail_id_card_img_2,
                R.id.wk_card_apply_detail_student_card_img_1, R.id.wk_card_apply_detail_student_card_img_2};
        for (int id : pictures) {
            assertNotNull(((ImageView) shown.findViewById(id)).getDrawable());
        }
        // The fourth picture, index 3, is the one touched.
        ImageView picture = (ImageView) shown.findViewById(pictures[3]);
        // scrolled to, as a user scrolls the form to it
        picture.requestRectangleOnScreen(new android.graphics.Rect(0, 0, picture.getWidth(), picture.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        touch(picture);
        Intent album = nextIntent(shown, AlbumActivity.class);
        // The album reads its data from AppContext.extras under the key in the intent: element 0
        // is the index 3, element 1 the image list.
        Object[] shows = (Object[]) ((AppContext) shown.getApplication()).extras.get(album.getStringExtra(AppConstants.EXTRA_KEY));
        assertEquals(3, shows[0]);
        // The fourth image's original URL is the uploaded one served by the backend.
        assertTrue(((java.util.List<com.weltalor.bean.Img>) shows[1]).get(3).getUrlOrg().startsWith("http://img.service.example/uploads/"));
    }

    /** A picture picked for the form, touched again, shows in the album. */
    @Test
    public void aPickedPictureShowsInTheAlbum() throws Exception {
        schoolLogin("1001");
        WkCardApplyActivity apply = next(openCardPage(), WkCardApplyActivity.class);
        // Same picture setup as one pass of the first test's loop, for the first id card slot
        // only.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File picture = File.createTempFile("card", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new Gallery(picture.getPath()));
        while (shadowOf(apply).getNextStartedActivityForResult() != null) {
            // screens started before
        }
        ImageView slot = ((com.weltalor.view.widget.WgInputImg) apply.findViewById(R.id.wk_card_apply_id_card_img1)).getIvBg();
        slot.performClick();
        ((android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dlg_menu_list)).performItemClick(null, 0, 0);
        Intent toPicker = shadowOf(apply).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(com.weltalor.page.imgprocess.ActivityFuncGetImg.class, toPicker).setup().get();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        // The form now holds the picked picture in its first slot.
        shadowOf(apply).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Screens started while taking the result are drained, so next finds the album.
        while (shadowOf(apply).getNextStartedActivity() != null) {
            // screens started before
        }

        // Touching the filled slot again starts the album instead of the picker menu.
        slot.performClick();
        AlbumActivity album = next(apply, AlbumActivity.class);
        ImageView shown = (ImageView) album.findViewById(R.id.item_album_body);
        // The album's picture loads after it opens, so the test waits for a drawable.
        waitUntil(() -> shown.getDrawable() != null);
    }
}
