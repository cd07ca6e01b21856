/*
 * Robolectric tests that drive the publisher's screens of the rights market against the stub
 * server, checking both what the screens show and the server state that results. The static
 * helpers are also imported by the seller-side tests. They seed tasks and trades directly on
 * `server.right`: `task` leaves a task unpaid, `liveTask` pays it, and `submitted` adds a grab
 * with proof. They also find, tap and read views through the live view tree. Money checks follow
 * one rule from the seeding helpers: a task costs price × num × 1.05, so the default 10 × 3 task
 * costs 31.50.
 */
package com.pellania.yys;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pellania.yys.home.YBDDetailActivity;
import com.pellania.yys.home.YBfjSetActivity;
import com.pellania.yys.home.YChargeActivity;
import com.pellania.yys.home.YCheckActivity;
import com.pellania.yys.home.YQuanListActivity;
import com.pellania.yys.home.YRight;
import com.pellania.yys.home.YRightDetailActivity;
import com.pellania.yys.home.YTakeActivity;
import com.pellania.yys.home.YTasklistActivity;
import com.pellania.yys.home.YUpActivity;
import com.pellania.yys.home.YUpTaskActivity;
import com.pellania.yys.mine.YBFJDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import stubserver.RightApi;
import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The publisher's side of the rights market: publish, pay, review, my tasks, reserve fund. */
public class RightBuyerTest extends AppCase {

    /**
     * Counter that makes every seeded task name unique, so `row` and `waitForText` find exactly
     * the intended row even when one user owns many tasks.
     */
    private static int names;

    /** A task of the owner stored as the publish form sends it, unpaid; kv overrides the form. */
    static RightApi.Task task(User owner, String... kv) {
        // Pairs are read as key then value. The defaults go in first and `kv` second, so a key
        // given in `kv` replaces the default. An odd-length `kv` throws
        // `ArrayIndexOutOfBoundsException` when `kv[i + 1]` is read.
        Map<String, String> p = new HashMap<>();
        // The name takes the counter and owner id, for example "测试券3-" plus the id for the third
        // task made in this JVM. The endtime uses the same unpadded "yyyy-M-d" day form that
        // `date` produces.
        String[] form = {"name", "测试券" + (++names) + "-" + owner.id, "type", "餐饮券", "source", "招商银行", "price", "10",
                "num", "3", "day", "3", "validity", "7", "endtime", "2099-1-1 10:30", "description", "收券",
                "pics", "", "is_coupon", "1", "coupon_name", "券码", "is_validity", "1", "validity_name", "有效期",
                "is_remarks", "0", "remarks_name", "", "is_thumb", "0", "thumbs", ""};
        for (int i = 0; i < form.length; i += 2) {
            p.put(form[i], form[i + 1]);
        }
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return server.right.addTask(owner, p);
    }

    /** A task the owner has paid for from a balance topped up for it: live in the hall. */
    static RightApi.Task liveTask(User owner, String... kv) {
        RightApi.Task t = task(owner, kv);
        // Credits exactly the cost of publishing. For the defaults that is 10 × 3 × 1.05 = 31.50,
        // so `publish` can take it all from the balance and the owner ends at zero.
        server.credit(owner, t.price * t.num * 1.05, "充值", "1");
        server.right.publish(owner, t);
        return t;
    }

    static String date(int daysAhead) {
        // The multiplier is a long, so daysAhead × 86400000 cannot overflow int. The pattern gives
        // unpadded months and days, such as 2031-3-7, and tests compare screen text against this
        // exact form.
        return new SimpleDateFormat("yyyy-M-d").format(new Date(System.currentTimeMillis() + daysAhead * 86400000L));
    }

    /** The seller's grab of the task with its proof submitted. */
    static RightApi.Trade submitted(User seller, RightApi.Task t) {
        // The join has to come before submit: the seller proves a task they have grabbed. The
        // coupon "CODE-" plus the seller id lets later assertions tell sellers apart.
        server.right.join(seller, t);
        Map<String, String> p = new HashMap<>();
        p.put("coupon", "CODE-" + seller.id);
        // Validity 30 days ahead stays clear of the seven-day minimum that the proof form
        // enforces.
        p.put("validity", date(30));
        p.put("thumbs", t.thumbs);
        return server.right.submit(seller, t.id, p);
    }

    /** Waits for the list row showing the text in its textView1 and taps it as a finger would. */
    static void tapRow(RecyclerView list, String title) {
        // `row` climbs to the list's direct child, so getLeft and getTop are in the list's own
        // coordinates. Those are the coordinates `dispatchTouchEvent` on the list expects, and
        // they place the tap at the row's centre.
        View[] row = {row(list, title)};
        float x = row[0].getLeft() + row[0].getWidth() / 2f, y = row[0].getTop() + row[0].getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down followed 10 ms later by an up at the same point reads as a tap rather than a drag
        // or long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }


    static Intent intent(Class<?> cls) {
        // Explicit intent for the given screen, built on the Robolectric application context so it
        // needs no running activity.
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** Waits until a view under root shows the text. */
    static void waitForText(View root, String text) {
        waitFor(() -> find(root, text) != null);
    }

    /**
     * Depth-first search that returns the first `TextView` whose whole text equals the string,
     * visiting children in order. It returns null when nothing matches, including for an empty
     * tree.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static PopupWindow popup() {
        // Robolectric keeps the most recently shown popup, so after a click this returns the one
        // the screen just opened. It can be null before any popup has shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks the date daysAhead in the latest date (and time) dialog and confirms it. */
    static void pickDate(int daysAhead) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        // The dialog's content view holds the `DatePicker` as its first child. Calendar months are
        // zero-based, as `updateDate` expects, so the values pass through unchanged.
        DatePicker picker = (DatePicker) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition already holds, so this wait only gives work queued by the confirm click
        // its turn before the caller reads the result.
        waitFor(() -> true);
    }

    /** Taps the picture slot, chooses the album and picks a picture there: it is uploaded. */
    static void upload(Activity screen, int slot) throws Exception {
        // The permission is granted first, so the screen goes on to the picture chooser instead of
        // asking for storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen, slot);
        // Item 0 of the chooser dialog is the album, which fires an `ACTION_PICK` intent. The next
        // line asserts that.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = File.createTempFile("proof", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 8 × 8 PNG is written so the screen receives a decodable file for its upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick result is delivered as if the gallery returned the temp file's Uri. The upload
        // that follows must end in the success toast.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertToast("上传成功");
    }

    /** The page at position of a screen's tabs. */
    static View page(Activity screen, int position) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // The tab is selected before its fragment is fetched, so the page is attached. The wait
        // below returns only once its view has been created.
        pager.setCurrentItem(position);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        waitFor(() -> fragment.getView() != null);
        return fragment.getView();
    }

    @Test
    public void publishATaskFromTheRightsTabThenGoToPay() throws Exception {
        User buyer = newUser("pw");
        login(buyer);
        // Extra "index" 2 opens the main screen on the rights tab, where the publish entry text
        // appears.
        YMainActivity main = start(YMainActivity.class, intent(YMainActivity.class).putExtra("index", 2));
        waitForText(main.getWindow().getDecorView(), "我要收券");
        find(main.getWindow().getDecorView(), "我要收券").performClick();
        YTakeActivity take = startNext(YTakeActivity.class);
        waitFor(() -> take.findViewById(R.id.imageView1) != null);
        click(take, R.id.imageView1);
        YUpActivity up = startNext(YUpActivity.class);
        click(up, R.id.imageView);
        YUpTaskActivity form = startNext(YUpTaskActivity.class);

        type(form, R.id.editText1, "收全家咖啡券" + buyer.id);
        shadowOf(form).setCurrentFocus(form.findViewById(R.id.editText1));
        click(form, R.id.editText2);
        waitFor(() -> popup() != null && popup().isShowing());
        GridView types = (GridView) popup().getContentView().findViewById(R.id.gridView);
        ((CheckBox) types.getAdapter().getView(1, null, types).findViewById(R.id.checkbox)).setChecked(true);
        waitFor(() -> text(form, R.id.editText2).equals("超市卡"));
        // Binds item 1 twice more and checks the box each time, so the chosen state has to survive
        // rebinding and not just sit on one view.
        for (int bind = 0; bind < 2; bind++) {
            assertTrue(((CheckBox) types.getAdapter().getView(1, null, types).findViewById(R.id.checkbox)).isChecked());
        }
        type(form, R.id.editText4, "8");
        type(form, R.id.editText5, "2");
        type(form, R.id.editText6, "3");
        type(form, R.id.editText7, "7");
        click(form, R.id.editText8);
        pickDate(5);
        ((CheckBox) form.findViewById(R.id.checkbox4)).setChecked(true);
        // Submitting before any sample picture is uploaded must be refused with the toast below.
        click(form, R.id.button2);
        assertToast("请上传截图示范！");

        upload(form, R.id.imageView5);
        // a picture the album has no row for is passed over
        click(form, R.id.imageView6);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Uri gone = Uri.parse("content://media/external/images/media/9");
        // The content Uri points at a media row that does not exist. The form still submits, and
        // only the first picture reaches the task.
        shadowOf(form).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(gone));
        click(form, R.id.button2);
        assertToast("提交成功");
        YRightDetailActivity detail = startNext(YRightDetailActivity.class);
        RightApi.Task t = server.right.task(detail.getIntent().getStringExtra("id"));
        assertEquals(buyer.id, t.owner);
        // audit_status 0 means saved but unpaid. Payment is what moves a task to 1, as the balance
        // test shows.
        assertEquals(0, t.audit_status);
        assertEquals("超市卡", t.type);
        assertTrue(t.thumbs.contains("deal_img/"));
        waitFor(() -> text(detail, R.id.textView1).startsWith("8.00元 收全家咖啡券"));
        click(detail, R.id.button4);
        YChargeActivity charge = startNext(YChargeActivity.class);
        // The total is price 8 × num 2 = 16, plus 5 %, giving 16.80.
        assertEquals("合计：16.80元", text(charge, R.id.textView4));
    }

    private static YChargeActivity chargeScreen(RightApi.Task t) {
        // Opens the detail screen as an unpaid task in checking status, waits for the task to
        // load, then taps pay.
        YRightDetailActivity detail = start(YRightDetailActivity.class, intent(YRightDetailActivity.class)
                .putExtra("id", t.id).putExtra("status", YRightDetailActivity.STATUS_CHECKING));
        waitFor(() -> text(detail, R.id.textView1).contains(t.name));
        click(detail, R.id.button4);
        return startNext(YChargeActivity.class);
    }

    @Test
    public void payingFromTheBalancePutsTheTaskInTheHall() {
        User buyer = newUser("pw");
        RightApi.Task t = task(buyer);
        server.credit(buyer, 50, "充值", "1");
        login(buyer);
        YChargeActivity charge = chargeScreen(t);
        // 50 covers the 31.50 cost, so the screen offers the balance alone.
        assertEquals("默认选择全部余额支付", text(charge, R.id.textView6));
        click(charge, R.id.button);
        assertToast("发布成功");
        assertStarted(YQuanListActivity.class);
        assertEquals(1, t.audit_status);
        // 50 − 31.50 = 18.50 is left on the balance, and the whole 31.50 moves into the task's
        // reserve.
        assertEquals(18.5, buyer.money, 0.001);
        assertEquals(31.5, t.reserve, 0.001);

        // A different user logs in to check that the paid task now shows in the public hall.
        login(newUser("pw"));
        YMainActivity main = start(YMainActivity.class, intent(YMainActivity.class).putExtra("index", 2));
        waitFor(() -> main.findViewById(R.id.recyclerView) != null);
        waitForText(main.findViewById(R.id.recyclerView), t.name);
    }

    @Test
    public void shortOfBalanceGoesToAlipayWhichLeavesTheTaskUnpaid() {
        User buyer = newUser("pw");
        RightApi.Task t = task(buyer);
        server.credit(buyer, 1.5, "充值", "1");
        login(buyer);
        YChargeActivity charge = chargeScreen(t);
        // The balance of 1.50 leaves 31.50 − 1.50 = 30.00 to pay by Alipay.
        assertEquals("余额不足，还需支付宝支付：30.00元", text(charge, R.id.textView6));
        click(charge, R.id.button);
        assertToast("支付失败");
        assertEquals(0, t.audit_status);
        // The newest recharge order has to be tied to this task and carry the 30.00 shortfall,
        // while the task and balance stay unchanged.
        JsonObject order = server.right.recharges.get(server.right.recharges.size() - 1);
        assertEquals(t.id, order.get("task_id").getAsString());
        assertEquals("30.00", order.get("money").getAsString());
        assertEquals(1.5, buyer.money, 0.001);
    }

    @Test
    public void reviewASubmissionAndPassItPaysTheSeller() {
        User buyer = newUser("pw");
        RightApi.Task t = liveTask(buyer);
        User seller = newUser("pw");
        RightApi.Trade trade = submitted(seller, t);
        login(buyer);
        YTakeActivity take = start(YTakeActivity.class);
        ImageView icon = (ImageView) take.findViewById(R.id.imageView2);
        // The publish-status icon switches to this drawable once the owner has a submission
        // waiting. Waiting on it proves the screen fetched that state.
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.img_fabu_suspending);
        click(take, R.id.imageView2);
        YTasklistActivity tasks = startNext(YTasklistActivity.class);
        ImageView status = (ImageView) row((RecyclerView) tasks.findViewById(R.id.recyclerView), t.name).findViewById(R.id.imageView1);
        assertEquals(R.mipmap.img_quanyimaimai_wodemaidan_chenggong, shadowOf(status.getDrawable()).getCreatedFromResId());
        tapRow((RecyclerView) tasks.findViewById(R.id.recyclerView), t.name);
        YCheckActivity check = startNext(YCheckActivity.class);
        ListView pending = (ListView) page(check, 0).findViewById(R.id.listView);
        waitFor(() -> pending.getAdapter().getCount() == 1);
        // Tapping the single pending row opens a popup naming the submitter. Its button then leads
        // on to the trade detail.
        pending.performItemClick(null, 0, 0);
        assertEquals("提交人：" + seller.nickname, text(popup().getContentView(), R.id.textView1));
        popup().getContentView().findViewById(R.id.button).performClick();
        YBDDetailActivity detail = startNext(YBDDetailActivity.class);
        waitFor(() -> text(detail, R.id.editText1).equals(trade.coupon));
        // Opening the trade detail is expected to stamp a view time on the trade.
        assertTrue(trade.viewtime > 0);

        click(detail, R.id.button2);
        popup().getContentView().findViewById(R.id.button).performClick();
        assertToast("审核通过");
        assertEquals(1, trade.audit_status);
        // A pass pays the seller the unit price 10. The reserve drops by 10 × 1.05 = 10.50, from
        // 31.50 to 21.
        assertEquals(10, seller.money, 0.001);
        assertEquals("卖券收入：" + t.name, server.ledger.get(server.ledger.size() - 1).note);
        assertEquals(21, t.reserve, 0.001);
    }

    @Test
    public void rejectingNeedsAReasonAndStoresIt() {
        User buyer = newUser("pw");
        RightApi.Task t = liveTask(buyer);
        RightApi.Trade trade = submitted(newUser("pw"), t);
        login(buyer);
        // a trade that does not load has no pictures to open
        click(start(YBDDetailActivity.class, intent(YBDDetailActivity.class).putExtra("id", "0")), R.id.imageView1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        YBDDetailActivity detail = start(YBDDetailActivity.class, intent(YBDDetailActivity.class).putExtra("id", trade.id));
        waitFor(() -> text(detail, R.id.editText1).equals(trade.coupon));
        // The first reject attempt leaves the reason empty and must be refused. The second fills
        // in textView2 before confirming.
        click(detail, R.id.button1);
        popup().getContentView().findViewById(R.id.button).performClick();
        assertToast("请填写驳回原因");
        click(detail, R.id.button1);
        ((TextView) popup().getContentView().findViewById(R.id.textView2)).setText("券码已被使用");
        popup().getContentView().findViewById(R.id.button).performClick();
        assertToast("已驳回");
        assertEquals(-1, trade.audit_status);
        assertEquals("券码已被使用", trade.audit_remarks);
    }

    @Test
    public void takeDownALiveTaskThenPublishItAgain() {
        User buyer = newUser("pw");
        RightApi.Task t = liveTask(buyer);
        submitted(newUser("pw"), t);
        login(buyer);
        YQuanListActivity mine = start(YQuanListActivity.class);
        View live = row((RecyclerView) page(mine, 0).findViewById(R.id.recyclerView), t.name);
        // A live row offers the take-down action in textView8.
        assertEquals("下架", text(live, R.id.textView8));
        live.findViewById(R.id.relativeLayout).performClick();
        YRightDetailActivity detail = startNext(YRightDetailActivity.class);
        click(detail, R.id.button5);
        // The refund expected is 21.00: the 31.50 reserve less one 10.50 share for the grab that
        // is still submitted. That amount lands in the buyer's otherwise empty balance.
        assertToast("已下架，退回备付金21.00元");
        assertTrue(t.off);
        assertEquals(21, buyer.money, 0.001);

        // Page 2 of my tasks lists ended tasks, which offer publishing again.
        View ended = row((RecyclerView) page(mine, 2).findViewById(R.id.recyclerView), t.name);
        assertEquals("再发一单", text(ended, R.id.textView8));
        ended.findViewById(R.id.relativeLayout).performClick();
        YRightDetailActivity again = startNext(YRightDetailActivity.class);
        click(again, R.id.button3);
        YUpTaskActivity form = startNext(YUpTaskActivity.class);
        // The republish form arrives filled from the old task. Only num and the end date are
        // changed here.
        waitFor(() -> text(form, R.id.editText1).equals(t.name));
        type(form, R.id.editText5, "5");
        click(form, R.id.editText8);
        pickDate(3);
        click(form, R.id.button2);
        YRightDetailActivity next = startNext(YRightDetailActivity.class);
        RightApi.Task copy = server.right.task(next.getIntent().getStringExtra("id"));
        assertEquals(t.name, copy.name);
        assertEquals(5, copy.num);
        // The republished copy is a new unpaid task with the new count of 5.
        assertEquals(0, copy.audit_status);
    }

    @Test
    public void reserveFundShowsWhatIsLeftTheCostsAndEachTasksRecords() {
        // a refused reply (no session yet) leaves both lists empty
        YBfjSetActivity out = start(YBfjSetActivity.class);
        // With no one logged in, the costs page is expected to end with a single item. The later
        // test shows that item is the footer.
        RecyclerView none = (RecyclerView) page(out, 1).findViewById(R.id.recyclerView);
        // The same cost request, made through the `YRight` singleton without a session, just has
        // to complete without changing anything.
        ToolTest.call(cb -> YRight.getInstance().getCostList("1", cb));
        waitFor(() -> none.getAdapter().getItemCount() == 1);

        User buyer = newUser("pw");
        RightApi.Task t = liveTask(buyer);
        User seller = newUser("pw");
        // One passed trade on the 31.50 task leaves 21.00 in reserve and records a 10.00 cost.
        server.right.audit(submitted(seller, t), "1", "");
        login(buyer);
        YBfjSetActivity fund = start(YBfjSetActivity.class);
        RecyclerView tasks = (RecyclerView) page(fund, 0).findViewById(R.id.recyclerView);
        assertEquals("21.00\n\n备付金剩余", text(row(tasks, t.name), R.id.textView5));
        View cost = row((RecyclerView) page(fund, 1).findViewById(R.id.recyclerView), t.name);
        assertTrue(text(cost, R.id.textView5).startsWith("10.00"));

        // Returns to tab 0 before tapping, so the task list is the page on show.
        page(fund, 0);
        tapRow(tasks, t.name);
        YBFJDetailActivity records = startNext(YBFJDetailActivity.class);
        ListView list = (ListView) records.findViewById(R.id.listView);
        // The records run newest first: the settlement for the seller, then the +31.50 that funded
        // the task.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("报单结算：" + seller.nickname, ((Map<?, ?>) list.getAdapter().getItem(0)).get("note"));
        assertEquals("+31.50", ((Map<?, ?>) list.getAdapter().getItem(1)).get("money"));
        // The filter leaves only the settlement record.
        click(records, R.id.radiobutton1);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("报单结算：" + seller.nickname, ((Map<?, ?>) list.getAdapter().getItem(0)).get("note"));
    }

    /** Scrolls the list up, then down to its end, as a finger would. */
    static void toEnd(RecyclerView list) {
        // Scrolling far up first makes the downward scroll always move, so the list's scroll
        // handling fires even if it already sat at the end.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
    }

    @Test
    public void longListsLoadEachPageOnceAndAgainAfterReturning() {
        User buyer = newUser("pw");
        User seller = newUser("pw");
        for (int i = 0; i < 11; i++) {
            // Eleven funded tasks, each with one passed trade, give eleven rows, one more than a
            // ten-row page.
            server.right.audit(submitted(seller, liveTask(buyer)), "1", "");
        }
        login(buyer);
        // the first page of costs comes alone: ten rows and the footer
        RecyclerView costs = (RecyclerView) page(start(YBfjSetActivity.class), 1).findViewById(R.id.recyclerView);
        waitFor(() -> costs.getAdapter().getItemCount() > 1);
        // A second-page request made outside the screen must not change the list, which stays at
        // ten rows plus the footer.
        ToolTest.call(cb -> YRight.getInstance().getCostList("2", cb));
        waitFor(() -> true);
        assertEquals(11, costs.getAdapter().getItemCount());

        // the second page after a scroll; returning reloads the first page in its place
        ActivityController<YTasklistActivity> audits = Robolectric.buildActivity(YTasklistActivity.class).setup();
        RecyclerView tasks = (RecyclerView) audits.get().findViewById(R.id.recyclerView);
        waitFor(() -> tasks.getAdapter().getItemCount() == 11);
        toEnd(tasks);
        // After the scroll the list holds all eleven rows plus the footer.
        waitFor(() -> tasks.getAdapter().getItemCount() == 12);
        // Pausing and resuming reloads page one in place of both pages, so the count drops back to
        // 11.
        audits.pause().resume();
        waitFor(() -> tasks.getAdapter().getItemCount() == 11);

        // past the last page and back, the list still loads its second page
        ActivityController<YQuanListActivity> mine = Robolectric.buildActivity(YQuanListActivity.class).setup();
        RecyclerView live = (RecyclerView) page(mine.get(), 0).findViewById(R.id.recyclerView);
        waitFor(() -> live.getAdapter().getItemCount() == 11);
        toEnd(live);
        waitFor(() -> live.getAdapter().getItemCount() == 12);
        toEnd(live);
        // A request past the last page goes out before the resume. After the reload the list must
        // still page forward to 12.
        ToolTest.call(cb -> YRight.getInstance().getMyTaskList("0", "3", cb));
        mine.pause().resume();
        waitFor(() -> live.getAdapter().getItemCount() == 11);
        toEnd(live);
        waitFor(() -> live.getAdapter().getItemCount() == 12);
    }

    @Test
    public void uploadedTasksAwaitingPaymentAreListed() {
        User buyer = newUser("pw");
        // The task is left unpaid, which is what puts it on page 0 of the upload screen.
        RightApi.Task t = task(buyer);
        login(buyer);
        YUpActivity up = start(YUpActivity.class);
        ListView list = (ListView) page(up, 0).findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(t.name, text(list.getAdapter().getView(0, null, list), R.id.textView1));
    }

    /**
     * Waits for the title, then climbs from the matching text view up to the list's direct child,
     * which is the row. The title has to appear under the list, or the wait never ends.
     */
    static View row(RecyclerView list, String title) {
        waitForText(list, title);
        View v = find(list, title);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    static String text(View root, int id) {
        // Throws `ClassCastException` if the view is not a `TextView`, and `NullPointerException`
        // if the id is absent under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
