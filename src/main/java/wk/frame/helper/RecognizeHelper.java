/*
 * Holds one pending request and its caller's tag: dispatchCall stores the tag and launches dest
 * through the application with count, x and y as values, and a later dispatchResult hands the
 * recognized strings back to the registered ResultCallback together with that tag.
 */
package wk.frame.helper;

import android.content.Context;

import java.util.List;

import wk.frame.app.AppConstants;
import wk.frame.app.WkApplication;

public class RecognizeHelper {
    private static RecognizeHelper instance;
    private Context context;
    private WkApplication app;
    private Object tag;
    private ResultCallback listener;

    public RecognizeHelper(Context context) {
        this.context = context;
        app = (WkApplication) this.context.getApplicationContext();
    }

    /**
     * The first context passed here is kept; later calls return the same instance, and only
     * setContext changes the stored context.
     */
    public static RecognizeHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RecognizeHelper(context);
        }

        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void dispatchCall(Class<?> dest, int handleType, int count, int x, int y, Object tag) {
        // Only one tag is held, so a second call made before the result arrives overwrites the
        // first caller's tag.
        this.tag = tag;
        Object[] objects = new Object[] {count, x, y};
        app.launchActivityWithTag(app.getCurrentActivity(), dest, AppConstants.INTENT_TAG, objects);
    }

    public void dispatchResult(List<String> strings){
        if (listener != null) {
            listener.onResults(strings,tag);
        }
    }

    public void setResultCallback(ResultCallback listener) {
        this.listener = listener;
    }

    public interface ResultCallback {
        void onResults(List<String> strings,Object context);
    }
}
