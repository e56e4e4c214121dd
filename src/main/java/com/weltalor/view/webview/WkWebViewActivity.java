/*
 * Base activity that hosts a WebView and plays its HTML5 full-screen video. A subclass supplies
 * webView and videoContainer and then calls initWebSettings, which configures the WebView and
 * installs the inner ChromeClient. ChromeClient swaps the WebView for the page's custom video view
 * inside videoContainer and back again. On the way it requests landscape on show and portrait on
 * hide, and it forwards page load progress to updateProgress. onConfigurationChanged records the
 * latest orientation in the portrait flag.
 */
package com.weltalor.view.webview;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.weltalor.R;
import com.weltalor.page.ActivityBase;

public class WkWebViewActivity extends ActivityBase {
	/**
	 * Holds the full-screen video view while one is shown. It must be non-null before a page
	 * enters or leaves full screen, because ChromeClient uses it without a check.
	 */
	protected FrameLayout videoContainer;
	
    public WebView webView;  
    private WkWebViewActivity.ChromeClient chromeClient;;  
    
    /**
     * Records the last orientation reported to onConfigurationChanged. It starts as true and stays
     * unchanged for orientations other than landscape or portrait.
     */
    private Boolean portrait = true;  
    
    /**
     * The view currently shown in videoContainer, or null when no video is full screen. The show
     * and hide callbacks use it as their on/off switch.
     */
    private View customView;
    /**
     * Callback paired with customView, told when that view is taken down.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
	
	private String url = "http://api.campusnews.example/news/html/details_wz.html?newsId=1047721282&performTarget=app&userName=1000000&nickName=sampleuser&headImage=http://img.campusnews.example/img/"
			+ "sample_avatar.jpg&token=YOUR_TOKEN"
			+ "&cOsType=1&cVersion=20150202";

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled") 
	protected void initWebSettings() {
        WebSettings settings = webView.getSettings();  
        settings.setBuiltInZoomControls(true); 
        
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);  
        settings.setSaveFormData(true);  
        settings.setJavaScriptEnabled(true);  

        // enable navigator.geolocation   
        settings.setGeolocationEnabled(true);  
        settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");  

        // enable Web Storage: localStorage, sessionStorage  
        settings.setDomStorageEnabled(true);  

        chromeClient = new ChromeClient();  
        webView.setWebChromeClient(chromeClient); 
        
	}
	
	/**
	 * Empty hook for subclasses, called with the WebView's progress value on each
	 * onProgressChanged.
	 */
	public void updateProgress(WebView view,int newProgress) {
	}
	
	public class ChromeClient extends WebChromeClient {  
	    private View loadingView;  
	    private Bitmap defaultPoster;  
	      
	       
	    @Override  
	    public Bitmap getDefaultVideoPoster() {  
	        // Decodes the placeholder poster on the first call and reuses the same bitmap
	        // afterwards.
	        if(defaultPoster == null) {  
	            defaultPoster = BitmapFactory.decodeResource(getResources(), R.drawable.bg_news_img_default);  
	        }  
	          
	        return defaultPoster;  
	    }  
	  
	    @Override  
	    public View getVideoLoadingProgressView() {  
	        // Inflated lazily without a parent on the first request and reused after that.
	        if(loadingView == null) {  
	            LayoutInflater inflater = LayoutInflater.from(WkWebViewActivity.this);  
	            loadingView = inflater.inflate(R.layout.wg_play_progress_bar, null); 
	        }  
	          
	        return loadingView;  
	    }  
	  
	    @Override  
	    public void onHideCustomView() {  
	        // Nothing is shown, so the call is ignored; repeated hide calls are harmless.
	        if(customView == null)  
	            return;  
	    	
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	customView.setVisibility(View.GONE);
	    	videoContainer.removeView(customView);
	    	customView = null;
	    	videoContainer.setVisibility(View.GONE);  
	    	// WebView is told the custom view is gone only after that view has been removed from
	    	// the container and the field cleared.
	    	customViewCallback.onCustomViewHidden();
	    	//Show the content view.  
	    	webView.setVisibility(View.VISIBLE);  
	    }  
	  
	    @Override  
	    public void onProgressChanged(WebView view, int newProgress) {  
	    	super.onProgressChanged(view, newProgress);
			updateProgress(view,newProgress);
	    }
	  
	    @Override  
	    public void onReceivedTitle(WebView view, String title) {  
	        WkWebViewActivity.this.setTitle(title);  
	    }
	      
	    @Override  
	    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {  
	        if(portrait) {
	        }
	        // Landscape is requested and the WebView hidden before checking for an existing view,
	        // so both happen on every show call.
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        webView.setVisibility(View.GONE);  
	    	  
	        // if a view already exists then immediately terminate the new one  
	        if(customView != null) {  
	            // Only one custom view is kept. A second one is turned down at once through its
	            // own callback, and the first stays shown.
	            callback.onCustomViewHidden();    
	        } else {
	            videoContainer.addView(view);      
	            customView = view;  
	            customViewCallback = callback;  
	            videoContainer.setVisibility(View.VISIBLE); 
	        }
	    }  
	}
	
	// get direction setting (landscape or portrait) of device
	@Override
    public void onConfigurationChanged(Configuration configNew) {
		Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
		
	    super.onConfigurationChanged(configNew);
	    
	    // Only the two explicit orientations change the portrait flag; any other value leaves it
	    // as it was.
	    int ret = configNew.orientation;
	    if (ret == Configuration.ORIENTATION_LANDSCAPE) {
	        Log.i("webview", "   现在是横屏1");
	        portrait = false;
	    } else if (ret == Configuration.ORIENTATION_PORTRAIT) {
	        Log.i("webview", "   现在是竖屏1");
	        portrait = true;
	    }   
    }  
}
