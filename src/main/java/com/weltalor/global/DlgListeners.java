/*
 * Groups the callback interfaces used by the merchant pages' dialogs; WukongTimeSelectListener
 * also turns the time picker's string result into option and time models.
 */
package com.weltalor.global;

import android.view.View;

import com.weltalor.bean.OptionsModel;
import com.weltalor.bean.TimeModel;
import com.weltalor.view.popup.DlgTimeSelect;

/**
 * 商户页面的对话框回调。
 */
public class DlgListeners {

    /** 确定/取消对话框 */
    public interface WukongDlgOkCancelClickListener {
        void onBtnOkClicked(View v, int requestCode, int action, Object object);

        void onBtnCancelClicked(View v, int requestCode, int action, Object object);
    }

    /** 商品对话框：删除了一件商品，goodsObject 为被删的商品 */
    public interface OnGoodsDlgEventListener {
        void onDel(View v, Object goodsObject);
    }

    /** 预约时间选择：选中的时段和时间 */
    public interface WukongTimeSelectListener extends DlgTimeSelect.OnTimeSelectListener {
        void onSelected(int retCode, OptionsModel optionsModel, TimeModel timeModel);

        /** 时间选择框选好的 "日期 时间"：日期为选项，时间为时段 */
        default void onTimeSelected(String time, int requestCode) {
            // Splits on single spaces after trimming: "day slot" gives "day" and "slot"; with no
            // space the time is empty, and any parts after the second are dropped.
            String[] parts = time.trim().split(" ");
            onSelected(requestCode, new OptionsModel(parts[0]), new TimeModel(parts.length > 1 ? parts[1] : ""));
        }
    }
}
