/*
 * Runs one long payment scenario against the backend. First, a real-name gate blocks a pay until a
 * name and ID are sent. Next, an order from XxAPI.pay is opened in a web pay page and reported
 * unpaid. Then an order from the page's JS bridge is marked paid at the backend and reported paid.
 * After that, a price over the limit is refused, and channel 56 uses its own dialog. GameCallback
 * appends onInitResult and onPayResult codes to two lists, and the waits count their sizes, so
 * each step depends on how many results came before it. Pay pages are found among the activities
 * the game started, and their results are handed back by hand with receiveResult.
 */
package com.zennolio.test;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XxSDKCallBack;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.activity.XxWebReActivity;
import com.zennolio.gamesdk.dialog.XxAuthenticationTipsDialog;
import com.zennolio.gamesdk.dialog.XxPayDialog;
import com.zennolio.gamesdk.dialog.XxPayYybDialog;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.webview.js.WebJs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Pay from the API and the page's pay (order, pay switch, pay dialog, web pay page, result query,
// onPayResult), the real-name gate, channel 56's dialog, a price over the limit refused.
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Rule
    public AppDriver app = new AppDriver();

    /**
     * Init codes in arrival order; a new init is detected because the list's size grows.
     */
    private final List<Integer> initResults = new ArrayList<>();
    /**
     * Pay codes in arrival order: index 0 is the unpaid web order, 1 the paid page order, 2 the
     * channel 56 order.
     */
    private final List<Integer> payResults = new ArrayList<>();

    @Test
    public void realNameGateThenUnpaidAndPaidOrdersThenLimitThenChannel56() {
        app.backend.register("payer1", "secret1");
        // With real names required, login itself shows a tip dialog, which is cancelled before any
        // pay.
        app.backend.setRealNameRequired(true);
        Activity game = app.launch();
        // Init is called again with this test's callback, so later init and pay results land in
        // the two lists.
        XxAPI.getInstance().initSDK(game, null, new GameCallback());
        AppDriver.login(game, "payer1", "secret1");
        AppDriver.idleUntil("the real-name tip shows", () -> AppDriver.fragment(game, XxAuthenticationTipsDialog.class) != null);
        AppDriver.view(AppDriver.fragment(game, XxAuthenticationTipsDialog.class).getView(), "xinxin_btn_cancel").performClick();
        AppDriver.idleUntil("the tip is closed", () -> AppDriver.fragment(game, XxAuthenticationTipsDialog.class) == null);

        // the real-name gate before pay: an empty name is refused, then the name and ID are sent (setFcm)
        XxAPI.getInstance().pay(game, params(6, "ext1"));
        AppDriver.idleUntil("the pay tip shows", () -> AppDriver.fragment(game, XxAuthenticationTipsDialog.class) != null);
        View tip = AppDriver.fragment(game, XxAuthenticationTipsDialog.class).getView();
        assertTrue(((TextView) AppDriver.view(tip, "tvTips")).getText().toString().contains("充值前"));
        // Submitting with an empty name is refused with a toast.
        AppDriver.view(tip, "xinxin_btn_submit").performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) AppDriver.view(tip, "xinxin_et_authentication")).setText("Zhang");
        ((TextView) AppDriver.view(tip, "xinxin_et_input_id")).setText("110101199001011234");
        AppDriver.view(tip, "xinxin_btn_submit").performClick();
        AppDriver.idleUntil("the real name is accepted", () -> AppDriver.fragment(game, XxAuthenticationTipsDialog.class) == null);
        // The ID number typed into the tip is what the setFcm request carries.
        assertEquals("110101199001011234", app.backend.lastRequest("/mpsw/index.php", "setFcm").get("idcard"));
        // The gated pay ends without any onPayResult.
        assertTrue(payResults.isEmpty());

        // from the API: the order, the pay dialog, WeChat's web pay page, an unpaid query answer
        XxAPI.getInstance().pay(game, params(6, "ext1"));
        View dialog = payDialog(game);
        Map<String, String> order = app.backend.lastRequest("/mpsw/pm.php", "order");
        assertEquals(XxAPI.getInstance().getUid(), order.get("uid"));
        // The float price 6 is sent as its Float string, "6.0".
        assertEquals("6.0", order.get("money"));
        assertEquals("ext1", order.get("ext"));
        assertEquals("金额：6.0元", ((TextView) AppDriver.view(dialog, "xinxin_tv_price")).getText().toString());
        AppDriver.view(dialog, "xinxin_ll_wxpay").performClick();
        // Without that package installed the row only shows a toast; after install the same click
        // starts the web pay page.
        assertEquals("您的手机没有安装微信", ShadowToast.getTextOfLatestToast());
        install(game, "com.tencent.mm");
        AppDriver.view(dialog, "xinxin_ll_wxpay").performClick();
        Intent page = payPage(game);
        // The order id is taken from the w_htm request's oi value, and the pay_url must carry the
        // same "oi=" value.
        String orderId = app.backend.lastRequest("/api/h5/sdk.php", "w_htm").get("oi");
        assertTrue(page.getStringExtra("pay_url"), page.getStringExtra("pay_url").contains("oi=" + orderId));
        // Robolectric only records started activities, so the web pay activity is built from the
        // recorded intent and run through setup by hand.
        Activity web = Robolectric.buildActivity(XxWebReActivity.class, page).setup().get();
        WebView webView = web.findViewById(XxUtils.addRInfo("id", "xinxin_web_recharge"));
        assertEquals(page.getStringExtra("pay_url"), shadowOf(webView).getLastLoadedUrl());
        web.finish();
        // The game receives the web activity's result code as the result of that intent, which
        // triggers the pay query.
        shadowOf(game).receiveResult(page, shadowOf(web).getResultCode(), null);
        AppDriver.idleUntil("the unpaid result", () -> payResults.size() == 1);
        // The unpaid order yields code 11, and the Payquery request asks about the same order id.
        assertEquals(11, (int) payResults.get(0));
        assertEquals(orderId, app.backend.lastRequest("/mpsw/pm.php", "Payquery").get("oi"));
        // Once the result arrives, the pay dialog is closed.
        assertNull(AppDriver.fragment(game, XxPayDialog.class));

        // from the page: Alipay's web pay page, the order paid at the backend, a paid answer
        View content = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        WebView gameView = (WebView) ((com.tencent.smtt.sdk.WebView) content).getView();
        ((WebJs) shadowOf(gameView).getJavascriptInterface("xinAnd")).pay("{\"srvri\":\"s1\",\"srvrN\":\"S1\","
                + "\"ext\":\"ext2\",\"prdti\":\"p30\",\"prdtN\":\"gems\",\"prdtD\":\"300 gems\",\"rli\":\"r1\","
                + "\"rlN\":\"hero\",\"oiM\":\"30\"}");
        View pageDialog = payDialog(game);
        assertEquals("30.0", app.backend.lastRequest("/mpsw/pm.php", "order").get("money"));
        assertEquals("ext2", app.backend.lastRequest("/mpsw/pm.php", "order").get("ext"));
        install(game, "com.eg.android.AlipayGphone");
        AppDriver.view(pageDialog, "xinxin_ll_zfbpay").performClick();
        Intent alipayPage = payPage(game);
        // The order is marked paid before the result is delivered, so the query that follows sees
        // it as paid.
        app.backend.setOrderPaid(app.backend.lastRequest("/api/h5/sdk.php", "w_ym").get("oi"));
        shadowOf(game).receiveResult(alipayPage, Activity.RESULT_OK, null);
        AppDriver.idleUntil("the paid result", () -> payResults.size() == 2);
        // A paid order yields code 10, together with the toast below.
        assertEquals(10, (int) payResults.get(1));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        // a price over the limit (10000) is refused before any pay dialog
        XxAPI.getInstance().pay(game, params(10001, "ext3"));
        AppDriver.idleUntil("the refusal", () -> "充值金额过大，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppDriver.fragment(game, XxPayDialog.class));
        assertEquals(2, payResults.size());

        // channel 56 (the app-store channel): the game inits again and logs in, its pay dialog answers unpaid
        AppDriver.metaData().putInt("XINXIN_CHANNELID", 56);
        // The size is captured before init, so the wait sees a new init result even though results
        // are already in the list.
        int inits = initResults.size();
        XxAPI.getInstance().initSDK(game, null, new GameCallback());
        AppDriver.idleUntil("the SDK inits again", () -> initResults.size() > inits);
        assertEquals("56", app.backend.lastRequest("/mpsw/lyZt.php", "login").get("platform"));
        XxAPI.getInstance().login(game);
        AppDriver.idleUntil("logged in again", () -> XxBaseInfo.gSessionObj != null);
        XxAPI.getInstance().pay(game, params(12, "ext4"));
        AppDriver.idleUntil("channel 56's pay dialog", () -> AppDriver.fragment(game, XxPayYybDialog.class) != null);
        View yyb = AppDriver.fragment(game, XxPayYybDialog.class).getView();
        assertEquals("金额：12.0元", ((TextView) AppDriver.view(yyb, "xinxin_tv_price")).getText().toString());
        // The channel 56 pay button ends in code 11, the third pay result.
        AppDriver.view(yyb, "xinxin_bt_pay_paybutton").performClick();
        AppDriver.idleUntil("the store's unpaid result", () -> payResults.size() == 3);
        assertEquals(11, (int) payResults.get(2));
    }

    /**
     * The product id uses the price cut to an int (6 gives "p6", 10001 gives "p10001"), while the
     * description uses the float string, as in "gems for 6.0".
     */
    private static XXPayParams params(float price, String ext) {
        XXPayParams params = new XXPayParams();
        params.setPrice(price);
        params.setProductId("p" + (int) price);
        params.setProductName("gems");
        params.setProductDesc("gems for " + price);
        params.setServerId("s1");
        params.setServerName("S1");
        params.setRoleId("r1");
        params.setRoleName("hero");
        params.setExtension(ext);
        return params;
    }

    private static View payDialog(Activity game) {
        AppDriver.idleUntil("the pay dialog shows", () -> AppDriver.fragment(game, XxPayDialog.class) != null);
        return AppDriver.fragment(game, XxPayDialog.class).getView();
    }

    /**
     * Registering a PackageInfo with Robolectric's shadow package manager makes the package look
     * installed to the code under test.
     */
    private static void install(Activity game, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    // The web pay page the pay dialog started for its result.
    private static Intent payPage(Activity game) {
        // A one-element array lets the lambda store the intent it finds.
        Intent[] page = new Intent[1];
        AppDriver.idleUntil("the web pay page starts", () -> {
            Intent next;
            // getNextStartedActivity removes each intent it returns. Intents for other activities
            // are dropped until the XxWebReActivity one is found, and the loop stops there so
            // later intents stay queued.
            while (page[0] == null && (next = shadowOf(game).getNextStartedActivity()) != null) {
                if (XxWebReActivity.class.getName().equals(next.getComponent().getClassName())) {
                    page[0] = next;
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    // The test acts as the game, as XinxinH5GameActivity does, to see onInitResult and onPayResult.
    private class GameCallback implements XxSDKCallBack {
        public void onInitResult(int code) {
            initResults.add(code);
        }

        public void onLoginResult(XxUser user, boolean success) {
        }

        public void onLogoutResult(int code) {
        }

        public void onPayResult(int code) {
            payResults.add(code);
        }

        public void onExitResult(boolean exit) {
        }
    }
}
