/*
 * Activity base for dialog-style screens. Tagged data from onTagData is forwarded to setData,
 * which subclasses override. notifyActivity reaches another activity through an Intent carrying a
 * "key" extra and an optional "values" extra.
 */
package wk.frame.view.dialog;

import android.content.Intent;

import wk.frame.app.BaseActivity;

/**
 * 以页面形式弹出的对话框：启动参数交给 setData，dismiss 关闭，notifyActivity 把标记交给已在运行的页面
 * （该页的 onIntentReceived）
 */
public class BaseDialog extends BaseActivity {

    @Override
    public void onTagData(String tag, Object[] values) {
        super.onTagData(tag, values);
        setData(tag, values);
    }

    /** 启动参数 **/
    public void setData(String key, Object[] param) {
    }

    public void dismiss() {
        finish();
    }

    /**
     * 把 key 与 values 交给 cls 页面；该页已在运行时不新建
     */
    public void notifyActivity(Class<?> cls, String key, Object[] values) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("key", key);
        if (values != null) {
            intent.putExtra("values", values);
        }
        // With CLEAR_TOP and SINGLE_TOP, a running instance of cls is brought forward, the
        // activities above it are finished, and it receives the intent instead of a new instance
        // being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
