/*
 * Robolectric tests that take a coin recharge from the property screen's coin tab through each pay
 * way against a local backend server, checking the order request, the payment hand-off and the
 * later order status check. Each test starts a server, points KtvUrlConfig.serverHost at it, signs
 * in player 1001 and builds a HostActivity; chooseFirstTier then opens the coin tab and taps a
 * tier to reach the pay way dialog. Whether a payment counts as paid comes from
 * PayHelper.setResultStatus, which tearDown clears along with the host and sign-in. Results are
 * read from the server's recorded requests, toasts, dialogs, started activities and the fragment
 * stack.
 */
package com.zaltatro.ktv.android.sendgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.pay.PayHelper;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.sendgift.help.RechargeDialog;
import com.zaltatro.ktv.android.sendgift.widget.GiftRechargeDialog;
import com.zaltatro.ktv.android.sendgift.widget.PaymentWayDialog;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Coin recharge from the property screen's coin tab, through Alipay to the payment stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

    /**
     * Path of the Alipay order; tests script its answer and read what was sent to it.
     */
    private static final String ALIPAY = "/json/v2/recharge_by_alipay";
    /**
     * Path of the order status check; a null from sent on it means the status was never asked for.
     */
    private static final String ORDER_STATUS = "/json/v2/recharge_order_status";

    private BackendStubServer server;
    private String oldHost;
    private HostActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        EnvironmentHelper.signIn(1001L, "token", "Lin", "");
        // Built after sign-in so the screen starts signed in as player 1001.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears any paid result a test set so later tests start unpaid.
        PayHelper.setResultStatus(null);
        EnvironmentHelper.signOut();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Same polling as elsewhere: up to 250 rounds of 20 ms real sleep, idling the main looper each
     * round, failing with the request log.
     */
    private void waitFor(String what, Condition condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.met(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what + "; requests: " + server.getRequests(), condition.met());
    }

    /**
     * Last request to the path, its query and body joined, or null if none was made.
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

    /** Opens the coin tab and taps its first tier: the pay way dialog opens. */
    private Dialog chooseFirstTier() throws InterruptedException {
        // Balance 30 and an empty charge config; the tier list still has to show rows for the wait
        // below to pass.
        server.respond("/json/v2/find_player_money", "{\"status\":1,\"data\":{\"totalKb\":30}}");
        server.respond("/json/v2/charge_config", "{\"status\":1,\"data\":{\"list\":[]}}");
        Bundle args = new Bundle();
        // Tab index 1 opens the coin tab.
        args.putInt(MyPropertyFragment.TAB_INDEX_KEY, 1);
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("MyPropertyFragment", args));
        waitFor("the tiers are listed", () -> activity.findViewById(R.id.recharge_list) != null
                && ((RecyclerView) activity.findViewById(R.id.recharge_list)).getChildCount() > 0);
        // The balance text must show the 30 scripted above.
        assertEquals("30", ((android.widget.TextView) activity.findViewById(R.id.balance_text)).getText().toString());
        ((RecyclerView) activity.findViewById(R.id.recharge_list)).getChildAt(0).performClick();
        // Waits for a showing RechargeDialog, which is what the tier tap must open.
        waitFor("the pay ways are offered", () -> ShadowDialog.getLatestDialog() instanceof RechargeDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Whether a view of that id is shown in the tree. */
    public static boolean shown(android.view.View view, int id) {
        // isShown requires this view and every ancestor to be visible and attached, so a view
        // under a hidden parent does not count.
        if (view.getId() == id && view.isShown()) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shown(((android.view.ViewGroup) view).getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theRechargeRecordsShowUnderTheirTipAndTheServiceCanBeAsked() throws Exception {
        server.respond("/json/v2/find_player_money", "{\"status\":1,\"data\":{\"totalKb\":30}}");
        server.respond("/json/v2/charge_config", "{\"status\":1,\"data\":{\"list\":[]}}");
        // One record with orderIdFM R1; the wait below finds it by that text.
        server.respond("/json/v2/recharge_record", "{\"status\":1,\"data\":{\"description\":\"以下是你的充值记录\",\"list\":[{\"money\":10,"
                + "\"totalKB\":1000,\"giveKB\":100,\"payTypeName\":\"ALIPAY\",\"createDate\":\"2024-03-05\",\"orderIdFM\":\"R1\",\"status\":1}]}}");
        Bundle args = new Bundle();
        args.putInt(MyPropertyFragment.TAB_INDEX_KEY, 1);
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("MyPropertyFragment", args));
        waitFor("the coin tab opened", () -> activity.findViewById(R.id.balance_text) != null
                && "30".equals(((android.widget.TextView) activity.findViewById(R.id.balance_text)).getText().toString()));
        // The title's right button opens the records.
        activity.findViewById(R.id.ktv_title_right_button).performClick();
        // each record tab asks for its list 400 ms after it is made
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        waitFor("the records are listed", () -> activity.findViewById(R.id.b5w) != null
                && "R1".equals(((android.widget.TextView) activity.findViewById(R.id.b5w)).getText().toString()));
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View window = activity.getWindow().getDecorView();
        // The view of that id must no longer be shown once the list is in.
        assertFalse("no loading view is left over the records", shown(window, R.id.ag));
        assertTrue(shown(window, R.id.b62));
        // The icon's laid-out height must be 40 pixels.
        assertEquals("the pay way's icon", 40, activity.findViewById(R.id.b5v).getHeight());

        java.util.ArrayList<android.view.View> contact = new java.util.ArrayList<>();
        // findViewsWithText matches text content, so hidden copies are dropped next before the
        // first shown one is tapped.
        window.findViewsWithText(contact, "联系客服", android.view.View.FIND_VIEWS_WITH_TEXT);
        contact.removeIf(view -> !view.isShown());
        contact.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Passes only if a dialog is showing and holds the view of that id.
        assertTrue("the service's contact is shown", ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.b5t) != null);
    }

    @Test
    public void alipayRechargeReachesThePaymentWhichStaysUnpaid() throws Exception {
        // The param string is what the Alipay step must be given; getLastOrder returns it once it
        // has been.
        server.respond(ALIPAY, "{\"status\":1,\"data\":{\"orderId\":\"A9\",\"param\":\"order=A9\"}}");
        Dialog ways = chooseFirstTier();
        ways.findViewById(R.id.recharge_option_1).performClick();
        waitFor("the payment was asked for", () -> "order=A9".equals(PayHelper.getLastOrder()));
        // Only checks that an amount was sent, not its value.
        assertTrue(sent(ALIPAY), sent(ALIPAY).contains("amount="));
        // Runs any posted work so a status check, had one been started, would be recorded before
        // the assert.
        shadowOf(Looper.getMainLooper()).idle();
        // Unpaid: the order's status is never asked for.
        assertNull(sent(ORDER_STATUS));
    }

    @Test
    public void aPaymentTheTestSetsAsPaidIsCheckedWithTheServer() throws Exception {
        server.respond(ALIPAY, "{\"status\":1,\"data\":{\"orderId\":\"A10\",\"param\":\"order=A10\"}}");
        server.respond(ORDER_STATUS, "{\"status\":1,\"data\":{\"status\":1}}");
        // Makes the payment report this result code, which must be taken as paid and lead to the
        // status check.
        PayHelper.setResultStatus("9000");
        Dialog ways = chooseFirstTier();
        ways.findViewById(R.id.recharge_option_1).performClick();
        // The wait ends on the exact text of the latest toast, shown after the status check
        // answers status 1.
        waitFor("the recharge succeeded", () -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        // The check must carry the order id A10 from the Alipay answer.
        assertTrue(sent(ORDER_STATUS), sent(ORDER_STATUS).contains("A10"));
    }

    /** A paid order whose status check is answered without a status: the check ends and its loading goes away. */
    @Test
    public void anOrderStatusAnsweredWithoutAStatusEndsTheCheck() throws Exception {
        server.respond(ALIPAY, "{\"status\":1,\"data\":{\"orderId\":\"A11\",\"param\":\"order=A11\"}}");
        // data is null, so the answer has no status field at all.
        server.respond(ORDER_STATUS, "{\"status\":1,\"data\":null}");
        PayHelper.setResultStatus("9000");
        Dialog ways = chooseFirstTier();
        ways.findViewById(R.id.recharge_option_1).performClick();
        waitFor("the order's status was asked for", () -> sent(ORDER_STATUS) != null);
        // getShownDialogs keeps dialogs shown earlier, so this passes even if the loading is
        // already gone.
        assertTrue("the check showed its loading", ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> dialog instanceof KGProgressDialog));
        // Then no loading dialog may still be showing, which proves the check ended.
        waitFor("the check's loading went away", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof KGProgressDialog && dialog.isShowing()));
    }

    @Test
    public void aBankCardRechargeHandsTheOrderToThePaymentEntry() throws Exception {
        // The bank answer's param must reach the payment activity unchanged.
        server.respond("/json/v2/recharge_by_unionPay", "{\"status\":1,\"data\":{\"orderId\":\"B3\",\"param\":\"tn=B3\"}}");
        Dialog ways = chooseFirstTier();
        ways.findViewById(R.id.recharge_option_2).performClick();
        waitFor("the bank payment opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        android.content.Intent pay = shadowOf(activity).getNextStartedActivity();
        // The bank payment is started as MyPropertyActivity with the param under the extra key
        // Param.
        assertEquals(MyPropertyActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("tn=B3", pay.getStringExtra("Param"));
        // The order must name bank code 01.
        assertTrue(sent("/json/v2/recharge_by_unionPay"), sent("/json/v2/recharge_by_unionPay").contains("bankCode=01"));
        // No payment answer comes back: the order's status is never asked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sent(ORDER_STATUS));
    }

    @Test
    public void aPhoneCardRechargeChecksTheCardBeforeOrdering() throws Exception {
        server.respond("/json/v2/recharge_by_phone_card", "{\"status\":1,\"data\":{\"orderId\":\"P1\"}}");
        Dialog ways = chooseFirstTier();
        // Option 5 opens the phone card page, seen as a MobileRechargeFragment at the top of the
        // fragment stack.
        ways.findViewById(R.id.recharge_option_5).performClick();
        waitFor("the phone card page opened", () -> activity.getSupportFragmentManager().getFragments()
                .get(activity.getSupportFragmentManager().getFragments().size() - 1) instanceof MobileRechargeFragment);
        android.view.View page = activity.getSupportFragmentManager().getFragments()
                .get(activity.getSupportFragmentManager().getFragments().size() - 1).getView();
        android.widget.EditText card = (android.widget.EditText) page.findViewById(R.id.arz);
        android.widget.EditText code = (android.widget.EditText) page.findViewById(R.id.as0);

        // No card number, then a mobile card number of the wrong length: refused, nothing ordered.
        ClickFilter.reset();
        // With both fields empty, the tap must show the xf string as a toast.
        page.findViewById(R.id.as1).performClick();
        assertEquals(activity.getString(R.string.xf), ShadowToast.getTextOfLatestToast());
        card.setText("1234567890123456");
        // A 16-digit card with an 18-digit code must be refused with the xc string.
        code.setText("123456789012345678");
        ClickFilter.reset();
        page.findViewById(R.id.as1).performClick();
        assertEquals(activity.getString(R.string.xc), ShadowToast.getTextOfLatestToast());
        // Neither refused tap may have reached the server.
        assertNull(sent("/json/v2/recharge_by_phone_card"));

        // A 17-digit card with its 18-digit code orders the tier's 10 yuan on the mobile operator.
        card.setText("12345678901234567");
        ClickFilter.reset();
        // A 17-digit card with the 18-digit code is accepted; the filter is reset before every tap
        // so repeats are not dropped.
        page.findViewById(R.id.as1).performClick();
        waitFor("the order was made and its status asked for", () -> sent(ORDER_STATUS) != null);
        String order = sent("/json/v2/recharge_by_phone_card");
        // amount=10 is the first tier and paytype=2 the operator value sent for this card.
        assertTrue(order, order.contains("amount=10") && order.contains("paytype=2"));
        // The status check must use the order id P1 from the order answer.
        assertTrue(sent(ORDER_STATUS), sent(ORDER_STATUS).contains("P1"));
    }

    @Test
    public void leavingThePhoneCardPageWhileItsOrderIsStillProcessingAsksNoMore() throws Exception {
        server.respond("/json/v2/recharge_by_phone_card", "{\"status\":1,\"data\":{\"orderId\":\"P2\"}}");
        // Every status answer is status 2, so checking would repeat without end unless leaving the
        // page stops it.
        server.respond(ORDER_STATUS, "{\"status\":1,\"data\":{\"status\":2}}");
        Dialog ways = chooseFirstTier();
        ways.findViewById(R.id.recharge_option_5).performClick();
        waitFor("the phone card page opened", () -> activity.getSupportFragmentManager().getFragments()
                .get(activity.getSupportFragmentManager().getFragments().size() - 1) instanceof MobileRechargeFragment);
        MobileRechargeFragment page = (MobileRechargeFragment) activity.getSupportFragmentManager().getFragments()
                .get(activity.getSupportFragmentManager().getFragments().size() - 1);
        ((android.widget.EditText) page.getView().findViewById(R.id.arz)).setText("12345678901234567");
        ((android.widget.EditText) page.getView().findViewById(R.id.as0)).setText("123456789012345678");
        // The card and code entered just before are the 17- and 18-digit pair the page accepts.
        ClickFilter.reset();
        page.getView().findViewById(R.id.as1).performClick();
        // The first answer, still processing, is in: the next ask waits 3 s.
        waitFor("the order is still processing", () -> {
            try {
                // pollCount is private, so it is read by reflection; if it is renamed or removed
                // the wait fails with an AssertionError.
                java.lang.reflect.Field polls = MobileRechargeFragment.class.getDeclaredField("pollCount");
                polls.setAccessible(true);
                return polls.getInt(page) == 1;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // Leaves the page after the first status answer, while the next check is still waiting.
        page.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isAdded());
        // Five rounds of 3 s on the looper clock, each with a real 100 ms pause for network
        // threads, would cover several more checks if any were still scheduled.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int asked = 0;
        for (BackendStubServer.RecordedRequest request : server.getRequests()) {
            if (request.path.equals(ORDER_STATUS)) {
                asked++;
            }
        }
        // Exactly one check, the one made before the page was left.
        assertEquals("the order's status is not asked for once the page is left", 1, asked);
    }

    /** A pay way dialog made for the Alipay mode ticks Alipay, the mode it keeps, not the fast default. */
    @Test
    public void thePayWayDialogTicksTheModeItIsMadeWith() {
        // Made with MODE_DIY, so the dialog must keep that mode and tick its row rather than the
        // default.
        PaymentWayDialog ways = new PaymentWayDialog(activity, 10, GiftRechargeDialog.MODE_DIY, new Handler(Looper.getMainLooper()));
        ways.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GiftRechargeDialog.MODE_DIY, ways.getPayMode());
        // Index 2 of getCompoundDrawables is the right-hand drawable, where a row's tick shows;
        // null means not ticked.
        assertNull("fast recharge is not ticked", ((TextView) ways.findViewById(R.id.tn)).getCompoundDrawables()[2]);
        assertTrue("Alipay is ticked", ((TextView) ways.findViewById(R.id.to)).getCompoundDrawables()[2] != null);
    }
}
