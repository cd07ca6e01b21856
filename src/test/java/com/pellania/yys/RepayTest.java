/*
 * Robolectric tests for repayment reminders. Bills are added either through YBill calls, which
 * ToolTest.call waits on until the callback, or through the YRecRepayActivity form. setToday fixes
 * the stub server's clock, so due-day and interest-free-day counts are fixed and can be worked out
 * by hand. Results are checked in the rendered list rows, in popups and in server.tools.bills. The
 * pickBank and pickDay helpers drive the popup pickers the form uses.
 */
package com.pellania.yys;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.pellania.yys.repay.YBill;
import com.pellania.yys.repay.YBillBean;
import com.pellania.yys.repay.YBillEntity;
import com.pellania.yys.repay.YRecRepayActivity;
import com.pellania.yys.repay.YRepayActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.ToolApi;
import stubserver.User;

import static com.pellania.yys.ToolTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Repayment reminders: the list, the best card, marking repaid, and adding, editing, deleting bills. */
public class RepayTest extends AppCase {

    /**
     * Restores the real clock after each test, so a fixed date does not carry over to later tests
     * that share the server.
     */
    @After
    public void realClock() {
        server.tools.clock = Clock.systemDefaultZone();
    }

    static void setToday(String day) {
        // Fixes the clock at midnight, system zone, of the given ISO date: "2024-03-10" reads as
        // the start of March 10, 2024.
        server.tools.clock = Clock.fixed(LocalDate.parse(day).atStartOfDay(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    /**
     * Builds the form fields of a credit-card bill (type "1") with a fixed amount, holder and
     * limit. An empty bill_day keeps the bill out of the interest-free ranking.
     */
    static Map<String, String> card(String bank, String lastDay, String billDay) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("bank", bank);
        map.put("last_day", lastDay);
        map.put("bill_day", billDay);
        map.put("money", "1200.00");
        map.put("card_num", "8888");
        map.put("realname", "张三");
        map.put("balance", "50000");
        map.put("note", "");
        return map;
    }

    static List<YBillEntity> bills() {
        // Casts the callback result to YBillBean and unwraps its list.
        return ((YBillBean) call(cb -> YBill.getInstance().getBillS(cb))).data.getList();
    }

    static List<YBillEntity> mianxi() {
        return ((YBillBean) call(cb -> YBill.getInstance().mainXi(cb))).data.getList();
    }

    /**
     * Returns the first stored bill owned by the user, or null once it has been deleted.
     */
    static ToolApi.Bill stored(User user) {
        for (ToolApi.Bill b : server.tools.bills) {
            if (b.userid.equals(user.id)) {
                return b;
            }
        }
        return null;
    }

    static String text(View view, int id) {
        return ToolTest.text(view, id);
    }

    static View popup() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails fast if the latest popup has already been dismissed, rather than returning a stale
        // view.
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }

    @Test
    public void remindersShowDueDaysBestCardAndMarkRepaid() {
        User user = newUser("repay1");
        login(user);
        // With today fixed at March 10, the card due on the 15th is 5 days away and the loan due
        // on the 12th is 2 days away ("后天"), so the loan is row 0.
        setToday("2024-03-10");
        assertEquals("添加成功", call(cb -> YBill.getInstance().addBill(card("招商银行", "15", "28"), cb)).msg);
        Map<String, String> loan = card("建设银行", "12", "");
        loan.put("type", "2");
        loan.put("subtype", "房屋贷款");
        loan.put("money", "3000");
        call(cb -> YBill.getInstance().addBill(loan, cb));

        YRepayActivity repay = start(YRepayActivity.class);
        ListView list = (ListView) repay.findViewById(R.id.listView);
        // The header's 36 days is the interest-free period for the card: a purchase on 03-10 is
        // billed on 03-28 and falls due on 04-15. The loan has no bill day, so it is not the best
        // card.
        waitFor(() -> list.getAdapter().getCount() == 2 && text(repay, R.id.textView2).equals("36天"));
        assertEquals("招商银行|", text(repay, R.id.textView));
        View loanRow = list.getAdapter().getView(0, null, list);
        assertEquals("建设银行", text(loanRow, R.id.textView));
        assertEquals("房屋贷款", text(loanRow, R.id.textView10));
        assertEquals("后天到期\n    03-12", text(loanRow, R.id.textView2));
        View cardRow = list.getAdapter().getView(1, null, list);
        assertEquals("账单金额\n1200.00", text(cardRow, R.id.textView1));
        assertEquals("张三 8888", text(cardRow, R.id.textView3));
        assertEquals("5天到期\n    03-15", text(cardRow, R.id.textView2));

        cardRow.findViewById(R.id.button).performClick();
        // After marking repaid, the button reads as not yet billed and is disabled. The stored
        // paid date is the cycle's due date, 03-15.
        popup().findViewById(R.id.textView3).performClick();
        assertToast("已设为已还");
        waitFor(() -> text(list.getAdapter().getView(1, null, list), R.id.button).equals("未出账单"));
        assertFalse(list.getAdapter().getView(1, null, list).findViewById(R.id.button).isEnabled());
        assertEquals(LocalDate.parse("2024-03-15"), stored(user).paid);

        // Tapping the best-card row opens the edit screen, with that bill passed as the "pay"
        // extra.
        click(repay, R.id.linearLayout);
        ListView best = (ListView) popup().findViewById(R.id.listView);
        View bestRow = best.getAdapter().getView(0, null, best);
        assertEquals("招商银行 | 张三 8888", text(bestRow, R.id.textView));
        assertEquals("额度:50000", text(bestRow, R.id.textView1));
        best.performItemClick(bestRow, 0, 0);
        Intent edit = nextStarted();
        assertEquals(YRecRepayActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(stored(user).id, ((YBillEntity) edit.getSerializableExtra("pay")).id);
    }

    @Test
    public void dueDaysFollowTheCalendarAndRepaidCycles() {
        User user = newUser("repay2");
        login(user);
        setToday("2024-01-25");
        // Today is Jan 25 and the card is due on the 31st, so diff is 6. It is not yet marked.
        call(cb -> YBill.getInstance().addBill(card("招商银行", "31", "20"), cb));
        YBillEntity bill = bills().get(0);
        assertEquals("6", bill.diff);
        assertEquals(2, bill.type);
        assertEquals(0, bill.marked);

        assertEquals("1", call(cb -> YBill.getInstance().marketBill(bill.id, cb)).success);
        assertEquals(1, bills().get(0).marked);
        // Once marked, the due date moves to the next cycle. Day 31 becomes 02-29 because February
        // 2024 has 29 days.
        assertEquals("02-29", bills().get(0).lastday);
        // A second mark in the same cycle is refused.
        YResultBean again = call(cb -> YBill.getInstance().marketBill(bill.id, cb));
        assertEquals("0", again.success);
        assertEquals("本期账单已还", again.msg);

        // On Feb 21, past the bill day of the 20th, a new cycle starts: marked resets to 0 and
        // diff is 8 to Feb 29.
        setToday("2024-02-21");
        assertEquals(0, bills().get(0).marked);
        assertEquals("8", bills().get(0).diff);
        assertEquals(3, bills().get(0).type);
        // On Mar 2, diff counts the 2 days since the Feb 29 due date.
        setToday("2024-03-02");
        assertEquals("2", bills().get(0).diff);
        assertEquals(1, bills().get(0).type);

        // a purchase right after the bill day waits longest; cards without a bill day are left out
        setToday("2024-03-10");
        call(cb -> YBill.getInstance().addBill(card("交通银行", "27", "9"), cb));
        call(cb -> YBill.getInstance().addBill(card("工商银行", "5", ""), cb));
        List<YBillEntity> best = mianxi();
        assertEquals(2, best.size());
        assertEquals("交通银行", best.get(0).bank);
        // On Mar 10 the bill day of the 9th has passed, so a purchase is billed on 04-09 and falls
        // due on 04-27, giving 48 days. The earlier card is billed on 03-20 and due on 03-31,
        // giving 21.
        assertEquals("48", best.get(0).mianxi);
        assertEquals("21", best.get(1).mianxi);

        // A different user cannot delete the first user's bill and sees no bills of their own.
        login(newUser("repay3"));
        assertEquals("账单不存在", call(cb -> YBill.getInstance().delBill(bill.id, cb)).msg);
        assertEquals(0, bills().size());
    }

    /** Opens the bank grid once the banks have loaded and ticks the row. */
    static void pickBank(YRecRepayActivity screen, int field, int row) {
        // Retries inside waitFor: while the bank grid is still empty, the popup is dismissed and
        // false returned, so the next attempt opens a fresh one. Once it has loaded, the row's
        // checkbox is ticked and confirmed.
        waitFor(() -> {
            click(screen, field);
            GridView grid = (GridView) popup().findViewById(R.id.gridView);
            if (grid.getAdapter().getCount() == 0) {
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
                return false;
            }
            ((CheckBox) grid.getAdapter().getView(row, null, grid).findViewById(R.id.checkbox)).setChecked(true);
            popup().findViewById(R.id.button).performClick();
            return true;
        });
    }

    static void pickDay(YRecRepayActivity screen, int field, int day) {
        // Sets the NumberPicker directly, then confirms with textView3.
        click(screen, field);
        ((NumberPicker) popup().findViewById(R.id.number)).setValue(day);
        popup().findViewById(R.id.textView3).performClick();
    }

    @Test
    public void addEditAndDeleteACardBill() {
        User user = newUser("repay4");
        login(user);
        YRecRepayActivity add = start(YRecRepayActivity.class);
        // Submitting an empty form gets the required-fields prompt.
        click(add, R.id.button2);
        assertToast("请填写必填项");
        pickBank(add, R.id.textView11, 1);
        assertEquals("招商银行", text(add, R.id.textView11));
        pickDay(add, R.id.textView10, 15);
        pickDay(add, R.id.textView12, 3);
        assertEquals("15", text(add, R.id.textView10));
        assertEquals("3", text(add, R.id.textView12));
        type(add, R.id.editText1, "2000");
        type(add, R.id.editText3, "李四");
        click(add, R.id.button2);
        assertToast("添加成功");
        assertTrue(add.isFinishing());
        ToolApi.Bill bill = stored(user);
        assertEquals("招商银行", bill.bank);
        // The stored due day is an int while the bill day stays a string, as the form sent them.
        assertEquals(15, bill.last_day);
        assertEquals("3", bill.bill_day);
        assertEquals("2000", bill.money);
        assertEquals("李四", bill.realname);

        Intent intent = new Intent(add, YRecRepayActivity.class);
        // Passing an existing bill as "pay" opens the form in edit mode with the bank field
        // locked.
        intent.putExtra("pay", bills().get(0));
        YRecRepayActivity edit = start(YRecRepayActivity.class, intent);
        assertEquals("招商银行", text(edit, R.id.textView11));
        assertEquals("2000", text(edit, R.id.editText1));
        assertFalse(edit.findViewById(R.id.textView11).isEnabled());
        type(edit, R.id.editText5, "工资卡");
        click(edit, R.id.button2);
        assertToast("修改成功");
        // bill still refers to the stored object, so the edit shows on it directly.
        assertEquals("工资卡", bill.note);

        // Starting the same edit intent again shows the delete button.
        YRecRepayActivity del = start(YRecRepayActivity.class, intent);
        assertEquals(View.VISIBLE, del.findViewById(R.id.button3).getVisibility());
        click(del, R.id.button3);
        assertToast("删除成功");
        assertEquals(null, stored(user));
    }

    @Test
    public void addALoanWithACustomBank() {
        User user = newUser("repay5");
        login(user);
        YRecRepayActivity add = start(YRecRepayActivity.class);
        // radiobutton1 switches the form to a loan, showing its own fields in scrollView2.
        click(add, R.id.radiobutton1);
        assertEquals(View.VISIBLE, add.findViewById(R.id.scrollView2).getVisibility());
        pickBank(add, R.id.textView15, 0);
        // After a row is picked, the bank popup is reopened and its textView2 is used as a text
        // field for a bank not in the grid.
        click(add, R.id.textView15);
        popup().findViewById(R.id.textView2).performClick();
        ((EditText) popup().findViewById(R.id.textView2)).setText("微众银行");
        popup().findViewById(R.id.button).performClick();
        assertEquals("微众银行", text(add, R.id.textView15));
        pickDay(add, R.id.textView16, 20);
        click(add, R.id.textView14);
        // radiobutton12 in the loan-kind popup gives "车位贷款".
        popup().findViewById(R.id.radiobutton12).performClick();
        popup().findViewById(R.id.button).performClick();
        assertEquals("车位贷款", text(add, R.id.textView14));
        click(add, R.id.button2);
        // Without the amount in editText7 the loan is still incomplete, so the form refuses it.
        assertToast("请填写必填项");
        type(add, R.id.editText7, "5000");
        click(add, R.id.button2);
        assertToast("添加成功");
        ToolApi.Bill loan = stored(user);
        // Loans are stored as type "2".
        assertEquals("2", loan.type);
        assertEquals("微众银行", loan.bank);
        assertEquals("车位贷款", loan.subtype);
        assertEquals(20, loan.last_day);
        assertEquals("5000", loan.money);
    }
}
