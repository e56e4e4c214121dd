/*
 * Collects a merchant application from three photos chosen through WgInputImg widgets, a set of
 * text fields and a merchant type picked from a list dialog. Tapping submit on the action bar runs
 * validateInput and then a confirm dialog. The dialog's OK handler sets uploading, uploads the
 * three local files, puts each returned server Img into the images slot at the same position, and
 * calls submitApply. onResponse clears uploading and closes the page on success. While uploading
 * is set, image actions, the type button and resubmission are refused with a wait toast.
 */
package com.weltalor.page.merchant;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.album.AlbumActivity;
import com.weltalor.bean.Img;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.DataManager;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.DlgListeners;
import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;
import com.weltalor.page.ActivityBase;
import com.weltalor.utils.FileUtils;
import com.weltalor.utils.IdCardUtils;
import com.weltalor.utils.StringUtils;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.popup.DlgNormalListView;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgInputImg;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgScrollView;
import com.weltalor.view.widget.WgUploadProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类：  商户加盟页面
 */

public class MctApplyInActivity extends ActivityBase implements DlgNormalListView.NormalListListener, WgActionBar.OnActionBarListener, WgInputImg.InputImgListener {
    private WgLlo bodyLayout;
    WgUploadProgressBar uploadProgressBar;

    private WgInputImg faceImg;//商户头像
    private WgInputImg idCardImg;//申请人身份证照
    private WgInputImg commitImg;//申请人与身份证合照

    private EmojiconEditText merchantNameEdit;//输入商户名称
    
    private EmojiconEditText merchantPhone1Edit;//商户联系电话
    private EmojiconEditText merchantPhone2Edit;//商户联系电话
    private EmojiconEditText merchantPhone3Edit;//商户联系电话
    private EmojiconEditText addressEdit;//商铺地址
    private EmojiconEditText averageConsumptionEdit;//商铺平均消费金额

    private WgActionBar actionBar;
    private Button typeBtn;

    private EmojiconEditText applyerNameEdit;
    private EmojiconEditText idNumEdit;
    private EmojiconEditText contactPhoneEdit;
    private EmojiconEditText emailEdit;
    private DisplayImageOptions imageOptions;
    private DlgOkCancel okCancelDlg;
    private DlgNormalListView normalListDlg;
    private DataManager applyApi;
    //用户临时存储将要上传的文件
    List<File> imageFiles = new ArrayList<File>();

    /**
     * Three fixed slots in the order face, ID card, combined photo. Null means no photo is chosen.
     * A slot holds an Img with only a local path until the upload succeeds, then the Img returned
     * by the server.
     */
    Img[] images={null,null,null};

    /**
     * Set in the confirm dialog's OK handler and cleared on upload failure or on any submit reply.
     * It gates the action bar submit, onImgAction and onClick.
     */
    boolean uploading;

    WgScrollView scrollView;

    /**
     * Handles only what 1, where arg1 is the percentage for both the label and the bar value; for
     * example arg1 40 sets the bar to 40 and shows 40 in the text. Other message types are
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    uploadProgressBar.setWgTextView("正在发送资料...("+msg.arg1+")"+"%",msg.arg1);
                    break;
                default:
                    break;

            }
        }
    };
    private void initViews() {
        imageOptions=new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(getIntRes(R.integer.wg_corner))).build();

        actionBar=(WgActionBar) findViewById(R.id.action_bar_mct_apply_in);
        actionBar.setOnActionBarListener(this);
        actionBar.setTvLeft("返回");
        actionBar.setTvTitle("申请开通商铺");
        actionBar.setTvRight("提交");

        scrollView=(WgScrollView) findViewById(R.id.mct_apply_in_scv);
        bodyLayout=(WgLlo)findViewById(R.id.mct_apply_in_body);
        uploadProgressBar=(WgUploadProgressBar) findViewById(R.id.mct_apply_in_upload_pb);
        merchantNameEdit=(EmojiconEditText) findViewById(R.id.mct_apply_in_name);

        faceImg=(WgInputImg) findViewById(R.id.mct_apply_in_face);
        faceImg.setImgSize(appContext.getConfig().SQUARE_IMG_SIZE,appContext.getConfig().SQUARE_IMG_SIZE);
        faceImg.setWgInputImgListener(this);

        idCardImg=(WgInputImg)findViewById(R.id.mct_apply_in_id_card);
        idCardImg.setImgSize(appContext.getConfig().SQUARE_IMG_SIZE,appContext.getConfig().SQUARE_IMG_SIZE);
        idCardImg.setWgInputImgListener(this);

        commitImg=(WgInputImg) findViewById(R.id.mct_apply_in_commit_img);
        commitImg.setImgSize(appContext.getConfig().SQUARE_IMG_SIZE,appContext.getConfig().SQUARE_IMG_SIZE);
        commitImg.setWgInputImgListener(this);

        merchantNameEdit=(EmojiconEditText) findViewById(R.id.mct_apply_in_name);
        merchantNameEdit.setEmojiInputable(false);

        merchantPhone1Edit=(EmojiconEditText) findViewById(R.id.mct_apply_in_phone1);
        merchantPhone1Edit.setEmojiInputable(false);

        merchantPhone2Edit=(EmojiconEditText) findViewById(R.id.mct_apply_in_phone2);
        merchantPhone2Edit.setEmojiInputable(false);

        merchantPhone3Edit=(EmojiconEditText) findViewById(R.id.mct_apply_in_phone3);
        merchantPhone3Edit.setEmojiInputable(false);

        addressEdit=(EmojiconEditText) findViewById(R.id.mct_apply_in_address);
        addressEdit.setEmojiInputable(false);

        averageConsumptionEdit=(EmojiconEditText) findViewById(R.id.mct_apply_in_average_consumption);
        averageConsumptionEdit.setEmojiInputable(false);

        applyerNameEdit=(EmojiconEditText) findViewById(R.id.mct_apply_in_applyer_name);
        applyerNameEdit.setEmojiInputable(false);

        idNumEdit=(EmojiconEditText) findViewById(R.id.mct_apply_in_id_num);
        idNumEdit.setEmojiInputable(false);

        contactPhoneEdit=(EmojiconEditText) findViewById(R.id.mct_apply_in_contact_phone);
        contactPhoneEdit.setEmojiInputable(false);

        emailEdit=(EmojiconEditText) findViewById(R.id.mct_apply_in_email);
        emailEdit.setEmojiInputable(false);

        typeBtn=(Button) findViewById(R.id.mct_apply_in_type);
        typeBtn.setOnClickListener(this);
        updateTheme();
    }
    /**
     * Wraps progress and what in a Message for handler, so progress updates reach the bar through
     * handleMessage rather than touching the view here.
     */
    final void  sendMessage(int progress,int what){
        Message msg=new Message();
        msg.arg1=progress;
        msg.what=what;
        handler.sendMessage(msg);
    }
    /**
     * 方法： 验证输入值得合法性
     */
    private boolean validateInput(){
        // Checks run in form order and stop at the first failure, so each tap shows at most one
        // toast. Only phone 1 is required among the three merchant phones. The ID number and email
        // must pass format checks, not just be non-empty. The result is true only when every check
        // passes.
        boolean result=false;
        if(images[0]==null){
            ToastUtil.show(this,"请选择商户头像");
        }else if(TextUtils.isEmpty(merchantNameEdit.getWkText())){
            ToastUtil.show(this,"请输入商户名称");
        }else if(TextUtils.isEmpty(merchantPhone1Edit.getWkText())){
            ToastUtil.show(this,"请输入商户联系电话");
        }else if(TextUtils.isEmpty(addressEdit.getWkText())){
            ToastUtil.show(this,"请输入商铺地址");
        }else if(TextUtils.isEmpty(averageConsumptionEdit.getWkText())){
            ToastUtil.show(this,"请输入平均消费金额");
        }else if(images[1]==null){
            ToastUtil.show(this,"请选择申请人身份证照");
        }else if(images[2]==null){
            ToastUtil.show(this,"请选择申请人头像与申请人身份证的合照");
        }else if(TextUtils.isEmpty(applyerNameEdit.getWkText())){
            ToastUtil.show(this,"请输入申请人名称");
        }else if(!IdCardUtils.validateCard(idNumEdit.getWkText())){
            ToastUtil.show(this,"请正确输入申请人身份证号");
        }else if(TextUtils.isEmpty(contactPhoneEdit.getWkText())){
            ToastUtil.show(this,"请输入申请人联系电话");
        }else if(!StringUtils.checkIsEmail(emailEdit.getWkText())){
            ToastUtil.show(this,"请正确输入申请人联系邮箱");
        }else{
            result=true;
        }
        return result;
    }



    /**
     * 方法： 提交申请
     */
    final void submitApply(){
        // Expects images to hold the uploaded Img objects. Slot 0 is sent as a one-element JSON
        // array, and slots 1 and 2 are sent as their getUrlOrg values.
        Gson gson=new Gson();
        List<Img> smImgs=new ArrayList<Img>();
        smImgs.add(images[0]);
        // 商户类型编号为所选位置加 10000
        applyApi.applyMerchant(applyerNameEdit.getWkText(), emailEdit.getWkText(), idNumEdit.getWkText(), (normalListDlg.getSelectedIndex() + 10000) + "", addressEdit.getWkText(), merchantPhone3Edit.getWkText(), merchantPhone2Edit.getWkText(), merchantPhone1Edit.getWkText(), images[1].getUrlOrg(), merchantNameEdit.getWkText(), averageConsumptionEdit.getWkText(), gson.toJson(smImgs), images[2].getUrlOrg(), contactPhoneEdit.getWkText(), requestCallback);

    }



    /**
     * 方法： 先上传三张图片，换成服务器上的图片（带地址）后提交申请
     */
    final void uploadImagesThenSubmit(){
        // Cleared first so that a retry after a failed upload does not send the files twice. Every
        // slot must be non-null here, because the loop dereferences each one; validateInput checks
        // this before the confirm dialog can open.
        imageFiles.clear();
        for(Img img:images){
            imageFiles.add(new File(img.getLocalFilePath()));
        }
        dataCache.uploadFiles(imageFiles, true, null, new UploadCallback() {
            @Override
            protected void onComplete(String json) {
                super.onComplete(json);
                List<Img> uploaded=dataCache.parseUploadedImgs(json);
                // Returned images are matched to slots by position, so the upload result must
                // follow the order face, ID card, combined photo. If fewer images come back, the
                // remaining slots keep their local-only Img.
                for(int i=0;i<images.length&&i<uploaded.size();i++){
                    images[i]=uploaded.get(i);
                }
                // uploading stays true and the loading indicator stays up until onResponse handles
                // the submit reply.
                submitApply();
            }

            @Override
            protected void onFailure(String json, int status, String url) {
                super.onFailure(json, status, url);
                // Clearing the flag lets the user tap submit again. The slots still hold their
                // local paths, so a retry uploads the same files.
                uploading=false;
                dismissLoading();
                ToastUtil.show(MctApplyInActivity.this,"图片上传失败，请重试");
            }
        });
    }

    @Override
    public void OnActionBarClick(View v) {
        switch (v.getId()){
        case R.id.action_bar_llo_left:
            onBackPressed();
            break;
        case R.id.action_bar_llo_right:
                // The confirm dialog opens only for valid input, and its OK button is what starts
                // the upload.
                if(!uploading) {
                    if (validateInput())
                        okCancelDlg.showWithThemes(themeRes, "确定无误并提交申请", 0, 0);
                }else{
                    ToastUtil.show(this,"资料正在发送中，请耐心等候...");
                }
                //这段代码把输入法收起
                 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Runs on every right-button tap, whether or not the dialog opened or the form was
                // locked.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
            break;
            default:
                break;
    }
    }


    @Override
    public void onItemSelected(int requestCode, int position) {
        // position indexes the same MERCHANT_TYPES list the dialog shows, so the button text
        // matches the choice. The type code that is submitted is read from the dialog's selected
        // index, not from this text.
        typeBtn.setText(AppConstants.MERCHANT_TYPES[position]);
    }



    @Override
    public void onImgSelected(String fileUrl, int xmlId) {
        super.onImgSelected(fileUrl, xmlId);
        log("imgPath -- "+fileUrl);
        // xmlId identifies which of the three widgets asked for the image. It chooses the slot in
        // images, and a new selection replaces any earlier Img in that slot.
        WgInputImg inputImg = (WgInputImg) findViewById(xmlId);
        if(inputImg!=null){
            Img img=new Img();
            img.setLocalFilePath(fileUrl);
            if(xmlId==R.id.mct_apply_in_face){
                images[0]=img;
            }else if(xmlId==R.id.mct_apply_in_id_card){
                images[1]=img;
            }else if(xmlId==R.id.mct_apply_in_commit_img){
                images[2]=img;
            }
            // The local path is given a file:/ prefix for the image loader and shown with the
            // rounded-corner options. Hiding the add view marks the widget as filled.
            imageLoader.displayImage("file:/"+img.getLocalFilePath(),inputImg.getIvBg(),imageOptions,imageLoadingListener);
            inputImg.showAddView(false);
        }
    }

    @Override
    public void onResponse(String result, int requestCode, Object tag) {
        super.onResponse(result, requestCode, tag);
        // Cleared before parsing, so any reply, including an error, unlocks the form.
        uploading=false;
        dismissLoading();
        // A null parse is treated as a network failure, and a code other than the success code
        // shows the server's message. Only a success reply with request code 800 shows the
        // confirmation and closes the page.
        ResultBaseNew baseResult=resultParser.parseBaseResult(result);
        if(baseResult==null){
            ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
        }else if(!baseResult.getCode().equals(appContext.getString(R.string.network_request_success_code))){
            ToastUtil.show(this,baseResult.getMsg());
        }else{
            if(baseResult.getCode().equals(appContext.getString(R.string.network_request_success_code))){
                if(requestCode==800){
                    ToastUtil.show(this, "申请开通商户成功，请耐心等候");
                    finish();
                }
            }
        }
    }


    @Override
    public void onImgAction(int xmlId, int action) {
        WgInputImg wgInputImg;
        // Action 0 opens the picker for this widget. Action 1 clears the preview and empties the
        // matching slot, so validateInput fails again until a new photo is chosen. Action 2 opens
        // AlbumActivity with a one-item list holding this widget's current Img.
        if(!uploading) {
            wgInputImg = (WgInputImg) findViewById(xmlId);
            if (action == 0) {
                showImgPicker(actionBar, 2, 1, xmlId);
            } else if (action == 1) {
                wgInputImg.getIvBg().setImageBitmap(null);
                wgInputImg.showAddView(true);
                if(xmlId==R.id.mct_apply_in_face){
                    images[0]=null;
                }else if(xmlId==R.id.mct_apply_in_id_card){
                    images[1]=null;
                }else if(xmlId==R.id.mct_apply_in_commit_img){
                    images[2]=null;
                }
            } else if (action == 2) {
                Object[] datas = new Object[]{0, null, null};
                List<Img> templist = new ArrayList<Img>();
                if(xmlId==R.id.mct_apply_in_face){
                    templist.add(images[0]);
                }else if(xmlId==R.id.mct_apply_in_id_card){
                    templist.add(images[1]);
                }else if(xmlId==R.id.mct_apply_in_commit_img){
                    templist.add(images[2]);
                }
                datas[1] = templist;
                openActivity(AlbumActivity.class, AppConstants.ALBUM_REQUEST_CODE, datas);
            }
        }else{
            ToastUtil.show(this,"资料正在发送中，请耐心等候...");
        }
    }

    @Override
    protected void updateTheme() {
        super.updateTheme();
        actionBar.setBackgroundResource(themeRes[9]);
        bodyLayout.setBgColor(themeRes[3]);
    }

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
        // The OK handler sets uploading before starting the upload, so the lock covers the whole
        // upload-then-submit sequence.
        okCancelDlg =new DlgOkCancel(this);
        okCancelDlg.setListener(new DlgListeners.WukongDlgOkCancelClickListener() {
            @Override
            public void onBtnOkClicked(View v, int requestCode, int action, Object object) {
                uploading=true;
                showLoading(appContext.getString(R.string.wg_gray_dialog_load_message));
                uploadImagesThenSubmit();
            }

            @Override
            public void onBtnCancelClicked(View v, int requestCode, int action, Object object) {
            }
        });

        normalListDlg=new DlgNormalListView(this);
        normalListDlg.setListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only typeBtn is acted on. While uploading, any click reaching this method shows the wait
        // toast instead.
        if(!uploading) {
            if (view == typeBtn) {
                normalListDlg.show(themeRes, 0, "选择商户类型", Arrays.asList(AppConstants.MERCHANT_TYPES));
            }
        }else{
            ToastUtil.show(this,"资料正在发送中，请耐心等候...");
        }

    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        pageName = "MctApplyInActivity";
        // A non-null bundle goes to handleRestore and skips inflating the layout, initViews and
        // the parser and DataManager setup done here.
        if(arg0!=null){
            handleRestore();
        }else {
            setContentView(R.layout.activity_mct_apply_in);
            initViews();
            resultParser = ResultParser.getInstance(this);
            FileUtils.initWkPath(this);
            applyApi = DataManager.getInstance(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the face preview bitmap. faceImg is null-checked because initViews is skipped
        // on the restore path.
        super.onDestroy();
        if(faceImg!=null) {
            faceImg.getIvBg().setImageBitmap(null);
        }
    }

}
