/*
 * Shows one merchant in a list and reacts to taps on the row and its two buttons. The owner
 * injects the image loader, display options, call dialog and theme through setters, then calls
 * setMerchant to fill the views. onClick relies on that earlier setup. The call button needs the
 * dialog and the merchant. A tap on the row needs the merchant, and the merchant's status and
 * closed flag decide which page opens. The booking button only shows a toast.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.bean.Merchant;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.merchant.MctDetailActivity;
import com.weltalor.page.merchant.MctMainPageActivity;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * 商户的基础信息：头像、名称、人均消费、星级、拨号按钮、预订按钮 点击该条目，打开商户页面 点击拨号按钮，弹出拨号确认框
 */
public class WgMctItem extends LinearLayout implements View.OnClickListener {

    private WgStuffImg faceImg;
    private WgMarqueeBtn nameBtn;
    private TextView descText;

    private WgStar starView;

    private ImageButton callBtn;
    private ImageButton bookBtn;

    private Merchant merchant;// 基本信息
    /**
     * Drawable resource ids. setTheme reads index 2, and the whole array is handed to the call
     * dialog. Each constructor starts it at AppConstants.DEFAULT_THEME.
     */
    private int[] theme;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * Set only through setmDlgOkCancel. A tap on the call button assumes it has been set.
     */
    private DlgOkCancel callDialog;

    private Context context;
    private AppContext appContext;

    public WgMctItem(Context context) {
        super(context);
        this.theme = AppConstants.DEFAULT_THEME;
        this.context = context;
        initView();
    }

    public WgMctItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.theme = AppConstants.DEFAULT_THEME;
        this.context = context;
        initView();
    }

    public WgMctItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.theme = AppConstants.DEFAULT_THEME;
        this.context = context;

        initView();
    }

    private void initView() {

        // The cast assumes the application object is an AppContext, which startPage and the toast
        // string come from.
        appContext = (AppContext) context.getApplicationContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_shop_list, this);

        faceImg = (WgStuffImg) findViewById(R.id.shop_list_shop_face);
        faceImg.getIvBg().setScaleType(ImageView.ScaleType.FIT_XY);
        nameBtn = (WgMarqueeBtn) findViewById(R.id.shop_list_shop_name);
        descText = (TextView) findViewById(R.id.shop_list_description);

        // 星级显示控件
        starView = (WgStar) findViewById(R.id.shop_list_shop_hot);
        // The stars are built with 0 and 5 before any merchant is bound. setMerchant later sets
        // the merchant's own star value.
        starView.buildStars(0, 5, null);

        callBtn = (ImageButton) findViewById(R.id.shop_list_btn_0);
        callBtn.setOnClickListener(this);
        bookBtn = (ImageButton) findViewById(R.id.shop_list_btn_1);
        bookBtn.setOnClickListener(this);

        // The row itself listens too. onClick tells it apart from the two buttons by reference
        // comparison.
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v == callBtn) {
            // The dialog text is the merchant name, a blank line, then the phone number. The
            // merchant object travels as the payload, with both numeric arguments set to 0.
            callDialog.showWithThemesPayload(theme, merchant.getMerchantName() + "\n\n拨打号码："
                    + merchant.getPhone(), 0, 0, merchant);
        } else if (v == bookBtn) {
            ToastUtil.show(context, appContext.getString(R.string.func_unopened));
        } else if (v == this) {
            // Status 1 always opens the detail page. Status 0 opens the main page when isClose is
            // 0 and the detail page when it is 1. Any other combination opens nothing.
            if (merchant.getStatus() == 1) {
                appContext.startPage(MctDetailActivity.class,
                        AppConstants.KEY_MCT_DETAIL, merchant);
            } else if (merchant.getStatus() == 0) {
                if (merchant.getIsClose() == 0) {
                    appContext.startPage(MctMainPageActivity.class,
                            AppConstants.KEY_MCT_MAIN_PAGE, merchant);
                } else if (merchant.getIsClose() == 1) {
                    appContext.startPage(MctDetailActivity.class,
                            AppConstants.KEY_MCT_DETAIL, merchant);
                }

            }
        }
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * setImageLoader must be called first when the merchant has a URL list. Only the first entry's
     * small URL is shown; an empty list clears the face like a null list.
     */
    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;

        // A null list and an empty list take the same branch and clear the face. Otherwise only
        // the first entry's small URL is loaded, with whatever options setOptions stored.
        if (merchant.getMerchantUrlList() != null && !merchant.getMerchantUrlList().isEmpty()) {
            imageLoader.displayImage(merchant.getMerchantUrlList().get(0)
                            .getUrlSmall(), faceImg.getIvBg(),
                    displayOptions);
        } else {
            faceImg.getIvBg().setImageBitmap(null);
        }

        nameBtn.setText(merchant.getMerchantName());
        descText.setText("人均消费" + merchant.getPerCapita() + "元");

        starView.setStar(merchant.getMerchantStar());

        // A null or empty phone hides the call button. INVISIBLE, unlike GONE, keeps the button's
        // space in the layout.
        if (!TextUtils.isEmpty(merchant.getPhone()))
            callBtn.setVisibility(View.VISIBLE);
        else
            callBtn.setVisibility(View.INVISIBLE);

        // Booking shows only for merchants whose status is not 1 and whose user id is not null. So
        // a status-1 merchant never shows it, even with a user id.
        if (merchant.getStatus() != 1 && merchant.getUserId() != null)
            bookBtn.setVisibility(View.VISIBLE);
        else
            bookBtn.setVisibility(View.INVISIBLE);

    }

    /**
     * Used by the next setMerchant call, so set it before binding a merchant that has images.
     */
    public void setOptions(DisplayImageOptions displayOptions) {
        this.displayOptions = displayOptions;
    }

    public void setTheme(int[] theme) {
        this.theme = theme;

        // Both buttons take the same background from theme[2], so any theme passed here needs at
        // least three entries.
        callBtn.setBackgroundResource(theme[2]);
        bookBtn.setBackgroundResource(theme[2]);

    }

    public void setmDlgOkCancel(DlgOkCancel decCallPhone) {
        this.callDialog = decCallPhone;
    }

}
