package wk.frame.util;

import android.text.TextUtils;

public class UrlUtils {

    public static String buildSizedUrl(String url, int width, int height) {
        String imgUrl = "";

        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://")) {
                // Zero means no limit; a negative side matches no branch, so width -1 with height
                // 50 returns an empty string.
                if (width == 0 && height == 0) {
                    imgUrl = url;
                } else if (width == 0 && height > 0) {
                    imgUrl = url + "?h=" + height;
                } else if (height == 0 && width > 0) {
                    imgUrl = url + "?w=" + width;
                } else if (width > 0 && height > 0) {
                    imgUrl = url + "?w=" + width + "&h=" + height;
                }
            } else {
                imgUrl = "file:/" + url;
            }
        }
        return imgUrl;
    }

    public static String buildZoomedUrl(String url, int type, int measure, int width, int height) {
        String reuslt = "";
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://")) {
                // Only this host gets the scale query: type 0, measure 200, width 100, height 80
                // adds ?t=w_200_mc_100_80, and any non-zero type gives t=h_.
                if (url.startsWith("http://img.photohost.example/")) {
                    reuslt = url + "?" + (type == 0 ? "t=w_" : "t=h_") + measure + "_mc_" + width + "_" + height;
                } else {
                    reuslt = url;
                }
            } else {
                reuslt = "file:/" + url;
            }
        }
        return reuslt;
    }

    public static String buildSquareUrl(String url, int type, int measure) {
        String reuslt = "";
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://")) {
                // The measure fills all three slots, so type 1 with measure 120 adds
                // ?t=h_120_mc_120_120.
                reuslt = url + "?" + (type == 0 ? "t=w_" : "t=h_") + measure + "_mc_" + measure + "_" + measure;
            } else {
                reuslt = "file://" + url;
            }
        }
        return reuslt;
    }

    public static String buildTypedUrl(String url, int type, int measure) {
        String reuslt = "";
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://")) {
                // For example, type 0 with measure 300 adds ?t=w_300.
                reuslt = url + "?" + (type == 0 ? "t=w_" : "t=h_") + measure;
            } else {
                reuslt = "file:/" + url;
            }
        }
        return reuslt;
    }

    /**
     * Reads the two numbers encoded between "_p_" and "_end" (separated by "_")
     * and returns them in reverse order; {0, 0} if they are missing or invalid.
     */
    public static int[] parseImageSize(String imageUrl) {
        int[] wh = {0, 0};
        int start = imageUrl.indexOf("_p_"), end = imageUrl.indexOf("_end");
        String str;
        // The end marker must sit at least three characters after the start, so the slice between
        // _p_ and _end never has a negative length.
        if (start > -1 && end >= start + 3) {
            str = imageUrl.substring(start + 3, end);
            if (!TextUtils.isEmpty(str)) {
                String[] s = str.split("_");

                if (s.length == 2) {
                    try {
                        // For example, "a_p_640_480_end" gives {480, 640}. If either number fails
                        // to parse, the result stays {0, 0}.
                        wh[0] = Integer.parseInt(s[1]);
                        wh[1] = Integer.parseInt(s[0]);
                    } catch (Exception e) {
                        wh[0] = 0;
                    }
                }
            }
        }
        return wh;
    }

    public static String getFileName(String url) {
        // The result keeps the leading slash, so a/b.jpg gives /b.jpg; with no slash, lastIndexOf
        // returns -1 and substring throws.
        return url.substring(url.lastIndexOf("/"));
    }
}
