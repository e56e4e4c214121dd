/*
 * Shows a short toast with its stored text whenever any message arrives. The Looper passed in
 * decides which thread runs it, for example the main one.
 */
package wk.frame.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler {
    final Context context;
    final String message;

    ToastHandler(Looper looper, Context context, String message) {
        super(looper);
        this.context = context;
        this.message = message;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Toast.makeText(this.context, this.message, Toast.LENGTH_SHORT).show();
    }
}
