/*
 * Builds rent listing rows from the item_pb_list layout, using a holder so each row's child views
 * are looked up only once. Each bind shows the first image, price per unit, a listing type label,
 * the address, an optional remark and either the owner kind or the occupant count. Which action
 * buttons appear depends on whether the logged-in user created the item and on canDelete. Clicks
 * resolve the row through the view's Integer tag and open a detail or edit screen via
 * appContext.transferData, or a confirm dialog. onRequestResult toasts errors and, on a successful
 * request 1329, broadcasts the deleted rent item.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.PbRentInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.BbsDataManager;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.AsyncHttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.personalblock.PbRentCreateActivity;
import com.weltalor.page.personalblock.PbRentDetailActivity;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgStuffImg;

import java.util.ArrayList;
import java.util.List;

public class AdapterPbRentList extends BaseListAdapter implements View.OnClickListener,
        AsyncHttpHelper.ResponseListener
{

    private String     TAG = "AdapterPbRentList";

    /**
     * Rows are read straight from this list; getCount reads its size on each call, so it is 0
     * until the list is filled.
     */
    List<PbRentInfos>  rentInfos       = new ArrayList<PbRentInfos>();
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
     * Row position of the latest click, taken from the clicked view's tag and passed to the
     * dialog.
     */
    private int          selectedPosition;

    public AdapterPbRentList(Context context)
    {
        this.context = context;
        appContext = (AppContext) this.context.getApplicationContext();
        inflater = LayoutInflater.from(this.context);
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_loading)
                .showImageForEmptyUri(R.drawable.bg_loading_empty).showImageOnFail(R.drawable.bg_loading_error).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.wg_corner))).build();
        dataManager = BbsDataManager.getInstance(this.context);
        jsonParser = ResultParser.getInstance(this.context);
        httpHelper = new AsyncHttpHelper(this.context);
        httpHelper.setResponseListener(this);
        imageLoader = ImageLoader.getInstance();
        dlgOkCancel = new DlgOkCancel(this.context);
        // Dialog confirmations go to a PbRentListDialogListener holding this adapter.
        dlgOkCancel.setOkCancelListener(new PbRentListDialogListener(this));
    }

    /**
     * Colours for the dialogs; index 2 is also the background of the call and chat buttons, so the
     * array needs at least three entries.
     */
    private int[] 				dialogColors 	= AppConstants.DIALOG_BG_COLORS;
    /**
     * When true, the delete button appears on items the logged-in user created; the modify button
     * stays hidden either way.
     */
    private boolean				canDelete;

    
    private void doNothing(Object obj) {}
    
    /**
     * Only the key rides in the intent; the value is placed in appContext.transferData under that
     * key before the screen starts, and the screen looks it up there.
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
        // A null parse shows the network failure toast, a non-success code shows the server
        // message, and only the success code together with request 1329 reports the deletion;
        // other successful requests are ignored.
        ResultBaseNew result = jsonParser.parseBaseResult(rawResult);
        if (result == null) ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
        else if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) ToastUtil.show(context, result.getMsg());
        else if (result.getCode().equals(appContext.getString(R.string.network_request_success_code))
                && requestCode == 1329)
        {
            ToastUtil.show(context, appContext.getString(R.string.del_bbs_success));
            // Request 1329 must be sent with a PbRentInfos model, or this cast throws.
            PbRentInfos pbInfos = (PbRentInfos) model;
            sendBroadcastWithData(AppConstants.BROADCAST_RENT_DELETED, pbInfos);
        }
    }

    protected void sendBroadcastWithData(String tag, Object obj)
    {
        // The tag goes in the extra named after the action, and the object, when not null, is left
        // in transferData under that tag for receivers to collect.
        Intent intent = new Intent();
        intent.setAction(AppConstants.ACTION_DATA_BROADCAST);
        intent.putExtra(AppConstants.ACTION_DATA_BROADCAST, tag);
        if (obj != null) appContext.transferData.put(tag, obj);
        context.sendBroadcast(intent);
    }


    @Override
    public int getCount() {return rentInfos.size();}

    @Override
    public Object getItem(int position) {return null;}

    @Override
    public long getItemId(int position) {return 0;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LinearLayout rentItem = null;
        RentItemHolder rentHolder = null;
        // Inflation, view lookups and listener wiring run once per new row; the holder is stored
        // as the row's tag so recycled rows reuse it.
        if (convertView == null)
        {
            rentItem = (LinearLayout) inflater.inflate(R.layout.item_pb_list, null);
            rentHolder = new RentItemHolder();
            rentHolder.itemLayout = (LinearLayout) rentItem.findViewById(R.id.pb_list_item);
            rentHolder.itemLayout.setOnClickListener(this);
            rentHolder.face = (WgStuffImg) rentItem.findViewById(R.id.pb_list_item_face);
            rentHolder.face.getIvBg().setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            rentHolder.name = (TextView) rentItem.findViewById(R.id.pb_list_item_name);
            rentHolder.info0 = (TextView) rentItem.findViewById(R.id.pb_list_item_info0);
            rentHolder.info1 = (TextView) rentItem.findViewById(R.id.pb_list_item_info1);
            rentHolder.info2 = (TextView) rentItem.findViewById(R.id.pb_list_item_info2);
            rentHolder.blockButton = (LinearLayout) rentItem.findViewById(R.id.pb_list_item_btn_block);
            rentHolder.blockButton.setOnClickListener(this);
            rentHolder.callButton = (ImageButton) rentItem.findViewById(R.id.pb_list_item_btn_call);
            // dialogColors[2] is read only when a row is inflated.
            rentHolder.callButton.setBackgroundResource(dialogColors[2]);
            rentHolder.callButton.setOnClickListener(this);
            // Call and chat buttons start hidden; the bind step below keeps them hidden for every
            // item.
            rentHolder.callButton.setVisibility(View.GONE);
            rentHolder.imButton = (ImageButton) rentItem.findViewById(R.id.pb_list_item_btn_im);
            rentHolder.imButton.setBackgroundResource(dialogColors[2]);
            rentHolder.imButton.setOnClickListener(this);
            rentHolder.imButton.setVisibility(View.GONE);
            rentHolder.modifyButton = (TextView) rentItem.findViewById(R.id.pb_list_item_btn_modify);
            rentHolder.modifyButton.setOnClickListener(this);
            rentHolder.deleteButton = (TextView) rentItem.findViewById(R.id.pb_list_item_btn_delete);
            rentHolder.deleteButton.setOnClickListener(this);
            rentItem.setTag(rentHolder);
        } else
        {
            rentItem = (LinearLayout) convertView;
            // A recycled row must carry the RentItemHolder set at inflation.
            rentHolder = (RentItemHolder) convertView.getTag();
        }
        doNothing("position -- "+position);
        // Set on every bind because a recycled row may now stand for a different position; onClick
        // reads it back.
        rentHolder.itemLayout.setTag(position);
        PbRentInfos infos = rentInfos.get(position);
        // The first image's mid-size URL is shown; with no image, none is.
        imageLoader.displayImage(infos.getFaceImg().isEmpty() ? null : infos.getFaceImg().get(0).getUrlMid(), rentHolder.face.getIvBg(), displayOptions);
        rentHolder.face.setLloInfosShow(true);
        // For example, price 1500 with unit m shows as "1500/m".
        rentHolder.face.getTvInfo0().setText(infos.getPrice()+"/"+infos.getUnit());
        // Type 0 gets the first listing label and any other type gets the second.
        if (infos.getType()==0) rentHolder.face.getTvInfo1().setText("出租");
        else rentHolder.face.getTvInfo1().setText("合租");
        
        rentHolder.name.setText(infos.getAddress());
        // The remark is cleared and hidden when empty so a recycled row does not keep an earlier
        // item's remark.
        if (!TextUtils.isEmpty(infos.getSmark()))
        {
            rentHolder.info0.setText(infos.getSmark());
            rentHolder.info0.setVisibility(View.VISIBLE);
        } else
        {
            rentHolder.info0.setText("");
            rentHolder.info0.setVisibility(View.GONE);
        }
        
        
        rentHolder.info1.setVisibility(View.VISIBLE);
        
        // For type 0, identityType 1 picks ownerTypes[0] and 2 picks ownerTypes[1]; any other
        // value is out of range and throws. Other types show the current occupant count instead.
        if (infos.getType()==0) rentHolder.info1.setText(ownerTypes[infos.getIdentityType()-1]+" 发布");
        else rentHolder.info1.setText("现住  "+infos.getNumber()+"人");
        
        // equals is called on getCreateUserId, so it must not be null; a logged-in user is also
        // required.
        if (infos.getCreateUserId().equals(appContext.getLoginUser().getUserId()))
        {
            if (canDelete)
            {
                rentHolder.modifyButton.setVisibility(View.GONE);
                rentHolder.deleteButton.setVisibility(View.VISIBLE);
            } else
            {
                rentHolder.modifyButton.setVisibility(View.GONE);
                rentHolder.deleteButton.setVisibility(View.GONE);
            }
            // Own items never show the call or chat buttons; modify and delete get the position so
            // onClick can find the row.
            rentHolder.callButton.setVisibility(View.GONE);
            rentHolder.imButton.setVisibility(View.GONE);
            rentHolder.modifyButton.setTag(position);
            rentHolder.deleteButton.setTag(position);
        } else
        {
            // Items from other users show no action buttons; only the chat button is tagged with
            // the position.
            rentHolder.modifyButton.setVisibility(View.GONE);
            rentHolder.deleteButton.setVisibility(View.GONE);
            rentHolder.imButton.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(infos.getPhone()))
            {
            }
            rentHolder.imButton.setVisibility(View.GONE);
            rentHolder.imButton.setTag(position);
        }

        return rentItem;
    }

    @Override
    public void onClick(View view)
    {
        // Every branch reads the row position from the clicked view's Integer tag before acting.
        int id = view.getId();
        if (id == R.id.pb_list_item_btn_call)
        {
            selectedPosition = (Integer) view.getTag();
            // The call dialog shows the poster's name and phone, with requestCallCode and the row
            // position.
            dlgOkCancel.showWithThemes(dialogColors, rentInfos.get(selectedPosition).getUserVo().getUserName()
                    + "\n\n拨打号码："+rentInfos.get(selectedPosition).getPhone(), requestCallCode,
                    selectedPosition);
        } else if (id == R.id.pb_list_item_btn_im)
        {
            selectedPosition = (Integer) view.getTag();
            startActivityWithExtra(WkChatActivity.class, AppConstants.KEY_CHAT_USER, rentInfos.get(selectedPosition).getUserVo());
        } else if (id == R.id.pb_list_item)
        {
            selectedPosition = (Integer) view.getTag();
            // The detail screen receives the whole item through transferData.
            startActivityWithExtra(PbRentDetailActivity.class, AppConstants.KEY_RENT_DETAIL, rentInfos.get(selectedPosition));
        } else if (id == R.id.pb_list_item_btn_modify)
        {
            selectedPosition = (Integer) view.getTag();
            // The edit screen receives the item under the edit key.
            startActivityWithExtra(PbRentCreateActivity.class, AppConstants.KEY_RENT_EDIT, rentInfos.get(selectedPosition));
        } else if (id == R.id.pb_list_item_btn_delete)
        {
            selectedPosition = (Integer) view.getTag();
            // Delete confirmation is shown with requestDeleteCode and the row position.
            dlgOkCancel.showWithThemes(dialogColors, "确定删除该帖子？", requestDeleteCode, selectedPosition);
        }
    }

    private String[]		decorationLevels= new String[] {"精装","标准","普通"};
    private String[]		roomCountLabels	= new String[] {"一房","两房","三房及以上"};
    /**
     * Indexed by identityType minus one in getView.
     */
    private String[]		ownerTypes		= new String[] {"房东","中介"};
    
    /**
     * Request codes passed to the confirm dialog along with the row position.
     */
    private final int		requestCallCode	= 12;
    private final int		requestImCode	= 13;
    private final int		requestDeleteCode=14;
    
    /**
     * Child views of one row, found once at inflation and kept as that row's tag.
     */
    private class RentItemHolder
    {
        private LinearLayout itemLayout;
        private WgStuffImg face;
        private TextView  name;
        private TextView  info0;
        private TextView  info1;
        private TextView  info2;
        private LinearLayout blockButton;
        private ImageButton callButton;
        private ImageButton imButton;
        private TextView  modifyButton;
        private TextView  deleteButton;
    }
}
