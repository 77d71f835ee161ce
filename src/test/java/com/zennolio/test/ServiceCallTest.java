/*
 * Calls LoginService, PayService, SystemService and the raw HTTP builders directly, and reads what
 * reaches a request's Callback. An account registered here is stored for the device and then logs
 * in by POST and by GET, with a password full of form characters sent unchanged. A wrong password
 * and a 404 both end in onError. An order is unpaid until the backend marks it paid. The real-name
 * check refuses a blank name. Once the proxy port points at a closed port, requests end in
 * onError, fcm gives null and getSendMsgResult throws NetworkException.
 */
package com.zennolio.test;

import android.app.Activity;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.order.XXOrderUtils;
import com.zennolio.gamesdk.XxLoginControl;
import com.zennolio.gamesdk.net.context.XxApplicationContext;
import com.zennolio.gamesdk.net.exception.NetworkException;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.GetBuilder;
import com.zennolio.gamesdk.net.http.XxHttpRequestBuilder;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.service.LoginService;
import com.zennolio.gamesdk.net.service.PayService;
import com.zennolio.gamesdk.net.service.SystemService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;

import static org.junit.Assert.*;

// LoginService, PayService and SystemService calls, and RequestCall's Callback, against the stand-in.
@RunWith(RobolectricTestRunner.class)
public class ServiceCallTest {

    @Rule
    public AppDriver app = new AppDriver();

    @Test
    public void servicesGetTheBackendsAnswersAndRefusalsAndAnOutageEndInOnError() throws Exception {
        Activity game = app.launchLoggedIn("svc", "secret1");
        XxLoginControl.getInstance().init(game);
        // XxLoginControl's init leaves a private key in the shared application context.
        assertNotNull(XxApplicationContext.shareContext().privateKey);

        // LoginService: an account registered here is kept for the device and logs in, by POST and by GET,
        // a password with form characters (& = + space) reaching the server whole
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", "1001");
        LoginService loginService = new LoginService();
        // The password holds &, =, + and a space; it must reach the server unchanged, so the
        // parameters have to be encoded.
        loginService.register("svc2", "se&cret=2+ x", params);
        assertEquals("se&cret=2+ x", app.backend.lastRequest("/mpsw/index.php", "reg").get("pwd"));
        // The newly registered account shows up in the history as one entry for app 1001 on
        // channel 67.
        assertEquals(1, loginService.getHistoryAccount("1001", params, "67").size());
        assertEquals("next svc2", call(loginRequest("se&cret=2+ x")));
        assertEquals("next svc2", call(new GetBuilder().url(BaseService.BASE_URL).addDo("login")
                .addParams("uname", "svc2").addParams("pwd", "se&cret=2+ x").addParams("type", "1")));
        // A wrong password reaches onError with code 0 and the server's message.
        assertEquals("error 0 账号或密码错误", call(loginRequest("wrong")));
        // a server's error answer (here a 404) ends in onError too
        assertEquals("error 404 请求失败", call(XxHttpUtils.getInstance().post()
                .url("http://face.sdkportal.example/mpsw/none.php").addDo("login")));

        // PayService on an order the backend made: unpaid until paid
        XXPayParams pay = new XXPayParams();
        pay.setPrice(6);
        String order = XXOrderUtils.getOrder(game, pay).getOrder();
        PayService payService = new PayService();
        // getPayResult gives 0 while the order is unpaid and 1 once it is paid.
        assertEquals(0, payService.getPayResult(order));
        assertEquals(order, payService.wechatUpload("1001", "", "s1", "6", "svc & co", "100", "", order, "").getOrderid());
        // The username with an ampersand and a space also arrives unchanged.
        assertEquals("svc & co", app.backend.lastRequest("/api/h5/sdk.php", "wft_wx").get("username"));
        app.backend.setOrderPaid(order);
        assertEquals(1, payService.getPayResult(order));

        // SystemService: the real-name check with the session; a blank name is refused
        assertTrue(SystemService.getInstance().fcm("1001", "", "110101").contains("真实姓名不能为空"));
        assertTrue(SystemService.getInstance().fcm("1001", "张三", "110101").contains("认证成功"));

        // server out of reach: onError, no crash
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        // A failed connection reaches onError with code 555.
        assertEquals("error 555 请求失败", call(loginRequest("se&cret=2+ x")));
        assertNull(SystemService.getInstance().fcm("1001", "张三", "110101"));
        assertThrows(NetworkException.class, () -> SystemService.getInstance().getSendMsgResult());
    }

    /**
     * Posts to the base url with the login action and the test's account name.
     */
    private static XxHttpRequestBuilder loginRequest(String pwd) {
        return XxHttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", "svc2")
                .addParams("pwd", pwd).addParams("type", "1");
    }

    // What reached the request's Callback.
    private static String call(XxHttpRequestBuilder request) {
        // The one-element array is written by whichever callback runs, and the wait below returns
        // once either one has written to it.
        String[] answer = new String[1];
        request.build().execute(new Callback<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onNext(LoginReturn result) {
                answer[0] = "next " + result.getUname();
            }

            @Override
            protected void onError(int code, String msg) {
                answer[0] = "error " + code + " " + msg;
            }
        });
        AppDriver.idleUntil("the answer came", () -> answer[0] != null);
        return answer[0];
    }
}
