/*
 * Takes four launch arguments and sends the image path back as a one-item list under the action
 * this page was opened with, then finishes.
 */
package wk.frame.view.activity.imgProcess;

import java.util.ArrayList;
import java.util.List;

import wk.frame.base.WkBaseActivity;

/**
 * 取图页：参数依次为选择模式、选取张数、最多张数与选中图片的路径（选图页单选时带来），
 * 把这张图片以列表的形式按打开本页的动作发回，然后关闭
 */
public class FuncGetImgActivity extends WkBaseActivity {
    protected int selectMode;
    protected int pickCount;
    protected int maxCount;
    protected String imagePath;

    @Override
    public void onReceiveParams(String action, Object[] args) {
        super.onReceiveParams(action, args);
        // A missing argument or a non-String path goes to onInvalidParams, and the page closes
        // without sending a result.
        if (args == null || args.length < 4 || !(args[3] instanceof String)) {
            onInvalidParams();
            finish();
            return;
        }
        // The first three arguments are cast to Integer and stored in fields.
        selectMode = (Integer) args[0];
        pickCount = (Integer) args[1];
        maxCount = (Integer) args[2];
        imagePath = (String) args[3];

        ArrayList<String> images = new ArrayList<String>();
        images.add(imagePath);
        sendImages(images);
    }

    /**
     * 发回取到的图片并关闭本页
     */
    protected void sendImages(List<String> images) {
        // The image list is the only element of the result array sent under requestAction.
        Object[] result = new Object[1];
        result[0] = images;
        app.sendResult(requestAction, result);
        finish();
    }
}
