/*
 * Starts XXApplication by hand, with meta-data naming proxy and game application classes and with
 * assets that hold only a plugin config. It then checks the order in which the SDK calls those
 * classes, and that the app's crash handler hands a crash on to the handler set before it. A
 * dynamic-proxy XXActivityCallback set on XXSDK then records every lifecycle call of the game
 * screen and its arguments. The driven lifecycle must match the expected list exactly.
 */
package com.zennolio.test;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zennolio.game.sdk.XXActivityCallback;
import com.zennolio.game.sdk.XXApplication;
import com.zennolio.game.sdk.XXApplicationListener;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.mobile.activity.XinxinH5GameActivity;
import com.zennolio.mobile.dmcq.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

// Application proxies and activity callbacks forwarded by XXSDK.
@RunWith(RobolectricTestRunner.class)
public class AppProxiesAndCallbacksTest {

    /**
     * The list is static because the SDK makes the listener objects from their class names, so the
     * test never holds them. ProxyApp and GameApp can only report through shared state.
     */
    static final List<String> CALLS = new ArrayList<>();

    @Rule
    public AppDriver app = new AppDriver();

    @Test
    public void theSdkForwardsTheApplicationAndActivityCallbacks() throws Exception {
        // meta-data naming a proxy (and a missing one) and a game application; a channel build whose plugin
        // config names a user plugin that does not exist, without a developer config
        Bundle metaData = AppDriver.metaData();
        // The list holds an empty entry and a class that does not exist. The expected calls show
        // only ProxyApp and GameApp, so both bad entries are passed over without stopping the
        // others.
        metaData.putString("XINXIN_APPLICATION_PROXY_NAME", ProxyApp.class.getName() + ",,com.zennolio.test.NoSuchApp");
        metaData.putString("TW_Game_Application", GameApp.class.getName());
        metaData.putInt("XINXIN_CHANNELID", 5);
        List<Throwable> handedOn = new ArrayList<>();
        // This handler must be in place before the application starts, so it becomes the earlier
        // handler that the app's crash handler forwards to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));

        // started as Android starts the application: the runtime's crash handler is set before it
        Application started = Instrumentation.newApplication(XXApplication.class, withPluginConfig(
                "<plugins><plugin name=\"com.a.b.c.b.NoSuchUser\" type=\"1\"/>"
                        + "<plugin name=\"com.a.b.c.b.b\" type=\"2\"/></plugins>"));
        // Instrumentation.newApplication only attaches the base context, so the create and
        // configuration calls are made here by hand.
        started.onCreate();
        started.onConfigurationChanged(new Configuration());
        // The wrapped context's assets hold only the plugin config, so no developer config is read
        // and the app key is empty.
        assertEquals("", XXSDK.getInstance().getAppKey()); // no developer config
        // Each phase calls the proxy before the game application: attach, then create, then
        // configuration change.
        assertEquals(Arrays.asList("ProxyApp.attach", "GameApp.attach", "ProxyApp.create", "GameApp.create",
                "ProxyApp.config", "GameApp.config"), CALLS);
        IllegalStateException crash = new IllegalStateException("crash");
        Thread crashing = new Thread(() -> {
            throw crash;
        });
        crashing.start();
        // Joining waits until the uncaught exception has passed through the handlers, so the
        // assertion below sees it.
        crashing.join();
        // the app's crash handler hands the crash on to the one set before it
        assertEquals(Arrays.asList(crash), handedOn);

        // the game screen's callbacks reach a callback set on XXSDK (as a channel sets one)
        List<String> calls = new ArrayList<>();
        List<Object[]> args = new ArrayList<>();
        // A java.lang.reflect.Proxy records every interface method by name, with no hand-written
        // implementation.
        XXSDK.getInstance().setActivityCallback((XXActivityCallback) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {XXActivityCallback.class}, (proxy, method, methodArgs) -> {
                    // Object methods are answered here, with equals by identity, so they are never
                    // recorded as activity calls.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == methodArgs[0]
                                : method.getName().equals("hashCode") ? 1 : "recorder";
                    }
                    calls.add(method.getName());
                    args.add(methodArgs);
                    return null;
                }));
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle saved = new Bundle();
        // The screen is built from the launcher's started intent, and `saved` is passed to create
        // so the check below can find it as onCreate's argument.
        ActivityController<XinxinH5GameActivity> screen = Robolectric.buildActivity(XinxinH5GameActivity.class,
                shadowOf(launcher).getNextStartedActivity()).create(saved).start().resume().visible();
        // without its user plugin the channel build goes on to the login type
        AppDriver.idleUntil("the login type came", () -> app.backend.lastRequest("/mpsw/index.php", "news") != null);
        // The plugin config names a user plugin class that does not exist, so login is not
        // supported.
        assertFalse(XinxinUser.getInstance().isSupport("login"));

        Intent result = new Intent();
        screen.windowFocusChanged(true).newIntent(new Intent());
        shadowOf(screen.get()).callOnActivityResult(7, Activity.RESULT_OK, result);
        screen.get().onRequestPermissionsResult(8, new String[] {"p"}, new int[] {0});
        Configuration landscape = new Configuration(screen.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Each controller step below adds to the recorded list. restart produces both onRestart
        // and onStart, which is why onStart appears twice.
        screen.configurationChange(landscape).pause().saveInstanceState(new Bundle()).stop().restart().stop().destroy();
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onWindowFocusChanged", "onNewIntent",
                "onActivityResult", "onRequestPermissionsResult", "onConfigurationChanged", "onPause",
                "onSaveInstanceState", "onStop", "onRestart", "onStart", "onStop", "onDestroy"), calls);
        // Index 0 holds onCreate's arguments.
        assertSame(saved, args.get(0)[0]);
        // Index 5 is onActivityResult in the recorded order, so its arguments are the request code
        // 7, RESULT_OK and the same result intent.
        assertEquals(Arrays.asList(7, Activity.RESULT_OK, result), Arrays.asList(args.get(5)));
    }

    // The application's context with assets holding just this plugin config.
    private static Context withPluginConfig(String xml) throws Exception {
        // The asset is written as a zip entry under "assets/" so the AssetManager can read the
        // file as an apk.
        File apk = File.createTempFile("assets", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/xinxin_plugin_config.xml"));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Only getAssets is overridden, so every other call goes to the real application's base
        // context.
        return new ContextWrapper(RuntimeEnvironment.getApplication().getBaseContext()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    /**
     * Names come from getClass().getSimpleName(), so the subclass GameApp records under its own
     * name without overriding anything.
     */
    public static class ProxyApp implements XXApplicationListener {
        public void onTwProxyAttachBaseContext(Context base) {
            CALLS.add(getClass().getSimpleName() + ".attach");
        }

        public void onTwProxyCreate() {
            CALLS.add(getClass().getSimpleName() + ".create");
        }

        public void onTwProxyConfigurationChanged(Configuration newConfig) {
            CALLS.add(getClass().getSimpleName() + ".config");
        }
    }

    public static class GameApp extends ProxyApp {
    }
}
