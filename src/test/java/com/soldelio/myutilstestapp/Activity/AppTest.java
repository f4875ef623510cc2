/*
 * Robolectric tests that drive the app's screens: the guide and the delayed start, the shop page,
 * file choosing, the back key, the update check and download, and WeChat login and pay. ShopServer
 * answers HTTP in real time on its own thread. Tests that wait on network work therefore use
 * waitUntil, which alternates short sleeps with idling the main looper. WeChat requests are
 * checked through the log lines written under the WXAPI tag.
 */
package com.soldelio.myutilstestapp.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.*;
import android.webkit.*;
import android.support.v4.view.ViewPager;

import com.soldelio.myutilstestapp.R;
import com.soldelio.myutilstestapp.Utils.PreferenceHelper;
import com.soldelio.myutilstestapp.service.DownlodeService;

import example.shop.ShopServer;
import example.webview.WebViewProviderStandIn;

import java.lang.reflect.Method;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Base address of the shop; loaded pages, the checked cookie and the stored forward values all
     * start with it.
     */
    private static final String HOME = "http://m.shop.example";
    /**
     * The same default preferences the app writes, read back to check stored values such as
     * version, forward and payforward.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private ShopServer shop;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowWebView web;

    /** latest: the newest version that the shop's stand-in offers; null: no shop */
    private void open(String latest, Intent intent) throws Exception {
        shop = latest == null ? null : new ShopServer(latest);
        // setup runs create, start and resume, so work the activity begins in onCreate is already
        // under way when open returns; web is the shadow used to inspect loads and clients.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        web = shadowOf(activity.mWebView);
    }

    /** Runs the main looper until done, while the app's threads work in real time */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s in all; if the condition never comes true, the
        // assert below fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs whatever the app's threads posted to the main looper during the sleep.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private AlertDialog updateDialog(String latest) throws Exception {
        // The wait below treats the shop cookie as the sign that the update answer was handled, so
        // a cookie left from an earlier open would end it at once.
        CookieManager.getInstance().removeAllCookies(null);
        // After the reset, a null dialog below means this open showed no dialog.
        ShadowAlertDialog.reset();
        open(latest, null);
        waitUntil(() -> CookieManager.getInstance().getCookie(HOME) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(AlertDialog dialog, int button) {
        // performClick runs the button's listener, and idling then runs any work the click posted
        // to the main thread.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<ShadowLog.LogItem> sentToWeChat() {
        // Each sendReq is logged under this tag, so the list holds every request sent so far.
        return ShadowLog.getLogsForTag("WXAPI");
    }

    @After
    public void stopShop() {
        // shop is null when the test opened with no server; tests also call this mid-test to free
        // the port before the next ShopServer binds it.
        if (shop != null) {
            shop.stop();
        }
    }

    @Test
    public void firstLaunchShowsTheGuideWhoseStartButtonOpensMain() {
        NavigationActivity activity = Robolectric.setupActivity(NavigationActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_aw);
        assertFalse(pager.isShown());
        // Before one second of looper time passes, the pager is hidden; advancing it lets the
        // delayed reveal run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(pager.isShown() && activity.findViewById(R.id.rl_000_shapes).isShown());
        // Four guide pages; the start button is on the last one, index 3.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        activity.findViewById(R.id.btn_awv4_start).performClick();
        // Tapping start clears the first-launch flag, starts MainActivity and finishes the guide.
        assertFalse(PreferenceHelper.getBoolean("IS_FIRST_LOGIN", true));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchOpensMainAfterThreeSeconds() {
        // With the first-launch flag cleared, the guide is skipped and only the delayed start
        // remains.
        PreferenceHelper.saveBoolean("IS_FIRST_LOGIN", false);
        NavigationActivity activity = Robolectric.setupActivity(NavigationActivity.class);
        // 2.9 s of looper time starts nothing; the next 0.1 s reaches 3 s, and MainActivity
        // starts.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheShopKeepingOnlyHttpLinksInThePage() throws Exception {
        // The isHasForword extra chooses the first page to load in place of HOME.
        open(null, new Intent().putExtra("isHasForword", HOME + "/item/7"));
        // The content view is the WebView's wrapping layout, not the WebView itself.
        assertSame(activity.mWebView.getLayout(), shadowOf(activity).getContentView());
        assertEquals(HOME + "/item/7", web.getLastLoadedUrl());
        assertTrue(activity.mWebView.getSettings().getUserAgentString().endsWith(" " + activity.getString(R.string.user_agent_suffix)));
        // Http links stay in the WebView (false), while the tel: link is handed to a VIEW intent
        // (true).
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, HOME + "/cart"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, "tel:10086"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " tel:10086", view.getAction() + " " + view.getData());
        // With activity checks on, starting an intent nothing handles throws, so the weixin: link
        // must still return true without that failure escaping.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, "weixin://dl/scan"));
        web.pushEntryToHistory(HOME);
        // After recreate, the new WebView shows the last history entry, so WebView state has to
        // survive recreation.
        controller.recreate();
        assertEquals(HOME, controller.get().mWebView.getUrl());
    }

    @Test
    public void fileInputsHandTheChosenImageOrNothingToThePage() throws Exception {
        // Lets the chooser result be parsed under Robolectric, which has no WebView provider of
        // its own.
        WebViewProviderStandIn.install();
        open(null, null);
        assertEquals(HOME, web.getLastLoadedUrl());
        WebChromeClient chrome = web.getWebChromeClient();
        List<Object> received = new ArrayList<>();
        Uri image = Uri.parse("content://media/external/images/1");
        // The newer entry point must start a chooser with request code 2 that wraps a GET_CONTENT
        // intent for images.
        chrome.onShowFileChooser(activity.mWebView, (ValueCallback<Uri[]>) received::add, null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent pick = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("2 android.intent.action.GET_CONTENT image/*", request.requestCode + " " + pick.getAction() + " " + pick.getType());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(image));
        // openFileChooser is not public WebChromeClient API, so it is reached by reflection; it
        // uses request code 1 and a single-Uri callback.
        Method old = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
        old.setAccessible(true);
        old.invoke(chrome, (ValueCallback<Uri>) received::add);
        request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // The first callback gets an array holding the one chosen image; the cancelled second one
        // gets null.
        assertArrayEquals(new Object[]{new Uri[]{image}, null}, received.toArray());
    }

    @Test
    public void backLeavesFullscreenThenGoesBackThenAsksBeforeLeaving() throws Exception {
        open(null, null);
        boolean[] hidden = {false};
        // Entering a custom view first; the callback flags when the app leaves it.
        web.getWebChromeClient().onShowCustomView(new View(activity), () -> hidden[0] = true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only leaves the custom view and still consumes the key.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back) && hidden[0] && !activity.mWebView.inCustomView());
        web.setCanGoBack(true);
        // With history available, the second press goes back once in the WebView.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        // With no history, the third press shows the exit dialog instead of finishing, and only
        // its positive button finishes.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back) && !activity.isFinishing());
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // A fixed Android ID lets the test check that the shop's cookie carries it back as
        // from_app.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        AlertDialog dialog = updateDialog("v2.1");
        assertEquals("from_app=device-1", CookieManager.getInstance().getCookie(HOME));
        assertEquals("发现新版本，您确定是否要更新？", shadowOf(dialog).getMessage());
        // Accepting stores the offered version and starts the download service with the package
        // address.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("v2.1", preferences.getString("version", null));
        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals(ShopServer.APK_ADDRESS, download.getStringExtra("url"));
        // Robolectric only records the service start, so the service is built here by hand; start
        // id 1 is the one stopSelf later uses.
        DownlodeService service = Robolectric.buildService(DownlodeService.class, download).create().startCommand(0, 1).get();
        // The download runs in real time on the service's thread, so the test waits until the
        // service stops itself.
        waitUntil(() -> shadowOf(service).isStoppedBySelf());
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals("android.intent.action.VIEW application/vnd.android.package-archive", install.getAction() + " " + install.getType());
        // The saved file must match the served bytes exactly.
        assertArrayEquals(ShopServer.APK, Files.readAllBytes(Paths.get(install.getData().getPath())));
    }

    @Test
    public void updateCanBeRefusedAndIsNotOfferedWhenUpToDateOrUnreachable() throws Exception {
        // Refusing leaves the stored version at v2.0 rather than the offered v2.1, and starts no
        // download.
        click(updateDialog("v2.1"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("v2.0", preferences.getString("version", null));
        assertNull(shadowOf(activity).getNextStartedService());
        stopShop();
        // A latest version older than the app's gives no dialog.
        assertNull(updateDialog("v1.0"));
        stopShop();
        // An empty latest makes the shop answer the update check with an empty body; the wait ends
        // when a log with an empty tag and the message content appears.
        open("", null);
        waitUntil(() -> ShadowLog.getLogsForTag("").stream().anyMatch(log -> log.msg.equals("content")));
        stopShop();
        // With no server, the request fails and is logged under errorInfo====, and still no dialog
        // appears.
        open(null, null);
        waitUntil(() -> !ShadowLog.getLogsForTag("errorInfo====").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loginStoresForwardAndAsksWeChatOnlyWhenInstalled() throws Exception {
        open(null, null);
        MainActivity.WeChatLoginJavaScriptInterface login =
                (MainActivity.WeChatLoginJavaScriptInterface) web.getJavascriptInterface("wechat_login");
        login.weChatLogin(HOME + "/member");
        // The forward address is stored even when WeChat is missing; the user then gets a toast,
        // nothing is sent and the activity stays open.
        assertEquals(HOME + "/member", preferences.getString("forward", null));
        assertEquals("未安装微信客户端，请先下载", ShadowToast.getTextOfLatestToast());
        assertTrue(sentToWeChat().isEmpty() && !activity.isFinishing());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing the WeChat package makes the API report WeChat as installed.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        login.weChatLogin(HOME + "/member");
        String request = sentToWeChat().get(0).msg;
        // The request asks for the snsapi_userinfo scope with a UUID-shaped state, and the
        // activity then finishes.
        assertTrue(request, request.matches("sendReq Req scope=snsapi_userinfo state=\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paySendsTheShopsOrderToWeChatAndNothingWithoutData() throws Exception {
        // A shop is needed to fetch the pay order; v1.0 as latest is older than the app, so no
        // update dialog gets in the way.
        open("v1.0", null);
        MainActivity.WeChatPayJavaScriptInterface pay =
                (MainActivity.WeChatPayJavaScriptInterface) web.getJavascriptInterface("wechat_pay");
        // Empty data gets an empty answer from the shop, so after half a second nothing has been
        // sent.
        pay.weChatPay("");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sentToWeChat().isEmpty());
        pay.weChatPay("order-42");
        waitUntil(() -> !sentToWeChat().isEmpty());
        // The order's forward address is stored under payforward.
        assertEquals(HOME + "/pay/result?data=order-42", preferences.getString("payforward", null));
        String request = sentToWeChat().get(0).msg;
        // The request copies the shop's order, with packageValue fixed to Sign=WXPay and a
        // ten-digit timestamp; WeChat is not installed here, so the log line carries that note.
        assertTrue(request, request.matches("sendReq PayReq appId=YOUR_WECHAT_APP_ID partnerId=YOUR_PARTNER_ID prepayId=wx\\w+ "
                + "nonceStr=\\w+ timeStamp=[1-9]\\d{9} packageValue=Sign=WXPay sign=\\w+ \\(WeChat is not installed\\)"));
    }
}
