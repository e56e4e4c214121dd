/*
 * Pages a list of banner images in a view pager and turns a tap on a banner into navigation. The
 * constructor pads the caller's list in place so the pager can wrap around, and it sizes a view
 * cache to the padded list. instantiateItem inflates each page once, loads its image and attaches
 * a BannerClickListener. It then reuses the cached view for that position. onBannerClick opens a
 * decoded link when the banner has one. Otherwise it launches a detail screen, or opens a web
 * page, depending on the business type and card type.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltalor.R;
import com.weltalor.activity.post.ActDetailActivity;
import com.weltalor.activity.post.FroumDetailActivity;
import com.weltalor.bean.BannerInfo;
import com.weltalor.bean.ForumInfo;
import com.weltalor.global.App;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wk.frame.app.AppConstants;
import wk.frame.util.UrlUtils;

public class BannerPagerAdapter extends PagerAdapter {
  /**
   * The padded list, which is the same object the caller passed in, so the caller sees the extra
   * entries too.
   */
  List<BannerInfo> banners;

  private Context context;
  /**
   * Holds one inflated page per padded position. A slot stays null until that page is first
   * instantiated.
   */
  private List<View> views;
  protected App app;

  public BannerPagerAdapter(Context context, List<BannerInfo> imageViewsList) {
    this.context = context;
    app = (App) context.getApplicationContext();
    loopBanners(imageViewsList);

    // This is created after loopBanners has already grown the list, so it has one slot per padded
    // entry: three banners give five slots.
    views = new ArrayList<View>(imageViewsList.size());
    for (Integer i = 0; i < imageViewsList.size(); i++) {
      views.add(null);
    }
  }

  @Override
  public int getCount() {
    return views.size();
  }

  @Override
  public boolean isViewFromObject(View arg0, Object arg1) {
    return arg0 == arg1;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // Only detaches the view from the container. The view stays cached in views, so
    // re-instantiating the page reuses it without inflating again.
    container.removeView(views.get(position));
  }

  @Override
  public Object instantiateItem(ViewGroup view, int position) {
    View imageLayout = views.get(position);
    if (imageLayout == null) {
      imageLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_banner, view, false);
      ImageView imageView = (ImageView) imageLayout.findViewById(R.id.i_banner_image);
      imageView.setOnClickListener(new BannerClickListener(this, position));
      // The image is requested at screen width with half that height, so a 1080 px wide screen
      // asks for a 1080x540 image.
      app.displayImage(UrlUtils.buildZoomedUrl(banners.get(position).getImgUrl(), 0, App.getConfig().getScreenWidth(), App.getConfig().getScreenWidth(), App.getConfig().getScreenWidth() / 2), imageView);
      views.set(position, imageLayout);
    }

    // The cached view is attached again each time, which relies on destroyItem having removed it
    // first.
    view.addView(imageLayout, 0);
    return views.get(position);
  }

  void onBannerClick(BannerInfo bannerInfo) {
    String busType = "" + bannerInfo.getBusType();
    String busId = bannerInfo.getBusId();
    String busCardType = "" + bannerInfo.getBusCardType();
    String bannerName = bannerInfo.getBannerName();
    String link = bannerInfo.getLink();

    // 1.直接跳转链接 2.内部跳转 种类+ID

    if (!TextUtils.isEmpty(link)) {
      // A non-empty link takes priority over busType and busId. It is URL-decoded before it is
      // opened.
      app.openUrlWithTitle(URLDecoder.decode(link), bannerName);
    } else if (!TextUtils.isEmpty(busId) && !TextUtils.isEmpty(busType)) {
      if (busType.equals("1")) {
        app.openUrlWithTitle(link, bannerName);
      } else if (busType.equals("2")) {
        ForumInfo forumInfo = new ForumInfo();
        // parseInt and parseLong throw NumberFormatException if the card type or id is not
        // numeric.
        forumInfo.setCartType(Integer.parseInt(busCardType));
        forumInfo.setId(Long.parseLong(busId));

        // 103: activity post, 104: topic PK page
        if (forumInfo.getCartType() == 103) {
          forumInfo.getAct().setId(Long.parseLong(busId));
          Object[] object = { forumInfo };
          app.launchActivityWithTag(app.getCurrentActivity(), ActDetailActivity.class, AppConstants.INTENT_TAG, object);
        } else if (forumInfo.getCartType() == 104) {
          Map<String, String> mapPk = new HashMap<String, String>();
          mapPk.put("topicId", busId);
          mapPk.put("userCamp", "9");
          app.openUrlWithTitle("http://www.api.campus.example/dev_sixty/topicPk.html" + app.buildUserParams(mapPk), null);

        } else {
          Object[] object = { forumInfo, 1 };
          app.launchActivityWithTag(app.getCurrentActivity(), FroumDetailActivity.class, AppConstants.INTENT_TAG, object);
        }
      }
    }
  }

  // Pads both ends of the list so the pager can wrap around
  private void loopBanners(List<BannerInfo> imageViewsList) {
    // Example: [A,B,C] becomes [C,A,B,C,A] by copying the last item to the front and then
    // appending the original first item, now at index 1. [A] becomes [A,A,A], and an empty list is
    // left as it is.
    if (imageViewsList.size() == 0) {
      ;
    } else if (imageViewsList.size() == 1) {
      imageViewsList.add(imageViewsList.get(0));
      imageViewsList.add(imageViewsList.get(0));
    } else {
      imageViewsList.add(0, imageViewsList.get(imageViewsList.size() - 1));
      imageViewsList.add(imageViewsList.get(1));
    }
    banners = imageViewsList;
  }
}
