/*
 * Robolectric tests of the invite and reward screens, run against the stub server that AppCase
 * provides. Each test seeds users and paid orders through server.share, logs in, opens a screen,
 * then waits with waitFor for the asynchronous loads before checking texts in views and list rows.
 * Sharing is observed through the static OnekeyShare.last, which the share stub sets in show().
 * That field is cleared before every test, so a share recorded by an earlier test cannot satisfy a
 * later assertion. List rows are built from the adapter on demand, so the tests can check them
 * without an on-screen layout.
 */
package com.pellania.yys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pellania.yys.account.YRankActivity;
import com.pellania.yys.account.YRefereeBean;
import com.pellania.yys.account.YUser;
import com.pellania.yys.share.YApprenticeActivity;
import com.pellania.yys.share.YShareFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import stubserver.ShareApi;
import stubserver.StubServer;
import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppCase {

    @Before
    public void clearShare() {
        // Static state outlives a test. Without this reset, a click that shares nothing could
        // still pass the OnekeyShare.last checks with an earlier test's share.
        OnekeyShare.last = null;
    }

    /**
     * Keeps the first three characters and everything from index 7 on, replacing the four between
     * with "****". For example, "13812345678" gives "138****5678". A username shorter than 7
     * characters throws StringIndexOutOfBoundsException.
     */
    private static String masked(User u) {
        return u.username.substring(0, 3) + "****" + u.username.substring(7);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row of the list as the user sees it. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate and bind a fresh row on every call. This
        // reads any position, even one never laid out, but never returns a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Logs the user in and opens the main activity on the tab at index 5. It then polls until the
     * fragment tagged with YShareFragment's class name has a view. The AtomicReference only
     * carries that view out of the lambda.
     */
    private static View shareTab(User user) {
        login(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YMainActivity.class).putExtra("index", 5);
        YMainActivity main = start(YMainActivity.class, intent);
        AtomicReference<View> root = new AtomicReference<>();
        waitFor(() -> {
            root.set(main.getSupportFragmentManager().findFragmentByTag(YShareFragment.class.getName()).getView());
            return root.get() != null;
        });
        return root.get();
    }

    private static View popup() {
        // Takes the popup shown most recently and fails if it has already been dismissed. A stale
        // popup from an earlier click therefore cannot pass.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void shareTabShowsWhatInviteesEarnedMe() {
        // The test treats newUser's second argument as the inviter, which builds the chain me →
        // child → grandchild. Each paid order credits 50 to the payer's inviter and 20 to the
        // inviter's inviter. So me gets 50 + 20 = 70 and child gets 50, as asserted below.
        User me = newUser("pw");
        User child = newUser("pw", me.id);
        server.share.orderPaid(child);
        server.share.orderPaid(newUser("pw", child.id));

        View tab = shareTab(me);
        // The earnings load asynchronously. Waiting on the total first ensures the other two
        // labels are already filled.
        waitFor(() -> text(tab, R.id.textView).equals("70.00"));
        assertEquals("徒子帮你赚：50.00", text(tab, R.id.textView1));
        assertEquals("徒孙帮你赚：20.00", text(tab, R.id.textView2));
        assertEquals("邀请好友注册领取POS，徒子激活奖励50元", text(tab, R.id.textView7));
        assertEquals(70.0, me.money, 0.001);
        assertEquals(50.0, child.money, 0.001);

        tab.findViewById(R.id.imageview).performClick();
        // The click should start the web page activity on the share page that the server's config
        // names.
        Intent web = nextStarted();
        assertEquals(YProtocolActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "mobile/share", web.getStringExtra("html"));

        // With no config loaded (here: logged out) it opens nothing.
        ToolTest.call(cb -> YUser.getInstance().Logout(cb));
        tab.findViewById(R.id.imageview).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void apprenticeTabsListInviteesAndRewards() {
        // me has two direct invitees: paid, who ordered, and other, who did not. grand is invited
        // by paid. Both paid and grand buy one order each.
        User me = newUser("pw");
        User paid = newUser("pw", me.id);
        User other = newUser("pw", me.id);
        User grand = newUser("pw", paid.id);
        server.share.orderPaid(paid);
        server.share.orderPaid(grand);
        login(me);

        YApprenticeActivity screen = start(YApprenticeActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // The summary counts both direct invitees but only paid's activated device, which earns
        // 50.00. The list shows the later-registered other first.
        waitFor(() -> list.getCount() == 2 && text(screen, R.id.textView24).equals("您邀请了2个徒子，领取了1台，赚了50.00元"));
        assertEquals(masked(other), text(row(list, 0), R.id.textView2));
        assertEquals("未激活", text(row(list, 0), R.id.textView3));
        View first = row(list, 1);
        assertEquals(masked(paid), text(first, R.id.textView2));
        assertEquals(paid.regtime, text(first, R.id.textView1));
        assertEquals("已激活", text(first, R.id.textView3));
        assertEquals("50.00", text(first, R.id.textView4));
        assertEquals("1台", text(first, R.id.textView5));

        // The second tab lists the invitees' invitees. Only grand qualifies, and his order earned
        // me 20.00.
        click(screen, R.id.radiobutton1);
        waitFor(() -> list.getCount() == 1 && text(row(list, 0), R.id.textView2).equals(masked(grand)));
        assertEquals("您邀请了1个徒孙，领取了1台，赚了20.00元", text(screen, R.id.textView24));

        // The third tab lists rewards rather than people. textView3 marks the level, and grand's
        // 20.00 row comes before paid's 50.00 row.
        click(screen, R.id.radiobutton2);
        waitFor(() -> list.getCount() == 2 && text(row(list, 0), R.id.textView3).equals("徒孙"));
        assertEquals(masked(grand), text(row(list, 0), R.id.textView2));
        assertEquals("20.00", text(row(list, 0), R.id.textView4));
        assertEquals(masked(paid), text(row(list, 1), R.id.textView2));
        assertEquals("50.00", text(row(list, 1), R.id.textView4));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearLayout2).getVisibility());
    }

    @Test
    public void rankingShowsAllTimeAndLastMonth() {
        // child's three orders credit me 3 × 50 = 150. before's invitee orders once, crediting
        // before 50.
        User me = newUser("pw");
        User child = newUser("pw", me.id);
        for (int i = 0; i < 3; i++) {
            server.share.orderPaid(child);
        }
        User before = newUser("pw");
        server.share.orderPaid(newUser("pw", before.id));
        // This is the server's live list, so changing an entry changes what the server reports.
        // The test relies on the last entry being the reward from before's invitee, paid last.
        List<ShareApi.Reward> rewards = server.share.rewards;
        String lastMonth = YearMonth.now().minusMonths(1).toString();
        // Moving that reward to the 15th of the previous month makes it the only reward in the
        // last-month ranking. That is why me is absent there below.
        rewards.get(rewards.size() - 1).time = lastMonth + "-15 10:00:00";
        login(me);

        YRankActivity rank = start(YRankActivity.class);
        ListView list = (ListView) rank.findViewById(R.id.listview);
        // The header total is recomputed from the same server rewards, so it stays right however
        // many rewards the orders produced.
        waitFor(() -> text(rank, R.id.text).equals("平台所有用户总共赚了" + total("") + "元！"));
        assertEquals(me.nickname + "\n累计赚了150.00元", find(list, me));
        assertEquals(before.nickname + "\n累计赚了50.00元", find(list, before));

        click(rank, R.id.radiobutton1);
        waitFor(() -> text(rank, R.id.text).equals("平台所有用户总共赚了" + total(lastMonth) + "元！"));
        assertEquals(before.nickname + "\n上月赚了50.00元", find(list, before));
        assertNull(find(list, me));
    }

    /** What the server's rewards of the month ("" for all time) add up to. */
    private static String total(String month) {
        double sum = 0;
        for (ShareApi.Reward r : server.share.rewards) {
            // Every time starts with "", so an empty month sums all rewards. A month such as
            // lastMonth keeps only times beginning with that year-month.
            sum += r.time.startsWith(month) ? r.money : 0;
        }
        return StubServer.money(sum);
    }

    /** The ranked row of the user, checking that the ranks above earned no less. */
    private static String find(ListView list, User user) {
        // Starts above any amount, so the first row always passes the ordering check.
        double previous = Double.MAX_VALUE;
        for (int i = 0; i < list.getCount(); i++) {
            View row = row(list, i);
            // Ranks must be 1, 2, 3… in row order.
            assertEquals(String.valueOf(i + 1), text(row, R.id.tvRank));
            String money = text(row, R.id.tvMoney);
            // Takes the amount between "赚了" and the final character. For example,
            // "用户1234\n累计赚了150.00元" gives 150.00.
            double earned = Double.parseDouble(money.substring(money.indexOf("赚了") + 2, money.length() - 1));
            assertTrue(earned <= previous);
            previous = earned;
            // The "\n" after the nickname stops a nickname that is a prefix of another from
            // matching the wrong row. The method returns null when no row matches.
            if (money.startsWith(user.nickname + "\n")) {
                return money;
            }
        }
        return null;
    }

    @Test
    public void qrCodeInvitesSavesAndShares() throws Exception {
        // Mounted external storage is needed for the save step below to write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        User me = newUser("pw");
        login(me);
        YQRCodeActivity qr = start(YQRCodeActivity.class);
        // The QR layout has a width only after layout has run, so waiting for it ensures the code
        // image has been drawn.
        waitFor(() -> qr.findViewById(R.id.framelayout2).getWidth() > 0);

        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // Copies the bitmap's ARGB pixels into a ZXing luminance source and binarizes it. The QR
        // reader then decodes the image the user would scan, which should be the register link
        // carrying the user's id.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals(server.url() + "register/" + me.id, new QRCodeReader().decode(binary).getText());

        // Tapping the background switches to the next of three styles.
        click(qr, R.id.ivBg);
        assertEquals("点击换样式2/3", text(qr, R.id.tvPage));

        click(qr, R.id.btnSave);
        assertToast("保存成功！");
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The test takes the last broadcast as the one announcing the saved file. It then checks
        // that the file at that URI's path decodes as an image.
        File saved = new File(broadcasts.get(broadcasts.size() - 1).getData().getPath());
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));

        click(qr, R.id.btnShare);
        popup().findViewById(R.id.textView1).performClick();
        assertEquals(WechatMoments.NAME, OnekeyShare.last.platform);
        // The moments share must carry the QR frame view itself, not a copy, as the content to
        // share.
        assertSame(qr.findViewById(R.id.framelayout2), OnekeyShare.last.viewToShare);

        ToolTest.call(cb -> YUser.getInstance().Logout(cb));
        YQRCodeActivity loggedOut = start(YQRCodeActivity.class);
        // Without a session, the QR view holds a drawable with no bitmap.
        assertNull(((BitmapDrawable) ((ImageView) loggedOut.findViewById(R.id.imageView)).getDrawable()).getBitmap());
    }

    @Test
    public void sharePopupHandsTheInviteLinkToEachPlatform() {
        User me = newUser("pw");
        View tab = shareTab(me);
        tab.findViewById(R.id.button).performClick();
        View pop = popup();
        assertEquals("邀请好友领POS，奖励50元", text(pop, R.id.textView11));
        assertEquals("邀请好友领POS，奖励50元", text(pop, R.id.textView2));
        // buttons[i] must share to platforms[i]; the two arrays are matched by index.
        int[] buttons = {R.id.textView1, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6};
        String[] platforms = {WechatMoments.NAME, Wechat.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};
        for (int i = 0; i < buttons.length; i++) {
            pop.findViewById(buttons[i]).performClick();
            assertEquals(platforms[i], OnekeyShare.last.platform);
            assertEquals(YUrl.INVITE + me.id, OnekeyShare.last.url);
            // The title may be any one of these three, so the test accepts each of them. A failure
            // reports the title actually used.
            assertTrue(OnekeyShare.last.title, Arrays.asList("免费来领0.55%的手机POS，我已经领啦！",
                    "你的信用卡积分过期了吗？还能兑换现金啊！",
                    "1元洗车/9元观影/加油88折/免费星巴克··· 信用卡优惠，这里全有了！").contains(OnekeyShare.last.title));
            assertEquals("玩转信用卡，就上月月刷！", OnekeyShare.last.text);
        }

        // A window built with an explicit link and title must share those instead of the invite
        // defaults. textView4 is the QQ button.
        new YShareWindow.Builder(tab.getContext()).create(server.url() + "goods/7", "好物分享");
        popup().findViewById(R.id.textView4).performClick();
        assertEquals(server.url() + "goods/7", OnekeyShare.last.url);
        assertEquals("好物分享", OnekeyShare.last.title);
    }

    @Test
    public void refereeListsArePaged() {
        User me = newUser("pw");
        // Eleven invitees with a page size of 10 give pages of 10, then 1, then 0: 10 + 1 + 0 =
        // 11.
        for (int i = 0; i < 11; i++) {
            newUser("pw", me.id);
        }
        login(me);
        for (String[] page : new String[][]{{"1", "10"}, {"2", "1"}, {"3", "0"}}) {
            AtomicReference<YResultBean> reply = new AtomicReference<>();
            // The first argument stays "1" for every page; only the page number changes.
            YUser.getInstance().referee("1", page[0], new YResultCallback() {
                @Override
                public void result(YResultBean bean) {
                    reply.set(bean);
                }
            });
            waitFor(() -> reply.get() != null);
            assertEquals(Integer.parseInt(page[1]), ((YRefereeBean) reply.get()).data.getList().size());
        }
    }
}
