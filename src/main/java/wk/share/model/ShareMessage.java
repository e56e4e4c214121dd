/*
 * Serializable value object for one share. Several aliases reach the same fields: getCardId reads
 * id, getSummary and setSummary use content, setImageUrl sets imgUrl, and both point-report
 * setters overwrite extra. ShareManager fills in platform and status after sending.
 */
package wk.share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

/**
 * 一次分享的内容：标题、正文、链接、图片，extra 由调用方带上并在分享结束的广播中原样返回；
 * 分享后 platform 为所选平台，status 为 1 表示已交给该平台
 */
public class ShareMessage implements Serializable {
    private long id;
    private String title;
    private String content;
    private String url;
    private String imgUrl;
    /**
     * transient, so the bitmap is not serialised and a deserialised copy has none.
     */
    private transient Bitmap imgBitmap;
    /**
     * Declared as Object: serialising the message throws NotSerializableException unless the value
     * here is Serializable.
     */
    private Object extra;
    private int platform;
    private int status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** 同 getId **/
    public long getCardId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** 同 content **/
    public String getSummary() {
        return content;
    }

    public void setSummary(String summary) {
        this.content = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /** 同 setImgUrl **/
    public void setImageUrl(String imageUrl) {
        this.imgUrl = imageUrl;
    }

    public Bitmap getImgBitmap() {
        return imgBitmap;
    }

    /**
     * 没有网络图片时用本地资源图
     */
    public void setImgRes(Context context, int resId) {
        // Decodes the full-size resource on the calling thread.
        this.imgBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /** 积分上报信息，作为 extra 带回 **/
    public void setPointReportInfo(Object info) {
        this.extra = info;
    }

    public void setPointReport(Object info) {
        this.extra = info;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 分享出去的文字：标题、正文与链接
     */
    public String toShareText() {
        StringBuilder builder = new StringBuilder();
        // Example: title "Hi", null content and url "u" give "Hi\nu"; with an empty url nothing is
        // appended, and trim removes the trailing newline, giving "Hi".
        if (title != null && title.length() > 0) builder.append(title).append('\n');
        if (content != null && content.length() > 0) builder.append(content).append('\n');
        if (url != null) builder.append(url);
        return builder.toString().trim();
    }
}
