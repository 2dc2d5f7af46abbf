/*
 * Process-wide singleton that wires up the app's networking and realtime services. initRetrofit
 * drops cached clients, configures RemoteConfigHelper, installs the TLS settings from checkSSL and
 * the HeaderInterceptor, then applies the config. The socket is reached through ISocketService
 * from ServiceLocator: initThenAuthSocket starts it on a background thread and registers the room
 * SocketReceiver. connect and isSocketConnected serve NetWorkStateReceiver, and singOut ends the
 * session. The device_id entry in KeyValueStore is shared by getDeviceId, insertAndroidID and
 * initRetrofit.
 */
package com.obnotro.freecall.home.start;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.video.voice.agora.impl.IVoiceStreamService;
import android.text.TextUtils;

import app.service.ServiceLocator;
import app.base.common.storage.StorageKeys;
import app.context.AppContextHolder;
import app.net.CallProxy;
import app.net.RetrofitClient;
import app.net.ServiceCache;
import app.net.config.RemoteConfigHelper;
import app.util.security.secret.SecretUtil;
import app.fileutil.KeyValueStore;

import com.obnotro.app.room.start.SocketReceiver;
import com.obnotro.freecall.message.client.ITcpConnectorImp;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.app.IAppInfoService;
import com.obnotro.service.message.ISocketService;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PelvobexManager {
    private static PelvobexManager instance;
    /**
     * Posting to the main looper makes sign-out and the login screen run on the main thread,
     * whatever thread calls onError.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    public CallProxy.CallListener retrofitCallBack = new CallProxy.CallListener() {
        @Override
        public void onException(String url) {
        }

        @Override
        public void onError(int code, String message) {
            // Either of these two codes signs the user out and opens login. Other codes, and
            // onException, are ignored here.
            if (code == 30010205 || code == 30010204) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        singOut();
                        ActivityMgr.startLogin(AppContextHolder.getContext());
                    }
                });
            }
        }
    };

    private PelvobexManager() {

    }

    /**
     * Creates the single instance lazily; the second check inside the class lock keeps two racing
     * callers from creating two instances.
     */
    public static PelvobexManager getInstance() {
        if (instance == null) {
            synchronized (PelvobexManager.class) {
                if (instance == null) {
                    instance = new PelvobexManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前版本号
     */
    private String getVersion() {
        // Returns the installed package's version name, falling back to "1" on any failure.
        try {
            PackageManager manager = AppContextHolder.getContext().getPackageManager();

            PackageInfo info = manager.getPackageInfo(AppContextHolder.getContext().getPackageName(), 0);

            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1";
    }

    public void connect() {
        ISocketService iSocketService = ServiceLocator.getService(ISocketService.class);
        iSocketService.reConnect();
    }


    public void destroyAgora() {
        ServiceLocator.getService(IArgoraService.class).destroy();
    }

    public String getDeviceId() {
        // Returns the stored device_id when there is one. Otherwise it reads ANDROID_ID: empty,
        // "null" or the one fixed excluded value give "" without storing anything, and any other
        // value is stored so later calls skip the system lookup.
        String androidId = KeyValueStore.getString(AppContextHolder.getContext(), "device_id", "");
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(AppContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            return androidId;
        }

        if (TextUtils.isEmpty(androidId) || "null".equals(androidId) || "9774d56d682e549c".equals(androidId)) {
            return "";
        } else {
            KeyValueStore.putString(AppContextHolder.getContext(), "device_id", androidId);
        }
        return androidId;
    }

    public void initAgora() {
        // QA builds use the QA Agora app id. The Agora service and the voice stream service are
        // both initialized with the same id.
        String appId = AppInfo.isQA() ? ServiceLocator.getService(IAppInfoService.class).getAgoraAppidQa() :
                ServiceLocator.getService(IAppInfoService.class).getAgoraAppidPro();
        ServiceLocator.getService(IArgoraService.class).init(AppContextHolder.getContext(), appId);
        IVoiceStreamService.getInstance().init(AppContextHolder.getContext(), appId);
    }

    public void initRetrofit() {
        // restRetrofit runs first, so clients and cached services are dropped before the new
        // configuration is applied.
        restRetrofit();
        boolean isPro = !AppInfo.isQA();
        IAppInfoService iAppInfoService = ServiceLocator.getService(IAppInfoService.class);
        // The local-country setting is on only outside QA.
        RemoteConfigHelper builder = RetrofitClient.getConfigInstance().setUseLocalCountry(isPro);
        // The device id comes from the stored device_id, so it is empty unless getDeviceId or
        // insertAndroidID stored one before this call. Debug mode is forced off, and both the QA
        // and the production base URLs are supplied.
        RemoteConfigHelper builderPrdouct = builder.setDebugMode(false)
                .setCallListener(retrofitCallBack)
                .setLanguage("en")
                .setSessionId("hi")
                .setAppSecret(SecretUtil.getSecret(AppContextHolder.getContext()))
                .setDeviceId(String.valueOf(KeyValueStore.getString(AppContextHolder.getContext(), "device_id", "")))
                .setBaseUrlDebug(iAppInfoService.getHttpIpQa())
                .setBaseUrlRelease(iAppInfoService.getHttpIpPro())
                .setAppVersionName(getVersion());

        // The TLS settings and the interceptor are placed on RemoteConfigHelper.getInstance()
        // before setConfig hands over the built configuration.
        checkSSL();
        RemoteConfigHelper.getInstance().setInterceptor(new HeaderInterceptor());
        RetrofitClient.setConfig(builderPrdouct);

    }

    private void checkSSL() {
        // Builds a TLS SSLContext around the platform's default X509 trust manager, which is what
        // tmf.init with a null KeyStore selects. When none is found, the KeyStoreException is
        // caught like every other checked failure here: it is only printed and no socket factory
        // is set.
        try {
            // 生成密钥库
            KeyStore keyStore = null;
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            //设置并建立 SSLSocketFactory 对象值
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (trustManager == null) {
                throw new KeyStoreException("No X509TrustManager available");
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            //此接口为主机名和已验证实例之间的回调钩子，允许在握手期间的非标准 SSL 会话中解决同时证主机名的不匹配
            HostnameVerifier hnv = new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify("*." + AppInfo.DOMAIN, sslSession)
                            || HttpsURLConnection.getDefaultHostnameVerifier().verify("api." + AppInfo.DOMAIN, sslSession);
                }
            };


            RemoteConfigHelper.getInstance().setSslSocketFactory(sslContext.getSocketFactory(), trustManager, hnv);

        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    public synchronized void initThenAuthSocket() {
        // Socket setup runs off the calling thread. addProvider follows in the same task, so the
        // receiver is registered only after service.initThenAuthSocket returns, even when no
        // socket service is found. synchronized guards only the posting of the task.
        ThreadUtils.runOnBackThread(() -> {
            ISocketService service = ServiceLocator.getService(ISocketService.class);
            if (service != null) {
                service.initThenAuthSocket();
            }
            addProvider();
        });
    }

    private SocketReceiver roomReceiver;

    public synchronized void addProvider() {
        // One receiver instance is reused, and it is removed before being added, so repeated calls
        // register that same object again instead of new ones.
        if (roomReceiver == null) roomReceiver = new SocketReceiver();
        ITcpConnectorImp.createTcpConnector().removeProvider(roomReceiver);
        ITcpConnectorImp.createTcpConnector().addProvider(roomReceiver);
    }

    public void insertAndroidID() {
        // Unlike getDeviceId, this always reads ANDROID_ID again and overwrites the stored value
        // when it passes the same checks. A lookup exception leaves androidId as "", so nothing is
        // stored.
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(AppContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(androidId) && !"null".equals(androidId) && !"9774d56d682e549c".equals(androidId)) {
            KeyValueStore.putString(AppContextHolder.getContext(), "device_id", androidId);
        }
    }

    public boolean isSocketConnected() {
        ISocketService iSocketService = ServiceLocator.getService(ISocketService.class);
        return iSocketService.isConnected();
    }

    public void restRetrofit() {
        RetrofitClient.resetAll();
        ServiceCache.clearAll();
    }

    public void singOut() {
        // Disconnects the socket, blanks the session key and deletes the stored user. Retrofit and
        // Agora state are left as they are.
        ISocketService iSocketService = ServiceLocator.getService(ISocketService.class);
        iSocketService.disConnect();
        KeyValueStore.putString(AppContextHolder.getContext(), StorageKeys.SESSION_KEY, "");
        PelvobexUserModel.deleteUser(AppContextHolder.getContext());
    }
}
