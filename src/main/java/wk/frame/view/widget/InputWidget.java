/*
 * Namespace interface holding the click callback that input widgets use.
 */
package wk.frame.view.widget;

import android.view.View;

/**
 * 输入项控件的回调
 */
public interface InputWidget {

    /** 点击输入项（通常用来弹出选择页） **/
    interface OnInputClickListener {
        void onInputClick(View v);
    }
}
