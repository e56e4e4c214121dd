/*
 * Callback set shared by both web view clients; WgChromeClient reports page titles and load
 * progress through it.
 */
package wk.frame.view.widget.WgWebKitBase;

public interface WgWebViewInterface {

    public void onTitleChanged(String title);
    public boolean shouldOverrideUrlLoading(String url);
    public void onPageFinished();
    public void updateProgress(int progress);
    public void onBackRequested();
}
