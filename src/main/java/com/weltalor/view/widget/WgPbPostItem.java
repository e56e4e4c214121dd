/*
 * Fills a list row with post data and sends taps on the row and its buttons to other pages through
 * appContext.startPageWithExtra. The caller picks the setter that matches the data kind. Each
 * setter fills the title, the text lines, the reply prompt and the reply count, and some also fill
 * the price overlay on faceImage. onClick reads the stored data fields later, so a setter must run
 * before any tap. setCanBeEdited must be called before setmPbInfos, which reads it.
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

import com.weltalor.R;
import com.weltalor.bean.PbBaoCheInfos;
import com.weltalor.bean.PbInfos;
import com.weltalor.bean.PbRentInfos;
import com.weltalor.bean.PbSecondHandInfos;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.personalblock.PbPostCreateActivity;
import com.weltalor.page.personalblock.PbPostDetailActivity;
import com.weltalor.page.personalblock.PbReplyListActivity;
import com.weltalor.page.personalblock.PbRentDetailActivity;
import com.weltalor.page.personalblock.PbSecondHandDetailActivity;
import com.weltalor.page.personalblock.PbSecondHandReplyListActivity;
import com.weltalor.utils.DateUtil;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * List row for a personal-block post. Each setm...Infos setter fills the row from one kind of
 * data. Whether pbInfos, secondHandInfos or rentInfos is set decides where clicks lead.
 */
public class WgPbPostItem extends LinearLayout implements View.OnClickListener {
    private ImageButton callButton;
    private ImageButton imButton;
    public LinearLayout btnBlock;
    public LinearLayout replyInfosBlock;
    private TextView checkReplyText;
    private TextView deleteText;
    private TextView modifyText;
    public WgStuffImg faceImage;
    /** 同 faceImage（各列表所用的名字） */
    public WgStuffImg postView, itemHolder, imageBlock;
    private ImageView indexImage;
    private DlgOkCancel dlgOkCancel;
    private EmojiconTextView info0Text;
    private EmojiconTextView info1Text;
    private EmojiconTextView info2Text;
    private EmojiconTextView nameText;
    private TextView nameTagText;
    private TextView replyCountText;
    private AppContext appContext;

    /**
     * Read only inside setmPbInfos, so changing it has no effect until the row is bound again.
     */
    private boolean canBeEdited;
    /**
     * No setter clears the other data fields. A reused row bound with two kinds keeps both, and
     * the order of checks in onClick then decides which page opens.
     */
    private PbInfos pbInfos;
    private PbSecondHandInfos secondHandInfos;
    private PbRentInfos rentInfos;
    private PbBaoCheInfos baoCheInfos;
    private int[] itemColors = AppConstants.PB_ITEM_COLORS;
    private Context context;

    public WgPbPostItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public WgPbPostItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public WgPbPostItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        appContext = (AppContext) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_pb_list, this);
        // The row itself is a click target; onClick tells it apart from the child buttons by
        // comparing the view with this.
        setOnClickListener(this);
        this.faceImage = ((WgStuffImg) findViewById(R.id.pb_list_item_face));
        this.postView = this.itemHolder = this.imageBlock = this.faceImage;
        this.nameText = ((EmojiconTextView) findViewById(R.id.pb_list_item_name));
        this.info0Text = ((EmojiconTextView) findViewById(R.id.pb_list_item_info0));
        this.info1Text = ((EmojiconTextView) findViewById(R.id.pb_list_item_info1));
        this.info2Text = ((EmojiconTextView) findViewById(R.id.pb_list_item_info2));
        this.nameTagText = ((TextView) findViewById(R.id.pb_list_item_name_tag));

        this.btnBlock = ((LinearLayout) findViewById(R.id.pb_list_item_btn_block));
        // btnBlock's id matches no branch in onClick, so taps on it are consumed without opening
        // anything.
        this.btnBlock.setOnClickListener(this);
        this.callButton = ((ImageButton) findViewById(R.id.pb_list_item_btn_call));
        this.callButton.setOnClickListener(this);
        this.imButton = ((ImageButton) findViewById(R.id.pb_list_item_btn_im));
        this.imButton.setOnClickListener(this);
        this.modifyText = ((TextView) findViewById(R.id.pb_list_item_btn_modify));
        this.modifyText.setOnClickListener(this);
        this.deleteText = ((TextView) findViewById(R.id.pb_list_item_btn_delete));
        this.deleteText.setOnClickListener(this);
        this.indexImage = ((ImageView) findViewById(R.id.pb_list_item_index));
        this.checkReplyText = ((TextView) findViewById(R.id.pb_list_item_btn_check_reply));
        this.checkReplyText.setOnClickListener(this);
        this.replyInfosBlock = ((LinearLayout) findViewById(R.id.pb_list_item_btn_reply_block));
        this.replyCountText = ((TextView) findViewById(R.id.pb_list_item_btn_reply_count));
    }

    public View getBtnShowBlock() {
        return this.btnBlock;
    }

    public View getReplyInfosShowBlock() {
        return this.replyInfosBlock;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A tap on the row opens the detail page for pbInfos first, then for secondHandInfos, then
        // for rentInfos. A row bound only with baoChe data opens nothing.
        if (view == this) {
            if (this.pbInfos != null) {
                appContext.startPageWithExtra(PbPostDetailActivity.class,
                        AppConstants.EXTRA_PB_DETAIL, this.pbInfos);
            } else if (this.secondHandInfos != null) {
                appContext.startPageWithExtra(PbSecondHandDetailActivity.class,
                        AppConstants.EXTRA_PB_DETAIL, this.secondHandInfos);
            } else if (this.rentInfos != null) {
                appContext.startPageWithExtra(PbRentDetailActivity.class,
                        AppConstants.EXTRA_PB_DETAIL, this.rentInfos);
            }
        } else {
            if (id == R.id.pb_list_item_btn_call) {
            } else if (id == R.id.pb_list_item_btn_im) {
                // The IM and modify branches read only pbInfos, so they expect the row to have
                // been bound with setmPbInfos; the chat page receives the post's author.
                User chatUser = this.pbInfos.getUserVo();
                appContext.startPageWithExtra(WkChatActivity.class,
                        AppConstants.EXTRA_CHAT_USER, chatUser);
            } else if (id == R.id.pb_list_item_btn_modify) {
                appContext.startPageWithExtra(PbPostCreateActivity.class,
                        AppConstants.EXTRA_PB_EDIT, this.pbInfos);
            } else if (id == R.id.pb_list_item_btn_delete) {

            } else if (view == this.checkReplyText) {
                // The reply list checks secondHandInfos before pbInfos, the reverse of the row-tap
                // order; rent rows and baoChe rows open no reply list.
                if (this.secondHandInfos != null) {
                    appContext.startPageWithExtra(PbSecondHandReplyListActivity.class,
                            AppConstants.EXTRA_PB_REPLY, this.secondHandInfos);
                } else if (this.pbInfos != null) {
                    appContext.startPageWithExtra(PbReplyListActivity.class,
                            AppConstants.EXTRA_PB_REPLY, this.pbInfos);
                }
            }
        }
    }

    public void setCanBeEdited(boolean canBeEdited) {
        this.canBeEdited = canBeEdited;
    }

    public void setmDlgOkCancel(DlgOkCancel dlgOkCancel) {
        this.dlgOkCancel = dlgOkCancel;
    }

    /**
     * Fills the title, the note and a "posted" line showing DateUtil's friendly time. The face
     * overlay, the buttons and the index badge are left as they were.
     */
    public void setmPbBaoCheInfos(PbBaoCheInfos baoCheInfos) {
        this.baoCheInfos = baoCheInfos;
        this.nameText.setText(baoCheInfos.getTitle());
        this.info0Text.setVisibility(View.VISIBLE);
        this.info0Text.setText(baoCheInfos.getSmark());
        this.info1Text.setVisibility(View.VISIBLE);
        this.info1Text.setText("发布于 "
                + DateUtil.friendly_time(baoCheInfos.getCreateTIme()));

        if (baoCheInfos.getReplyNum() > 0) {
            this.checkReplyText.setText("查看回应");
        } else {
            this.checkReplyText.setText("我要回应");
        }
        this.replyCountText.setText("回应(" + baoCheInfos.getReplyNum() + "次)");
    }

    /**
     * Shows the title, the content and the friendly post time, then sets button visibility by
     * authorship and the badge by block and card type.
     */
    public void setmPbInfos(PbInfos pbInfos) {
        this.pbInfos = pbInfos;
        this.nameText.setText(pbInfos.getTitle());
        this.info0Text.setVisibility(View.VISIBLE);
        this.info0Text.setText(pbInfos.getContent());
        this.info1Text.setVisibility(View.VISIBLE);
        this.info1Text.setText("发布于 "
                + DateUtil.friendly_time(pbInfos.getCreateTime()));

        // The current user counts as the author when the post's user id equals theirs. Author
        // rows hide call and chat, and show delete only when canBeEdited. Modify stays hidden in
        // every case.
        if (pbInfos.getUserVo().getUserId().equals(
                appContext.getCurrentUser().getUserId())) {
            if (canBeEdited) {
                modifyText.setVisibility(View.GONE);
                deleteText.setVisibility(View.VISIBLE);
            } else {
                modifyText.setVisibility(View.GONE);
                deleteText.setVisibility(View.GONE);
            }

            callButton.setVisibility(View.GONE);
            imButton.setVisibility(View.GONE);
        } else {
            // For another user's post, modify, delete and chat are all hidden. callButton's
            // visibility is not changed here, so it keeps what the layout or an earlier binding
            // set.
            modifyText.setVisibility(View.GONE);
            deleteText.setVisibility(View.GONE);

            imButton.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(pbInfos.getPhone())) {

            }
            if (pbInfos.getIsOpen().equals("1")) {
                imButton.setVisibility(View.GONE);
            } else {
                imButton.setVisibility(View.GONE);
            }

        }

        // Only posts whose blockId is 15010 show the badge. cardType 1 uses the answer drawable, 2
        // uses the question drawable, and any other type keeps the earlier background. indexImage
        // is not hidden for other blocks, so a reused row keeps its earlier badge state.
        if (pbInfos.getBlockId() == 15010) {
            indexImage.setVisibility(View.VISIBLE);
            if (pbInfos.getCardType() == 1) {
                indexImage.setBackgroundResource(R.drawable.answer);
            } else if (pbInfos.getCardType() == 2) {
                indexImage.setBackgroundResource(R.drawable.question);
            }
        }

        if (pbInfos.getReplyNum() > 0) {
            this.checkReplyText.setText("查看回应");
        } else {
            this.checkReplyText.setText("我要回应");
        }
        this.replyCountText.setText("回应(" + pbInfos.getReplyNum() + "次)");
    }

    /**
     * Rent rows show the address as the title and fill the price overlay; for example, price 1500
     * with unit 月 gives 1500/月.
     */
    public void setmPbRentInfos(PbRentInfos rentInfos) {
        this.rentInfos = rentInfos;
        this.nameText.setText("地址：" + rentInfos.getAddress());
        this.faceImage.setLloInfosShow(true);
        this.faceImage.getTvInfo0().setText(
                rentInfos.getPrice() + "/" + rentInfos.getUnit());
        this.info0Text.setVisibility(View.VISIBLE);
        // The renovation and family-type codes are 1-based: code 1 reads index 0, so each code
        // must be between 1 and its array's length. Area 80, renovation 2 and family type 1 give
        // 80平方 | RENOVATION_TYPES[1] | SINGLE_FAMILY_TYPES[0].
        this.info0Text.setText(rentInfos.getArea()
                + "平方 | "
                + AppConstants.RENOVATION_TYPES[rentInfos.getRenovationType()
                - 1]
                + " | "
                + AppConstants.SINGLE_FAMILY_TYPES[rentInfos.getSingleFamilyType()
                - 1]);
        this.info1Text.setVisibility(View.VISIBLE);
        // Every rent row makes the badge visible, but only type 1 sets its drawable (hezu) and the
        // 现住 line from RENT_LIVING_NUMBERS[number - 1]. Other types keep the earlier background
        // and info1 text.
        indexImage.setVisibility(View.VISIBLE);

        if (rentInfos.getType() == 1) {
            indexImage.setBackgroundResource(R.drawable.hezu);
            this.info1Text.setText("现住："
                    + AppConstants.RENT_LIVING_NUMBERS[rentInfos.getNumber() - 1]);
        }

        if (rentInfos.getReplyNum() > 0) {
            this.checkReplyText.setText("查看回应");
        } else {
            this.checkReplyText.setText("我要回应");
        }
        this.replyCountText.setText("回应(" + rentInfos.getReplyNum() + "次)");
    }

    /**
     * The overlay's first line shows price/unit. A secondPrice of 0 calls setLineShow(false) and
     * blanks the second text; any other value shows secondPrice/unit, so 80 with unit 元 gives
     * 80/元.
     */
    public void setmSecondHandInfos(PbSecondHandInfos secondHandInfos) {
        this.secondHandInfos = secondHandInfos;
        this.faceImage.getTvInfo0().setText(
                secondHandInfos.getPrice() + "/" + secondHandInfos.getPriceUnit());
        if (secondHandInfos.getSecondPrice() == 0) {
            this.faceImage.setLineShow(false);
            this.faceImage.getTvInfo1().setText("");
        } else {
            this.faceImage.setLineShow(true);
            this.faceImage.getTvInfo1().setText(
                    secondHandInfos.getSecondPrice() + "/"+ secondHandInfos.getPriceUnit());
        }
        this.info0Text.setVisibility(View.VISIBLE);
        this.info1Text.setVisibility(View.VISIBLE);

        if (secondHandInfos.getReplyNum() > 0) {
            this.checkReplyText.setText("查看回应");
        } else {
            this.checkReplyText.setText("我要回应");
        }
        this.replyCountText.setText("回应(" + secondHandInfos.getReplyNum() + "次)");

        // communityId 2 switches to a swap layout: no overlay, a nickname title, the expected
        // price or the fallback "contact online to swap", and the note. Other communities show the
        // overlay, the product name, the condition and the deal type. These index OLD_TYPES and
        // DEAL_TYPES from 0, unlike the 1-based rent codes.
        if (secondHandInfos.getCommunityId() == 2) {
            this.faceImage.setLloInfosShow(false);
            this.nameText.setText("爱称：" + secondHandInfos.getProductName());
            if (TextUtils.isEmpty(secondHandInfos.getExpectedPrice())) {
                this.info0Text.setText("期待：在线联系交换");
            } else {
                this.info0Text.setText("期待：" + secondHandInfos.getExpectedPrice());
            }
            this.info1Text.setText("留言条：" + secondHandInfos.getSmark());
        } else {
            this.faceImage.setLloInfosShow(true);
            this.nameText.setText(secondHandInfos.getProductName());
            this.info0Text.setText("新旧程度："+ AppConstants.OLD_TYPES[secondHandInfos.getOldType()]);
            this.info1Text.setText("交易方式："+ AppConstants.DEAL_TYPES[secondHandInfos.getDealType()]);
        }

        // isSell 0 hides the tag. Any other value shows 已交换 (swapped) for community 2 and 已交易
        // (traded) otherwise.
        if (secondHandInfos.getIsSell() == 0) {
            this.nameTagText.setVisibility(View.GONE);
        } else {
            this.nameTagText.setVisibility(View.VISIBLE);
            if (secondHandInfos.getCommunityId() == 2) {
                this.nameTagText.setText("已交换");
            } else {
                this.nameTagText.setText("已交易");
            }
        }
    }
}
