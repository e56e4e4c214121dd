package com.weltalor.page.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.chat.ChatTest;
import com.weltalor.bean.GoodsDetail;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.contact.WkChatTest;
import com.weltalor.view.widget.WgChatInputBlock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MerchantOrderTest extends BackendTest {

    static AppContext app() {
        return (AppContext) RuntimeEnvironment.getApplication();
    }

    public static List<View> find(View root, Predicate<View> p) {
        List<View> out = new ArrayList<View>();
        if (p.test(root)) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), p));
            }
        }
        return out;
    }

    public static boolean shows(Activity a, String text) {
        return !find(a.getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)).isEmpty();
    }

    /** The goods cell of the shop page for that name, once its shelf has loaded. */
    public static View goodsCell(Activity shop, String name) {
        List<View> cells = find(shop.getWindow().getDecorView(), v -> v.getTag() instanceof GoodsDetail
                && name.equals(((GoodsDetail) v.getTag()).getGood_name()) && v.hasOnClickListeners());
        return cells.isEmpty() ? null : cells.get(0);
    }

    public static void addToCart(Activity shop, String name) {
        waitUntil(() -> goodsCell(shop, name) != null);
        goodsCell(shop, name).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_go2_good_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only screens that no code opens lead to a shop page (the rent and charter lists, the market and notice board
     * lists, the shop search, the order center); the rent list, built with the plain Intent its onCreate reads, opens
     * it from its shop ad, as the lists' shop links do.
     */
    public static Activity openShop() {
        Activity rents = Robolectric.buildActivity(com.weltalor.page.personalblock.PbRentListActivity.class).setup().get();
        View page = find(rents.getWindow().getDecorView(), v -> v instanceof com.weltalor.page.personalblock.PagePbRent).get(0);
        waitUntil(() -> {
            find(page, v -> v instanceof android.widget.ImageView && Integer.valueOf(0).equals(v.getTag())).get(0).performClick();
            return shadowOf(app()).peekNextStartedActivity() != null;
        });
        return next(rents, MctMainPageActivity.class);
    }

    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dlg_ok_cancel_ok).performClick();
    }

    /** From the shop page: water into the cart, the order screen filled in and confirmed. */
    static void placeOrder() {
        Activity shop = openShop();
        waitUntil(() -> shows(shop, "校园超市"));
        placeOrder(shop, "矿泉水");
    }

    /** On the shop page shown: the goods into the cart, the order screen filled in and confirmed. */
    static void placeOrder(Activity shop, String goods) {
        addToCart(shop, goods);
        assertEquals(1, app().cartItems.size());

        shop.findViewById(R.id.btn_cart_order_book).performClick();
        MctOrderActivity order = next(shop, MctOrderActivity.class);
        ((EditText) order.findViewById(R.id.order_goods_phone)).setText("13800000001");
        ((EditText) order.findViewById(R.id.order_goods_address)).setText("学生宿舍三楼");
        order.findViewById(R.id.action_bar_llo_right).performClick();
        confirm();
        waitUntil(() -> "订单提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, app().cartItems.size());
    }

    /** No screen opens the order center; it is built with the plain Intent its onCreate reads, for the user signed in. */
    static Activity orderCenter() {
        return Robolectric.buildActivity(MctOrderCenterActivity.class).setup().get();
    }

    /** The order center lists my orders (and my shops' orders); tapping the one listed opens its detail. */
    static MctOrderBookDetailActivity openMyOrder() {
        return openMyOrder("校园超市");
    }

    /** The order center, once it lists an order with that shop; tapping the newest listed opens its detail. */
    static MctOrderBookDetailActivity openMyOrder(String shop) {
        Activity center = orderCenter();
        // both pages answered, so the open orders' list is taken before the finished ones' where it lists any
        waitUntil(() -> shows(center, shop) && requestsDone());
        ListView list = (ListView) find(center.getWindow().getDecorView(), v -> v instanceof ListView
                && ((ListView) v).getCount() > ((ListView) v).getHeaderViewsCount()).get(0);
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, 0);
        return next(center, MctOrderBookDetailActivity.class);
    }

    @Test
    public void theGoodsDetailNamesItsShelves() {
        schoolLogin("1001");
        Activity shop = openShop();
        waitUntil(() -> goodsCell(shop, "矿泉水") != null);
        goodsCell(shop, "矿泉水").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_go2_good_detail).performClick();
        MctGoodDetailActivity detail = next(shop, MctGoodDetailActivity.class);
        waitUntil(() -> "饮料-瓶装水".equals(((TextView) detail.findViewById(R.id.view_stuff_detail_class)).getText().toString()));
        // its 加入购物车 closes it and puts the good in the shop's cart
        touch(detail.findViewById(R.id.view_stuff_detail_add_2_cart));
        assertTrue(detail.isFinishing());
        waitUntil(() -> app().cartItems.size() == 1);
        assertEquals("矿泉水", app().cartItems.values().iterator().next().goods.getGood_name());
        assertEquals(1, app().cartItems.values().iterator().next().count);
    }

    /** A good served with an empty picture list still shows its cell on the shop page and goes into the cart. */
    @Test
    public void aGoodWithNoPictureShowsOnTheShopPageAndInTheCart() throws Exception {
        JsonObject seed = seed();
        seed.getAsJsonArray("goods").get(0).getAsJsonObject().remove("imgUrl");
        serve(seed);
        schoolLogin("1001");
        Activity shop = openShop();
        addToCart(shop, "矿泉水");
        assertEquals(1, app().cartItems.size());
    }

    @Test
    public void addGoodsToTheCartAndPlaceAnOrderThatShowsInMyOrders() {
        schoolLogin("1001");
        placeOrder();
        Activity center = orderCenter();
        waitUntil(() -> shows(center, "校园超市"));
    }

    @Test
    public void cancelAnOrderWithAReasonFromTheList() {
        schoolLogin("1001");
        placeOrder();
        MctOrderBookDetailActivity detail = openMyOrder();
        detail.findViewById(R.id.order_book_detail_order_handle).performClick();
        confirm();
        ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_listview);
        // a list shown without deleting keeps its rows' delete button hidden
        assertEquals(View.GONE, reasons.getAdapter().getView(1, null, reasons).findViewById(R.id.list_btn_del).getVisibility());
        reasons.performItemClick(null, 1, 1);
        waitUntil(() -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));

        MctOrderBookDetailActivity again = openMyOrder();
        waitUntil(() -> shows(again, detail.getResources().getStringArray(R.array.order_cancel_reason)[1]));
    }

    @Test
    public void theShopRefusesAnOrderWithAReason() {
        schoolLogin("1001");
        placeOrder();
        // The shop's owner signs in; its order center lists the order placed with the shop, refused there with a reason.
        schoolLogin("1004");
        MctOrderBookDetailActivity incoming = openMyOrder();
        incoming.findViewById(R.id.order_book_detail_order_handle).performClick();
        confirm();
        ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_listview);
        reasons.performItemClick(null, 2, 2);
        waitUntil(() -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));

        // The buyer's order shows the refusal and its reason, with nothing left to do.
        schoolLogin("1001");
        MctOrderBookDetailActivity mine = openMyOrder();
        String reason = mine.getResources().getStringArray(R.array.order_cancel_reason)[2];
        waitUntil(() -> shows(mine, reason) && shows(mine, "订单已被商家拒绝"));
        assertEquals(View.GONE, mine.findViewById(R.id.order_book_detail_order_handle).getVisibility());
    }

    /** The seed's finished order of 1001's, showing its one picture, rated from its row in the order centre; 查看评价 then lists the rating, whose row opens the order. */
    @Test
    @Config(qualifiers = "w540dp-h960dp-mdpi")
    public void rateAFinishedOrderAndSeeTheRating() {
        schoolLogin("1001");
        Activity center = orderCenter();
        touch(find(center.getWindow().getDecorView(), v -> v instanceof TextView && "已完成".equals(((TextView) v).getText().toString())).get(0));
        slide(center); // the finished orders' page slides in
        waitUntil(() -> shows(center, "评价\n商铺"));
        // its row draws its one good's loaded picture alone, square at an order picture's size, the several goods' faces hidden
        View goods = find(center.getWindow().getDecorView(), v -> v instanceof com.weltalor.view.widget.WgStuffGroup
                && v.getGlobalVisibleRect(new android.graphics.Rect())).get(0);
        ImageView only = (ImageView) goods.findViewById(R.id.stuff_group_only_one);
        waitUntil(() -> only.getDrawable() instanceof com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable);
        int side = center.getResources().getDimensionPixelSize(R.dimen.stuff_group_face_side);
        assertTrue(only.isShown());
        assertEquals(side + "x" + side, only.getWidth() + "x" + only.getHeight());
        for (int face : new int[] {R.id.stuff_group_face_0, R.id.stuff_group_face_1, R.id.stuff_group_face_2, R.id.stuff_group_face_3}) {
            assertFalse(goods.findViewById(face).isShown());
        }
        find(center.getWindow().getDecorView(), v -> v instanceof TextView && "评价\n商铺".equals(((TextView) v).getText().toString()))
                .get(0).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.dlg_comment_input_box)).setText("奶茶很香");
        comment.findViewById(R.id.dlg_comment_commit).performClick();
        waitUntil(() -> "对商户评论成功".equals(ShadowToast.getTextOfLatestToast()) && shows(center, "查看\n评价"));

        find(center.getWindow().getDecorView(), v -> v instanceof TextView && "查看\n评价".equals(((TextView) v).getText().toString()))
                .get(0).performClick();
        Activity comments = next(center, MctEvaluateActivity.class);
        waitUntil(() -> shows(comments, "奶茶很香"));
        // my own rating's row, touched on its text, opens its order
        touch(find(comments.getWindow().getDecorView(), v -> v instanceof TextView && "奶茶很香".equals(((TextView) v).getText().toString())).get(0));
        assertEquals(AppConstants.KEY_ORDER_BOOK_DETAIL, nextIntent(comments, MctOrderBookDetailActivity.class).getStringExtra(AppConstants.KEY_INTENT_DATA));
    }

    /**
     * No screen opens the market block list; built with the Intent its onCreate reads, it shows the block by id. Its
     * shop's row, touched, opens the shop's page, and an order placed there reaches the shop.
     */
    @Test
    @Config(qualifiers = "w270dp-h480dp-xhdpi") // a phone 540 px wide
    public void aMarketBlockListShowsTheBlockItWasOpenedFor() {
        schoolLogin("1001");
        app().dataMap.put("block", Integer.valueOf(10009));
        Activity list = Robolectric.buildActivity(MctListActivity.class,
                new Intent().putExtra(AppConstants.EXTRA_KEY, "block")).setup().get();
        assertTrue(shows(list, "便利士多"));
        waitUntil(() -> shows(list, "校园超市"));
        assertTrue(!shows(list, "北门奶茶"));
        View row = find(list.getWindow().getDecorView(), v -> v instanceof com.weltalor.view.widget.WgMctItem).get(0);
        // its 电话 and 预约 buttons show their word images, each button as wide as its image
        for (int id : new int[] { R.id.shop_list_btn_0, R.id.shop_list_btn_1 }) {
            ImageButton button = row.findViewById(id);
            assertTrue(button.isShown() && com.weltalor.activity.chat.InputBarsTest.word(button.getDrawable(), id == R.id.shop_list_btn_0 ? R.drawable.btn_shop_list_call : R.drawable.btn_shop_list_book));
            assertEquals(button.getDrawable().getIntrinsicWidth() + button.getPaddingLeft() + button.getPaddingRight(), button.getWidth());
        }
        // and its shop's loaded picture, drawn at a shop picture's size
        android.widget.ImageView face = ((com.weltalor.view.widget.WgStuffImg) row.findViewById(R.id.shop_list_shop_face)).getIvBg();
        waitUntil(() -> face.getDrawable() instanceof com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable);
        int side = list.getResources().getDimensionPixelSize(R.dimen.normal_mct_face);
        assertEquals(side + "x" + side, face.getWidth() + "x" + face.getHeight());
        touch(row);
        placeOrder(next(list, MctMainPageActivity.class), "矿泉水");
        schoolLogin("1004");
        MctOrderBookDetailActivity incoming = openMyOrder();
        waitUntil(() -> shows(incoming, "矿泉水"));
    }

    /** No screen opens the shop search either; each search shows its own answer. */
    @Test
    public void aShopSearchShowsItsOwnAnswer() {
        schoolLogin("1001");
        MctSearchActivity search = Robolectric.buildActivity(MctSearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PageSearchMctList shops = (PageSearchMctList) find(search.getWindow().getDecorView(), v -> v instanceof PageSearchMctList).get(0);
        ((EditText) search.findViewById(R.id.search_input_box)).setText("超市");
        search.findViewById(R.id.search_do_btn).performClick();
        waitUntil(() -> shows(search, "校园超市"));
        ((EditText) search.findViewById(R.id.search_input_box)).setText("没有这家店");
        search.findViewById(R.id.search_do_btn).performClick();
        waitUntil(() -> shops.merchantList.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shops.merchantList.isEmpty());
    }

    /**
     * The shop search's 商品 tab: a goods row found by 奶茶 shows its loaded picture square, the price band over its lower
     * part; a touch on its name or at its centre opens the good's detail, one on its 前往商家 the shop.
     */
    @Test
    @Config(qualifiers = "w540dp-h960dp-mdpi")
    public void aGoodsSearchRowShowsItsPictureAndOpensTheGoodOrTheShop() {
        schoolLogin("1001");
        MctSearchActivity search = Robolectric.buildActivity(MctSearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = search.getWindow().getDecorView();
        touch(find(screen, v -> v instanceof TextView && "商  品".equals(((TextView) v).getText().toString())).get(0));
        slide(search);
        ((EditText) search.findViewById(R.id.search_input_box)).setText("奶茶");
        touch(search.findViewById(R.id.search_do_btn));
        waitUntil(() -> !find(screen, v -> v instanceof com.weltalor.view.widget.WgGoodListItem && v.isShown()).isEmpty());
        View row = find(screen, v -> v instanceof com.weltalor.view.widget.WgGoodListItem && v.isShown()).get(0);
        com.weltalor.view.widget.WgStuffImg face = row.findViewById(R.id.good_list_good_face);
        waitUntil(() -> face.getIvBg().getDrawable() instanceof com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable);
        int side = search.getResources().getDimensionPixelSize(R.dimen.good_list_face_size);
        assertEquals(side + "x" + side, face.getIvBg().getWidth() + "x" + face.getIvBg().getHeight());
        View band = (View) face.getTvInfo1().getParent();
        assertTrue(band.getTop() >= side / 2 && band.getBottom() == side);
        touch(row.findViewById(R.id.good_list_good_name));
        nextIntent(search, MctGoodDetailActivity.class);
        touch(row);
        nextIntent(search, MctGoodDetailActivity.class);
        TextView go2Shop = row.findViewById(R.id.good_list_item_go2mct);
        assertEquals(search.getString(R.string.label_order_book_detail_go_2_mct), go2Shop.getText().toString());
        touch(go2Shop);
        nextIntent(search, MctMainPageActivity.class);
    }

    @Test
    public void anEmptyCartAndAMixedCartAreRefused() {
        schoolLogin("1001");
        Activity shop = openShop();
        waitUntil(() -> shows(shop, "校园超市"));
        shop.findViewById(R.id.action_bar_llo_right).performClick();
        assertEquals(shop.getString(R.string.didnot_select_any_goods), ShadowToast.getTextOfLatestToast());

        addToCart(shop, "矿泉水");
        addToCart(shop, "笔记本");
        assertEquals(shop.getString(R.string.didnot_support_mix_order), ShadowToast.getTextOfLatestToast());
        assertEquals(1, app().cartItems.size());
        assertTrue(app().cartItems.values().iterator().next().goods.getGood_name().equals("矿泉水"));
    }

    @Test
    public void aBookingWithoutATimeIsRefusedAndTheOrderCentreOpens() {
        schoolLogin("1001");
        Activity shop = openShop();
        waitUntil(() -> shows(shop, "校园超市"));
        addToCart(shop, "笔记本");
        shop.findViewById(R.id.btn_cart_order_book).performClick();
        MctBookActivity book = next(shop, MctBookActivity.class);
        book.findViewById(R.id.action_bar_llo_right).performClick();
        confirm();
        waitUntil(() -> "请选择预约时间".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!book.isFinishing());

        // With a picked time it goes through, and the order centre shows it with that time.
        book.findViewById(R.id.book_goods_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.time_select_ok).performClick();
        book.findViewById(R.id.action_bar_llo_right).performClick();
        confirm();
        waitUntil(() -> "预约提交成功".equals(ShadowToast.getTextOfLatestToast()));
        Activity center = orderCenter();
        waitUntil(() -> shows(center, "预约时间："));
    }

    /** The shop page, once its name shows, with its 联系商家 touched: the contact dialog shown, its left item 给商家留言. */
    static Dialog contactDialog(MctMainPageActivity shop) {
        waitUntil(() -> shows(shop, "校园超市"));
        touch(shop.findViewById(R.id.shop_main_im_with_seller));
        Dialog contact = ShadowDialog.getLatestDialog();
        assertTrue(contact.isShowing());
        assertEquals("给商家留言", ((TextView) contact.findViewById(R.id.dialog_popup_tv_left)).getText().toString());
        return contact;
    }

    /**
     * The shop page's 联系商家 opens its contact dialog: a touch on 给商家留言 opens a chat with the shop, whose message
     * reaches the shop's account; one on the phone's icon dials the shop.
     */
    @Test
    public void theShopContactDialogChatsWithOrCallsTheShop() {
        AppContext app = (AppContext) ChatTest.signIn("1001");
        MctMainPageActivity shop = (MctMainPageActivity) openShop();
        Dialog contact = contactDialog(shop);
        touch(contact.findViewById(R.id.dialog_popup_tv_left));
        assertFalse(contact.isShowing());
        WkChatActivity chat = next(shop, WkChatActivity.class);
        assertFalse(chat.isFinishing());
        ((WgChatInputBlock) chat.findViewById(R.id.wk_chat_input)).inputBox.setText("有矿泉水吗");
        shadowOf(Looper.getMainLooper()).idle();
        View send = chat.findViewById(R.id.wg_input_block_send_tbtn);
        assertTrue(send.isShown() && send.getWidth() > 0 && send.getHeight() > 0);
        touch(send);
        waitUntil(() -> ((ListView) chat.findViewById(R.id.wk_chat_msg_list)).getCount() == 1 && requestsDone());

        contact = contactDialog(shop);
        assertEquals("拨打商家电话", ((TextView) contact.findViewById(R.id.dialog_popup_tv_right)).getText().toString());
        touch(contact.findViewById(R.id.dialog_popup_iv_right));
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + shop.merchant.getBusiness_tel(), dial.getDataString());
        assertFalse(contact.isShowing());

        // signed in as the shop's account, its chat with the buyer shows the message
        ChatTest.signIn("1004");
        WkChatActivity got = WkChatTest.chatFromCard(app, "1001");
        waitUntil(() -> ((ListView) got.findViewById(R.id.wk_chat_msg_list)).getCount() == 1 && shows(got, "有矿泉水吗"));
    }

    /**
     * A shop collected from its page shows 取消收藏 when opened again by its id; the other shop, opened by its id from
     * 前往商家 of the seed's finished order with it, shows 收藏商铺.
     */
    @Test
    @Config(qualifiers = "w270dp-h480dp-xhdpi") // a phone 540 px wide
    public void aCollectedShopIsMarkedWhenOpenedAgainAndTheOtherIsNot() {
        schoolLogin("1001");
        MctMainPageActivity shop = (MctMainPageActivity) openShop();
        waitUntil(() -> shows(shop, "校园超市"));
        touch(shop.findViewById(R.id.shop_main_collect));
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok));
        waitUntil(() -> shows(shop, "取消\n收藏"));
        // both lines drawn whole in the bar, level with 联系商家 and 查看评价
        TextView collect = (TextView) shop.findViewById(R.id.shop_main_collect);
        int[] collectAt = new int[2], barAt = new int[2], contactAt = new int[2], commentsAt = new int[2];
        collect.getLocationInWindow(collectAt);
        shop.bottomBlock.getLocationInWindow(barAt);
        shop.findViewById(R.id.shop_main_im_with_seller).getLocationInWindow(contactAt);
        shop.findViewById(R.id.shop_main_check_comments).getLocationInWindow(commentsAt);
        assertTrue(collectAt[1] + collect.getHeight() <= barAt[1] + shop.bottomBlock.getHeight());
        assertTrue(barAt[1] + shop.bottomBlock.getHeight() <= shop.getWindow().getDecorView().getHeight());
        assertEquals(2, collect.getLineCount());
        assertTrue(collect.getLayout().getHeight() <= collect.getHeight() - collect.getTotalPaddingTop() - collect.getTotalPaddingBottom());
        assertEquals(contactAt[1], collectAt[1]);
        assertEquals(commentsAt[1], collectAt[1]);
        assertEquals(shop.findViewById(R.id.shop_main_im_with_seller).getHeight(), collect.getHeight());

        MctMainPageActivity again = (MctMainPageActivity) openShop();
        waitUntil(() -> shows(again, "校园超市"));
        assertEquals("取消收藏", ((TextView) again.findViewById(R.id.shop_main_collect)).getText().toString());

        MctMainPageActivity other = openTheOtherShop();
        assertEquals("收藏商铺", ((TextView) other.findViewById(R.id.shop_main_collect)).getText().toString());
    }

    /** 北门奶茶's page, opened by its id from 前往商家 of the seed's finished order with it. */
    static MctMainPageActivity openTheOtherShop() {
        Activity center = orderCenter();
        touch(find(center.getWindow().getDecorView(), v -> v instanceof TextView && "已完成".equals(((TextView) v).getText().toString())).get(0));
        waitUntil(() -> shows(center, "北门奶茶"));
        // the pager moves to the tab's page only when drawn, so the listed order is tapped through its list
        ListView list = (ListView) find(center.getWindow().getDecorView(), v -> v instanceof ListView && ((ListView) v).getCount() > 0).get(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        MctOrderBookDetailActivity order = next(center, MctOrderBookDetailActivity.class);
        waitUntil(BackendTest::requestsDone);
        touch(order.findViewById(R.id.order_book_detail_go_2_mct));
        MctMainPageActivity other = next(order, MctMainPageActivity.class);
        waitUntil(() -> shows(other, "北门奶茶"));
        return other;
    }

    /** 北门奶茶's page lists its milk tea under its shelf, and the tea ordered from it shows in my orders. */
    @Test
    public void orderMilkTeaFromTheOtherShop() {
        schoolLogin("1001");
        placeOrder(openTheOtherShop(), "珍珠奶茶");
        // the newest order listed, above the seed's finished one, is the tea's, still open
        MctOrderBookDetailActivity mine = openMyOrder("北门奶茶");
        waitUntil(() -> shows(mine, "珍珠奶茶")
                && "取消订单".equals(((TextView) mine.findViewById(R.id.order_book_detail_order_handle)).getText().toString()));
    }

    /** The shop page's bar shows its buttons until goods go into the cart, which then takes the bar's place below the shelves. */
    @Test
    public void theShopPagesBarAndCartEachHaveTheirPlace() {
        schoolLogin("1001");
        MctMainPageActivity shop = (MctMainPageActivity) openShop();
        waitUntil(() -> shows(shop, "校园超市"));
        touch(shop.findViewById(R.id.shop_main_check_comments));
        assertEquals(AppConstants.MCT_EVALUATE, nextIntent(shop, MctEvaluateActivity.class).getStringExtra(AppConstants.EXTRA_KEY));
        contactDialog(shop).dismiss();

        addToCart(shop, "矿泉水");
        View shelves = shop.findViewById(R.id.shop_main_pullview);
        int[] cartAt = new int[2], shelvesAt = new int[2];
        shop.cart.getLocationInWindow(cartAt);
        shelves.getLocationInWindow(shelvesAt);
        assertEquals(View.GONE, shop.bottomBlock.getVisibility());
        assertEquals(shelvesAt[1] + shelves.getHeight(), cartAt[1]);
        touch(shop.findViewById(R.id.btn_cart_contact));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A good taken out in its dialog on the booking screen leaves the cart, and the screen closes with the last one. */
    @Test
    public void aGoodDeletedInItsDialogOnTheBookingScreenLeavesTheCart() {
        schoolLogin("1001");
        Activity shop = openShop();
        waitUntil(() -> shows(shop, "校园超市"));
        addToCart(shop, "笔记本");
        shop.findViewById(R.id.btn_cart_order_book).performClick();
        MctBookActivity book = next(shop, MctBookActivity.class);
        touch(find(book.getWindow().getDecorView(), v -> v instanceof com.weltalor.view.widget.WgStuffImg).get(0));
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_good_delete));
        assertEquals(0, app().cartItems.size());
        assertTrue(book.isFinishing());
    }
}
