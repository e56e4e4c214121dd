/*
 * Holds one image folder for the picker list. setDir also derives the display name from the path,
 * so name has no setter of its own.
 */
package wk.frame.view.activity.imgSelect.bean;

/**
 * 选图页中的一个图片文件夹：路径、名称、第一张图片（作封面）与图片数
 */
public class ImgFolder {
    /** 文件夹的绝对路径 **/
    private String dir;
    /** 第一张图片的路径 **/
    private String firstImagePath;
    /** 文件夹名，随 setDir 取路径的最后一段 **/
    private String name;
    private int count;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
        // Takes the text after the last slash: "/sdcard/DCIM/Camera" gives "Camera". A path with
        // no slash is used whole, and a trailing slash gives an empty name.
        int index = dir.lastIndexOf('/');
        this.name = index >= 0 ? dir.substring(index + 1) : dir;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
