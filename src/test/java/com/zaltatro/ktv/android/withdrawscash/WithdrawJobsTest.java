/*
 * Drives the bean withdrawal and exchange screens end to end under Robolectric against a local
 * stub backend, checking what each screen shows, which toasts and dialogs appear and which
 * requests go out. setUp starts the stub server, points the static KtvUrlConfig.serverHost at it,
 * signs a user in and builds a HostActivity; tearDown undoes the first three, so no test inherits
 * another's host or session. Most tests first call openBeans to answer get_user_kdou and open
 * MyPropertyFragment, then register more stub answers before clicking. Answers arrive off the main
 * thread, so waitFor idles the main looper until the screen reflects them, and sent reads the
 * recorded requests back.
 */
package com.zaltatro.ktv.android.withdrawscash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.withdrawscash.activity.ExchangeCBFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.PasswordSettingFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.ValidateBindedMobilePhoneFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.WithdrawFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.WithdrawLimitFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.WithdrawSuccessFragment;
import com.zaltatro.ktv.android.withdrawscash.dialog.KtvWithdrawLimitDialog;
import com.zaltatro.ktv.android.withdrawscash.widget.WithdrawPasswordDialog;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.android.withdrawscash.widget.RandomVirtualKeyboardView;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Withdrawals from the property screen: the bean balance and its limits, the pay password keyboard. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawJobsTest {

    /**
     * Path of the bean account request that openBeans answers; every test that opens the property
     * screen needs this stub, because openBeans waits until the bean count is filled.
     */
    private static final String MY_K = "/json/v2/withdraw/get_user_kdou";

    /**
     * Created and started in each setUp and stopped in tearDown; its recorded requests back both
     * sent and the failure message of waitFor.
     */
    private BackendStubServer server;
    /**
     * Keeps the static host from before the test so tearDown can restore it and later tests do not
     * aim at a stopped server.
     */
    private String oldHost;
    /**
     * Built per test; theBeanPageAppliesItsRateUnitsAndLimits replaces it mid-test, and helpers
     * such as text always read from whichever activity it holds at that moment.
     */
    private HostActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server must be started before getBaseUrl is read two lines below.
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        EnvironmentHelper.signIn(1001L, "token", "Lin", "");
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Reverses setUp in the opposite order: session, then host, then server.
        EnvironmentHelper.signOut();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    /**
     * Polled by waitFor, so each call must re-read the current screen or request log rather than a
     * value captured once.
     */
    private interface Condition {
        boolean met();
    }

    /**
     * Checks up to 250 times with a 20 ms sleep and a main-looper idle between checks, about 5
     * seconds in all; the sleep lets stub answers on other threads arrive and the idle runs the
     * callbacks they post. The closing assert checks once more and adds every recorded request to
     * the message, which shows what the app actually asked for when a wait runs out.
     */
    private void waitFor(String what, Condition condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.met(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what + "; requests: " + server.getRequests(), condition.met());
    }

    /**
     * Joins query and body with "&" so one contains check can find a parameter in either part. A
     * later request to the same path replaces an earlier one, so the result is the last request;
     * null means the path was never requested, which several tests assert.
     */
    private String sent(String path) {
        String sent = null;
        for (BackendStubServer.RecordedRequest request : server.getRequests()) {
            if (request.path.equals(path)) {
                sent = request.query + "&" + request.body;
            }
        }
        return sent;
    }

    /**
     * Casts without a check, so the id must name a TextView in the current activity's window; a
     * missing view throws instead of failing an assertion.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the property screen on its bean tab with the account the backend gives. */
    private void openBeans(String myK) throws InterruptedException {
        // The answer is registered before the fragment starts, so its first bean request already
        // gets it; myK is spliced in unchanged as the JSON of data.
        server.respond(MY_K, "{\"status\":1,\"data\":" + myK + "}");
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("MyPropertyFragment", new Bundle()));
        // The page counts as open only when the bean count view exists and has text, which comes
        // after the stubbed answer is applied.
        waitFor("the beans are shown", () -> activity.findViewById(R.id.a92) != null
                && ((TextView) activity.findViewById(R.id.a92)).getText().length() > 0);
    }

    /**
     * The last fragment the manager lists, or null when there is none; a fragment added later,
     * such as the image-load one two tests mention, can sit above the page under test, which is
     * why those tests search the window instead.
     */
    private Fragment top() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    @Test
    public void withdrawingFewerBeansThanTheLowestIsRefused() throws Exception {
        // kNum 50 is below lowestKNum 100, so the withdraw click must stop on the client with a
        // toast formatted with the lowest amount and never call valid_withdraw; the negative
        // withdrawMoney of -3 is expected to show as "0元".
        openBeans("{\"kNum\":50,\"lowestKNum\":100,\"allowCount\":1,\"drawCount\":0,\"withdrawMoney\":-3}");
        assertEquals("50", text(R.id.a92));
        assertEquals("0元", text(R.id.a9j));
        activity.findViewById(R.id.a94).performClick();
        // The toast is posted to the main looper, so the looper is idled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.a3g, 100), ShadowToast.getTextOfLatestToast());
        assertNull(sent("/json/v2/withdraw/valid_withdraw"));
    }

    /**
     * Finds each digit by the "name" entry of the keyboard's value list rather than by a fixed
     * grid position, so typing works whatever order the keys have on this run. A digit with no
     * matching entry is skipped silently, and the looper is idled once after all digits.
     */
    private void type(GridView keys, List<Map<String, String>> values, String digits) {
        for (char digit : digits.toCharArray()) {
            for (int position = 0; position < values.size(); position++) {
                if (String.valueOf(digit).equals(values.get(position).get("name"))) {
                    keys.performItemClick(null, position, position);
                    break;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payPasswordIsSetWithTheVirtualKeyboard() throws Exception {
        openBeans("{\"kNum\":300,\"lowestKNum\":100,\"allowCount\":1,\"drawCount\":0}");
        // passwordStatus 0 in this answer is what sends the exchange click to
        // PasswordSettingFragment instead of the exchange page.
        server.respond("/json/v2/withdraw/change_to_kcoin", "{\"status\":1,\"data\":{\"mobileStatus\":1,\"passwordStatus\":0}}");
        server.respond("/json/v2/withdraw/save_pwd", "{\"status\":1,\"data\":{\"type\":1}}");
        activity.findViewById(R.id.a93).performClick();
        waitFor("the password page opened", () -> top() instanceof PasswordSettingFragment);
        android.view.View page = top().getView();
        RandomVirtualKeyboardView keyboard = (RandomVirtualKeyboardView) page.findViewById(R.id.b67);
        GridView keys = keyboard.getGridView();
        TextView hint = (TextView) page.findViewById(R.id.bc7);

        // Five digits leave the page on the first entry; the sixth completes it and the hint
        // switches to the confirm prompt.
        type(keys, keyboard.getValueList(), "12345");
        assertFalse("five digits are not a password", "请再次输入以确认".equals(hint.getText().toString()));
        type(keys, keyboard.getValueList(), "6");
        assertEquals("请再次输入以确认", hint.getText().toString());

        // A differing confirmation is refused with a toast and nothing is saved, but the first
        // entry is kept: typing 123456 next confirms it and saves without a fresh first entry.
        type(keys, keyboard.getValueList(), "654321");
        assertEquals("与上次输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(sent("/json/v2/withdraw/save_pwd"));

        type(keys, keyboard.getValueList(), "123456");
        waitFor("the password was saved", () -> "提现兑换密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        String body = sent("/json/v2/withdraw/save_pwd");
        // The password goes out as its MD5 digest, never as the digits.
        assertTrue(body, body.contains("password=e14fcd72fc01736928c70c08a0328de5"));
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the string; a
     * partial match does not count, and a null view returns false because it is neither a TextView
     * nor a ViewGroup.
     */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theBeanPageAppliesItsRateUnitsAndLimits() throws Exception {
        // 250 beans at the rate 5:2 exchange for 100; a spent withdrawal allowance refuses another.
        openBeans("{\"kNum\":250,\"kNumRate\":\"5:2\",\"lowestKNum\":100,\"allowCount\":2,\"drawCount\":2,"
                + "\"totalKNum\":150000000}");
        assertEquals(activity.getString(R.string.fw, "100"), text(R.id.a93));
        // totalKNum 150000000 is told in units of 亿 (100000000): 150000000 / 100000000 = 1.5.
        assertEquals(activity.getString(R.string.a3a, "1.5亿"), text(R.id.a99));
        // drawCount equals allowCount, so the withdraw button is drawn at alpha 0.6, yet it still
        // takes the click, which shows the a3q toast with the allowed count 2.
        assertEquals(0.6f, activity.findViewById(R.id.a94).getAlpha(), 0.001f);
        // Reset before the click so state left by an earlier click cannot stop this one.
        ClickFilter.reset();
        activity.findViewById(R.id.a94).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.a3q, 2), ShadowToast.getTextOfLatestToast());

        // A frozen account: the remaining 3601 s are told as 2 hours, rounded up.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // A new activity was built just above; openBeans starts the page again inside it with the
        // frozen account.
        openBeans("{\"kNum\":300,\"lowestKNum\":100,\"allowCount\":1,\"drawCount\":0,\"frozen\":1,\"remainTime\":3601}");
        ClickFilter.reset();
        activity.findViewById(R.id.a94).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // (the page's points notice shows over it on each load, so any shown dialog may tell it)
        waitFor("the frozen time is told", () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(told -> shows(told.getWindow().getDecorView(), activity.getString(R.string.a38, 2))));
        // A frozen account must not reach valid_withdraw either.
        assertNull(sent("/json/v2/withdraw/valid_withdraw"));
    }

    @Test
    public void anExchangeEndsOnItsSuccessPageWithTheCitysWorks() throws Exception {
        openBeans("{\"kNum\":300,\"lowestKNum\":100,\"allowCount\":1,\"drawCount\":0}");
        // status, mobileStatus and passwordStatus all 1 let the exchange click go straight to
        // ExchangeCBFragment.
        server.respond("/json/v2/withdraw/change_to_kcoin", "{\"status\":1,\"data\":{\"status\":1,\"mobileStatus\":1,\"passwordStatus\":1}}");
        server.respond("/json/v2/withdraw/kcoin_detail", "{\"status\":1,\"data\":{\"allow_kcoin\":300,\"rate\":\"1:1\"}}");
        // changeNum and totalKcoin from this answer are what the success page is expected to show.
        server.respond("/json/v2/withdraw/change_kcoin_now", "{\"status\":1,\"data\":{\"result\":1,\"changeNum\":12,\"totalKcoin\":357}}");
        // The city works list comes from a cdn path; its first work name is what the last
        // assertion looks for.
        server.respond("/json/v2/cdn/withdraw/get_city_opus_list", "{\"status\":1,\"data\":{\"baseInfo\":[{\"opusId\":\"501\","
                + "\"opusName\":\"晴天\",\"player\":{\"playerId\":31,\"nickname\":\"Ming\"}}]}}");
        activity.findViewById(R.id.a93).performClick();
        // The page counts as filled once bl6 turns visible, after the kcoin_detail answer is
        // applied.
        waitFor("the exchange page is filled", () -> top() instanceof ExchangeCBFragment && top().getView() != null
                && top().getView().findViewById(R.id.bl6).getVisibility() == android.view.View.VISIBLE);
        ((android.widget.EditText) top().getView().findViewById(R.id.bl8)).setText("12");
        ClickFilter.reset();
        top().getView().findViewById(R.id.bld).performClick();
        // idleFor advances the looper clock 200 ms, so delayed posts that open the password dialog
        // also run, which a plain idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // The keyboard belongs to the latest shown dialog, not to the activity window.
        RandomVirtualKeyboardView keyboard = (RandomVirtualKeyboardView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.b67);
        type(keyboard.getGridView(), keyboard.getValueList(), "123456");
        // (found in the window: an image load adds its own fragment after the page)
        waitFor("the success page shows the works", () -> activity.findViewById(R.id.blj) != null
                && activity.findViewById(R.id.blj).getVisibility() == android.view.View.VISIBLE);
        assertEquals("12", text(R.id.blg));
        assertEquals("357", text(R.id.blh));
        assertTrue(shows(activity.findViewById(R.id.blk), "晴天"));
    }

    @Test
    public void theExchangeMaxFillsWhatTheBeansBuyAtTheRate() throws Exception {
        openBeans("{\"kNum\":300,\"lowestKNum\":100,\"allowCount\":1,\"drawCount\":0}");
        server.respond("/json/v2/withdraw/change_to_kcoin", "{\"status\":1,\"data\":{\"status\":1,\"mobileStatus\":1,\"passwordStatus\":1}}");
        server.respond("/json/v2/withdraw/kcoin_detail", "{\"status\":1,\"data\":{\"allow_kcoin\":300,\"rate\":\"3:2\"}}");
        activity.findViewById(R.id.a93).performClick();
        waitFor("the exchange page is filled", () -> top() instanceof ExchangeCBFragment && top().getView() != null
                && top().getView().findViewById(R.id.bl6).getVisibility() == android.view.View.VISIBLE);
        // blc fills bl8 with the largest amount the beans can buy; 236 checks the rate text beside
        // it.
        top().getView().findViewById(R.id.blc).performClick();
        // 300 beans at 3 beans for 2 coins buy 200 coins, all of the beans.
        assertEquals("200", text(R.id.bl8));
        assertEquals(activity.getString(R.string.fy, "300", "3", "2"), text(R.id.bl9));
    }

    @Test
    public void anExchangeOfTenDigitsEndsWithoutARequest() throws Exception {
        openBeans("{\"kNum\":300,\"lowestKNum\":100,\"allowCount\":1,\"drawCount\":0}");
        server.respond("/json/v2/withdraw/change_to_kcoin", "{\"status\":1,\"data\":{\"status\":1,\"mobileStatus\":1,\"passwordStatus\":1}}");
        server.respond("/json/v2/withdraw/kcoin_detail", "{\"status\":1,\"data\":{\"allow_kcoin\":300,\"rate\":\"1:1\"}}");
        activity.findViewById(R.id.a93).performClick();
        waitFor("the exchange page is filled", () -> top() instanceof ExchangeCBFragment && top().getView() != null
                && top().getView().findViewById(R.id.bl6).getVisibility() == android.view.View.VISIBLE);
        ((android.widget.EditText) top().getView().findViewById(R.id.bl8)).setText("9876543210");
        ClickFilter.reset();
        top().getView().findViewById(R.id.bld).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        RandomVirtualKeyboardView keyboard = (RandomVirtualKeyboardView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.b67);
        type(keyboard.getGridView(), keyboard.getValueList(), "123456");
        assertNull(sent("/json/v2/withdraw/change_kcoin_now"));
    }

    @Test
    public void theTotalProfitPageTellsSumsOfAHundredMillionAndMoreInYi() throws Exception {
        openBeans("{\"kNum\":300,\"lowestKNum\":100,\"allowCount\":1,\"drawCount\":0}");
        // The three sums are each told in 亿: 250000000 as 2.5, 1234000000 as 12.34, and the
        // record's 150000000 as 1.5.
        server.respond("/json/v2/withdraw/get_knum_list", "{\"status\":1,\"data\":{\"monthKNum\":250000000,"
                + "\"totalKNum\":1234000000,\"withdrawKNumList\":[{\"createTime\":\"2024-03-05 20:15:00\",\"kNum\":150000000,\"type\":1}]}}");
        activity.findViewById(R.id.a97).performClick();
        waitFor("the profits are shown", () -> activity.findViewById(R.id.bjc) != null
                && ((TextView) activity.findViewById(R.id.bjc)).getText().length() > 0);
        assertEquals("2.5亿", text(R.id.bjb));
        assertEquals("12.34亿", text(R.id.bjc));
        // shows matches whole text, so the record row must read exactly "1.5亿唱豆".
        waitFor("the record row is shown", () -> shows(top().getView(), "1.5亿唱豆"));
    }

    @Test
    public void theQuotaPageShowsItsCircleAndTheScoreRecordButton() throws Exception {
        openBeans("{\"kNum\":300,\"lowestKNum\":100,\"allowCount\":1,\"drawCount\":0}");
        // These quota numbers feed the labels checked below, such as 已用额度:90元 from useQuota 90.
        server.respond("/json/v2/audition/withdraw_quota", "{\"status\":1,\"data\":{\"isWhite\":0,\"fixedQuota\":100,\"scoreQuota\":20,\"useQuota\":90}}");
        server.respond("/json/v2/audition/withdraw_task_list", "{\"status\":1,\"data\":{\"taskList\":[{\"score\":5,\"taskDesc\":\"每天唱一首\",\"taskName\":\"唱歌\"}]}}");
        ClickFilter.reset();
        activity.findViewById(R.id.a9h).performClick();
        // (found in the window: an image load adds its own fragment after the page)
        waitFor("the quota and the tasks are shown", () -> activity.findViewById(R.id.bm_) != null && "已用额度:90元".equals(text(R.id.bm_))
                && activity.findViewById(R.id.bmb) != null && "唱歌".equals(text(R.id.bmb)));
        // One more idle so layout after the data arrives has run before heights are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the remaining quota's circle", 120, activity.findViewById(R.id.bm0).getHeight());
        assertFalse("no loading view is left over the quota", com.zaltatro.ktv.android.sendgift.RechargeJobsTest.shown(activity.findViewById(R.id.bm_).getRootView(), R.id.ag));
        WithdrawLimitFragment page = (WithdrawLimitFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof WithdrawLimitFragment).findFirst().get();
        // The title's menu button must be hidden while its right text view is shown.
        assertFalse("no empty icon beside 积分记录", page.getTitleDelegate().getMenuButton().isShown());
        assertTrue(page.getTitleDelegate().getRightTextView().isShown());
    }

    @Test
    public void theFansContributionListShowsTheFansHeads() throws Exception {
        openBeans("{\"kNum\":300,\"lowestKNum\":100,\"allowCount\":1,\"drawCount\":0}");
        // headImg is a relative path; the head request reaching the stub server at /head/31.png
        // shows it was loaded from the stub host.
        server.respond("/json/v2/cdn/withdraw/get_fans_contribution_list", "{\"status\":1,\"data\":{\"withdrawFansList\":["
                + "{\"kNum\":500,\"playerBase\":{\"playerId\":31,\"nickname\":\"Ming\",\"headImg\":\"/head/31.png\"}}]}}");
        ClickFilter.reset();
        activity.findViewById(R.id.a9_).performClick();
        // Waiting for the image request rather than a view lets the list bind first; the idle
        // after it lets the row lay out before its height is read.
        waitFor("the first fan's head is asked for", () -> server.getRequests().stream()
                .anyMatch(request -> request.path.equals("/head/31.png")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ming", text(R.id.qf));
        assertEquals(79, activity.findViewById(R.id.ktv_avatar_image).getHeight());
    }

    @Test
    public void aWithdrawalPassesTheAmountChecksAndThePayPassword() throws Exception {
        openBeans("{\"kNum\":300,\"lowestKNum\":100,\"allowCount\":1,\"drawCount\":0}");
        // All statuses 1 and paySwitch "0" send the withdraw click straight to WithdrawFragment,
        // as the wait below expects.
        server.respond("/json/v2/withdraw/valid_withdraw", "{\"status\":1,\"data\":{\"status\":1,\"mobileStatus\":1,"
                + "\"passwordStatus\":1,\"cardStatus\":1,\"paySwitch\":\"0\",\"bankCardStatus\":1,\"mobileNum\":\"13800000000\"}}");
        // lowestMoney 10 and allowNum 50 bound the three amounts tried: 5 is below, 60 above, 30
        // inside.
        server.respond("/json/v2/withdraw/withdraw_detail_page", "{\"status\":1,\"data\":{\"lowestMoney\":10,\"allowNum\":50,"
                + "\"totalNum\":80,\"rate\":\"1:1\",\"paySwitch\":\"0\"}}");
        server.respond("/json/v2/withdraw/withdraw_now", "{\"status\":1,\"data\":{\"status\":1,\"tax\":0,\"taxMoney\":30}}");
        activity.findViewById(R.id.a94).performClick();
        waitFor("the withdraw page is filled", () -> top() instanceof WithdrawFragment
                && top().getView() != null && top().getView().findViewById(R.id.bl6).getVisibility() == android.view.View.VISIBLE);
        android.view.View page = top().getView();
        android.widget.EditText amount = (android.widget.EditText) page.findViewById(R.id.bl8);

        // Below the lowest amount: refused with its toast.
        amount.setText("5");
        ClickFilter.reset();
        page.findViewById(R.id.bld).performClick();
        // Read without idling, so this refusal toast comes straight from the click.
        assertEquals("提现金额最低10元", ShadowToast.getTextOfLatestToast());
        // Above what this withdrawal may take: the limit dialog, no password asked.
        amount.setText("60");
        ClickFilter.reset();
        page.findViewById(R.id.bld).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // Over the allowance the limit dialog is the latest dialog, so no password dialog was
        // opened.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof KtvWithdrawLimitDialog);

        amount.setText("30");
        ClickFilter.reset();
        page.findViewById(R.id.bld).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        android.app.Dialog password = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(password instanceof WithdrawPasswordDialog);
        RandomVirtualKeyboardView keyboard = (RandomVirtualKeyboardView) password.findViewById(R.id.b67);
        type(keyboard.getGridView(), keyboard.getValueList(), "123456");
        waitFor("the withdrawal is done", () -> top() instanceof WithdrawSuccessFragment);
        String sent = sent("/json/v2/withdraw/withdraw_now");
        // The amount goes out as num and the typed password in the same digest form as in
        // payPasswordIsSetWithTheVirtualKeyboard.
        assertTrue(sent, sent.contains("num=30") && sent.contains("password=e14fcd72fc01736928c70c08a0328de5"));
    }

    @Test
    public void aCodeAnsweredAfterThePhoneCheckWasLeftStartsNoCountdown() throws Exception {
        // The code request is answered with success, so a countdown would start if the removed
        // page still handled the answer.
        server.respond("/json/v2/withdraw/change_byMoblie", "{\"status\":1,\"data\":{\"status\":1}}");
        Bundle args = new Bundle();
        args.putString("key_mobilephone_num", "13800000000");
        // The page is launched directly through FragmentLauncher, without the property screen.
        FragmentLauncher.startFragment(ValidateBindedMobilePhoneFragment.class, args);
        Fragment page = top();
        TextView send = (TextView) page.getView().findViewById(R.id.hl);
        // The control's label before any answer, compared at the end.
        String shown = send.getText().toString();
        // the user leaves before the code request is answered
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        waitFor("the code was asked for", () -> sent("/json/v2/withdraw/change_byMoblie") != null);
        // Ten rounds of 500 ms looper time give a countdown 5 seconds to change the label, had one
        // started.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        assertEquals(shown, send.getText().toString());
    }
}
