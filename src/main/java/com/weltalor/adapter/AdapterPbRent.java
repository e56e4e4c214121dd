/*
 * Shows rent items in a list through WgPbPostItem widgets and handles the actions taken on them.
 * setRentInfos stores the list and fixes the row count. getView binds each widget to its item and
 * loads a square cover image. onClick turns the clicked view's Integer tag back into a row
 * position, then shows a confirm dialog or opens a screen whose data travels through
 * appContext.transferData. Replies from httpHelper arrive in onRequestResult, which toasts errors
 * and, on a successful request 1335, broadcasts the deleted post.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.utils.LoadImgUtils;
import com.weltalor.bean.PbInfos;
import com.weltalor.bean.PbRentInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.BbsDataManager;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.AsyncHttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.personalblock.PbPostCreateActivity;
import com.weltalor.page.personalblock.PbPostDetailActivity;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgPbPostItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterPbRent extends BaseListAdapter implements View.OnClickListener,
        AsyncHttpHelper.ResponseListener
{

    private String     TAG = "AdapterPbRent";

    private List<PbRentInfos> rentList = new ArrayList<PbRentInfos>();
    private Context    context;

    AppContext         appContext;

    BbsDataManager     dataManager;
    AsyncHttpHelper    httpHelper;

    private LayoutInflater                     inflater;
    private DisplayImageOptions displayOptions;
    private ResultParser                       jsonParser;
    private ImageLoader imageLoader;

    private DlgOkCancel dlgOkCancel;
    /**
     * Position of the most recently clicked row, read from the clicked view's tag and also handed
     * to the dialog.
     */
    private int          clickedPosition;

    /**
     * Row count cached by setRentInfos; it stays 0 until the first call, so getView is not asked
     * to read the still-null rentInfos.
     */
    private int rentCount;

    public AdapterPbRent(Context context)
    {
        this.context = context;
        appContext = (AppContext) this.context.getApplicationContext();
        inflater = LayoutInflater.from(this.context);
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_loading_empty).showImageOnFail(R.drawable.bg_loading_error)
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.wg_corner))).build();
        dataManager = BbsDataManager.getInstance(this.context);
        jsonParser = ResultParser.getInstance(this.context);
        httpHelper = new AsyncHttpHelper(this.context);
        // Registering this adapter makes every reply from httpHelper arrive in onRequestResult.
        httpHelper.setResponseListener(this);
        imageLoader = ImageLoader.getInstance();
        dlgOkCancel = new DlgOkCancel(this.context);
        // Dialog confirmations are routed to a PbRentDialogListener that holds this adapter.
        dlgOkCancel.setOkCancelListener(new PbRentDialogListener(this));
    }

    /**
     * Colour array given to every confirm dialog; setDialogColors replaces the default from
     * AppConstants.
     */
    private int[] 				dialogColors 	= AppConstants.DIALOG_BG_COLORS;
    /**
     * Forwarded to each widget in getView; changing it does not redraw rows already on screen
     * until they are bound again.
     */
    private boolean				canBeEdited;

    /**
     * The intent carries only the key; the value is put into appContext.transferData under that
     * key before the activity starts, so the started screen has to read it from there.
     */
    protected void startActivityWithExtra(Class<?> activityClass, String key, Object value)
    {
        Intent intent = new Intent();
        intent.setClass(context, activityClass);
        intent.putExtra(AppConstants.EXTRA_DATA_KEY, key);
        appContext.transferData.put(key, value);
        context.startActivity(intent);
    }

    @Override
    public void onRequestResult(String rawResult, int requestCode, Object model)
    {
        // Three outcomes: no parsed result shows the network failure toast, a code other than the
        // success code shows the server's message, and the success code with request code 1335
        // reports the deletion. A success with any other request code does nothing.
        ResultBaseNew result = jsonParser.parseBaseResult(rawResult);
        if (result == null) ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
        else if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) ToastUtil.show(context, result.getMsg());
        else if (result.getCode().equals(appContext.getString(R.string.network_request_success_code))
                && requestCode == 1335)
        {
            ToastUtil.show(context, appContext.getString(R.string.del_bbs_success));
            // For request 1335 the model sent with the request must be a PbInfos, or this cast
            // throws.
            PbInfos pbInfos = (PbInfos) model;
            sendBroadcastWithData(AppConstants.BROADCAST_POST_DELETED, pbInfos);
        }
    }

    protected void sendBroadcastWithData(String tag, Object obj)
    {
        // Receivers match ACTION_DATA_BROADCAST and read the tag from the extra of the same name;
        // the object travels through transferData under that tag, so a null obj sends the tag
        // alone.
        Intent intent = new Intent();
        intent.setAction(AppConstants.ACTION_DATA_BROADCAST);
        intent.putExtra(AppConstants.ACTION_DATA_BROADCAST, tag);
        if (obj != null) appContext.transferData.put(tag, obj);
        context.sendBroadcast(intent);
    }

    List<PbRentInfos> rentInfos;

    public void setRentInfos(List<PbRentInfos> rentInfos)
    {
        // The list is kept by reference, so rentCount matches it only as of this call; later
        // changes to the list need another call to show up.
        this.rentInfos = rentInfos;
        rentCount = rentInfos.size();
        notifyDataSetChanged();
    }

    public void setCanBeEdited(boolean enable) {canBeEdited = enable;}

    public void setDialogColors(int[] colorArray) {dialogColors = colorArray;}

    @Override
    public int getCount() {return rentCount;}

    /**
     * Neither getItem nor getItemId gives data; rows are reached through rentInfos by position.
     */
    @Override
    public Object getItem(int position) {return null;}

    @Override
    public long getItemId(int position) {return 0;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        WgPbPostItem pbPostItem = null;
        // A non-null convertView is assumed to be a WgPbPostItem made here, since it is cast
        // without a check.
        if (convertView == null) pbPostItem = new WgPbPostItem(context);
        else pbPostItem = (WgPbPostItem) convertView;
        PbRentInfos infos = rentInfos.get(position);
        // The poster's face is used when there is no post image, or when the first image has an
        // empty small URL, and the user and face are present. Otherwise the first face image is
        // used, if there is one.
        if ((infos.getFaceImg().size() == 0 || TextUtils.isEmpty(infos.getFaceImg().get(0).getUrlSmall()))
                && infos.getUserVo() != null && infos.getUserVo().getUserFace() != null)
        {
            imageLoader.displayImage(LoadImgUtils.getImgUrl(infos.getUserVo().getUserFace().getUrlOrg(), appContext.getScreenConfig().getSQUARE_IMG_SIZE(), 0),
                        pbPostItem.itemHolder.getIvBg(), displayOptions, null);
        } else if (infos.getFaceImg() != null && !infos.getFaceImg().isEmpty()) imageLoader.displayImage(LoadImgUtils.getImgUrl(infos.getFaceImg().get(0).getUrlOrg(),
                    appContext.getScreenConfig().getSQUARE_IMG_SIZE(), 0), pbPostItem.itemHolder.getIvBg(),
                    displayOptions, null);
        // Item and edit flag are set on every call because a recycled widget still holds the
        // previous row's values.
        pbPostItem.setmPbRentInfos(infos);
        pbPostItem.setCanBeEdited(canBeEdited);
        return pbPostItem;
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.pb_list_item_btn_call)
        {
            // A clicked view must carry an Integer tag, or this cast fails.
            clickedPosition = (Integer) view.getTag();
            // The call dialog shows the poster's name and phone, with code 12 and the row
            // position.
            dlgOkCancel.showWithThemes(dialogColors, rentInfos.get(clickedPosition).getUserVo().getUserName()
                    + "\n\n拨打号码："+rentInfos.get(clickedPosition).getPhone(), 12,
                    clickedPosition);

        } else if (id == R.id.pb_list_item_btn_im)
        {
            clickedPosition = (Integer) view.getTag();
            // The chat screen receives the poster's user object through transferData.
            startActivityWithExtra(WkChatActivity.class, AppConstants.KEY_CHAT_USER, rentInfos.get(clickedPosition)
                    .getUserVo());

        } else if (id == R.id.pb_list_item)
        {
            clickedPosition = (Integer) view.getTag();
            startActivityWithExtra(PbPostDetailActivity.class, AppConstants.KEY_POST_DETAIL, rentInfos.get(clickedPosition));

        } else if (id == R.id.pb_list_item_btn_modify)
        {
            clickedPosition = (Integer) view.getTag();
            startActivityWithExtra(PbPostCreateActivity.class, AppConstants.KEY_POST_EDIT, rentInfos.get(clickedPosition));

        } else if (id == R.id.pb_list_item_btn_delete)
        {
            clickedPosition = (Integer) view.getTag();
            // Delete confirmation uses code 14 with the same row position.
            dlgOkCancel.showWithThemes(dialogColors, "确定删除该帖子？", 14, clickedPosition);

        }
    }

}
