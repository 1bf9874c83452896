/*
 * Walks the steps before a withdrawal and the withdraw page's own arithmetic under Robolectric
 * against a local stub backend, with the same setup as WithdrawJobsTest: stub server, swapped
 * static host, signed-in user and a fresh HostActivity. tap clicks a view through performClick,
 * while touch sends real down and up events at a view's center through the window, which only
 * reach a view that is laid out, visible and on top. Several tests use touch to prove a control
 * can be hit by a finger. openSafetySteps opens SafeStepFragment with given account statuses, and
 * shown locates a control by its visible text.
 */
package com.zaltatro.ktv.android.withdrawscash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.withdrawscash.activity.BankListFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.PasswordValidationFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.RealNameAuthStatusFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.SafeStepFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.ValidateBindedMobilePhoneFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.WithdrawFragment;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Before and on the withdraw page: the real-name check and bank card binding, the exchange and tax it computes. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawStepsTest {

    private BackendStubServer server;
    /**
     * Restored in tearDown, since KtvUrlConfig.serverHost is static and outlives the test.
     */
    private String oldHost;
    private HostActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        EnvironmentHelper.signIn(1001L, "token", "Lin", "");
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EnvironmentHelper.signOut();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Same polling as in WithdrawJobsTest: up to 250 rounds of a 20 ms sleep and a looper idle,
     * about 5 seconds, failing with the request log.
     */
    private void waitFor(String what, Condition condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.met(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what + "; requests: " + server.getRequests(), condition.met());
    }

    /**
     * Last request to the path as query "&" body, or null when the path was never requested.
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
     * The last listed fragment, or null; a fragment added afterwards can hide the page under test.
     */
    private Fragment top() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /**
     * Clears ClickFilter before every click so earlier clicks cannot stop this one, then idles
     * once so posted work runs.
     */
    private void tap(View view) {
        ClickFilter.reset();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFirstWithdrawalChecksTheRealNameAndBindsABankCard() throws Exception {
        server.respond("/json/v2/withdraw/get_user_kdou", "{\"status\":1,\"data\":{\"kNum\":300,\"lowestKNum\":100,"
                + "\"allowCount\":1,\"drawCount\":0}}");
        // cardStatus 0 and bankCardStatus 0 send the withdraw click to SafeStepFragment, which
        // shows its real-name step, bc9, first.
        server.respond("/json/v2/withdraw/valid_withdraw", "{\"status\":1,\"data\":{\"status\":1,\"mobileStatus\":1,"
                + "\"passwordStatus\":1,\"cardStatus\":0,\"bankCardStatus\":0,\"paySwitch\":\"0\",\"isHumanCheck\":2}}");
        server.respond("/json/v2/withdraw/zmxyGenerateSign", "{\"status\":1,\"data\":{\"code\":1}}");
        server.respond("/json/v2/withdraw/binding_bank_card", "{\"status\":1,\"data\":{\"status\":1}}");
        server.respond("/json/v2/cdn/withdraw/get_withdraw_bank_card_list", "{\"status\":1,\"data\":{\"bankList\":[{\"bankName\":\"ICBC\"}]}}");
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("MyPropertyFragment", new Bundle()));
        waitFor("the beans are shown", () -> activity.findViewById(R.id.a92) != null
                && ((TextView) activity.findViewById(R.id.a92)).getText().length() > 0);
        tap(activity.findViewById(R.id.a94));
        waitFor("the safety steps opened", () -> top() instanceof SafeStepFragment && top().getView() != null);
        View page = top().getView();
        // The real-name step is visible before anything is typed.
        assertEquals(View.VISIBLE, page.findViewById(R.id.bc9).getVisibility());

        // A name shows its clear button, which a finger reaches and which empties the name.
        ((EditText) page.findViewById(R.id.agx)).setText("LinWei");
        shadowOf(Looper.getMainLooper()).idle();
        View clearName = page.findViewById(R.id.agy);
        // The size in the message tells why the check fails when the button has no layout.
        assertTrue(clearName.getWidth() + "x" + clearName.getHeight(),
                clearName.isShown() && clearName.getWidth() > 0 && clearName.getHeight() > 0);
        // touch rather than tap, so the clear button must really be reachable where it is laid
        // out.
        touch(clearName);
        assertEquals("", ((EditText) page.findViewById(R.id.agx)).getText().toString());

        // Without the ID number the real-name check is not sent.
        ((EditText) page.findViewById(R.id.agx)).setText("LinWei");
        // The ID number field is still empty, so this submit must send nothing.
        tap(page.findViewById(R.id.bc_));
        assertNull(sent("/json/v2/withdraw/zmxyGenerateSign"));
        ((EditText) page.findViewById(R.id.agz)).setText("110101199003074518");
        tap(page.findViewById(R.id.bc_));
        waitFor("the real name is checked", () -> "实名认证成功".equals(ShadowToast.getTextOfLatestToast()));
        String auth = sent("/json/v2/withdraw/zmxyGenerateSign");
        // Both the typed name and the ID number go out on zmxyGenerateSign.
        assertTrue(auth, auth.contains("certNo=110101199003074518") && auth.contains("name=LinWei"));

        // Next step: the bank card, in the checked name.
        assertEquals(View.VISIBLE, page.findViewById(R.id.bkq).getVisibility());
        // The card step takes the name from the real-name check.
        assertEquals("LinWei", ((TextView) page.findViewById(R.id.bks)).getText().toString());
        ((EditText) page.findViewById(R.id.bkt)).setText("6222 0000 1111 2222");
        // The bank is picked in the bank list, which a finger on the middle of the bank's row opens.
        View bankRow = (View) page.findViewById(R.id.bkx).getParent();
        // Window coordinates of the row's top-left; the touch lands at its center by adding half
        // the width and height.
        int[] at = new int[2];
        bankRow.getLocationInWindow(at);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action,
                    at[0] + bankRow.getWidth() / 2f, at[1] + bankRow.getHeight() / 2f, 0));
        }
        // Waits on FragmentLauncher.getCurrentFragment rather than top, and on a single bank row
        // from the stubbed list.
        waitFor("the bank list shows ICBC", () -> FragmentLauncher.getCurrentFragment() instanceof BankListFragment
                && ((ListView) activity.findViewById(R.id.hf)).getCount() == 1);
        ListView banks = activity.findViewById(R.id.hf);
        // Picking the row returns to the card step, which then shows the bank's name.
        banks.performItemClick(banks.getChildAt(0), 0, 0);
        waitFor("the card step shows the bank", () -> "ICBC".equals(((TextView) page.findViewById(R.id.bkw)).getText().toString()));
        tap(page.findViewById(R.id.bkz));
        waitFor("the card is bound", () -> sent("/json/v2/withdraw/binding_bank_card") != null
                && activity.getString(R.string.a2y).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent("/json/v2/withdraw/binding_bank_card"),
                sent("/json/v2/withdraw/binding_bank_card").contains("bankCard=6222000011112222&bankName=ICBC"));
        // Three seconds of looper time let the delayed move to the withdraw page run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("the withdraw page follows", () -> top() instanceof WithdrawFragment);
    }

    /** A finger on the middle of the view (a tap where it is laid out, not performClick). */
    private void touch(View view) {
        ClickFilter.reset();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(0, 0, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the safety steps from 提现 with the account's statuses the check answers. */
    private View openSafetySteps(String statuses) throws InterruptedException {
        // Each call re-registers the bean answer, so helpers can open the property screen more
        // than once in a test.
        server.respond("/json/v2/withdraw/get_user_kdou", "{\"status\":1,\"data\":{\"kNum\":300,\"lowestKNum\":100,"
                + "\"allowCount\":1,\"drawCount\":0}}");
        // statuses is spliced after "status":1, so callers pass bare JSON fields without braces.
        server.respond("/json/v2/withdraw/valid_withdraw", "{\"status\":1,\"data\":{\"status\":1," + statuses + "}}");
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("MyPropertyFragment", new Bundle()));
        waitFor("the beans are shown", () -> activity.findViewById(R.id.a92) != null
                && ((TextView) activity.findViewById(R.id.a92)).getText().length() > 0);
        tap(activity.findViewById(R.id.a94));
        waitFor("the safety steps opened", () -> top() instanceof SafeStepFragment && top().getView() != null);
        // 100 ms more looper time lets delayed posts after opening run before the view is
        // returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return top().getView();
    }

    @Test
    public void theMobileStepAsksForACodeByFinger() throws Exception {
        server.respond("/json/v2/withdraw/save_byMoblie", "{\"status\":1,\"data\":{\"status\":1}}");
        // With all four statuses 0, the phone number typed below goes out as mobileNum on
        // save_byMoblie.
        View page = openSafetySteps("\"mobileStatus\":0,\"passwordStatus\":0,\"cardStatus\":0,\"bankCardStatus\":0");
        ((EditText) page.findViewById(R.id.hh)).setText("13800000000");
        touch(page.findViewById(R.id.hl));
        waitFor("a code is asked for", () -> sent("/json/v2/withdraw/save_byMoblie") != null);
        assertTrue(sent("/json/v2/withdraw/save_byMoblie").contains("mobileNum=13800000000"));
    }

    /** The view reading the word that the window shows, with a size. */
    private View shown(String word) {
        // findViewsWithText collects views rendering the word; those not shown or with zero size
        // are dropped and exactly one must remain, or the assert fails naming the word.
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, word, View.FIND_VIEWS_WITH_TEXT);
        views.removeIf(view -> !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0);
        assertTrue(word, views.size() == 1);
        return views.get(0);
    }

    @Test
    public void theBoundPhoneCheckAsksForACodeAndChecksItByFinger() throws Exception {
        // the code asked for on the way in is refused; 获取验证码 asks again
        server.respond("/json/v2/withdraw/change_byMoblie", "{\"status\":1,\"data\":{\"status\":0}}");
        server.respond("/json/v2/withdraw/valid_mobile", "{\"status\":1,\"data\":{\"status\":1}}");
        Bundle args = new Bundle();
        args.putString("key_mobilephone_num", "13800000000");
        // key_valid_type 1 and key_next_target 3 are passed to the page as launch arguments.
        args.putInt("key_valid_type", 1);
        args.putInt("key_next_target", 3);
        FragmentLauncher.startFragment(ValidateBindedMobilePhoneFragment.class, args);
        // The first code request, sent on the way in, gets status 0 and a failure toast.
        waitFor("the first code is refused", () -> "获取验证码失败".equals(ShadowToast.getTextOfLatestToast()));
        touch(shown("获取验证码"));
        // A count of exactly two proves the tap sent a new request.
        waitFor("a code is asked for again", () -> server.getRequests().stream()
                .filter(request -> request.path.equals("/json/v2/withdraw/change_byMoblie")).count() == 2);
        ((EditText) top().getView().findViewById(R.id.hj)).setText("1234");
        touch(shown("提交"));
        waitFor("the code is checked", () -> sent("/json/v2/withdraw/valid_mobile") != null);
        // The typed code goes out as validNum.
        assertTrue(sent("/json/v2/withdraw/valid_mobile").contains("validNum=1234"));
    }

    @Test
    public void theOldPasswordIsCheckedByFingerAndACheckedNameSaysSo() throws Exception {
        server.respond("/json/v2/withdraw/change_pwd", "{\"status\":1,\"data\":{\"status\":1}}");
        FragmentLauncher.startFragment(PasswordValidationFragment.class, new Bundle());
        waitFor("the old password page opened", () -> top() instanceof PasswordValidationFragment && top().getView() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        EditText password = (EditText) top().getView().findViewById(R.id.ktv_password_input);
        password.setText("123456");
        // the eye hides the digits
        touch(top().getView().findViewById(R.id.ktv_password_visibility));
        // The password variation flag is tested bitwise, since the input type combines class and
        // variation bits; the message prints the whole type.
        assertTrue(password.getInputType() + "", (password.getInputType() & android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD) != 0);
        touch(shown("下一步"));
        waitFor("the old password is checked", () -> sent("/json/v2/withdraw/change_pwd") != null);
        // The old password goes out as original in the same digest form the withdraw tests check.
        assertTrue(sent("/json/v2/withdraw/change_pwd").contains("original=e10adc3949ba59abbe56e057f20f883e"));

        Bundle checked = new Bundle();
        // The checked name is handed in as key_card_name; the status page then reads 已认证.
        checked.putString("key_card_name", "LinWei");
        FragmentLauncher.startFragment(RealNameAuthStatusFragment.class, checked);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // (found by its class: the checked password opens the next page too)
        Fragment status = activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof RealNameAuthStatusFragment).findFirst().get();
        assertEquals("已认证", ((TextView) status.getView().findViewById(R.id.ktv_auth_confirm)).getText().toString());
    }

    @Test
    public void thePayoutChoiceAddsAnAlipayAccountOrOpensTheBankCardForm() throws Exception {
        View page = openSafetySteps("\"mobileStatus\":1,\"passwordStatus\":1,\"cardStatus\":1,\"bankCardStatus\":0,"
                + "\"paySwitch\":\"1\",\"cardName\":\"LinWei\"");
        // 绑定支付宝 and 添加银行卡 each check the tap filter twice on one tap
        touch(page.findViewById(R.id.bl1));
        // The Alipay choice requests alipay_auth_sign.
        waitFor("the Alipay binding asks for its sign", () -> sent("/json/v2/withdraw/alipay_auth_sign") != null);
        touch(page.findViewById(R.id.bl3));
        // 添加银行卡 hides bl0 and shows the card form bkq, filled with the account's cardName.
        assertEquals(View.GONE, page.findViewById(R.id.bl0).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.bkq).getVisibility());
        assertEquals("LinWei", ((TextView) page.findViewById(R.id.bks)).getText().toString());
    }

    @Test
    public void theWithdrawPageComputesTheExchangeAndTheTax() throws Exception {
        server.respond("/json/v2/withdraw/get_user_kdou", "{\"status\":1,\"data\":{\"kNum\":30000,\"lowestKNum\":100,"
                + "\"allowCount\":1,\"drawCount\":0}}");
        server.respond("/json/v2/withdraw/valid_withdraw", "{\"status\":1,\"data\":{\"status\":1,\"mobileStatus\":1,"
                + "\"passwordStatus\":1,\"cardStatus\":1,\"bankCardStatus\":1,\"paySwitch\":\"0\"}}");
        // allowNum 6000 appears in the g1 text, rate 3:2 drives the exchange, and withdrawMoneySum
        // 500 with taxSum 20 drive the tax below.
        server.respond("/json/v2/withdraw/withdraw_detail_page", "{\"status\":1,\"data\":{\"lowestMoney\":10,"
                + "\"allowNum\":6000,\"totalNum\":6000,\"rate\":\"3:2\",\"paySwitch\":\"0\",\"withdrawMoneySum\":500,\"taxSum\":20}}");
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("MyPropertyFragment", new Bundle()));
        waitFor("the beans are shown", () -> activity.findViewById(R.id.a92) != null
                && ((TextView) activity.findViewById(R.id.a92)).getText().length() > 0);
        tap(activity.findViewById(R.id.a94));
        waitFor("the withdraw page is filled", () -> top() instanceof WithdrawFragment && top().getView() != null
                && top().getView().findViewById(R.id.bl6).getVisibility() == View.VISIBLE);
        View page = top().getView();
        assertEquals(activity.getString(R.string.g1, 6000), ((TextView) page.findViewById(R.id.blb)).getText().toString());
        EditText amount = (EditText) page.findViewById(R.id.bl8);

        // Rate 3:2 in whole numbers: 5 gives 7. The month's total stays under 800: no tax.
        amount.setText("5");
        assertEquals(activity.getString(R.string.fz, "7", "3", "2"), ((TextView) page.findViewById(R.id.bl9)).getText().toString());
        // Tax lines, blq, stay hidden while no tax is due.
        assertEquals(View.GONE, page.findViewById(R.id.blq).getVisibility());
        // 500 withdrawn this month plus 1000: (1500 - 800) * 20% less the 20 paid = 120 due, 880 paid out.
        amount.setText("1000");
        assertEquals(View.VISIBLE, page.findViewById(R.id.blq).getVisibility());
        assertEquals(activity.getString(R.string.a3m, "120.00"), ((TextView) page.findViewById(R.id.blr)).getText().toString());
        // The payout line subtracts the tax due from the amount: 1000 - 120 = 880.
        assertEquals(activity.getString(R.string.a3c, "880.00"), ((TextView) page.findViewById(R.id.blu)).getText().toString());
        // 500 plus 5000 is over 4000: 5500 * 80% * 20% less 20 = 860 due.
        amount.setText("5000");
        // Above 4000 the 800 deduction gives way to taking 80% of the month's sum, so 5000 is
        // taxed by a different rule than 1000.
        assertEquals(activity.getString(R.string.a3m, "860.00"), ((TextView) page.findViewById(R.id.blr)).getText().toString());
    }
}
