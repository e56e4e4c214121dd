/*
 * Shows merchants in a list through WgMctItem widgets. Each new widget receives the adapter's
 * shared image loader, display options and confirm dialog, and every bind hands it the merchant at
 * that position. setMerchants stores the list and caches its size for getCount. refresh clears the
 * loader's memory cache and rebinds the adapter to merchantList.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.Merchant;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgMctItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterShopList extends BaseListAdapter
{

    private String TAG = "AdapterShopList";

    /**
     * Bound list, kept by reference and indexed by getView.
     */
    List<Merchant>      merchants;
    private List<Merchant> merchantList = new ArrayList<Merchant>();
    private Context     context;
    /**
     * Set by setMerchants; it stays 0 until then, so getView never reads merchants while it is
     * null.
     */
    private int         count;

    AppContext          appContext;

    private LayoutInflater                      inflater;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    private DlgOkCancel dlgOkCancel;

    public AdapterShopList(Context context)
    {
        this.context = context;
        appContext = (AppContext) this.context.getApplicationContext();
        inflater = LayoutInflater.from(this.context);
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_loading)
                .showImageForEmptyUri(R.drawable.bg_loading_empty).showImageOnFail(R.drawable.bg_loading_error).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.wg_corner))).build();
        imageLoader = ImageLoader.getInstance();
        dlgOkCancel = new DlgOkCancel(this.context);
        // Dialog confirmations go to a ShopListDialogListener holding this adapter.
        dlgOkCancel.setOkCancelListener(new ShopListDialogListener(this));
    }

    public void refresh()
    {
        // Dropping cached bitmaps makes the rows reload their images when they are bound again.
        imageLoader.clearMemoryCache();
        setMerchants(merchantList);
    }

    private int[] dialogColors = AppConstants.DIALOG_BG_COLORS;

    public void setMerchants(List<Merchant> merchantsAll)
    {
        this.merchants = merchantsAll;
        // The count matches the list only as of this call; later changes to the list need another
        // call.
        count = merchantsAll.size();
        notifyDataSetChanged();
    }

    public void setDialogColors(int[] colorArray) {dialogColors = colorArray;}

    @Override
    public int getCount() {return count;}

    @Override
    public Object getItem(int position) {return null;}

    @Override
    public long getItemId(int position) {return 0;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        WgMctItem mctItem = null;
        if (convertView == null)
        {
            // Loader, options and dialog are set only on creation, since a recycled widget already
            // holds them.
            mctItem = new WgMctItem(context);
            mctItem.setImageLoader(imageLoader);
            mctItem.setOptions(displayOptions);
            mctItem.setmDlgOkCancel(dlgOkCancel);
        } else mctItem = (WgMctItem) convertView;
        // The merchant is bound on every call because recycled widgets show whichever row they
        // last held.
        mctItem.setMerchant(merchants.get(position));
        return mctItem;
    }

    int selectedIndex;

}
