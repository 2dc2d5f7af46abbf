/*
 * Runs a network diagnostic screen. When the layout is injected, it writes device and connection
 * facts into networkBuilder. It also starts one background ping per host into pingTestHashMap and
 * fires five room-list requests whose durations go into requestTimes. Tapping the run/copy view
 * plays a progress animation. When the animation completes, the timings and the ping results so
 * far are appended, the report is shown, and a behaviour event with the HTTP host's ping result is
 * sent. After that, the same view copies the report to the clipboard.
 */
package com.obnotro.freecall.home.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.activity.callback.ContinueListener;
import app.context.AppContextHolder;

import com.obnotro.app.room.home.model.Room_HomeModel;
import com.obnotro.app.room.room.data.Ao.MemberAo;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.widget.NetTestProgressView;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.PhoneInfoUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.utils.NetworkTestUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkTestActivity extends com.obnotro.freecall.common.base.BaseActivity implements View.OnClickListener {

    public static final String TAG = NetworkTestActivity.class.getSimpleName();

    /**
     * Holds the report text: device facts first, then the timing and ping lines added when the
     * progress animation finishes.
     */
    public StringBuilder networkBuilder = new StringBuilder();

    private ImageView iv_back;
    private ImageView iv_stop_icon;
    private NetTestProgressView progressView;
    private TextView tv_result;
    private TextView tv_run_copy;

    /**
     * Maps each host to its ping output. It is written from background threads and read on the UI
     * thread, so every access here synchronizes on the map itself. The first result stored for a
     * host is the one kept.
     */
    private HashMap<String, String> pingTestHashMap = new HashMap<>();

    /**
     * Elapsed milliseconds for each room-list request, added in onFinish in the order the calls
     * finish.
     */
    private List<Long> requestTimes = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_network_test;
    }

    @Override
    public void afterInject() {
        super.afterInject();

        // A reported status bar height of 0 falls back to 28dp, so the spacer view still pushes
        // the content below the status area.
        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        if (statusBarHeight == 0)
            statusBarHeight = ScreenUtil.dp2px(this, 28);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.statusBarHeight).getLayoutParams();
        layoutParams.height = statusBarHeight;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        findViewById(R.id.statusBarHeight).setLayoutParams(layoutParams);

        iv_back = (ImageView) findViewById(R.id.network_test_back);
        iv_stop_icon = (ImageView) findViewById(R.id.network_test_stop);
        progressView = (NetTestProgressView) findViewById(R.id.network_test_testing);
        tv_result = (TextView) findViewById(R.id.network_test_result);
        tv_result.setMovementMethod(new ScrollingMovementMethod());
        tv_run_copy = (TextView) findViewById(R.id.network_test_run_or_copy);
        initListener();
    }

    /**
     * Besides wiring listeners, this starts the whole test: it writes the report header, launches
     * the pings and sends five timed requests, all before the user taps run.
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        tv_run_copy.setOnClickListener(this);
        initResultData();
        startPingServer();
        for (int i = 0; i < 5; i++) {
            request();
        }
    }

    /**
     * 网络测试输出结果字段
     */
    private void initResultData() {
        // Each value comes from NetworkTestUtils and is appended as a "key : value" line. The list
        // ends with the country code and the socket host from AppInfo.
        String timeZone = NetworkTestUtils.getTimeZone();
        String userId = NetworkTestUtils.getUserId();
        String phoneMessage = NetworkTestUtils.getPhoneMessage();
        String appName = NetworkTestUtils.getAppName();
        String networkState = NetworkTestUtils.getNetworkState();
        String androidVersion = NetworkTestUtils.getAndroidVersion();
        String ipAddress = NetworkTestUtils.getIPAddress();
        String dns = NetworkTestUtils.getDns();
        networkBuilder.append("timeZone : ").append(timeZone).append("\n")
                .append("userId : ").append(userId).append("\n")
                .append("phoneMessage : ").append(phoneMessage).append("\n")
                .append("appName : ").append(appName).append("\n")
                .append("networkState : ").append(networkState).append("\n")
                .append("androidVersion : ").append(androidVersion).append("\n")
                .append("ipAddress : ").append(ipAddress).append("\n")
                .append("dns : ").append(dns).append("\n")
                .append("country : ").append(PhoneInfoUtils.getISOCodeForEdge()).append("\n")
                .append("domain : ").append(AppInfo.getSocketIp()).append("\n");
    }

    /**
     * 上报埋点
     */
    private void reportNetworkTest() {
        // Only the ping result for AppInfo.getHttpIp() is reported, under net_speed. If that
        // host's ping has not stored a result yet, the event is sent with an empty map.
        HashMap<String, String> map = new HashMap<>();
        synchronized (pingTestHashMap) {
            if (pingTestHashMap != null && pingTestHashMap.containsKey(AppInfo.getHttpIp())) {
                String s = pingTestHashMap.get(AppInfo.getHttpIp());
                map.put("net_speed", s);
            }
        }
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "waka_set_networktest_finished", map);
    }

    /**
     * 请求数据
     */
    private synchronized void request() {
        // Asks for the first page of 10 rooms for the current user. The response body is ignored;
        // only the time until onFinish is used.
        MemberAo ao = new MemberAo();
        ao.pageNo = 1;
        ao.pageSize = 10;
        ao.userId = PelvobexUserModel.getUserId();

        // start is captured per call and read inside its own callback, so each of the five
        // requests measures its own round trip. For example, a start at 1000 and a finish at 1350
        // records 350.
        long start = System.currentTimeMillis();
        Room_HomeModel.queryRoomList(0, ao, new RetrofitCallback<CopyOnWriteArrayList<RoomBean>>() {
            @Override
            public void onSuccess(CopyOnWriteArrayList<RoomBean> staticListData) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                long requestCostTime = System.currentTimeMillis() - start;
                requestTimes.add(requestCostTime);
            }
        });
    }

    /**
     * ping详细服务器地址和ip
     */
    private void startPingServer() {
        // Three public hosts (a setting, freecall.pingHosts, comma-separated) plus the app's own
        // HTTP host. Each is pinged on its own background thread with argument 5.
        List<String> listPingIp = new ArrayList<>(java.util.Arrays.asList(
                AppInfo.setting("pingHosts", "www.changiairport.com,www.jobsdb.com,jobscentral.com.sg").split(",")));
        // The app's own HTTP host is added last. Its result is the one that reportNetworkTest
        // sends.
        listPingIp.add(AppInfo.getHttpIp());
        for(final String s:listPingIp){
            ThreadUtils.runOnBackThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (pingTestHashMap) {
                        if (pingTestHashMap.containsKey(s)) return;
                    }
                    // The ping runs outside the lock, so a slow host does not block other ping
                    // threads or the UI thread's read of the map.
                    String result = NetworkTestUtils.pingServerAll(s, 5);
                    synchronized (pingTestHashMap) {
                        // The host is checked again after pinging because two list entries naming
                        // the same host can both pass the first check. The first stored result
                        // wins.
                        if(!pingTestHashMap.containsKey(s)) {
                            pingTestHashMap.put(s, result);
                        }
                    }
                }
            });
        }
    }

    /**
     * 复制结果到粘贴板
     */
    private void copy() {
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", tv_result.getText().toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(mContext, "copy success!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.network_test_back) {
            finish();
        } else if (id == R.id.network_test_run_or_copy) {
            // The label acts as the state: it reads run until the first test completes, then
            // switches to copy results, so later taps copy instead of running again.
            if (tv_run_copy.getText().toString().equals(getString(R.string.str_run_test))) {
                iv_stop_icon.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                progressView.startProgress(new ContinueListener() {
                    @Override
                    public void continueMethod() {
                        tv_result.setVisibility(View.VISIBLE);
                        // Keeps at most the first five timings in finish order; for example, [120,
                        // 340, 98, 410, 150].
                        if(requestTimes.size() > 5)
                            requestTimes = requestTimes.subList(0, 5);
                        networkBuilder.append("popularList:").append(requestTimes.toString()).append("\n");
                        // Pings may still be running while the map is read. The try/catch
                        // lets the report display even if iteration throws, and unfinished hosts
                        // simply do not appear.
                        try {
                            synchronized (pingTestHashMap) {
                                for(String key:pingTestHashMap.keySet()){
                                    networkBuilder.append(key).append(" : ").append(pingTestHashMap.get(key));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The report is shown and the event is sent only after the progress
                        // animation ends. The pings and requests started in afterInject have until
                        // then to finish.
                        tv_result.setText(networkBuilder.toString());
                        tv_run_copy.setText(getString(R.string.str_copy_results));
                        reportNetworkTest();
                    }
                });
            } else {
                copy();
            }
        }
    }
}
