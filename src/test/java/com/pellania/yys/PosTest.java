/*
 * Tests the POS goods screens against the stub server. It covers the main screen's POS tab, the
 * goods detail and its reviews, and the address form and list. It also covers claiming a machine,
 * either paid from the balance or left unpaid after Alipay, and opening a shop and withdrawing
 * from it. Each test seeds server.pos and a logged-in user, drives views, then checks toasts,
 * started intents and the stub objects the server changed. The static helpers at the top are also
 * imported by PosOrderTest.
 */
package com.pellania.yys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pellania.yys.account.YUser;
import com.pellania.yys.goods.YAddrListActivity;
import com.pellania.yys.goods.YAddressActivity;
import com.pellania.yys.mine.YMallActivity;
import com.pellania.yys.pos.YGetDetailActivity;
import com.pellania.yys.pos.YPOS;
import com.pellania.yys.pos.YPOSActivity;
import com.pellania.yys.record.YCommentActivity;
import com.pellania.yys.shop.YMyShopActivity;
import com.pellania.yys.shop.YShopActivity;
import com.pellania.yys.view.YBannerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.PosApi;
import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PosTest extends AppCase {

    // ---- helpers shared with PosOrderTest ----

    static User loggedIn(double money) {
        // Creates a stub-server user, sets its balance and logs in. Tests keep the returned object
        // and read money and frozen from it after the app acts; for example, 150 falls to 51 after
        // a 99 claim.
        User user = newUser("secret");
        user.money = money;
        login(user);
        return user;
    }

    /**
     * The street is the name plus "路1号", so "家" gives the full text "北京市北京市海淀区家路1号" the screens
     * show. isdefault is 1 for the default address and 0 otherwise.
     */
    static PosApi.Addr address(User user, String name, int isdefault) {
        PosApi.Addr a = new PosApi.Addr();
        a.id = server.newId();
        a.name = name;
        a.tel = "13900000000";
        a.position = "北京市北京市海淀区";
        a.address = name + "路1号";
        a.isdefault = isdefault;
        a.userid = user.id;
        server.pos.addresses.add(a);
        return a;
    }

    static View popup() {
        // Returns the most recently shown popup, so in a chain each call reaches the current one.
        // The assertion fails a test that looks at a popup already dismissed.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }

    /** Clicks the view showing the text inside root. */
    static void clickText(View root, String text) {
        // The search below returns null when nothing matches, so the assertion names the missing
        // text.
        View v = find(root, text);
        assertNotNull(text, v);
        v.performClick();
        // Idling runs work the click posts, such as showing a popup, before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first, parent before children, returning the first TextView whose whole text
     * equals text. Buttons are TextViews, so they match too.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static View row(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // Builds a fresh row from the adapter with no view to reuse, so it does not depend on what
        // the ListView has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    static int count(Activity activity, int listId) {
        // Counts loaded items, including ones not on screen.
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }


    static Intent claimIntent(String goodsId) {
        // Only the id is set, which lets a test open the claim screen without passing through the
        // detail screen.
        com.pellania.yys.pos.YPosEntity pos = new com.pellania.yys.pos.YPosEntity();
        pos.id = goodsId;
        return new Intent(RuntimeEnvironment.getApplication(), YGetDetailActivity.class).putExtra("pos", pos);
    }

    /** The featured goods' sales: its seed count plus the paid orders. */
    private static int sales() {
        int sales = 1280;
        for (PosApi.Order o : server.pos.orders) {
            sales += o.goodsid.equals("1") && o.status > 1 ? 1 : 0;
        }
        return sales;
    }

    private static YMainActivity posTab() {
        // Index 1 selects the POS tab. Waiting for the featured name means later text checks see
        // loaded data.
        YMainActivity main = start(YMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), YMainActivity.class).putExtra("index", 1));
        waitFor(() -> "电签POS机".equals(text(main, R.id.textView)));
        return main;
    }

    // ---- jobs ----

    @Test
    public void posTabShowsTheFeaturedGoodsAndTheGrid() {
        loggedIn(0);
        YMainActivity main = posTab();
        assertEquals(sales() + "人已领取", text(main, R.id.textView4));
        assertEquals("原价：299.00", text(main, R.id.textView3));
        assertEquals(View.VISIBLE, main.findViewById(R.id.button).getVisibility());
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        // The grid holds three goods; cell 1 is the smart POS at 49.00.
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("智能POS机", ((TextView) cell.findViewById(R.id.textView2)).getText().toString());
        assertEquals("49.00", ((TextView) cell.findViewById(R.id.button)).getText().toString());
        // Passing cell back for reuse checks that a recycled cell is rebound: cell 2 shows the
        // free-claim label instead of a price.
        View free = grid.getAdapter().getView(2, cell, grid);
        assertEquals("免费领取", ((TextView) free.findViewById(R.id.button)).getText().toString());

        click(main, R.id.imageViewAD);
        Intent ad = nextStarted();
        assertEquals(YProtocolActivity.class.getName(), ad.getComponent().getClassName());
        // The ad opens the protocol screen on the mall page URL served by the stub server.
        assertEquals(server.url() + "mobile/mall", ad.getStringExtra("html"));

        // Grid position 1 opens goods "2"; the featured button below opens the detail for goods
        // "1".
        grid.performItemClick(cell, 1, 0);
        assertEquals("2", nextStarted().getStringExtra("id"));
        click(main, R.id.button);
        Intent featured = nextStarted();
        assertEquals(YPOSActivity.class.getName(), featured.getComponent().getClassName());
        assertEquals("1", featured.getStringExtra("id"));
    }

    @Test
    public void detailShowsTheGoodsAndOpensItsReviews() {
        loggedIn(0);
        YPOSActivity detail = start(YPOSActivity.class, new Intent(RuntimeEnvironment.getApplication(), YPOSActivity.class).putExtra("id", "1"));
        // Waiting for the review count means the detail request has finished.
        waitFor(() -> "2人评论".equals(text(detail, R.id.textViewComment)));
        assertEquals(" 电签POS机 免费领取 激活返还押金", text(detail, R.id.textView1));
        assertEquals(sales() + "\n已领取", text(detail, R.id.textView2));
        assertEquals("￥0.00", text(detail, R.id.textView3));
        assertEquals("费率：0.60%", text(detail, R.id.textView8));
        assertEquals("5", text(detail, R.id.textView13));
        assertEquals(2, ((YBannerView) detail.findViewById(R.id.YBannerView)).getAdapter().getCount());
        ViewGroup banner = (ViewGroup) detail.findViewById(R.id.homelayout);
        // The page dots are the banner layout's last child, one radio per page. Moving to page 1
        // must check the second dot.
        RadioGroup dots = (RadioGroup) banner.getChildAt(banner.getChildCount() - 1);
        assertEquals(2, dots.getChildCount());
        ((YBannerView) detail.findViewById(R.id.YBannerView)).setCurrentItem(1);
        assertEquals(dots.getChildAt(1).getId(), dots.getCheckedRadioButtonId());

        click(detail, R.id.textViewComment);
        YCommentActivity comments = startNext(YCommentActivity.class);
        assertEquals("5", text(comments, R.id.textView1));
        waitFor(() -> count(comments, R.id.listView) == 2);
        // Reviews come newest first. The newest has no reply, so its reply block is GONE, while
        // the older one shows the official reply.
        View newest = row(comments, R.id.listView, 0);
        assertEquals("机器小巧，费率合适。", ((TextView) newest.findViewById(R.id.textView3)).getText().toString());
        assertEquals(View.GONE, newest.findViewById(R.id.linearLayout).getVisibility());
        View replied = row(comments, R.id.listView, 1);
        assertEquals(" 官方回复：感谢支持！", ((TextView) replied.findViewById(R.id.textView4)).getText().toString());

        // With no config loaded (here: logged out) the service button contacts no one.
        ToolTest.call(cb -> YUser.getInstance().Logout(cb));
        click(detail, R.id.button8);
    }

    @Test
    public void claimOnADetailThatFailedToLoadOpensNothing() {
        loggedIn(0);
        YPOSActivity detail = start(YPOSActivity.class, new Intent(RuntimeEnvironment.getApplication(), YPOSActivity.class).putExtra("id", "999"));
        // The detail request for an unknown id fails with "商品不存在", and the claim button then
        // starts no screen.
        assertEquals("商品不存在", ToolTest.call(cb -> YPOS.getInstance().getPOSDetail("999", cb)).msg);
        click(detail, R.id.button10);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void addressFormChecksThenAddsWithTheCityPickerAndEdits() {
        User user = loggedIn(0);
        YAddressActivity form = start(YAddressActivity.class);
        type(form, R.id.editText, "张三");
        // Only the name is filled, so the form refuses to submit.
        click(form, R.id.button1);
        assertToast("请检查信息是否完整");

        click(form, R.id.textView18);
        // Confirming the city picker unchanged takes its starting selection, 山东省济南市槐荫区.
        clickText(popup(), "确定");
        assertEquals("所在地区： 山东省济南市槐荫区", text(form, R.id.textView18));
        // A seven-digit phone number is rejected; the eleven-digit one below passes.
        type(form, R.id.editText1, "1390000");
        type(form, R.id.editText2, "经十路88号");
        click(form, R.id.button1);
        assertToast("手机号输入不正确");
        type(form, R.id.editText1, "13900001111");
        click(form, R.id.button1);
        waitFor(form::isFinishing);
        PosApi.Addr added = server.pos.addresses.get(server.pos.addresses.size() - 1);
        assertEquals("山东省济南市槐荫区", added.position);
        assertEquals("经十路88号", added.address);
        // The user's first address is saved as the default.
        assertEquals(1, added.isdefault);

        YAddrListActivity list = start(YAddrListActivity.class);
        waitFor(() -> count(list, R.id.listView) == 1);
        // textView3 on a row opens the form in edit mode.
        row(list, R.id.listView, 0).findViewById(R.id.textView3).performClick();
        YAddressActivity edit = startNext(YAddressActivity.class);
        assertEquals("修改收货地址", text(edit, R.id.textView));
        type(edit, R.id.editText, "李四");
        click(edit, R.id.button1);
        assertToast("修改成功");
        // Editing changes the name but keeps the position and owner.
        assertEquals("李四", added.name);
        assertEquals("山东省济南市槐荫区", added.position);
        assertEquals(user.id, added.userid);
    }

    @Test
    public void addressListSetsTheDefaultDeletesAndReturnsTheChosenOne() {
        User user = loggedIn(0);
        PosApi.Addr home = address(user, "家", 1);
        PosApi.Addr work = address(user, "公司", 0);
        YAddrListActivity list = start(YAddrListActivity.class);
        waitFor(() -> count(list, R.id.listView) == 2);

        View second = row(list, R.id.listView, 1);
        // Choosing row 1's radio moves the default from home to work on the server.
        second.findViewById(R.id.radio).performClick();
        assertToast("设置成功");
        assertEquals(0, home.isdefault);
        assertEquals(1, work.isdefault);
        ListView rows = (ListView) list.findViewById(R.id.listView);
        // Checks the on-screen radio, so the list must redraw after the change.
        waitFor(() -> rows.getChildCount() == 2 && ((RadioButton) rows.getChildAt(1).findViewById(R.id.radio)).isChecked());

        // Deleting work, the current default, leaves home as default again.
        row(list, R.id.listView, 1).findViewById(R.id.textView4).performClick();
        assertToast("删除成功");
        waitFor(() -> count(list, R.id.listView) == 1);
        assertEquals(1, home.isdefault);

        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // Tapping a row closes this screen and returns that address's id and full text as the
        // result.
        assertTrue(list.isFinishing());
        Intent chosen = shadowOf(list).getResultIntent();
        assertEquals(home.id, chosen.getStringExtra("id"));
        assertEquals("北京市北京市海淀区家路1号", chosen.getStringExtra("address"));
    }

    @Test
    public void backAfterDeletingTheOnlyAddressReturnsNone() {
        User user = loggedIn(0);
        address(user, "家", 1);
        YAddrListActivity list = start(YAddrListActivity.class);
        waitFor(() -> count(list, R.id.listView) == 1);
        row(list, R.id.listView, 0).findViewById(R.id.textView4).performClick();
        assertToast("删除成功");
        waitFor(() -> count(list, R.id.listView) == 0);
        // With no address left, back finishes with RESULT_CANCELED, so the caller gets no address.
        click(list, R.id.button);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
    }

    @Test
    public void claimPaidFromTheBalanceOpensMyOrders() {
        // A balance of 150 covers the 99 deposit, so the claim is paid from the balance.
        User user = loggedIn(150);
        address(user, "家", 1);
        YPOSActivity detail = start(YPOSActivity.class, new Intent(RuntimeEnvironment.getApplication(), YPOSActivity.class).putExtra("id", "1"));
        waitFor(() -> "2人评论".equals(text(detail, R.id.textViewComment)));
        click(detail, R.id.button10);
        YGetDetailActivity claim = startNext(YGetDetailActivity.class);
        waitFor(() -> "北京市北京市海淀区家路1号".equals(text(claim, R.id.textViewAdd)));
        assertEquals("需支付：￥99.00", text(claim, R.id.textView23));

        // The pay button shows the tip popup. Its button2 leads to the deposit popup quoting
        // 99.00, whose button pays.
        click(claim, R.id.button5);
        assertEquals("温馨提示\n押金在机器激活后全额退还到余额。每台机器请在收到后30天内激活。\n", ((TextView) popup().findViewById(R.id.textView)).getText().toString());
        popup().findViewById(R.id.button2).performClick();
        assertTrue(((TextView) popup().findViewById(R.id.textView)).getText().toString().startsWith("本次领取需要缴纳押金:99.00元"));
        popup().findViewById(R.id.button).performClick();
        assertToast("领取成功");
        // A third popup reports success, and its button opens my orders on index 1, the
        // awaiting-receipt tab.
        waitFor(() -> find(popup(), "领取成功") != null);
        popup().findViewById(R.id.button).performClick();
        Intent orders = nextStarted();
        assertEquals(YMallActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(1, orders.getIntExtra("index", 0));

        // The balance payment marks the new order paid (status 2) and takes 99 from 150, leaving
        // 51.
        PosApi.Order order = server.pos.orders.get(server.pos.orders.size() - 1);
        assertEquals(user.id, order.userid);
        assertEquals(2, order.status);
        assertEquals(51, user.money, 0.001);
    }

    @Test
    public void claimNeedsAnAddressAndAlipayLeavesItUnpaid() {
        // A balance of 10 cannot cover 99, and this class sets no PayTask answer, so the Alipay
        // step fails.
        User user = loggedIn(10);
        YGetDetailActivity claim = start(YGetDetailActivity.class, claimIntent("1"));
        waitFor(() -> "需支付：￥99.00".equals(text(claim, R.id.textView23)));
        // No address exists yet, so paying is refused.
        click(claim, R.id.button5);
        assertToast("请选择邮寄地址");

        PosApi.Addr home = address(user, "家", 1);
        // The address link starts the list screen for a result. The test runs that screen with the
        // same intent and hands its result back through receiveResult.
        click(claim, R.id.textViewAdd);
        Intent pick = nextStarted();
        YAddrListActivity list = start(YAddrListActivity.class, pick);
        waitFor(() -> count(list, R.id.listView) == 1);
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        shadowOf(claim).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("北京市北京市海淀区家路1号", text(claim, R.id.textViewAdd));

        click(claim, R.id.button5);
        popup().findViewById(R.id.button2).performClick();
        popup().findViewById(R.id.button).performClick();
        waitFor(() -> ShadowToast.showedToast("支付失败"));
        // The order exists before payment and stays at status 1 with the chosen address. The
        // balance is untouched.
        PosApi.Order order = server.pos.orders.get(server.pos.orders.size() - 1);
        assertEquals(user.id, order.userid);
        assertEquals(1, order.status);
        assertEquals(home.address, order.address);
        assertEquals(10, user.money, 0.001);
    }

    @Test
    public void shopLabelOpensAShopAndThenTheUsersOwnShop() {
        User user = loggedIn(50);
        YMainActivity main = posTab();
        // Without a shop, the label reads 店铺 and opens the shop-opening screen.
        assertEquals("店铺", text(main, R.id.textView9));
        click(main, R.id.textView9);
        YShopActivity shop = startNext(YShopActivity.class);
        waitFor(() -> text(shop, R.id.textView1).startsWith("开通店铺后"));
        click(shop, R.id.button1);
        // An empty shop name is refused.
        assertToast("请输入店铺名称");
        type(shop, R.id.editText, "小张的店");
        click(shop, R.id.button1);
        assertToast("开店成功");
        assertTrue(shop.isFinishing());
        // The stub stores the shop name keyed by user id.
        assertEquals("小张的店", server.pos.shops.get(user.id));

        // Logs in again and reopens the tab. The label then reads 我的店铺 and opens the user's own
        // shop.
        login(user);
        YMainActivity again = posTab();
        assertEquals("我的店铺", text(again, R.id.textView9));
        click(again, R.id.textView9);
        YMyShopActivity mine = startNext(YMyShopActivity.class);
        waitFor(() -> "可用余额：50.00元".equals(text(mine, R.id.textView2)));
        assertEquals("店铺：小张的店", text(mine, R.id.textView1));
        // 80 exceeds the 50 balance and is refused. 20 is accepted, leaving 30 available and
        // moving 20 into frozen.
        type(mine, R.id.editText, "80");
        click(mine, R.id.button1);
        assertToast("可用余额不足");
        type(mine, R.id.editText, "20");
        click(mine, R.id.button1);
        assertToast("提现申请已提交");
        waitFor(() -> "可用余额：30.00元".equals(text(mine, R.id.textView2)));
        assertEquals(20, user.frozen, 0.001);
    }
}
