/*
 * Shows one good in a dialog with its image, a quantity counter and buttons to open details or add
 * to the cart. show() reads the quantity from appContext.cartItems by good id, or uses 1, and
 * starts an image load through Universal Image Loader; its listener fades each URI in only the
 * first time. Clicks go to OnGoodActionListener for details and add-to-cart, and to
 * DlgListeners.OnGoodsDlgEventListener for removing a cart item. Each of those three actions
 * dismisses the dialog.
 */
package com.weltalor.view.popup;

import com.weltalor.utils.LoadImgUtils;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weltalor.R;
import com.weltalor.bean.GoodsDetail;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.DlgListeners;
import com.weltalor.view.widget.WgCartBar;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DlgGood implements DialogInterface.OnDismissListener, View.OnClickListener {
    private OnGoodActionListener listener;
    private DlgListeners.OnGoodsDlgEventListener delListener;
    private AppContext appContext;
    /**
     * Cart entry for the shown good, or null when it is not in the cart; a null entry keeps the
     * minus button from removing the good.
     */
    private WgCartBar.CartItem cartItem;
    private String tag = "DlgGood";
    private Dialog dialog;
    private Animation inAnimation;
    private FrameLayout titleBar;
    private ImageView detailButton;
    private ImageView orderButton;
    private FrameLayout body;
    private ImageView goodImage;
    private TextView deleteButton;
    private TextView countText;
    private TextView addButton;
    private int[] colors = AppConstants.DEFAULT_COLORS;
    /**
     * Quantity shown in countText, kept between 1 and 1000 by onClick.
     */
    private int count = 1;
    private GoodsDetail goods;
    private View contentView;
    private ImageLoader imageLoader;
    private int position;
    private ImageFadeInListener loadListener;
    private DisplayImageOptions displayOptions;

    public DlgGood(Context context) {
        this.appContext = ((AppContext) context.getApplicationContext());
        this.dialog = new AlertDialog.Builder(context).create();
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.setOnDismissListener(this);

        this.inAnimation = AnimationUtils.loadAnimation(context, R.anim.popup_dl_in);
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dlg_good, null);
        this.titleBar = (FrameLayout) this.contentView.findViewById(R.id.dlg_good_title_bar);
        this.detailButton = (ImageView) this.contentView.findViewById(R.id.dlg_go2_good_detail);
        this.detailButton.setOnClickListener(this);
        this.orderButton = (ImageView) this.contentView.findViewById(R.id.dlg_go2_good_order);
        this.orderButton.setOnClickListener(this);
        this.body = (FrameLayout) this.contentView.findViewById(R.id.dlg_good_body);
        this.goodImage = (ImageView) this.contentView.findViewById(R.id.dlg_good_img);
        this.goodImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.deleteButton = (TextView) this.contentView.findViewById(R.id.dlg_good_delete);
        this.deleteButton.setOnClickListener(this);
        this.countText = (TextView) this.contentView.findViewById(R.id.dlg_good_count);
        this.countText.setOnClickListener(this);
        this.addButton = (TextView) this.contentView.findViewById(R.id.dlg_good_add);
        this.addButton.setOnClickListener(this);

        //图片下载
        this.imageLoader = ImageLoader.getInstance();
        this.loadListener = new ImageFadeInListener();
        // Images are cached on disk but not in memory. Placeholders cover loading, an empty URI
        // and failure, and RoundedBitmapDisplayer(0) draws with zero corner radius.
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_loading).showImageForEmptyUri(R.drawable.bg_loading_empty)
                .showImageOnFail(R.drawable.bg_loading_error).cacheInMemory(false)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(0)).build();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public void show(GoodsDetail good, int[] colors, int position) {
        this.position = position;
        this.colors = colors;

        // Example: a good already in the cart with count 3 opens at 3, while one not in the cart
        // opens at 1, whatever an earlier show left in count.
        cartItem = appContext.cartItems.get(good.getGood_id());
        if (cartItem != null) {
            count = cartItem.count;
        } else {
            count = 1;
        }
        countText.setText(count + "");

        // Clears the previous good's image so it does not stay visible while the new one loads, or
        // when this good has no image URL at all.
        goodImage.setImageBitmap(null);

        goods = good;

        titleBar.setBackgroundResource(colors[9]);
        body.setBackgroundResource(R.drawable.bg_dialog_down);

        this.dialog.getWindow().setWindowAnimations(R.style.DlgPopup);
        // Shown before setContentView because AlertDialog installs its own layout on show;
        // clearing FLAG_ALT_FOCUSABLE_IM lets input method windows appear over the dialog.
        this.dialog.show();
        this.dialog.getWindow().setContentView(contentView);
        this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.dialog.setCanceledOnTouchOutside(true);
        this.contentView.startAnimation(inAnimation);

        // The image loads only when the first face image has a non-empty original URL. The target
        // size is 160 dp in pixels; for example, density 2.0 gives 320.
        if (good.getFaceImg() != null && !good.getFaceImg().isEmpty() && !TextUtils.isEmpty(good.getFaceImg().get(0).getUrlOrg())) {

            imageLoader.displayImage(LoadImgUtils.getImgUrl(good.getFaceImg().get(0).getUrlOrg(), (int) (160 * appContext.getDisplayInfo().getDensity()), 0),
                    goodImage, displayOptions, loadListener);
        }
    }

    public void setListener(OnGoodActionListener listener) {
        this.listener = listener;
    }

    /**
     * For a list of chosen goods: "-" at a count of 1 removes the good. The listener gets the
     * good's count image in the cart bar and the good.
     */
    public void setListener(DlgListeners.OnGoodsDlgEventListener listener) {
        this.delListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Checked first, so minus removes the good only at count 1 with a delete listener and a
        // cart entry. If any of these is missing, the click falls through to the later minus
        // branch, which does nothing at 1.
        if (view == deleteButton && count == 1 && delListener != null && cartItem != null) {
            delListener.onDel(cartItem.stuffImg, goods);
            dismiss();
        } else if (view == detailButton) {
            if (listener != null) {
                listener.onDetailClick(goods);
            }
            dismiss();
        } else if (view == orderButton) {
            if (listener != null) {
                listener.onAddToCart(goods, count);
            }
            dismiss();
        } else if (view == deleteButton) {
            // Never goes below 1: at count 2 one tap gives 1, and a further tap either removes the
            // good above or does nothing.
            if (count > 1) {
                count--;
                countText.setText(count + "");
            }
        } else if (view == addButton) {
            // Caps the count at 1000: 999 becomes 1000, and further taps leave it there.
            if (count < 1000) {
                count++;
                countText.setText(count + "");
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    /**
     * Both callbacks receive the good from the last show, and onAddToCart also gets the current
     * count. The dialog is dismissed after either button whether or not a listener is set.
     */
    public interface OnGoodActionListener {
        void onDetailClick(GoodsDetail goods);

        void onAddToCart(GoodsDetail goods, int count);
    }

    /**
     * Fades an image in over 500 ms on its first successful load for each URI in this dialog;
     * later loads of the same URI appear without animation. URIs are added to shownUrls and
     * nothing here removes them.
     */
    private class ImageFadeInListener extends SimpleImageLoadingListener {
        final List<String> shownUrls = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            // A null bitmap skips both the animation and the recording of the URI, so the next
            // successful load still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !shownUrls.contains(imageUri);

                if (firstDisplay) {// 是否第一次显示
                    // 设置图片淡入的动画
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    shownUrls.add(imageUri);
                }
            }
        }
    }
}
