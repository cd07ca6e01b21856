/*
 * Drives the order list screen against the stub server. Each test seeds orders straight into
 * server.pos.orders, opens YMallActivity on a tab and presses row buttons. It then checks toasts,
 * the selected tab, and the status the server wrote back onto the same order objects. Statuses
 * step from 1 (unpaid) to 2 (paid), 3 (receipt confirmed) and 4 (reviewed). PayTask.answer decides
 * what a simulated Alipay call returns; left null, paying ends in the "支付失败" toast. Row, count,
 * popup and login helpers come from PosTest.
 */
package com.pellania.yys;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pellania.yys.goods.YDoCommentActivity;
import com.pellania.yys.goods.YShippingInfoActivity;
import com.pellania.yys.mine.YMallActivity;
import com.pellania.yys.pos.YGetDetailActivity;
import com.pellania.yys.record.YCommentActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubserver.PosApi;
import stubserver.User;

import static com.pellania.yys.PosTest.clickText;
import static com.pellania.yys.PosTest.count;
import static com.pellania.yys.PosTest.loggedIn;
import static com.pellania.yys.PosTest.popup;
import static com.pellania.yys.PosTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders: paying, cancelling, tracking, confirming and reviewing. */
public class PosOrderTest extends AppCase {

    /**
     * Runs after each test, so a success handler installed by one test cannot make payments
     * succeed in the next.
     */
    @After
    public void unpaid() {
        PayTask.answer = null;
    }

    /**
     * Adds the order to the stub server's list directly, so the app sees it on its next fetch. It
     * returns that same object, so a test can read the status the server later changes on it. The
     * order number is a fixed prefix joined with the new id. A pay time is set only once paid:
     * status 1 gives an empty paytime, and status 2 or more gives a time.
     */
    private static PosApi.Order order(User user, String goodsId, int status) {
        PosApi.Order o = new PosApi.Order();
        o.id = server.newId();
        o.ordersn = "2026120110000" + o.id;
        o.userid = user.id;
        o.goodsid = goodsId;
        o.addressid = "1";
        o.position = "北京市北京市海淀区";
        o.address = "家路1号";
        o.status = status;
        o.total = 99;
        o.createtime = "2026-12-01 10:00:00";
        o.paytime = status > 1 ? "2026-12-01 10:05:00" : "";
        server.pos.orders.add(o);
        return o;
    }

    /**
     * The "index" extra picks the starting tab; in these tests 0 shows unpaid orders and 1 shows
     * paid ones awaiting receipt. Waiting for exactly one loaded item means callers must seed
     * exactly one order that belongs on that tab.
     */
    private static YMallActivity orders(int index) {
        YMallActivity mall = start(YMallActivity.class, new Intent(RuntimeEnvironment.getApplication(), YMallActivity.class).putExtra("index", index));
        waitFor(() -> count(mall, R.id.listView) == 1);
        return mall;
    }

    /**
     * Tests read this to prove the screen switched tabs by itself after paying or confirming.
     */
    private static int tab(YMallActivity mall) {
        return ((RadioGroup) mall.findViewById(R.id.radioGroup)).getCheckedRadioButtonId();
    }

    @Test
    public void unpaidOrderStaysUnpaidWithAlipayAndCanBeCancelled() {
        User user = loggedIn(0);
        PosApi.Order order = order(user, "1", 1);
        YMallActivity mall = orders(0);
        View row = row(mall, R.id.listView, 0);
        assertEquals("拉卡拉", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        assertEquals("电签POS机", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        assertEquals("￥99.00", ((TextView) row.findViewById(R.id.textView4)).getText().toString());
        // The tip link opens a popup; popup() fails unless it is showing.
        clickText(row, "温馨提示");
        assertEquals("温馨提示\n押金在机器激活后全额退还到余额。每台机器请在收到后30天内激活。\n", ((TextView) popup().findViewById(R.id.textView)).getText().toString());

        // No PayTask answer is set here, so payment fails and the order keeps status 1.
        row.findViewById(R.id.button).performClick();
        waitFor(() -> ShadowToast.showedToast("支付失败"));
        assertEquals(1, order.status);

        // Cancelling removes the order on the server and reloads the list to empty.
        row.findViewById(R.id.button0).performClick();
        assertToast("订单已取消");
        waitFor(() -> count(mall, R.id.listView) == 0);
        assertFalse(server.pos.orders.contains(order));
    }

    @Test
    public void unpaidOrderRowReopensTheClaimScreenInPayMode() {
        User user = loggedIn(0);
        order(user, "3", 1);
        YMallActivity mall = orders(0);
        ((ListView) mall.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // The row tap above must have opened the claim screen, which shows the order's address and
        // keeps that field disabled instead of choosable.
        YGetDetailActivity claim = startNext(YGetDetailActivity.class);
        waitFor(() -> "北京市北京市海淀区家路1号".equals(text(claim, R.id.textViewAdd)));
        assertFalse(claim.findViewById(R.id.textViewAdd).isEnabled());
        // Goods "3" is asserted at 199.00 although the seeded order total is 99, so this amount
        // does not come from the order's total field.
        assertEquals("需支付：￥199.00", text(claim, R.id.textView23));
        // This is the same popup chain as a fresh claim. The pay button shows the tip popup, whose
        // button2 moves on to the deposit popup, whose button starts payment.
        click(claim, R.id.button5);
        popup().findViewById(R.id.button2).performClick();
        popup().findViewById(R.id.button).performClick();
        waitFor(() -> ShadowToast.showedToast("支付失败"));
    }

    @Test
    public void orderPaidThroughAlipayMovesToAwaitingReceipt() {
        // Makes the payment succeed. It first delivers the server-side notification, so the stub
        // marks the order paid before the app reloads. It then returns "9000", Alipay's success
        // result status, echoing the order info.
        PayTask.answer = orderInfo -> {
            server.pos.alipayNotify(orderInfo);
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            return result;
        };
        User user = loggedIn(0);
        PosApi.Order order = order(user, "1", 1);
        YMallActivity mall = orders(0);
        ((ListView) mall.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.button).performClick();
        waitFor(() -> ShadowToast.showedToast("支付成功"));
        // radiobutton1 is the awaiting-receipt tab the screen should jump to after paying.
        assertEquals(R.id.radiobutton1, tab(mall));
        assertEquals(2, order.status);
        ListView list = (ListView) mall.findViewById(R.id.listView);
        // Waits on the on-screen child rather than an adapter-built row, because the confirm
        // button only shows once the list redraws with the new status.
        waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.button2).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.linearLayout1).getVisibility());
    }

    @Test
    public void receivedOrderIsTrackedConfirmedAndReviewed() {
        User user = loggedIn(0);
        // An image URL on the stub server lets the review list later show a loaded avatar instead
        // of the default picture.
        user.avatar = server.url() + "static/pos1.png";
        PosApi.Order order = order(user, "2", 2);
        YMallActivity mall = orders(1);
        View row = row(mall, R.id.listView, 0);

        // button1 opens tracking. The shipping screen shows the order number and three entries,
        // the first quoting the order's address.
        row.findViewById(R.id.button1).performClick();
        YShippingInfoActivity shipping = startNext(YShippingInfoActivity.class);
        waitFor(() -> order.ordersn.equals(text(shipping, R.id.textView4)));
        assertEquals("无", text(shipping, R.id.textView5));
        assertEquals(3, count(shipping, R.id.listView));
        assertEquals("商家已发货，收货地址：北京市北京市海淀区家路1号", ((TextView) row(shipping, R.id.listView, 0).findViewById(R.id.textView1)).getText().toString());

        // button2 confirms receipt. Status goes to 3 and the screen moves to tab radiobutton2,
        // where the review button3 appears.
        row.findViewById(R.id.button2).performClick();
        assertToast("已确认收货");
        assertEquals(R.id.radiobutton2, tab(mall));
        assertEquals(3, order.status);
        ListView list = (ListView) mall.findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.button3).getVisibility() == View.VISIBLE);

        list.getChildAt(0).findViewById(R.id.button3).performClick();
        YDoCommentActivity review = startNext(YDoCommentActivity.class);
        assertEquals("新大陆", text(review, R.id.brand));
        ((RatingBar) review.findViewById(R.id.ratingBar)).setRating(4);
        type(review, R.id.editText, "发货快，好用");
        click(review, R.id.button2);
        assertToast("评价成功");
        assertTrue(review.isFinishing());
        // Submitting the review moves the order to status 4.
        assertEquals(4, order.status);

        // Goods "2" starts with one seeded review, so two rows means the new one was added. Row 0
        // being it shows newest first.
        YCommentActivity comments = start(YCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), YCommentActivity.class).putExtra("id", "2"));
        waitFor(() -> count(comments, R.id.listView) == 2);
        View mine = row(comments, R.id.listView, 0);
        assertEquals("发货快，好用", ((TextView) mine.findViewById(R.id.textView3)).getText().toString());
        assertEquals(user.nickname, ((TextView) mine.findViewById(R.id.textView1)).getText().toString());
        assertEquals(4, ((RatingBar) mine.findViewById(R.id.ratingBar)).getRating(), 0.01);
        ImageView avatar = (ImageView) mine.findViewById(R.id.imageView);
        // Waits until the avatar is a drawable other than the default mipmap, meaning the image
        // from the URL set above arrived.
        waitFor(() -> avatar.getDrawable() != null && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.mipmap.img_wode_touxiang);
        ListView reviews = (ListView) comments.findViewById(R.id.listView);
        // Rebinds the same view for row 1 and expects the default picture, so a recycled view does
        // not keep row 0's loaded avatar.
        reviews.getAdapter().getView(1, mine, reviews);
        assertEquals(R.mipmap.img_wode_touxiang, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    /** Shows the last row and drags the list a little, as a user asking for the next page. */
    private static void dragAtTheEnd(ListView list) {
        // Selecting the last item and idling lets the list lay out its end before the touch events
        // arrive.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        // Performs a 100-pixel upward swipe from the list's centre over one second: down at y,
        // then move and up at y - 100.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 100, 0));
    }

    @Test
    public void ordersReloadFromTheFirstPageAfterAReturnOrACancel() {
        User user = loggedIn(0);
        // Twelve unpaid orders span two pages, given the 10 items the first load shows.
        for (int i = 0; i < 12; i++) {
            order(user, "1", 1);
        }
        // Built through a controller rather than start(), so the test can pause and resume the
        // same activity.
        ActivityController<YMallActivity> controller = Robolectric.buildActivity(YMallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YMallActivity.class)).setup();
        YMallActivity mall = controller.get();
        ListView list = (ListView) mall.findViewById(R.id.listView);
        waitFor(() -> count(mall, R.id.listView) == 10);
        dragAtTheEnd(list);
        waitFor(() -> count(mall, R.id.listView) == 12);
        // Returning to the screen reloads from page one, so the count drops from 12 back to 10.
        controller.pause().resume();
        waitFor(() -> count(mall, R.id.listView) == 10);

        dragAtTheEnd(list);
        waitFor(() -> count(mall, R.id.listView) == 12);
        // After cancelling one of the 12, 11 remain. Seeing 10 shows the list reloaded only the
        // first page, rather than just dropping one row.
        row(mall, R.id.listView, 0).findViewById(R.id.button0).performClick();
        assertToast("订单已取消");
        waitFor(() -> count(mall, R.id.listView) == 10);
    }

    private static Set<String> brands(YMallActivity mall) {
        // Reads the brand of every loaded item through the adapter, whichever rows are on screen.
        Set<String> brands = new HashSet<>();
        for (int i = 0; i < count(mall, R.id.listView); i++) {
            brands.add(ToolTest.text(row(mall, R.id.listView, i), R.id.textView));
        }
        return brands;
    }

    @Test
    public void eachConfirmedOrderAloneMovesToAwaitingReview() throws Exception {
        User user = loggedIn(0);
        PosApi.Order[] orders = {order(user, "1", 2), order(user, "2", 2)};
        String[] names = {"拉卡拉", "新大陆"};
        YMallActivity mall = start(YMallActivity.class, new Intent(RuntimeEnvironment.getApplication(), YMallActivity.class).putExtra("index", 1));
        for (int n = 0; n < orders.length; n++) {
            // For n = 0, awaiting is {拉卡拉, 新大陆} and reviewed is {拉卡拉}. For n = 1, awaiting is
            // {新大陆} and reviewed holds both names. Each round confirms only the row for names[n].
            Set<String> awaiting = new HashSet<>(Arrays.asList(names).subList(n, names.length));
            Set<String> reviewed = new HashSet<>(Arrays.asList(names).subList(0, n + 1));
            waitFor(() -> brands(mall).equals(awaiting));
            for (int i = 0; i < count(mall, R.id.listView); i++) {
                View row = row(mall, R.id.listView, i);
                if (ToolTest.text(row, R.id.textView).equals(names[n])) {
                    row.findViewById(R.id.button2).performClick();
                }
            }
            waitFor(() -> tab(mall) == R.id.radiobutton2 && brands(mall).equals(reviewed));
            // Waiting half a second and draining the main looper lets a late response land, so the
            // next assertion catches other orders mixing into this tab.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(reviewed, brands(mall));
            assertEquals(3, orders[n].status);
            // Switches back to the awaiting-receipt tab for the next round.
            click(mall, R.id.radiobutton1);
        }
    }
}
