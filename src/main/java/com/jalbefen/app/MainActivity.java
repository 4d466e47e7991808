/*
 * Hosts the app's tabbed shell: a RadioGroup swaps four fragments into R.id.frame, and the title
 * bar holds a QR scan button and extra WebViews. On start it checks for a newer version over HTTP.
 * If a name and password are stored, it loads a login page in a hidden WebView and calls that
 * page's script to sign in. A scan result is hashed into a signed POST whose reply opens
 * PayActivity. A broadcast can jump to the Me tab, and the back key needs two presses within two
 * seconds to finish.
 */
package com.jalbefen.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telvirio.app.R;
import com.jalbefen.app.home.HomeFragment;
import com.jalbefen.app.home.MipcaActivityCapture;
import com.jalbefen.app.house.HouseFragment;
import com.jalbefen.app.mall.MallFragment;
import com.jalbefen.app.me.MeFragment;
import com.jalbefen.app.model.PayInfoModel;
import com.jalbefen.app.model.VersionModel;
import com.jalbefen.app.pay.PayActivity;
import com.jalbefen.app.utils.AndroidUtils;
import com.jalbefen.app.utils.Md5Utils;
import com.jalbefen.app.utils.WebViewUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements RadioGroup.OnCheckedChangeListener {

    // 请求二维码的request code
    private static final int SCANNING_REQUEST_CODE = 1;
    protected static final String TAG = "MainActivity";
    protected static final int NET_SUCCESS_CONNECTION = 2;
    /**
     * First part of the string that onActivityResult hashes into skey, so changing it changes
     * every signature sent.
     */
    private static final String PAY_KEY = "PAY_KEY_PLACEHOLDER";
    private LocationManager locationManager;
    private String locationProvider;
    /**
     * Reused for every scan: each put replaces the last scan's value, so the map always holds the
     * same five keys.
     */
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * 商家ID
     */
    private String seller_id;

    /**
     * 用户ID
     */
    private String user_id;

    private WebView webView;
    private String url;

    private TextView title;
    private LinearLayout qrView;
    private RadioGroup radioGroup;
    private String netSkey;
    private RadioButton rbHome;
    private RadioButton rbHouse;
    private RadioButton rbMall;
    private RadioButton rbMe;
    private RelativeLayout titleLayout;
    private LinearLayout viewLoading;
    public ImageButton back;
    private TextView textUrl;
    private WebView loginWebView;
    public String loginName;
    public String loginPassword;
    private LinearLayout networkError;
    private WebView ssidWebView;
    private String ssid;

    /**
     * Checking rbMe from here fires onCheckedChanged, which loads MeFragment; if Me is already
     * checked, no change event fires and nothing reloads.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            rbMe.setChecked(true);
        }
    };

    /**
     * findView must run before anything touches a view field. getVersion can come first only
     * because its callback runs later on the main thread, after onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        registerBroadcastReceiver();
        getVersion();
        findView();
        if (!AndroidUtils.isNetworkAvailable(this)) {
            networkError.setVisibility(View.VISIBLE);
        }


        // Shows the home page before the tab listener is attached at the end of onCreate, so the
        // listener cannot add a second HomeFragment.
        getFragmentManager().beginTransaction().replace(R.id.frame, new HomeFragment()).commit();
        loginName = AndroidUtils.getStringByKey(this, "name");
        loginPassword = AndroidUtils.getStringByKey(this, "password");
        ssid = AndroidUtils.getStringByKey(this, "ssid");
        // Auto-login starts only when both saved values are non-empty; LoginWebClient then injects
        // them once the login page has loaded.
        if (!AndroidUtils.isEmpty(loginName) && !AndroidUtils.isEmpty(loginPassword)) {
            loginWebView.getSettings().setJavaScriptEnabled(true);
            loginWebView.setWebViewClient(new LoginWebClient());
            loginWebView.setWebChromeClient(new WebViewUtils(this).new MyWebChromeClient(this));
            loginWebView.loadUrl("http://login.app.example/uc/nativelogin");
        }
        radioGroup.setOnCheckedChangeListener(this);
        qrView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The same request code is checked in onActivityResult to pick out the scan
                // result.
                startActivityForResult(intent, SCANNING_REQUEST_CODE);

            }
        });

    }

    /**
     * 获取版本信息
     */
    private void getVersion() {
        // Read before the request is sent, so the callback compares the server version with the
        // installed versionName, or with the fallback string if lookup failed.
        final String version = getThisVersion();

        HttpUtils http = new HttpUtils();
        // The POST has no body. The callback runs on the main thread, so it can show dialogs and
        // toasts directly.
        http.send(HttpRequest.HttpMethod.POST, "http://login.app.example/uc/version",
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException ex, String msg) {
                        Toast.makeText(getApplicationContext(),
                                "网络连接有问题", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;

                        Log.e("appdebug", result);
                        Gson gson = new Gson();
                        VersionModel parsed = null;
                        try {
                            parsed = gson.fromJson(result, VersionModel.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        final VersionModel versionModel = parsed;
                        // Gson returns null for an empty reply and this code nulls it on bad JSON;
                        // both reuse the failure toast.
                        if (versionModel == null) {
                            // 空的或不是JSON的回复按请求失败处理
                            onFailure(null, result);
                            return;
                        }
                        String ret = versionModel.getRet();
                        // Only ret "200" counts as success; any other ret shows the server's msg
                        // instead.
                        if ("200".equals(ret)) {
                            // 如果获得版本与现有版本不同则提示更新
                            if (versionModel.getData() != null && !version.equals(versionModel.getData()
                                    .getVersion())) {
                                new AlertDialog.Builder(MainActivity.this)
                                        .setTitle("版本有更新")
                                        .setMessage(versionModel.getData().getMsg())
                                        .setPositiveButton("前往下载",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        Intent intent = new Intent();
                                                        intent.setAction("android.intent.action.VIEW");
                                                        Uri content_url = Uri.parse(versionModel
                                                                .getData()
                                                                .getUrl());
                                                        intent.setData(content_url);
                                                        startActivity(intent);
                                                    }
                                                })
                                        .setNegativeButton("下一次",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {

                                                    }
                                                }).show();
                            }
                        } else {
                            // Shows the server's own message text for any ret other than "200".
                            Toast.makeText(getApplicationContext(),
                                    versionModel.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }

                });
    }

    /**
     * 获取现在的版本
     *
     * @return 当前应用的版本号
     */
    private String getThisVersion() {
        // If the package lookup throws, the version becomes a resource string, which will usually
        // differ from the server version and prompt an update.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return this.getString(R.string.can_not_find_version_name);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or another request code, sends nothing.
        if (requestCode == SCANNING_REQUEST_CODE && resultCode == RESULT_OK) {
            // 扫到的二维码内容即商家ID
            seller_id = data.getExtras().getString("result");
            user_id = AndroidUtils.getStringByKey(getApplicationContext(), "user_id");
            // An empty string keeps the concatenation below from containing the text "null" when
            // no user is saved.
            if (AndroidUtils.isEmpty(user_id)) {
                user_id = "";
            }
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            String sid = tm.getDeviceId();
            String time = String.valueOf(System.currentTimeMillis());
            // The order of the parts is fixed: key, seller, user, time, device. For seller "S1",
            // empty user, time "1000" and device "D", the hashed text is the key followed by
            // "S11000D".
            netSkey = Md5Utils.encode(PAY_KEY + seller_id + user_id + time + sid);
            map.put("sid", sid);
            map.put("seller_id", seller_id);
            map.put("user_id", user_id);
            map.put("time", time);
            map.put("skey", netSkey);
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            // HashMap iteration order is unspecified, so the body fields may be sent in any order;
            // only their names and values are fixed.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            RequestParams params = new RequestParams();
            params.addBodyParameter(list);
            // The reply is parsed as PayInfoModel. On ret "200" its data goes to PayActivity under
            // the extra "PayInfoData"; otherwise its msg is toasted.
            new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://sapi.example/pay/info", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException ex, String msg) {
                            Toast.makeText(getApplicationContext(), "网络连接有问题", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.e("PayDebug", responseInfo.result);
                            PayInfoModel payInfoModel = new Gson().fromJson(responseInfo.result, PayInfoModel.class);
                            if ("200".equals(payInfoModel.getRet())) {
                                Intent intent = new Intent(MainActivity.this, PayActivity.class);
                                intent.putExtra("PayInfoData", payInfoModel.getData());
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), payInfoModel.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Posts the call to the WebView's UI thread and always runs the script in loginWebView,
     * whatever view is passed in. It assumes loginName and loginPassword were set in onCreate.
     */
    public void webJs(WebView v) {
        v.post(new Runnable() {

            @Override
            public void run() {
                // 账号密码作为转义后的JS字符串传入
                loginWebView.loadUrl("javascript:flushLoginTicket("
                        + JSONObject.quote(loginName) + "," + JSONObject.quote(loginPassword) + ")");
            }
        });
    }

    /**
     * Every lookup here must succeed before onCreate reads networkError, loginWebView, radioGroup
     * or qrView.
     */
    private void findView() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        title = (TextView) this.findViewById(R.id.title);
        qrView = (LinearLayout) this.findViewById(R.id.qr_view);
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        networkError = (LinearLayout) findViewById(R.id.network_error);
        viewLoading = (LinearLayout) this
                .findViewById(R.id.viewLoadingLayout);
        loginWebView = (WebView) findViewById(R.id.loginWebView);
        ssidWebView = (WebView) findViewById(R.id.ssidWebView);
        rbHome = (RadioButton) findViewById(R.id.rb_home);
        rbHouse = (RadioButton) findViewById(R.id.rb_house);
        rbMall = (RadioButton) findViewById(R.id.rb_mall);
        rbMe = (RadioButton) findViewById(R.id.rb_me);
        back = (ImageButton) this.findViewById(R.id.back);
    }

    /**
     * Public so that other classes holding this activity can hide the loading overlay; loadingNow
     * below shows it again.
     */
    public void overLoad() {
        viewLoading.setVisibility(View.GONE);
    }

    public void loadingNow() {
        viewLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 网络处于正常连接状态
     */
    public void networkWorking() {
        // Only hides the error bar; onCreate is the only shown code that makes it visible.
        networkError.setVisibility(View.GONE);
    }





    /**
     * Each tab replaces the fragment in R.id.frame and sets the title. Only Me shows ssidWebView;
     * every other tab hides it again.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_home:
                getFragmentManager().beginTransaction()
                        .replace(R.id.frame, new HomeFragment()).commit();
                qrView.setVisibility(View.VISIBLE);
                title.setText("馅饼生活");
                ssidWebView.setVisibility(View.GONE);
                break;
            case R.id.rb_house:
                getFragmentManager().beginTransaction()
                        .replace(R.id.frame, new HouseFragment()).commit();
                qrView.setVisibility(View.VISIBLE);
                title.setText("房产");
                ssidWebView.setVisibility(View.GONE);
                break;
            case R.id.rb_mall:
                getFragmentManager().beginTransaction()
                        .replace(R.id.frame, new MallFragment()).commit();
                qrView.setVisibility(View.VISIBLE);
                title.setText("商城");
                ssidWebView.setVisibility(View.GONE);
                break;
            case R.id.rb_me:
                getFragmentManager().beginTransaction()
                        .replace(R.id.frame, new MeFragment()).commitAllowingStateLoss();
                qrView.setVisibility(View.VISIBLE);
                title.setText("我的");
                ssidWebView.setVisibility(View.VISIBLE);
                // New clients are set and the page is reloaded every time Me is chosen, so
                // switching back to Me always refetches it.
                ssidWebView.setWebViewClient(new WebViewUtils(this).new MyWebViewClient());
                ssidWebView.setWebChromeClient(new WebViewUtils(this).new MyWebChromeClient(this));
                ssidWebView.loadUrl("http://login.app.example");
                break;
            default:
                break;
        }
    }

    /**
     * Paired with unregisterReceiver in onDestroy; the receiver is live from onCreate until the
     * activity is destroyed.
     */
    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action.myorder");
        // 注册广播
        registerReceiver(broadcastReceiver, myIntentFilter);
    }

    /**
     * Consumes every back press, so the back key never falls through to the default finish;
     * exitApp decides when to close.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击物理返回键退出程序
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last back press that only showed the toast. Starting at 0 makes the first press
     * always just warn.
     */
    private long exitTime = 0;

    private void exitApp() {
        // A press at 10000 ms with exitTime 0 toasts and records 10000. A press at 11500 ms is
        // 1500 apart, not over 2000, so it finishes; a press at 12500 ms would toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出馅饼生活",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Prefers the network provider over GPS among enabled providers and stops with a toast if
     * neither is on. A last known fix is logged at once, before live updates start.
     */
    private void getLocation() {
        // 获取位置管理服务
        locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        // 查找到服务信息
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 如果是网络定位
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // 如果是GPS定位
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            Toast.makeText(this, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
            return;
        }
        Location location = locationManager
                .getLastKnownLocation(locationProvider);
        if (location != null) {
            showLocation(location);
        }
        // Updates arrive at most every 3000 ms, and only after a move of at least 1 metre.
        locationManager.requestLocationUpdates(locationProvider, 3000, 1,
                locationListener);
    }

    /**
     * Only onLocationChanged does anything; the status callbacks are left empty.
     */
    LocationListener locationListener = new LocationListener() {

        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {

        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {

        }

        // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        @Override
        public void onLocationChanged(Location location) {
            showLocation(location);
        }
    };

    /**
     * Only logs the latitude and longitude; nothing is stored or shown on screen.
     */
    private void showLocation(Location location) {
        String locationStr = "维度：" + location.getLatitude() + "\n" + "经度："
                + location.getLongitude();
        Log.e("appdebug", "location" + locationStr);
    }

    /**
     * Unregisters the receiver registered in onCreate, which does not check for failure, so it
     * must stay registered exactly once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        // locationManager is set only by getLocation, so the null check skips removal when updates
        // were never requested.
        if (locationManager != null) {
            // 关闭程序时将监听器移除
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * 登陆网页视图
     */
    private class LoginWebClient extends WebViewClient {
        /**
         * Loads every link inside the same WebView and returns true, so navigation never leaves
         * for an external browser.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);

            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Uri.parse(url).getHost() is null for a URL without a host, and the constant-first
            // equals then gives false, so the credentials are never injected on such pages.
            super.onPageFinished(view, url);
            // 登录页加载完毕后，调用页面JS登录；账号密码不交给别的网页
            if ("login.app.example".equals(Uri.parse(url).getHost())) {
                webJs(view);
            }
        }
    }
}
