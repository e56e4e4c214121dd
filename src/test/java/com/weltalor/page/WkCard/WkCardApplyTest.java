package com.weltalor.page.WkCard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.page.merchant.MerchantOrderTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WkCardApplyTest extends BackendTest {

    /** The card page's apply button asks for my applications and goes on to the form or to the application. */
    static Intent openCardPage() {
        Activity detail = Robolectric.buildActivity(WkCardDetailActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        detail.findViewById(R.id.action_bar_llo_right).performClick();
        MerchantOrderTest.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void applyForACardAndSeeTheApplication() throws Exception {
        MerchantOrderTest.login();
        Intent next = openCardPage();
        assertEquals(WkCardApplyActivity.class.getName(), next.getComponent().getClassName());
        WkCardApplyActivity apply = Robolectric.buildActivity(WkCardApplyActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) apply.findViewById(R.id.wk_card_apply_name)).setText("王小明");
        ((EditText) apply.findViewById(R.id.wk_card_apply_school_name)).setText("示例大学");
        ((EditText) apply.findViewById(R.id.wk_card_apply_phone)).setText("13800000001");
        ((EditText) apply.findViewById(R.id.wk_card_apply_address)).setText("学生宿舍三楼");
        ((EditText) apply.findViewById(R.id.wk_card_apply_id_card_num)).setText("110105194912310021");
        apply.findViewById(R.id.action_bar_llo_right).performClick();
        assertEquals("请正确输入你的身份证号码", ShadowToast.getTextOfLatestToast());

        ((EditText) apply.findViewById(R.id.wk_card_apply_id_card_num)).setText("11010519491231002X");
        // The four pictures come back from the album as picked files.
        int[] slots = {R.id.wk_card_apply_id_card_img1, R.id.wk_card_apply_id_card_img2,
                R.id.wk_card_apply_student_card_img1, R.id.wk_card_apply_student_card_img2};
        for (int slot : slots) {
            File picture = File.createTempFile("card", ".jpg");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
            apply.onImageSelected(picture.getAbsolutePath(), slot);
        }
        apply.findViewById(R.id.action_bar_llo_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        MerchantOrderTest.await(() -> "你的申请资料已经提交成功，请耐心等候审核。".equals(ShadowToast.getTextOfLatestToast()));

        next = openCardPage();
        assertEquals(WkCardApplyDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(WkCardApplyDetailActivity.class, next).setup().get();
        MerchantOrderTest.await(() -> MerchantOrderTest.shows(shown, "王小明"));
    }
}
