/*
 * Shows one news item in a web view, with a title bar, a share button that also serves as a
 * progress image, and a tap-to-refresh layout. onCreate reads the item the caller put in the
 * application's extras map and turns it into an address and title through toExtras. It then builds
 * the views, configures the web view and loads the page. Every load goes through loadUrl, which
 * keeps the bare address in newsUrl and sends the web view a copy that appendUserParams may extend
 * with the user's token query. Progress callbacks swap the progress image for the share button at
 * 100 and reveal the web view after a reload, and share strips the wkperformTarget pair from
 * newsUrl before handing it to the share helper.
 */
package com.weltalor.page.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.weltalor.R;
import com.weltalor.bean.NewsAdInfo;
import com.weltalor.bean.NewsInfo;
import com.weltalor.global.AppContext;
import com.weltalor.global.ShareHelper;
import com.weltalor.view.webview.WkWebViewActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 新闻详情
 * 
 */
public class WkNewsDetailActivity extends WkWebViewActivity implements
		View.OnClickListener {
	private RelativeLayout navigationBar;
	private LinearLayout netRefreshLayout;
	TextView titleView;
	String shareContent;

	private TextView returnButton;
	private ImageButton shareButton;
	private ImageView progressButton;
	/**
	 * Default image for shares; share replaces it with the page address's wkshareImg parameter
	 * when that is present and non-empty.
	 */
	String shareImageUrl = "http://img.acmecampus.example/d8f15f588cd8dfa885293859dd54c607";
	private Animation loadingAnimation;
	private ShareHelper shareHelper;
	private Object extras[];
	/**
	 * Set by reload so that updateProgress shows the web view again once loading passes 30
	 * percent; cleared right after, so this happens once per reload.
	 */
	private boolean showWhenReady;
	private String title;
	/**
	 * The address actually handed to the web view, possibly with the token query added; newsUrl
	 * keeps the same address without it.
	 */
	private String loadedUrl;
	/**
	 * The activity's own context, taken in onCreate; used for the application context, the
	 * JavaScript bridge and the share helper.
	 */
	private Context pageContext;

	/**
	 * Must run after setContentView, since every lookup reads the inflated layout. It ends by
	 * configuring and loading the web view, so title and newsUrl must already be set from the
	 * extras.
	 */
	private void initViews() {
		navigationBar = (RelativeLayout) findViewById(R.id.fm_wk_news_navigation_bar);
		videoContainer = (FrameLayout) findViewById(R.id.fm_wk_news_detail_body);
		webView = (WebView) findViewById(R.id.fm_wk_news_detail_webview);
		netRefreshLayout = (LinearLayout) findViewById(R.id.layout_net_refresh);
		returnButton = (TextView) findViewById(R.id.btn_news_detail_return);
		shareButton = (ImageButton) findViewById(R.id.btn_news_detail_share);
		progressButton = (ImageView) findViewById(R.id.btn_news_detail_progress);
		titleView = (TextView) findViewById(R.id.tx_news_detail_title);

		netRefreshLayout.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		progressButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);

		returnButton.setCompoundDrawablePadding(10);

		loadingAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loading_rotate);
		LinearInterpolator lir = new LinearInterpolator();
		loadingAnimation.setInterpolator(lir);

		// An empty title, such as the "" that toExtras gives for an unrecognised object, falls
		// back to a fixed heading.
		if (TextUtils.isEmpty(title)) {
			titleView.setText("星火资讯");
		} else {
			titleView.setText(title);
		}
		// 网页标题到来之前，以资讯标题作分享内容
		shareContent = titleView.getText().toString();

		initWebSettings();
		initWebView();
	}

	private void initExtras() {

	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@SuppressWarnings("deprecation")
	private void initWebView() {
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setDisplayZoomControls(false);

		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// 8 * 1024 * 1024 = 8,388,608 bytes of application cache.
		webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.setWebViewClient(new NewsWebViewClient(this));
		webView.setWebChromeClient(new NewsWebChromeClient(this));
		// Page scripts can reach the bridge under the name "android" only on API 17 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(new JavascriptBridge(pageContext),
					"android");
		}

		loadUrl(newsUrl);
	}

	public class JavascriptBridge {
		private Context context;

		public JavascriptBridge(Context context) {
			this.context = context;
		}
	}

	ShowcaseView showcaseView;

	/**
	 * Points a guide overlay at the share button; singleShot ties it to a fixed id, so the library
	 * shows it only the first time that id is used.
	 */
	private void showShareGuide() {
		if (null == shareButton || null == shareButton) {
			return;
		}
		ViewTarget target = new ViewTarget(shareButton);

		showcaseView = new ShowcaseView.Builder(this)
				.setTarget(target)
				.setStyle(R.style.CustomShowcaseTheme2)
				.setContentTitle("点这里分享")
				.setContentText("亲爱的，点击这里可以与好友分享这篇资讯，快来试试吧！")
				.hideOnTouchOutside()
				.singleShot(10001003L)
				.setShowcaseEventListener(new ShowcaseListener(this))
				.build();
	}

	/**
	 * Reads the share image from the full newsUrl query before cleaning the address. If the
	 * address is not a valid URI, the pairs stay empty and the default image is kept.
	 */
	final void share() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		try {
			pairs = URLEncodedUtils.parse(new URI(newsUrl), "UTF-8");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		// Removes the wkperformTarget pair wherever it sits: a leading pair followed by others
		// leaves "?" in its place, and a later or sole pair is dropped with its separator. This
		// changes newsUrl itself, so later reloads and shares use the cleaned address.
		if (newsUrl.contains("wkperformTarget=acme")) {
			newsUrl = newsUrl.replaceAll("\\?wkperformTarget=acme&", "?");
			newsUrl = newsUrl.replaceAll("&wkperformTarget=acme", "");
			newsUrl = newsUrl.replaceAll("\\?wkperformTarget=acme", "");
			newsUrl = newsUrl.replaceAll("wkperformTarget=acme", "");
		}

		// If several wkshareImg pairs exist, the last non-empty one wins.
		for (NameValuePair p : pairs) {
			if (p.getName().equals("wkshareImg")
					&& !TextUtils.isEmpty(p.getValue())) {
				shareImageUrl = p.getValue();
			}
		}
		if (shareContent.contains("分享页面:")) {
			shareContent = shareContent.replaceAll("分享页面:", "");
		}
		shareHelper = ShareHelper.create(pageContext, colorScheme);
		shareHelper.show(webView, this, "", shareContent,
				"星火资讯分享 - 星火在，朋友在！", shareImageUrl, "", "", newsUrl);
	}

	private void showShareButton() {
		shareButton.setVisibility(View.VISIBLE);
		progressButton.setVisibility(View.GONE);
		progressButton.clearAnimation();
	}

	/**
	 * At 100 the share button replaces the progress image. Below that, the window progress bar
	 * gets newProgress * 100, mapping 0–100 onto the 0–10000 range of Window.FEATURE_PROGRESS; for
	 * example, 45 becomes 4500.
	 */
	@Override
	public void updateProgress(WebView view, int newProgress) {
		super.updateProgress(view, newProgress);
		if (newProgress == 100) {
			showShareButton();
		} else {
			setProgress(newProgress * 100);
		}

		if (newProgress > 30 && showWhenReady) {
			showWhenReady = false;
			webView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the address with the user's token query appended when its domain is one of the four
	 * listed, or when it is on the news detail host with wkperformType 0 or 2. Other addresses
	 * come back unchanged, and empty input yields "".
	 */
	public String appendUserParams(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		Map<String, String> map = new HashMap<String, String>();
		// Query parsing is a plain split. With several pairs, each is split on '=', a pair without
		// a value is skipped and a later duplicate name overwrites an earlier one. With no '&',
		// the single pair is read: "x?wkperformType=2" maps wkperformType to "2".
		if (url.indexOf("?") > -1) {
			if (url.indexOf("&") > -1) {
				String[] params = url.substring(url.indexOf("?") + 1).split("&");
				for (int i = 0; i < params.length; i++) {
					String a[] = params[i].split("=");
					if (a.length > 1) {
						map.put(a[0], a[1]);
					}
				}
			} else if (url.indexOf("=") > -1) {
				String a[] = url.substring(url.indexOf("?") + 1).split("=");
				if (a.length > 1) {
					map.put(a[0], a[1]);
				}
			}
		}

		// good is true only when wkperformType parses as 0 or 2; a missing value or a non-number
		// leaves it false.
		boolean good = false;
		if (map.get("wkperformType") != null) {
			try {
				int i = Integer.parseInt(map.get("wkperformType"));
				if (i == 0 || i == 2) {
					good = true;
				}
			} catch (NumberFormatException e) {
			}
		}

		// 用户参数只带给本应用的网站：主机的域名是下面之一，或资讯服务器上要求用户参数的网页
		String host = Uri.parse(url).getHost();
		String[] labels = TextUtils.isEmpty(host) ? new String[0] : host.split("\\.");
		String domain = labels.length > 1 ? labels[labels.length - 2] : "";
		if (domain.equals("acme") || domain.equals("acmecommunity")
				|| domain.equals("acmy") || domain.equals("acmecampus")
				|| (good && Uri.parse(NEWS_DETAIL_URL).getHost().equals(host))) {
			if (url.indexOf("userProperty") == -1) {

				StringBuilder sb = new StringBuilder(url);
				// Joins with '&' if a query already exists, otherwise starts one with '?'.
				sb.append((url.indexOf("?") > -1 ? "&" : "?"));
				sb.append(appContext.buildTokenQuery());

				url = sb.toString();
			}
		}
		return url;
	}

	/**
	 * Does nothing before the web view exists or when no address is known.
	 */
	public void reload() {
		if (webView != null && !TextUtils.isEmpty(newsUrl)) {
			showWhenReady = true;
			loadUrl(newsUrl);
		}
	}

	/**
	 * newsUrl keeps the address as given, so share and reload never see the token query, while the
	 * web view gets the extended copy.
	 */
	public void loadUrl(String url) {
		newsUrl = url;
		loadedUrl = appendUserParams(url);
		webView.loadUrl(loadedUrl);
		logDebug(loadedUrl);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			// newsUrl becomes "" and the web view is sent an empty address before the activity
			// closes.
			loadUrl("");
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == returnButton) {
			onBackPressed();
		} else if (v == shareButton || v == progressButton) {
			share();
		} else if (v == netRefreshLayout) {
			reload();
			webView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the navigation bar and portrait shows it; any other orientation value
		// leaves it as it is.
		if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			navigationBar.setVisibility(View.GONE);
		} else if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
			navigationBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Current page address without the token query; set in onCreate, by loadUrl and by the
	 * cleaning in share.
	 */
	private String newsUrl;

	/** 资讯详情页面地址，后接资讯 id */
	static final String NEWS_DETAIL_URL = "http://api.campusnews.example/news/html/details_wz.html?newsId=";

	/**
	 * 打开时传入的数据：{地址, 标题}，或列表中点中的资讯、广告
	 */
	private static Object[] toExtras(Object obj) {
		// An Object[] passes through unchanged and must hold {address, title} as Strings, since
		// onCreate casts both. A news item or ad uses its own link when non-empty, otherwise
		// NEWS_DETAIL_URL plus its id, so id 42 ends in "?newsId=42". Anything else becomes its
		// string form with an empty title.
		if (obj instanceof Object[]) {
			return (Object[]) obj;
		} else if (obj instanceof NewsInfo) {
			NewsInfo news = (NewsInfo) obj;
			String link = TextUtils.isEmpty(news.getExternalLink()) ? NEWS_DETAIL_URL + news.getId() : news.getExternalLink();
			return new Object[] { link, news.getTitle() };
		} else if (obj instanceof NewsAdInfo) {
			NewsAdInfo ad = (NewsAdInfo) obj;
			String link = TextUtils.isEmpty(ad.getRecommendUrl()) ? NEWS_DETAIL_URL + ad.getNewsId() : ad.getRecommendUrl();
			return new Object[] { link, ad.getDescribeMsg() };
		}
		return new Object[] { String.valueOf(obj), "" };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// pageContext must be set before initViews and share, which both read it.
		pageContext = context;
		appContext = (AppContext) pageContext.getApplicationContext();
		logTag = "WkNewsDetailActivity";

		// Without an item under extraKey, the activity finishes before any layout is set, so no
		// view field is ever assigned.
		Object obj = appContext.extras.get(extraKey);
		if (obj == null) {
			finishSafely();
		} else {
			extras = toExtras(obj);
			newsUrl = (String) extras[0];
			title = (String) extras[1];

			// Android requires requestWindowFeature to be called before setContentView.
			this.requestWindowFeature(Window.FEATURE_PROGRESS);
			setContentView(R.layout.fm_wk_main_news_detail_page);
			initViews();
			initExtras();
			showShareGuide();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			loadUrl("");
		}
	}

}
