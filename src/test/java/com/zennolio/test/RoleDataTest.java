/*
 * Sends role data two ways. XxAPI.submitExtendData posts the role fields, the user id, the app id
 * and the IMEI to the role-info path. A dataType outside 0 to 5 is refused at once with a toast.
 * The page's reportUserInfo, called through the xinAnd JavaScript interface, ends in a submitdata
 * request that carries every value it was given.
 */
package com.zennolio.test;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.mobile.webview.js.WebJs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Role data from XxAPI.submitExtendData (a bad dataType refused) and from the page's reportUserInfo.
@RunWith(RobolectricTestRunner.class)
public class RoleDataTest {

    /**
     * Requests to this path are looked up by path alone, with a null action.
     */
    private static final String ROLE_INFO = "/face/andUserInfo.php";

    @Rule
    public AppDriver app = new AppDriver();

    @Test
    public void roleDataReachesTheServerAndABadDataTypeIsRefused() {
        Activity game = app.launchLoggedIn("role1", "secret1");
        XxAPI.getInstance().submitExtendData(game, role(3));
        AppDriver.idleUntil("the role data arrives", () -> app.backend.lastRequest(ROLE_INFO, null) != null);
        Map<String, String> sent = app.backend.lastRequest(ROLE_INFO, null);
        assertEquals("3", sent.get("dataType"));
        assertEquals("r7", sent.get("roleID"));
        assertEquals("Knight", sent.get("roleName"));
        assertEquals("42", sent.get("roleLevel"));
        assertEquals("s2", sent.get("serverID"));
        assertEquals(XxAPI.getInstance().getUid(), sent.get("userid"));
        assertEquals("1001", sent.get("appid"));
        // The IMEI must match the SDK's global value and also be non-empty, so an empty IMEI on
        // both sides cannot pass.
        assertEquals(XxBaseInfo.gIMEI, sent.get("imei"));
        assertTrue(sent.get("imei").length() > 0);

        // dataType runs 0..5: 6 is refused with a toast and not sent; 5 is sent
        XxAPI.getInstance().submitExtendData(game, role(6));
        // The refusal is checked without waiting, because the toast has to be there as soon as the
        // call returns.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("error datatype:6"));
        XxAPI.getInstance().submitExtendData(game, role(5));
        // The wait is for a dataType of "5" because the previous request at this path carried "3";
        // a sent 6 would never satisfy it.
        AppDriver.idleUntil("the next role data arrives", () -> "5".equals(app.backend.lastRequest(ROLE_INFO, null).get("dataType")));

        // the page reports its role through the JS bridge (submitData)
        View content = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        WebView gameView = (WebView) ((com.tencent.smtt.sdk.WebView) content).getView();
        ((WebJs) shadowOf(gameView).getJavascriptInterface("xinAnd")).reportUserInfo("{\"dataType\":\"2\","
                + "\"serverID\":\"s9\",\"serverName\":\"S9\",\"userId\":\"" + XxAPI.getInstance().getUid() + "\","
                + "\"roleID\":\"r9\",\"roleName\":\"Mage\",\"roleLevel\":\"7\",\"moneyNum\":\"88\"}");
        AppDriver.idleUntil("the page's report arrives",
                () -> app.backend.lastRequest("/api/mobile/sdk_passport.php", "submitdata") != null);
        Map<String, String> report = app.backend.lastRequest("/api/mobile/sdk_passport.php", "submitdata");
        assertEquals("1001", report.get("appid"));
        // Only the values are checked, not the keys submitdata stores them under; for example, the
        // test requires "Mage" to appear somewhere in the request.
        for (String value : new String[]{"2", "s9", "S9", XxAPI.getInstance().getUid(), "r9", "Mage", "7", "88"}) {
            assertTrue(value + " in " + report, report.containsValue(value));
        }
    }

    /**
     * Only dataType varies; every other field is fixed, so the assertions above can name the
     * expected values.
     */
    private static XXUserExtraData role(int dataType) {
        XXUserExtraData data = new XXUserExtraData();
        data.setDataType(dataType);
        data.setServerID("s2");
        data.setServerName("S2");
        data.setRoleID("r7");
        data.setRoleName("Knight");
        data.setRoleLevel("42");
        data.setMoneyNum("100");
        return data;
    }
}
