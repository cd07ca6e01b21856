/*
 * Robolectric tests for the Mine tab and the screens it opens, against the stub server. mine()
 * logs in, opens YMainActivity on tab index 3 and waits until the balance shows. The row helpers
 * build rows from the list adapter and click them, then idle the main looper so the popups and
 * Intents those clicks produce are ready to check. Tests set fields on the server-side User or on
 * the seeded config, drive the screens, and then assert on both the views and the server state.
 * Tests that change the shared seed put it back in a finally block.
 */
package com.pellania.yys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellania.yys.account.YAboutUsActivity;
import com.pellania.yys.account.YChangePwdActivity;
import com.pellania.yys.account.YLoginActivity;
import com.pellania.yys.account.YUser;
import com.pellania.yys.cs.CSHelper;
import com.pellania.yys.mine.YCashActivity;
import com.pellania.yys.mine.YFundDetailActivity;
import com.pellania.yys.mine.YMallActivity;
import com.pellania.yys.mine.YMineFragment;
import com.pellania.yys.mine.YMyCollectActivity;
import com.pellania.yys.mine.YMyDataActivity;
import com.pellania.yys.mine.YSetActivity;
import com.pellania.yys.promotion.YPromotion;
import com.pellania.yys.promotion.YSortSettingActivity;
import com.pellania.yys.record.YRecActivity;
import com.pellania.yys.util.SPBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.Ledger;
import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppCase {

    /**
     * Kept so a test can pause and resume the main screen to make it load the user's data again.
     */
    private ActivityController<YMainActivity> mainController;

    /** Logs the user in and opens the main screen with the Mine tab checked. */
    private YMainActivity mine(User user) {
        login(user);
        // The "index" extra of 3 selects the Mine tab when the screen starts.
        mainController = Robolectric.buildActivity(YMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YMainActivity.class).putExtra("index", 3)).setup();
        YMainActivity main = mainController.get();
        // The balance is formatted with two decimals in the default locale, so money 12.5 must
        // show "12.50". The list is checked first because the tab's views exist only once the
        // fragment is in place.
        waitFor(() -> main.findViewById(R.id.listView) != null
                && text(main, R.id.textView11).equals(String.format("%.2f", user.money)));
        return main;
    }

    /** Clicks the view and opens the screen it starts. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        click(from, id);
        return startNext(cls);
    }


    private static void clickRow(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Passes a freshly built row view with both position and id set to position, the same way
        // a tap on that row would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Runs the work the click posted to the main looper, so a popup or started Intent exists
        // when the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Builds the row from the adapter with no recycled view, so rows can be read whether or
        // not the list has laid them out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(Activity activity, int position, int id) {
        return ((TextView) row(activity, position).findViewById(id)).getText().toString();
    }

    private static int rows(Activity activity) {
        return ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount();
    }

    /** The text of the page the server serves at url. */
    private static String page(String url) throws Exception {
        // Reads the whole response body as UTF-8; try-with-resources closes the stream even if
        // reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static View popup() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails if the latest popup has already been dismissed, so a stale popup cannot pass as
        // the current one.
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }

    private static String popupText(int id) {
        return ((TextView) popup().findViewById(id)).getText().toString();
    }

    @Test
    public void mineTabShowsTheUserAndOpensEachScreen() throws Exception {
        User user = newUser("secret");
        // With money 12.5 and frozen 3, the balance shows "12.50" and the frozen amount shows
        // "3.00".
        user.money = 12.5;
        user.frozen = 3;
        YMainActivity main = mine(user);
        assertEquals(user.nickname, text(main, R.id.textView));
        assertEquals("我的邀请码（ID）：" + user.id, text(main, R.id.textView2));
        assertEquals("3.00", text(main, R.id.textView111));
        // Under the default config the list has seven rows. Rows 3 and 4 show their ids in
        // brackets with two leading spaces, and row 5 shows none.
        assertEquals(7, rows(main));
        assertEquals("微信客服", rowText(main, 3, R.id.textView));
        assertEquals("  （yys_kefu）", rowText(main, 3, R.id.textView1));
        assertEquals("  （yys_jihuo）", rowText(main, 4, R.id.textView1));
        assertEquals("", rowText(main, 5, R.id.textView1));
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(YMineFragment.class.getName());
        // Detaching and attaching rebuilds the fragment's view. The count must stay at 7, so
        // rebuilding does not add the rows a second time.
        main.getSupportFragmentManager().beginTransaction().detach(tab).attach(tab).commitNow();
        assertEquals(7, rows(main));
        assertEquals("投诉客服", rowText(main, 6, R.id.textView));

        // Rows 0 and 5 open YProtocolActivity, and the served pages are fetched to check that each
        // contains the expected heading.
        clickRow(main, 0);
        Intent bind = nextStarted();
        assertEquals(YProtocolActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(page(bind.getStringExtra("html")).contains("绑定微信公众号"));
        clickRow(main, 5);
        assertTrue(page(nextStarted().getStringExtra("html")).contains("代理加盟"));
        clickRow(main, 1);
        assertStarted(YRecActivity.class);
        clickRow(main, 2);
        assertStarted(YMyCollectActivity.class);

        // The three order buttons open the mall, passing their position 0, 1 or 2 as its index.
        int[] orders = {R.id.textView5, R.id.textView6, R.id.textView7};
        for (int i = 0; i < orders.length; i++) {
            click(main, orders[i]);
            Intent intent = nextStarted();
            assertEquals(YMallActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i, intent.getIntExtra("index", -1));
        }
        click(main, R.id.imageView2);
        assertEquals(YMainActivity.INDEX_SHARE, nextStarted().getIntExtra("index", -1));
        click(main, R.id.imageViewQR);
        assertStarted(YQRCodeActivity.class);
        click(main, R.id.textView3);
        assertStarted(YSetActivity.class);
        click(main, R.id.relativeLayout1);
        assertStarted(YFundDetailActivity.class);
        click(main, R.id.imageView);
        assertStarted(YMyDataActivity.class);
    }

    @Test
    public void editNicknameAndAvatarWithTheCamera() throws Exception {
        User user = newUser("secret");
        YMainActivity main = mine(user);
        YMyDataActivity data = open(main, R.id.imageView, YMyDataActivity.class);
        assertEquals(user.nickname, text(data, R.id.editText1));
        // Saving right away is refused with the empty nickname or avatar toast.
        click(data, R.id.button6);
        assertToast("昵称或头像为空");

        click(data, R.id.imageView3);
        // Dialog item 0 picks from the album; item 1, used below, takes a photo.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent album = nextStarted();
        File picked = new File(data.getCacheDir(), "picked.jpg");
        assertTrue(picked.createNewFile());
        // A FileProvider content Uri has no file path. The screen must survive this result without
        // finishing.
        Uri noPath = FileProvider.getUriForFile(data, "com.pellania.yys.fileprovider", picked);
        shadowOf(data).receiveResult(album, Activity.RESULT_OK, new Intent().setData(noPath));
        // The sleep leaves time for work off the main thread, and the idle then runs whatever it
        // posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(data.isFinishing());

        click(data, R.id.imageView3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns no data. The screen then starts a crop request whose output extra
        // names the file to write.
        shadowOf(data).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            // Writes a 100 by 100 JPEG where the crop would have saved its output, so the upload
            // has a real image to send.
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(data).receiveResult(crop, Activity.RESULT_OK, null);
        assertToast("上传成功");

        type(data, R.id.editText1, "小刷");
        click(data, R.id.button6);
        assertToast("保存成功");
        assertTrue(data.isFinishing());
        assertEquals("小刷", user.nickname);
        assertTrue(user.avatar.startsWith(server.url()));
        try (InputStream in = new URL(user.avatar).openStream()) {
            byte[] jpeg = in.readAllBytes();
            // A JPEG starts with bytes FF D8. The mask turns the signed byte -40 into 216, which
            // is 0xD8.
            assertEquals(0xD8, jpeg[1] & 255);
        }
    }

    @Test
    public void fillPayoutDetailsOnceThenTheyComeBackLocked() {
        User user = newUser("secret");
        YMainActivity main = mine(user);
        YMyDataActivity data = open(main, R.id.imageView, YMyDataActivity.class);
        type(data, R.id.editText2, "张三");
        type(data, R.id.editText3, "110101199001011234");
        type(data, R.id.editText4, "zhangsan@example.com");
        click(data, R.id.button2);
        // The first save, made without editText5 filled in, stores nothing, so realname stays
        // empty on the server.
        assertEquals("", user.realname);
        type(data, R.id.editText5, "123456");
        click(data, R.id.button2);
        assertToast("保存成功");
        assertTrue(data.isFinishing());
        // With all four fields filled, the save succeeds and the server keeps the payout account
        // and the id number.
        assertEquals("zhangsan@example.com", user.alipay);
        assertEquals("110101199001011234", user.number);

        // Pausing and resuming the main screen makes it fetch user info again. The test waits
        // until the cached YUser info has the real name.
        mainController.pause().resume();
        waitFor(() -> "张三".equals(YUser.getInstance().getUserInfo().getRealname()));
        YMyDataActivity again = open(main, R.id.imageView, YMyDataActivity.class);
        assertEquals("张三", text(again, R.id.editText2));
        assertEquals("123456", text(again, R.id.editText5));
        for (int id : new int[]{R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5, R.id.button2}) {
            // All four fields and the save button come back disabled, so payout details can be set
            // only once.
            assertFalse(again.findViewById(id).isEnabled());
        }
    }

    @Test
    public void fundRecordsByTabAndTheRedPacketOpensTheActivationPage() throws Exception {
        User user = newUser("secret");
        // Two ledger entries are credited, +5 of type "1" and -2 of type "6". Together with the
        // new-user red packet they make three rows, newest first.
        server.credit(user, 5, "签到奖励", "1");
        server.credit(user, -2, "领取POS：测试机", "6");
        YMainActivity main = mine(user);
        YFundDetailActivity fund = open(main, R.id.relativeLayout1, YFundDetailActivity.class);
        waitFor(() -> rows(fund) == 3);
        assertEquals("领取POS：测试机", rowText(fund, 0, R.id.textView));
        assertEquals("-2.00", rowText(fund, 0, R.id.textView2));
        assertEquals("+5.00", rowText(fund, 1, R.id.textView2));
        assertEquals("新人红包", rowText(fund, 2, R.id.textView));
        // The red packet amount shows as "+10" without decimals, and its title is drawn in
        // colorRed.
        assertEquals("+10", rowText(fund, 2, R.id.textView2));
        assertEquals(fund.getResources().getColor(R.color.colorRed),
                ((TextView) row(fund, 2).findViewById(R.id.textView)).getCurrentTextColor());

        // radiobutton1 filters the list down to the single -2 row.
        click(fund, R.id.radiobutton1);
        waitFor(() -> rows(fund) == 1);
        assertEquals("-2.00", rowText(fund, 0, R.id.textView2));
        // radiobutton2 shows two rows. The activation Intent is taken after both of them are
        // clicked, and it opens YUrl.ACTIVATE.
        click(fund, R.id.radiobutton2);
        waitFor(() -> rows(fund) == 2);
        clickRow(fund, 0);
        clickRow(fund, 1);
        Intent activate = nextStarted();
        assertEquals(YUrl.ACTIVATE, activate.getStringExtra("html"));
        assertTrue(page(YUrl.ACTIVATE).contains("激活电子券"));
    }

    @Test
    public void withdrawShowsTheFeeThenFreezesTheAmount() {
        User user = newUser("secret");
        // Balance 100 and a payout account are set so that a 50 withdrawal passes both checks.
        user.money = 100;
        user.alipay = "zhangsan@example.com";
        YMainActivity main = mine(user);
        YFundDetailActivity fund = open(main, R.id.relativeLayout1, YFundDetailActivity.class);
        YCashActivity cash = open(fund, R.id.imageView, YCashActivity.class);
        assertEquals("可提现余额：100.00", text(cash, R.id.textView10));
        type(cash, R.id.editText, "50");
        click(cash, R.id.button7);
        // The confirmation popup shows the fee for 50 as "1.0" before the withdrawal is sent.
        waitFor(() -> popupText(R.id.textView2).equals("1.0"));
        popup().findViewById(R.id.button).performClick();
        assertToast("提现申请已提交");
        assertTrue(cash.isFinishing());
        // After confirming, 50 moves from money to frozen, and the newest ledger entry records
        // -50.00 with type and status "3".
        assertEquals(50, user.money, 0.001);
        assertEquals(50, user.frozen, 0.001);
        Ledger last = server.ledger.get(server.ledger.size() - 1);
        assertEquals("-50.00", last.money);
        assertEquals("3", last.type);
        assertEquals("3", last.status);
    }

    @Test
    public void withdrawalNeedsAPayoutAccountAndEnoughBalance() {
        User user = newUser("secret");
        user.money = 100;
        YMainActivity main = mine(user);
        YCashActivity cash = open(open(main, R.id.relativeLayout1, YFundDetailActivity.class), R.id.imageView, YCashActivity.class);
        type(cash, R.id.editText, "50");
        click(cash, R.id.button7);
        // Without a payout account, the withdrawal opens the data screen with tx set to true.
        assertTrue(startNext(YMyDataActivity.class).getIntent().getBooleanExtra("tx", false));

        user.alipay = "zhangsan@example.com";
        // Logging in again after the payout account is set, before a new cash screen is opened.
        login(user);
        YCashActivity again = start(YCashActivity.class);
        type(again, R.id.editText, "150");
        click(again, R.id.button7);
        // Asking for 150 against a balance of 100 is refused: the fee text stays empty, the
        // popup's button closes the screen, and the balance stays 100.
        assertToast("可提现余额不足");
        assertEquals("", popupText(R.id.textView2));
        popup().findViewById(R.id.button).performClick();
        waitFor(again::isFinishing);
        assertEquals(100, user.money, 0.001);
    }

    @Test
    public void logOutClosesEverythingAndEndsTheSession() {
        User user = newUser("secret");
        YMainActivity main = mine(user);
        // The stored username and password must be blank once logout finishes.
        SPBean.save(main, "username", user.username);
        SPBean.save(main, "password", user.password);
        YSetActivity set = open(main, R.id.textView3, YSetActivity.class);
        // The number of looping threads before logout must be reached again afterwards, so logout
        // leaves no extra thread looping.
        long looping = loopingThreads();
        click(set, R.id.button1);
        assertToast("已退出登录");
        waitFor(() -> loopingThreads() == looping);
        assertStarted(YLoginActivity.class);
        waitFor(() -> main.isFinishing() && set.isFinishing());
        assertEquals("", SPBean.get(main, "username"));
        assertEquals("", SPBean.get(main, "password"));

        AtomicReference<YResultBean> info = new AtomicReference<>();
        // A direct request made after logout is answered with the please-log-in message, which
        // shows that the server session has ended.
        YUser.getInstance().getInfo(new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                info.set(bean);
            }
        });
        waitFor(() -> info.get() != null);
        assertEquals("请先登录", info.get().msg);
    }

    @Test
    public void changePasswordChecksTheOldOneThenTheNewOneLogsIn() {
        User user = newUser("secret");
        YMainActivity main = mine(user);
        YSetActivity set = open(main, R.id.textView3, YSetActivity.class);
        assertEquals("重置密码", rowText(set, 0, R.id.textView));
        clickRow(set, 0);
        YChangePwdActivity pwd = startNext(YChangePwdActivity.class);
        type(pwd, R.id.editText, "wrong");
        type(pwd, R.id.editText2, "newpass");
        type(pwd, R.id.editText3, "newpas");
        click(pwd, R.id.button1);
        // The new passwords are compared first, so the mismatch is reported even though the old
        // password is also wrong.
        assertToast("密码输入不一致");
        type(pwd, R.id.editText3, "newpass");
        click(pwd, R.id.button1);
        assertToast("原密码错误");
        type(pwd, R.id.editText, "secret");
        click(pwd, R.id.button1);
        assertToast("密码修改成功");
        assertTrue(pwd.isFinishing());
        // The stored password is updated, and logging in again proves the server now holds the new
        // one.
        assertEquals("newpass", SPBean.get(pwd, "password"));
        login(user);
        assertEquals("newpass", user.password);
    }

    @Test
    public void clearCacheAboutUsAndUpdateCheck() throws Exception {
        User user = newUser("secret");
        YMainActivity main = mine(user);
        YSetActivity set = open(main, R.id.textView3, YSetActivity.class);
        File cached = new File(set.getCacheDir(), "old.tmp");
        // A file in the cache directory that clearing the cache (row 4) must delete.
        assertTrue(cached.createNewFile());
        clickRow(set, 4);
        assertToast("清除缓存");
        waitFor(() -> !cached.exists());

        clickRow(set, 3);
        YAboutUsActivity about = startNext(YAboutUsActivity.class);
        String url = shadowOf((android.webkit.WebView) about.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(server.url() + "mobile/about", url);
        assertTrue(page(url).contains("关于我们"));

        // The update row shows the installed versionName. With the server version equal, the check
        // reports that the app is up to date.
        assertEquals("检查更新  1.0.0", rowText(set, 5, R.id.textView));
        clickRow(set, 5);
        assertToast("已经是最新版本");

        // Raising the seeded server version to 1.0.1 brings up the upgrade dialog, whose positive
        // button starts a VIEW Intent for the download page.
        server.seed.getAsJsonObject("update").addProperty("version", "1.0.1");
        try {
            clickRow(set, 5);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("当前客户端版本是1.0.0,服务器最新版本是1.0.1\n确定要升级吗？", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent download = nextStarted();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertTrue(page(download.getDataString()).contains("新版下载"));

            // 1.0.10 against 1.0.9 must still count as newer, even though the plain string
            // "1.0.10" sorts before "1.0.9". A fresh YSetActivity is started after the installed
            // versionName is changed.
            server.seed.getAsJsonObject("update").addProperty("version", "1.0.10");
            shadowOf(set.getPackageManager()).getInternalMutablePackageInfo(set.getPackageName()).versionName = "1.0.9";
            clickRow(start(YSetActivity.class), 5);
            waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.0.9,服务器最新版本是1.0.10"));
        } finally {
            // Puts the seeded version back so later tests see no pending update.
            server.seed.getAsJsonObject("update").addProperty("version", "1.0.0");
        }
    }

    @Test
    public void customerServiceRowsShowAndCopyTheConfiguredIds() {
        User user = newUser("secret");
        YMainActivity main = mine(user);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Rows 3 and 4 show these ids. The popup's button copies the id to the clipboard and
        // starts the chat app by its package name.
        String[] ids = {"yys_kefu", "yys_jihuo"};
        for (int i = 0; i < ids.length; i++) {
            clickRow(main, 3 + i);
            assertEquals("客服微信号：" + ids[i], popupText(R.id.textView));
            popup().findViewById(R.id.button).performClick();
            assertEquals(ids[i], clipboard.getText().toString());
            assertEquals("com.tencent.mm", nextStarted().getComponent().getPackageName());
        }
        assertEquals("投诉客服", rowText(main, 6, R.id.textView));
        clickRow(main, 6);
        // The complaint row opens a Uri ending in the encoded query k=10001.
        assertTrue(nextStarted().getDataString().endsWith("k%3D10001"));

        YSetActivity set = open(main, R.id.textView3, YSetActivity.class);
        // Row 2 of the settings screen shows the first service id.
        clickRow(set, 2);
        assertEquals("客服微信号：yys_kefu", popupText(R.id.textView));

        // addCSQun shows the popup with the id from the map, and its button copies that id.
        CSHelper.getInstance().addCSQun(main, Collections.<String, Object>singletonMap("wechat", "yys_qun"));
        assertEquals("客服微信号：yys_qun", popupText(R.id.textView));
        popup().findViewById(R.id.button).performClick();
        assertEquals("yys_qun", clipboard.getText().toString());
    }

    @Test
    public void complaintRowOpensQQWhenTheFranchiseRowIsHidden() {
        // official set to "1" hides the franchise row. The list has six rows and the complaint row
        // moves to index 5 with its own icon.
        server.seed.getAsJsonObject("config").addProperty("official", "1");
        try {
            YMainActivity main = mine(newUser("secret"));
            assertEquals(6, rows(main));
            assertEquals("投诉客服", rowText(main, 5, R.id.textView));
            ListView list = (ListView) main.findViewById(R.id.listView);
            assertEquals(R.mipmap.img_gerenzhongxin_tousukefu, ((Map<?, ?>) list.getAdapter().getItem(5)).get("img"));
            clickRow(main, 5);
            assertTrue(nextStarted().getDataString().endsWith("k%3D10001"));
        } finally {
            server.seed.getAsJsonObject("config").addProperty("official", "0");
        }
    }

    @Test
    public void categoryOrderRowOpensTheSavedOrder() {
        User user = newUser("secret");
        YMainActivity main = mine(user);
        // Saves the order "3,1,2,4," before settings open, so the sort screen lists four types
        // with type 3 first.
        ToolTest.call(cb -> YPromotion.getInstance().saveKeytype("3,1,2,4,", cb));
        YSetActivity set = open(main, R.id.textView3, YSetActivity.class);
        assertEquals("分类排序", rowText(set, 6, R.id.textView));
        clickRow(set, 6);
        YSortSettingActivity sort = startNext(YSortSettingActivity.class);
        RecyclerView types = sort.findViewById(R.id.recyclerView);
        assertEquals(4, types.getAdapter().getItemCount());
        assertEquals("加油", ToolTest.text(types.getChildAt(0), R.id.textView));
    }
}
