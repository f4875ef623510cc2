/*
 * Hosts the shop site in a full-screen HTML5WebView and connects it to native features: non-web
 * links go to other apps, file inputs open an image picker, and two script bridges start WeChat
 * SDK login and payment. onCreate builds the WebView and loads the start page (or restores saved
 * history), then calls checkVersion. The file-chooser callbacks are kept in fields until
 * onActivityResult answers them by request code. The update check sets a cookie on the site and
 * may offer an APK download through DownlodeService.
 */
package com.soldelio.myutilstestapp.Activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.soldelio.myutilstestapp.App.MyApp;
import com.soldelio.myutilstestapp.Bean.VersionUpdate;
import com.soldelio.myutilstestapp.Bean.WxPayBean;
import com.soldelio.myutilstestapp.R;
import com.soldelio.myutilstestapp.Utils.HttpClient;
import com.soldelio.myutilstestapp.Utils.ICall;
import com.soldelio.myutilstestapp.Utils.SharedPreferencesUtils;
import com.soldelio.myutilstestapp.Utils.ToastUtils;
import com.soldelio.myutilstestapp.Utils.ToolLog;
import com.soldelio.myutilstestapp.service.DownlodeService;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;

public class MainActivity extends BaseActivity {
    /**
     * Set together with valueCallbacks in onShowFileChooser; onActivityResult does not read it.
     */
    protected WebChromeClient.FileChooserParams mFileChooserParams;
    HTML5WebView mWebView;
    String url;
    private IWXAPI msgApi;
    /**
     * Random state of the most recent login request; a new one replaces it on each weChatLogin
     * call.
     */
    private String uuid;
    /**
     * Pending single-file callback from the older openFileChooser overloads; filled before the
     * picker starts with request code 1 and cleared once onActivityResult answers it.
     */
    protected ValueCallback<Uri> valueCallback;
    /**
     * Pending multi-file callback from onShowFileChooser; paired with request code 2.
     */
    protected ValueCallback<Uri[]> valueCallbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handle used only for payment requests; login goes through MyApp.iwxapi.
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        url = "http://m.shop.example";
        mWebView = new HTML5WebView(this);
        Intent intent = getIntent();
        // The launching intent may carry a page address under "isHasForword"; a non-empty value
        // replaces the default start URL.
        if (intent != null){
            String isHasForword=intent.getStringExtra("isHasForword");
            if (!TextUtils.isEmpty(isHasForword)) {
            url=isHasForword;
            }
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // Returning false for http and https lets the WebView load those pages itself; any
                // other scheme, such as "tel:123", is handed to an ACTION_VIEW activity, and
                // returning true stops the WebView from trying to load it.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                } else {
                    result = true;
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(browser);
                    } catch (ActivityNotFoundException e) {
                        // no app opens this link
                    }
                }
                return result;
            }
        });
        // cookie领取
        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookie control exists only from Lollipop on; older releases get only the
        // global cookie switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            // Not annotated with Override because these overloads are not declared on every
            // platform level; the WebView calls whichever signature its release knows. All three
            // start the same image picker with request code 1.
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                valueCallback = uploadMsg;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(intent,
                                "完成操作需要使用"),
                        1);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                valueCallback = uploadMsg;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(intent,
                                "完成操作需要使用"),
                        1);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                valueCallback = uploadMsg;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(intent,
                                "完成操作需要使用"),
                        1);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Both callbacks are kept until the picker returns. Returning true tells the
                // WebView the app will answer filePathCallback itself.
                valueCallbacks = filePathCallback;
                mFileChooserParams = fileChooserParams;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(intent,
                                "完成操作需要使用"),
                        2);
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                mWebView.showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                mWebView.hideCustomView();
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning false leaves the WebView to show its default alert dialog.
                return false;
            }

        });
        // Page scripts reach these objects as the globals wechat_login and wechat_pay, for example
        // wechat_pay.weChatPay(data).
        mWebView.addJavascriptInterface(new WeChatLoginJavaScriptInterface(), "wechat_login");
        mWebView.addJavascriptInterface(new WeChatPayJavaScriptInterface(), "wechat_pay");
        // A saved state brings back the page history; only a fresh start appends the app's
        // user-agent suffix and loads the start URL.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " " + getString(R.string.user_agent_suffix));
            mWebView.loadUrl(url);
        }
        // The screen content is the layout returned by the wrapper, not the WebView itself, so
        // custom views from showCustomView have a place to appear.
        setContentView(mWebView.getLayout());
        checkVersion();

    }

    /**
     * Asks the server whether an upgrade exists, sending the version name with a "v" prefix
     * (version name 1.2 is sent as version=v1.2) and the equipment ID.
     */
    private void checkVersion() {
        HttpClient httpClient = new HttpClient();
        final String version = getVersionName();
        String equipmentID = getEquipmentID();
        Log.e("Api====", "http://m.shop.example/app/setting/upgrade" + "?version=v" + version
                + "&equipmentID=" + equipmentID);
        ToolLog.e("", "version" + version);
        httpClient
                .get("http://m.shop.example/app/setting/upgrade" + "?version=v" + version + "&equipmentID=" + equipmentID)
                .execute(new ICall() {
                    @Override
                    public void onComplete(String content) throws JSONException {
                        ToolLog.e("", "content" + content);
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, and that case stops here before any
                        // cookie or dialog.
                        final VersionUpdate versionUpdate = gson.fromJson(content,
                                VersionUpdate.class);
                        if (versionUpdate == null) {
                            return;
                        }
                        // The response callback is not relied on to run on the main thread, so
                        // cookie and dialog work is posted there; the TimerTask is used only as a
                        // Runnable.
                        runOnUiThread(new TimerTask() {

                            @Override
                            public void run() {
                                // 将 from_app 写入站点 cookie
                                CookieSyncManager.createInstance(MainActivity.this);
                                CookieManager cookieManager = CookieManager.getInstance();
                                // Exposes the server's from_app value to the site's pages as a
                                // cookie.
                                cookieManager.setCookie("http://m.shop.example", "from_app=" + versionUpdate.getFrom_app());

                                CookieSyncManager.getInstance().sync();
                                String cookie = cookieManager.getCookie("http://m.shop.example/");
                                ToolLog.e("from_app", cookie);
                                if (versionUpdate.isIsdownload() == true) {
                                    new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert)
                                            .setTitle("提示").setMessage("发现新版本，您确定是否要更新？")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // Confirming records the server's version under
                                                    // "version" and starts DownlodeService with the APK
                                                    // address in the "url" extra.
                                                    SharedPreferencesUtils.setMyString(MainActivity.this, "version", versionUpdate.getVersion());
                                                    intent = new Intent(
                                                            mContext, DownlodeService.class);
                                                    intent.putExtra("url",
                                                            versionUpdate.getApkaddress());
                                                    Log.e("versionUpdate",
                                                            versionUpdate.getApkaddress());
                                                    startService(intent);

                                                }
                                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Cancelling records the fixed value "v2.0" under the
                                            // same key.
                                            SharedPreferencesUtils.setMyString(MainActivity.this, "version", "v2.0");

                                        }
                                    }).show();
                                }
                            }

                        });

                    }

                    @Override
                    public void onError(String errorInfo) {
                        Log.e("errorInfo====", errorInfo);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 answers the single-Uri callback, and a cancelled or empty result is passed on as
        // null. Answering even with null is what lets the page open the chooser again.
        if (1 == requestCode) {
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            valueCallback.onReceiveValue(result);
            valueCallback = null;
        } else if (2 == requestCode) {
            // parseResult turns the picker result into the array form that the newer callback
            // expects.
            valueCallbacks.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            valueCallbacks = null;
        }
    }


    @Override
    protected void onCreateView(Bundle bundle) {

    }

    @Override
    protected void initView() {

    }


    @Override
    protected void initData(Bundle bundle) {

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate so the page history survives recreation.
        mWebView.saveState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        mWebView.stopLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves a full-screen custom view, then steps back through the page history,
        // and offers the exit dialog only when there is no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mWebView.inCustomView()) {
                mWebView.hideCustomView();
                return true;
            }

            if (!mWebView.canGoBack()) {
                showExitAppDialog();
                return true;
            }
            mWebView.goBack();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bridge exposed to page scripts as wechat_login.
     */
    class WeChatLoginJavaScriptInterface {
        public WeChatLoginJavaScriptInterface() {
        }

        @JavascriptInterface
        public void weChatLogin(String forward) {
            ToolLog.e("forward", forward);
            boolean saved = SharedPreferencesUtils.setMyString(getApplication(), "forward", forward);
            ToolLog.e("b1", saved + "");
            if (!MyApp.iwxapi.isWXAppInstalled()) {
                ToastUtils.showShort(MainActivity.this, "未安装微信客户端，请先下载");
                return;
            }
            uuid = UUID.randomUUID().toString();
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = uuid;
            System.out.println("state: " + uuid);
            boolean sent = MyApp.iwxapi.sendReq(req);
            System.out.println(sent);
            finish();
        }
    }

    /**
     * Bridge exposed to page scripts as wechat_pay.
     */
    class WeChatPayJavaScriptInterface {
        public WeChatPayJavaScriptInterface() {
        }

        @JavascriptInterface
        public void weChatPay(String payData) {
            HttpClient httpClient = new HttpClient();
            httpClient.get("http://m.shop.example/app/pay/wxpay" + "?equipment=android&data=" + payData).execute(new ICall() {
                @Override
                public void onComplete(final String content) throws JSONException {
                    runOnUiThread(new TimerTask() {

                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(content)) {
                                try {
                                    Log.e("TAG", "content");
                                    WxPayBean parse = JSON.parseObject(content, WxPayBean.class);
                                    PayReq req = new PayReq();
                                    req.appId = parse.getAppid();
                                    req.partnerId = parse.getPartnerid();
                                    req.prepayId = parse.getPrepayid();
                                    req.nonceStr = parse.getNoncestr();
                                    req.timeStamp = String.valueOf(parse.getTimestamp());
                                    req.packageValue = "Sign=WXPay";
                                    req.sign = parse.getSign();
                                    SharedPreferencesUtils.setMyString(MainActivity.this, "payforward", parse.getForward());

                                    msgApi.sendReq(req);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                    });

                }

                @Override
                public void onError(String errorInfo) {
                    System.out.println("");
                }
            });
        }
    }

    /**
     * Set by the upgrade dialog's confirm button and reused for the next DownlodeService start.
     */
    private Intent intent;
}
