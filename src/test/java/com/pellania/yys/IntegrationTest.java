/*
 * Robolectric tests for YIntegrationActivity against the stub server. The bank list drives which
 * points page the WebView loads, and the share, comment and service buttons act on the bank shown
 * at that moment. Lookup tabs are fragments found by their param1 argument, and each one sends a
 * merchant number to the server and fills its fields from the reply. Results are checked through
 * the WebView shadow's last loaded URL, the latest popup, the share helper's last request and the
 * stub server's comment list.
 */
package com.pellania.yys;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pellania.yys.account.YUser;
import com.pellania.yys.home.YIntegrationActivity;
import com.pellania.yys.home.YIntegrationFragment2;
import com.pellania.yys.home.YMccBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stubserver.User;

import static com.pellania.yys.ToolTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The points tab (bank points pages) and the merchant lookup tabs of YIntegrationActivity. */
public class IntegrationTest extends AppCase {

    /**
     * Static, so lookup assertions can read fields from a fragment's root view and not only from
     * an activity.
     */
    static String text(View view, int id) {
        return ToolTest.text(view, id);
    }

    /**
     * Uses the Robolectric WebView shadow to report the last loaded URL. For a bank this is
     * YUrl.BANK_JIFEN followed by the bank id, such as "11".
     */
    static String loaded(YIntegrationActivity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void bankPointsPagesShareAndComment() throws Exception {
        User user = newUser("points1");
        login(user);
        YIntegrationActivity screen = start(YIntegrationActivity.class);
        ListView banks = (ListView) screen.findViewById(R.id.listView);
        // The list holds four banks, and the first bank's page, id 11, is loaded without any
        // click.
        waitFor(() -> banks.getAdapter().getCount() == 4);
        assertEquals(YUrl.BANK_JIFEN + "11", loaded(screen));
        assertEquals("交通银行", ((TextView) banks.getAdapter().getView(2, null, banks)).getText().toString());
        // Clicking position 2 loads bank id 13. ToolTest.get fetches that page from the server to
        // check its content.
        banks.performItemClick(banks.getAdapter().getView(2, null, banks), 2, 0);
        assertEquals(YUrl.BANK_JIFEN + "13", loaded(screen));
        assertTrue(ToolTest.get(loaded(screen)).contains("周五部分商户积分加倍"));

        // textView11 opens the share popup and textView3 inside it shares. The URL carries the
        // user id and bank id 13, and the title carries the bank name.
        click(screen, R.id.textView11);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textView3).performClick();
        assertEquals(YUrl.BANK_JIFEN_SHARE + user.id + "/13", OnekeyShare.last.url);
        assertEquals("玩赚积分-交通银行", OnekeyShare.last.title);

        // The comment screen receives the current bank id; the posted comment is then found on the
        // server by that target and its text.
        click(screen, R.id.textView12);
        Intent comment = nextStarted();
        assertEquals(YProCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("13", comment.getStringExtra("id"));
        YProCommentActivity write = start(YProCommentActivity.class, comment);
        type(write, R.id.editText, "交行积分好用");
        click(write, R.id.button2);
        assertToast("评论成功");
        assertTrue(server.article.comments.stream().anyMatch(c -> c.target.equals("13") && c.content.equals("交行积分好用")));

        // back from the last tab the page is rebuilt on the first bank, and that one is shared
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(0, false);
        // Waits for the reload to finish before sharing, so the share title reflects the first
        // bank and not bank 13.
        waitFor(() -> (YUrl.BANK_JIFEN + "11").equals(loaded(screen)));
        click(screen, R.id.textView11);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textView3).performClick();
        assertEquals("玩赚积分-工商银行", OnekeyShare.last.title);

        // without a session the service popup shows its default id, and share does nothing
        call(cb -> YUser.getInstance().Logout(cb));
        // textView13 opens the service popup, which shows the default id because there is no
        // session.
        click(screen, R.id.textView13);
        PopupWindow service = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("客服微信号：example_cs", text(service.getContentView(), R.id.textView));
        click(screen, R.id.textView11);
        // Sharing while logged out opens no popup, so the latest popup is still the same service
        // popup instance.
        assertSame(service, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /**
     * Matches only YIntegrationFragment2 instances whose "param1" argument equals type. Throwing
     * an AssertionError makes a missing tab fail with the type in the message.
     */
    static View lookupTab(YIntegrationActivity screen, String type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof YIntegrationFragment2 && type.equals(f.getArguments().getString("param1"))) {
                return f.getView();
            }
        }
        throw new AssertionError("no lookup tab " + type);
    }

    @Test
    public void merchantLookupShowsMccAndBlacklist() {
        login(newUser("mcc1"));
        YIntegrationActivity screen = start(YIntegrationActivity.class);
        ((ToggleButton) screen.findViewById(R.id.toggleButton1)).setChecked(true);
        // Turning on toggleButton1 shows the type "1" lookup tab.
        View tab = lookupTab(screen, "1");
        ((EditText) tab.findViewById(R.id.editText)).setText("302310054110021");
        tab.findViewById(R.id.button).performClick();
        // The wait is on the MCC field; the other fields are then read from the same reply.
        waitFor(() -> text(tab, R.id.editText1).equals("5411"));
        assertEquals("超市类", text(tab, R.id.editText2));
        assertEquals("好邻居超市", text(tab, R.id.editText3));
        assertEquals("银联商务", text(tab, R.id.editText4));
        assertEquals("该商户为黑名单商户", text(tab, R.id.editText5));
        // The type "1" tab hides linearLayout6. The type "2" tab shows it, with the points note in
        // editText6.
        assertEquals(View.GONE, tab.findViewById(R.id.linearLayout6).getVisibility());

        ((ToggleButton) screen.findViewById(R.id.toggleButton2)).setChecked(true);
        View jh = lookupTab(screen, "2");
        // The type "2" tab labels its MCC field differently from type "1".
        assertEquals("交行MCC", text(jh, R.id.textView3));
        assertEquals(View.VISIBLE, jh.findViewById(R.id.linearLayout6).getVisibility());
        ((EditText) jh.findViewById(R.id.editText)).setText("301290073990005");
        jh.findViewById(R.id.button).performClick();
        waitFor(() -> text(jh, R.id.editText6).equals("交行积分不累计"));
        assertEquals("该商户不在黑名单", text(jh, R.id.editText5));

        // each lookup type has its own table; unknown and empty numbers are refused
        YMccBean other = (YMccBean) call(cb -> YUser.getInstance().mcc("302310054110021", "2", cb));
        // A number the type "1" table knows is not found under type "2", so the reply carries the
        // not-found message.
        assertEquals("未查到该商户，请核对商户编号", other.msg);
        // An empty merchant number is refused before any lookup and returns a message asking for
        // the number.
        assertEquals("请输入商户编号", call(cb -> YUser.getInstance().mcc("", "1", cb)).msg);
    }
}
