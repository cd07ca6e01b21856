/*
 * Drives the account screens under Robolectric against the test server: the start screen and
 * guide, login, registration with a phone code, password reset, the protocol page and the thread a
 * reply arrives on. Each test starts screens with the AppCase helpers, types into fields and
 * clicks buttons. It then checks the next activity started, the latest toast, the saved
 * preferences or the server's records. Users come from newUser, so each test gets its own phone
 * number.
 */
package com.pellania.yys;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.pellania.yys.account.YGetPwdActivity;
import com.pellania.yys.account.YLoginActivity;
import com.pellania.yys.account.YRegisterActivity;
import com.pellania.yys.account.YSetPwdActivity;
import com.pellania.yys.account.YUser;
import com.pellania.yys.util.SPBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppCase {

    /**
     * Moves the main looper's clock on by two seconds so delayed work on the start and guide
     * screens runs; two seconds is the margin the tests rely on.
     */
    private static void animate() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void firstStartShowsTheGuide() {
        // Nothing is saved under isShowed, so the start screen leads to the guide.
        start(YStartActivity.class);
        animate();
        assertStarted(YSplashActivity.class);
    }

    @Test
    public void startLogsInAgainWithSavedCredentials() {
        User user = newUser("secret1");
        // With isShowed set and credentials saved, the start screen logs in by itself and opens
        // the main screen.
        SPBean.save(RuntimeEnvironment.getApplication(), "isShowed", "true");
        SPBean.save(RuntimeEnvironment.getApplication(), "username", user.username);
        SPBean.save(RuntimeEnvironment.getApplication(), "password", user.password);
        start(YStartActivity.class);
        animate();
        assertStarted(YMainActivity.class);
        assertEquals(user.id, YUser.getInstance().getInfo().getId());

        // The same start with a bad saved password falls back to the login screen and shows the
        // failure toast.
        SPBean.save(RuntimeEnvironment.getApplication(), "password", "wrong");
        start(YStartActivity.class);
        animate();
        assertStarted(YLoginActivity.class);
        assertToast("账号或密码错误");
    }

    @Test
    public void guideButtonOnTheLastPageOpensLogin() {
        YSplashActivity splash = start(YSplashActivity.class);
        // The button stays hidden until the last guide page, which is index 1 here.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.button).getVisibility());
        ((ViewPager) splash.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals("平台担保 价格更高 结算更快", text(splash, R.id.textView));
        click(splash, R.id.button);
        assertStarted(YLoginActivity.class);
    }

    @Test
    public void loginRightOpensMainAndSavesCredentials() {
        User user = newUser("secret2");
        YLoginActivity login = start(YLoginActivity.class);
        // Counts the looping background threads before the failed login, so the test can wait
        // until any thread that request started has ended.
        long looping = loopingThreads();
        type(login, R.id.editText, user.username);
        type(login, R.id.editText2, "wrong");
        click(login, R.id.button4);
        assertToast("账号或密码错误");
        assertFalse(login.isFinishing());
        // Waits for the count to return to the baseline before the second attempt.
        waitFor(() -> loopingThreads() == looping);

        type(login, R.id.editText2, "secret2");
        click(login, R.id.button4);
        assertStarted(YMainActivity.class);
        assertEquals(user.username, SPBean.get(login, "username"));
        assertEquals("secret2", SPBean.get(login, "password"));
    }

    /** Gets a code on a register or reset screen and returns it as the stand-in sent it. */
    private static String getCode(android.app.Activity activity, String phone) {
        type(activity, R.id.editText1, phone);
        click(activity, R.id.button2);
        assertToast("验证码已发送");
        // Reads the code the server recorded for this phone, so the test can type it as a user
        // would.
        return server.account.lastCode(phone);
    }

    @Test
    public void registerWithACodeThenLoggedIn() {
        String phone = "13912345678";
        YRegisterActivity register = start(YRegisterActivity.class);
        // Submitting before any code is requested is refused, and a five-digit number is rejected
        // as a phone.
        click(register, R.id.button3);
        assertToast("请获取验证码");
        type(register, R.id.editText1, "12345");
        click(register, R.id.button2);
        assertToast("您输入的手机号不正确");

        String code = getCode(register, phone);
        type(register, R.id.editText2, code);
        click(register, R.id.button3);
        Intent next = nextStarted();
        assertEquals(YSetPwdActivity.class.getName(), next.getComponent().getClassName());

        YSetPwdActivity setPwd = start(YSetPwdActivity.class, next);
        type(setPwd, R.id.editText, "newpass");
        type(setPwd, R.id.editText2, "other");
        click(setPwd, R.id.button1);
        assertToast("密码输入不一致");
        type(setPwd, R.id.editText2, "newpass");
        click(setPwd, R.id.button1);
        assertStarted(YMainActivity.class);
        assertEquals(phone, SPBean.get(setPwd, "username"));
        assertEquals("newpass", server.userByPhone(phone).password);
    }

    @Test
    public void resetForgottenPasswordThenTheNewOneLogsIn() {
        User user = newUser("oldpass");
        YGetPwdActivity getPwd = start(YGetPwdActivity.class);
        String code = getCode(getPwd, user.username);
        // Types a code that must differ from the real one, so the first submit is a wrong-code
        // attempt: "111111" if the real code is "000000", otherwise "000000".
        type(getPwd, R.id.editText2, "000000".equals(code) ? "111111" : "000000");
        click(getPwd, R.id.button1);
        type(getPwd, R.id.editText2, code);
        click(getPwd, R.id.button1);
        Intent next = nextStarted();
        // On the reset path the set-password intent carries reset=true.
        assertEquals(true, next.getBooleanExtra("reset", false));

        YSetPwdActivity setPwd = start(YSetPwdActivity.class, next);
        type(setPwd, R.id.editText, "newpass2");
        type(setPwd, R.id.editText2, "newpass2");
        click(setPwd, R.id.button1);
        assertToast("密码已重置");

        YLoginActivity login = start(YLoginActivity.class);
        type(login, R.id.editText, user.username);
        // The old password must now fail; login then succeeds once user.password holds the new
        // one.
        type(login, R.id.editText2, "oldpass");
        click(login, R.id.button4);
        assertToast("账号或密码错误");
        user.password = "newpass2";
        login(user);
    }

    @Test
    public void codeIsRefusedForARegisteredPhone() {
        User user = newUser("pw");
        YRegisterActivity register = start(YRegisterActivity.class);
        type(register, R.id.editText1, user.username);
        click(register, R.id.button2);
        assertToast("该手机号已注册");
        // No code is recorded for a phone that is already registered.
        assertNull(server.account.lastCode(user.username));
    }

    @Test
    public void agreementOpensTheProtocolPage() {
        YRegisterActivity register = start(YRegisterActivity.class);
        click(register, R.id.textView3);
        Intent next = nextStarted();
        YProtocolActivity page = start(YProtocolActivity.class, next);
        assertEquals(YUrl.PROTOCAL, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // YUrl.PROTOCAL is built on the test server's address, so the loaded page and the server
        // agree.
        assertEquals(server.url() + "mobile_protocol", YUrl.PROTOCAL);
    }

    @Test
    public void replyReachesTheCallbackOffTheMainThread() {
        final AtomicReference<Thread> thread = new AtomicReference<>();
        final AtomicReference<YResultBean> result = new AtomicReference<>();
        // Uses an unknown user: the callback must run on a thread other than the main one and
        // report success "0".
        YUser.getInstance().Login("nobody", "x", new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                result.set(bean);
                thread.set(Thread.currentThread());
            }
        });
        waitFor(() -> result.get() != null);
        assertNotNull(thread.get());
        assertFalse(thread.get() == Looper.getMainLooper().getThread());
        assertEquals("0", result.get().success);
    }
}
