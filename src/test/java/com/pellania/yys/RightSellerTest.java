/*
 * Robolectric tests for the seller's side of the rights market. Each test seeds funded tasks and
 * trades through the publisher test's static helpers, logs in as the acting user, and drives the
 * screens. It then checks toasts, started activities and stub-server trades. Some tests change
 * trade or task fields directly on the server objects, such as the deadline or the off flag, to
 * reach states the screens must refuse.
 */
package com.pellania.yys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pellania.yys.home.YBDViewActivity;
import com.pellania.yys.home.YBaodanActivity;
import com.pellania.yys.home.YCheckActivity;
import com.pellania.yys.home.YMyBDActivity;
import com.pellania.yys.home.YRightDetailActivity;
import com.pellania.yys.home.YRightsActivity;
import com.pellania.yys.util.SPBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.RightApi;
import stubserver.User;

import static com.pellania.yys.RightBuyerTest.date;
import static com.pellania.yys.RightBuyerTest.intent;
import static com.pellania.yys.RightBuyerTest.liveTask;
import static com.pellania.yys.RightBuyerTest.page;
import static com.pellania.yys.RightBuyerTest.pickDate;
import static com.pellania.yys.RightBuyerTest.popup;
import static com.pellania.yys.RightBuyerTest.submitted;
import static com.pellania.yys.RightBuyerTest.tapRow;
import static com.pellania.yys.RightBuyerTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seller's side of the rights market: the hall, grab, proof, sale progress, appeal. */
public class RightSellerTest extends AppCase {

    private static YMainActivity rightsTab() {
        // Index 2 opens the main screen on its rights tab. The wait returns once the hall list
        // exists.
        YMainActivity main = start(YMainActivity.class, intent(YMainActivity.class).putExtra("index", 2));
        waitFor(() -> main.findViewById(R.id.recyclerView) != null);
        return main;
    }

    private static YRightDetailActivity detail(RightApi.Task t) {
        // Opens a task's detail by id alone and waits until the title text contains the task name.
        YRightDetailActivity detail = start(YRightDetailActivity.class, intent(YRightDetailActivity.class).putExtra("id", t.id));
        waitFor(() -> text(detail, R.id.textView1).contains(t.name));
        return detail;
    }

    @Test
    public void grabATaskFromTheHallOpensTheProofFormAndAFullOneIsRefused() {
        User buyer = newUser("pw");
        RightApi.Task t = liveTask(buyer);
        RightApi.Task full = liveTask(buyer, "num", "1");
        // A task with num 1 is filled by another user's grab, so grabbing it again must fail.
        server.right.join(newUser("pw"), full);
        User seller = newUser("pw");
        login(seller);
        YMainActivity main = rightsTab();
        tapRow((RecyclerView) main.findViewById(R.id.recyclerView), t.name);
        YRightDetailActivity detail = startNext(YRightDetailActivity.class);
        waitFor(() -> text(detail, R.id.textView1).contains(t.name));
        click(detail, R.id.button2);
        assertStarted(YBaodanActivity.class);
        assertToast("抢单成功，请在30分钟内提交");
        // The newest server trade has to belong to this seller, which shows the grab reached the
        // server.
        assertEquals(seller.id, server.right.trades.get(server.right.trades.size() - 1).seller);

        tapRow((RecyclerView) main.findViewById(R.id.recyclerView), full.name);
        YRightDetailActivity fullDetail = startNext(YRightDetailActivity.class);
        waitFor(() -> text(fullDetail, R.id.textView1).contains(full.name));
        click(fullDetail, R.id.button2);
        assertToast("任务已被抢完");
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void submitProofWithAValidityDateAndPictures() throws Exception {
        User buyer = newUser("pw");
        // The two sample URLs end with a trailing comma. The sample viewer must still count 2, as
        // "2/2" asserts.
        RightApi.Task t = liveTask(buyer, "is_thumb", "1", "thumbs", server.url() + "deal_img/a.png," + server.url() + "deal_img/b.png,");
        User seller = newUser("pw");
        server.right.join(seller, t);
        login(seller);
        click(detail(t), R.id.button2);
        YBaodanActivity form = startNext(YBaodanActivity.class);
        // A fresh grab shows 29 whole minutes left of the 30-minute window on the submit button.
        assertTrue(text(form, R.id.button2).startsWith("提交（剩29分"));

        click(form, R.id.imageView2);
        ImagePagerActivity samples = startNext(ImagePagerActivity.class);
        assertEquals("2/2", text(samples, R.id.textView));

        click(form, R.id.editText3);
        pickDate(3);
        // Three days ahead is under the seven-day minimum. Ten days is accepted and shown in
        // `date`'s format.
        assertToast("有效期不能低于7天");
        click(form, R.id.editText3);
        pickDate(10);
        assertEquals(date(10), text(form, R.id.editText3));
        upload(form, R.id.imageView5);
        // a second picture in the same slot replaces the first
        ShadowToast.reset();
        upload(form, R.id.imageView5);
        // a gallery entry the media store no longer holds is skipped
        click(form, R.id.imageView6);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(form).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        type(form, R.id.editText, "SB-8812");
        click(form, R.id.button2);
        assertToast("提交成功，等待审核");
        assertTrue(form.isFinishing());
        RightApi.Trade trade = server.right.trades.get(server.right.trades.size() - 1);
        assertTrue(trade.submitted);
        assertEquals("SB-8812", trade.coupon);
        assertEquals(date(10), trade.validity);
        assertTrue(trade.thumbs.contains("deal_img/"));
        // Two uploads into slot 5 and a skipped pick in slot 6 leave exactly one picture in the
        // trade.
        assertEquals(1, trade.thumbs.split(",").length);
    }

    @Test
    public void grabAndProofAreRefusedForOwnEndedOrLapsedTasks() {
        User buyer = newUser("pw");
        RightApi.Task t = liveTask(buyer);
        login(buyer);
        click(detail(t), R.id.button2);
        // The owner grabbing their own task is refused before any form opens.
        assertToast("不能抢自己发布的任务");

        User seller = newUser("pw");
        login(seller);
        server.right.join(seller, t);
        YRightDetailActivity detail = detail(t);
        // A zero deadline makes the grab lapsed. The form still opens, but submitting must be
        // refused.
        server.right.trades.get(server.right.trades.size() - 1).deadline = 0;
        click(detail, R.id.button2);
        YBaodanActivity form = startNext(YBaodanActivity.class);
        type(form, R.id.editText, "X1");
        click(form, R.id.button2);
        assertToast("请先抢单，或抢单已超时");

        // Marking the task off on the server makes the next grab report the task as ended.
        t.off = true;
        click(detail(t), R.id.button2);
        assertToast("任务已结束");
    }

    @Test
    public void saleProgressCountsAndMySalesWithTheRejectionReason() {
        User buyer = newUser("pw");
        RightApi.Task t = liveTask(buyer);
        User seller = newUser("pw");
        // One passed sale and one rejected sale give success 1, failure 1, sold 2 and profit
        // 10.00, the unit price of the passed one.
        server.right.audit(submitted(seller, t), "1", "");
        RightApi.Trade rejected = submitted(seller, t);
        server.right.audit(rejected, "-1", "券码无效");
        login(seller);
        YMainActivity main = rightsTab();
        View progress = page(main, 1);
        waitFor(() -> RightBuyerTest.text(progress, R.id.textView6).equals("1\n\n成功单数"));
        assertEquals("1\n\n失败单数", RightBuyerTest.text(progress, R.id.textView7));
        assertEquals("2\n\n出售单数", RightBuyerTest.text(progress, R.id.textView5));
        assertEquals("10.00\n\n累计盈利", RightBuyerTest.text(progress, R.id.textView8));
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageViewredhot).getVisibility());

        progress.findViewById(R.id.textView3).performClick();
        YMyBDActivity sales = startNext(YMyBDActivity.class);
        // Page 3 of my sales lists failed sales, with the rejection reason in each row.
        ListView failed = (ListView) page(sales, 3).findViewById(R.id.listView);
        waitFor(() -> failed.getAdapter().getCount() == 1);
        View row = failed.getAdapter().getView(0, null, failed);
        assertEquals("驳回原因", RightBuyerTest.text(row, R.id.textView));
        assertEquals("券码无效", RightBuyerTest.text(row, R.id.textView0));
        failed.performItemClick(null, 0, 0);
        YBDViewActivity view = startNext(YBDViewActivity.class);
        waitFor(() -> text(view, R.id.editText1).equals(rejected.coupon));
        // A rejected sale's view offers the appeal button.
        assertEquals(View.VISIBLE, view.findViewById(R.id.button3).getVisibility());
    }

    @Test
    public void aTenthSuccessAfterNineSeenShowsTheDot() {
        // num is 10, so all ten grabs fit into one task.
        RightApi.Task t = liveTask(newUser("pw"), "num", "10");
        User seller = newUser("pw");
        for (int i = 0; i < 10; i++) {
            server.right.audit(submitted(seller, t), "1", "");
        }
        login(seller);
        // Marks nine successes as already seen. The tenth success then has to show the progress
        // dot.
        SPBean.save(RuntimeEnvironment.getApplication(), SPBean.SALESUCCESSREDNUM, "9");
        View progress = page(rightsTab(), 1);
        waitFor(() -> RightBuyerTest.text(progress, R.id.textView6).equals("10\n\n成功单数"));
        assertEquals(View.VISIBLE, progress.findViewById(R.id.imageView1).getVisibility());
    }

    @Test
    public void appealARejectedSaleThePublisherSeesItInDispute() {
        User buyer = newUser("pw");
        RightApi.Task t = liveTask(buyer);
        User seller = newUser("pw");
        RightApi.Trade trade = submitted(seller, t);
        server.right.audit(trade, "-1", "券码无效");
        login(seller);
        YBDViewActivity view = start(YBDViewActivity.class, intent(YBDViewActivity.class).putExtra("id", trade.id));
        waitFor(() -> view.findViewById(R.id.button3).getVisibility() == View.VISIBLE);
        // The same appeal is sent twice. The first is accepted and the second is refused as
        // already pending, while the stored note stays the same.
        for (String toast : new String[]{"申诉已提交", "已申诉，请等待处理"}) {
            click(view, R.id.button3);
            ((TextView) popup().getContentView().findViewById(R.id.textView1)).setText("券码核对无误");
            popup().getContentView().findViewById(R.id.button1).performClick();
            assertToast(toast);
        }
        assertEquals("券码核对无误", trade.note);
        assertFalse(trade.complain_time.isEmpty());

        login(buyer);
        // The publisher opens the task's review screen with type 2. Page 2 lists the disputed sale
        // under the seller's nickname.
        YCheckActivity check = start(YCheckActivity.class, intent(YCheckActivity.class).putExtra("id", t.id).putExtra("type", 2));
        ListView disputes = (ListView) page(check, 2).findViewById(R.id.listView);
        waitFor(() -> disputes.getAdapter().getCount() == 1);
        assertEquals("提交者：" + seller.nickname,
                RightBuyerTest.text(disputes.getAdapter().getView(0, null, disputes), R.id.textView1));
    }

    @Test
    public void theOlderRightsScreenOpensWithItsThreeTabs() {
        login(newUser("pw"));
        YRightsActivity rights = start(YRightsActivity.class);
        // Tab 2 of the older screen carries the publish entry text. Page 1 shows a new user's sold
        // count of 0.
        assertEquals("我要收券", ((android.support.design.widget.TabLayout) rights.findViewById(R.id.tabLayout)).getTabAt(2).getText());
        page(rights, 1);
        waitFor(() -> text(rights, R.id.textView5).equals("0\n\n出售单数"));
    }
}
