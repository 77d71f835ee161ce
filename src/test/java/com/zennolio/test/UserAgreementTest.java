/*
 * Drives the login dialog's quick registration to its agreement link and checks that the link
 * starts XxCommonWebActivity with an address ending in the user agreement page. The same intent
 * then builds that activity, and the test checks the web view it shows: the loaded address and a
 * mixed-content mode that never allows plain http. Calling onPageFinished by hand injects the
 * back-button script. The page then finishes once the bridge registered as imagelistner gets
 * closeActivity.
 */
package com.zennolio.test;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.dialog.XxLoginDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The user agreement page (XxCommonWebActivity), opened from the quick registration.
@RunWith(RobolectricTestRunner.class)
public class UserAgreementTest {

    @Rule
    public AppDriver app = new AppDriver();

    @Test
    public void agreementLinkOpensThePageWhoseBackButtonClosesIt() {
        Activity game = app.launch();
        View dialog = AppDriver.fragment(game, XxLoginDialog.class).getView();
        // The agreement link is reached from the quick registration, so that screen is opened
        // first.
        AppDriver.view(dialog, "xinxin_tv_registeraccount").performClick();
        AppDriver.view(dialog, "tvAgreement").performClick();
        // Robolectric records a started intent rather than running it, so the page is built from
        // this intent further down.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(XxCommonWebActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        assertTrue(url, url.endsWith("/html/user_agreement.html"));

        Activity page = Robolectric.buildActivity(XxCommonWebActivity.class, intent).setup().get();
        // The web view is taken as the first child of the xinxin_ll_blank_view container; the cast
        // fails if anything else sits first.
        WebView web = (WebView) ((ViewGroup) AppDriver.view(page.getWindow().getDecorView(), "xinxin_ll_blank_view"))
                .getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        // the secure page loads no plain-http content into itself
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // when the page has loaded, its back buttons are wired to the page's bridge, which closes it
        shadow.getWebViewClient().onPageFinished(web, url);
        // The shadow records loadUrl calls, so a script injected through loadUrl shows up as the
        // last loaded URL.
        assertTrue(shadow.getLastLoadedUrl().contains("window.imagelistner.closeActivity()"));
        // Checked before the bridge call, so the finish that follows is known to come from that
        // call.
        assertFalse(page.isFinishing());
        ((XxCommonWebActivity.JavascriptInterfaces) shadow.getJavascriptInterface("imagelistner")).closeActivity();
        assertTrue(page.isFinishing());
    }
}
