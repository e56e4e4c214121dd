/*
 * Shows the collected-items web page inside an H5 page fragment and steers taps on its links. When
 * initPatchManager runs, it appends the user parameters from app2 to a fixed page address, stores
 * the full address in url and loads it. Taps on the details page open a native forum screen
 * instead. H5UrlHandler decides what happens to every other address.
 */
package com.weltalor.activity.msg;

import java.util.Map;

import com.weltalor.logic.H5UrlHandler;
import com.weltalor.view.layout.H5PageFragment;

import wk.frame.view.widget.WgWebKitBase.WgWebViewInterface;

public class CollectWebActivity extends H5PageFragment implements WgWebViewInterface
{
    @Override
    protected void onViewBound() {
        super.onViewBound();
    }

    @Override
    protected void initPatchManager() {
        super.initPatchManager();
        String baseUrl = "http://www.api.app-server.example/dev_sixty/collectList.html";
        String urlStr = baseUrl
                      + app2.buildUserParams((Map) null);

        printLog("urlStr -- " + baseUrl);

        url = urlStr;
        loadUrl(urlStr);
    }

    @Override
    public void onPageFinished() {

    }

    @Override
    public void onBackRequested() {

    }

    @Override
    public void updateProgress(int progress) {

    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Returning true keeps the WebView from loading the details page. The id query value of
        // that address is read as a long and used as the forum id.
        if (url.startsWith("http://www.api.app-server.example/dev_sixty/details.html")) {
            Map urlMap = app2.parseUrlParams(url);
            long forumId = Long.parseLong((String) urlMap.get("id"));
            H5UrlHandler.getInstance(context).openForumWithEssence(forumId, true);
            return true;
        }
        return H5UrlHandler.getInstance(context).shouldOverrideUrlLoading(url);

    }

}
