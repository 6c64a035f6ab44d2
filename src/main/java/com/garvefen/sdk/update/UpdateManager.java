/*
 * Drives game startup: a signed request fetches update data, which leads either to downloading and
 * installing a newer APK or to syncing game resources before login and launching the Egret
 * runtime. Resource sync fetches a path-to-MD5 map from the CDN. Each local copy, or the bundled
 * asset, is hashed on a single worker thread, and every mismatch is queued. Downloads then run one
 * at a time, each completion starting the next, until login is shown. Hosts from the update
 * response and a timing log are later packed into the game's start URL.
 */
package com.garvefen.sdk.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvefen.sdk.AdSdkUtils;
import com.garvefen.sdk.ApiUrls;
import com.garvefen.sdk.SdkManager;
import com.garvefen.sdk.bean.UpdateInfo;
import com.garvefen.sdk.dialog.MessageDialog;
import com.lm.hcmm.R;
import com.ltyouxisdk.okhttp3.Call;
import com.ltyouxisdk.sdk.framework.okhttp.OkHttpUtils;
import com.ltyouxisdk.sdk.framework.okhttp.callback.FileCallBack;
import com.ltyouxisdk.sdk.framework.okhttp.callback.JsonCallback;
import com.ltyouxisdk.sdk.framework.okhttp.callback.StringCallback;
import com.ltyouxisdk.sdk.util.GsonUtil;
import com.ltyouxisdk.sdk.util.LOG;
import com.ltyouxisdk.sdk.util.PreferenceUtil;
import com.ltyouxisdk.sdk.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class UpdateManager {
    private static final String TAG = "UpdateManager";
    private static final int MAX_PROGRESS = 100;
    private final Activity activity;
    private final String gameDir;
    /**
     * Moment of construction; appendLog stamps each entry with the milliseconds elapsed since it.
     */
    private final Long startTime;
    private File apkFile;
    private TextView statusText;
    private ProgressBar progressBar;
    private View loadingView;
    /**
     * Relative resource paths still to fetch; filled by checkFiles and consumed from the front by
     * downloadNextFile.
     */
    private List<String> downloadFiles;
    /**
     * Total number of mismatched files found by the scan; with downloadIndex (files finished,
     * failed or skipped) it gives the progress percentage.
     */
    private int fileCount;
    private int downloadIndex;
    /**
     * Single worker thread that keeps file hashing off the caller's thread.
     */
    private ExecutorService single;

    /**
     * Set from the update response in requestUpdateInfo; resourcesCdn is the base URL for the
     * version file and every resource download, and all three are passed to the game in startGame.
     */
    private String resourcesCdn;
    private String apiHost;
    private String wssHost;
    /**
     * Accumulated timing log, sent URL-encoded to the game as its log parameter.
     */
    private String updateLog = "";
    private static final String VERSION_FILE = "packageless.json";

    public String gameName;

    public UpdateManager(Activity activity) {
        this.activity = activity;
        // Downloaded resources live under this directory, which startGame also hands to the engine
        // as its preload path.
        this.gameDir = activity.getExternalFilesDir("bc_game") + "/";

        startTime = System.currentTimeMillis();

        gameName = AdSdkUtils.getAppName(activity);

        // One core thread, one maximum and an unbounded queue, so tasks run strictly in order;
        // with core timeout allowed, the thread exits after 60 idle seconds and is recreated on
        // the next submit.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        single = executor;
    }


    //判断网络是否已连接
    private boolean isNetworkConnected() {
        // Returns true as soon as any network reported by the connectivity service is CONNECTED;
        // false if the service or the array is missing or empty.
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo[] networkInfoArray = manager.getAllNetworkInfo();
            if (networkInfoArray != null && networkInfoArray.length > 0) {
                for (NetworkInfo networkInfo : networkInfoArray) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void loadVersion() {
        // The random query value keeps caches from serving an old version map.
        String url = resourcesCdn + VERSION_FILE + "?v=" + Math.random();
        LOG.d(TAG, url);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    // On failure the sync continues with an empty map, so no file is checked and
                    // the flow goes straight to login with whatever resources are already present.
                    @Override
                    public void onError(int code, String errorMsg) {
                        LOG.e(TAG, "loadVersion onError: code=" + code + " msg=" + errorMsg);
                        checkFiles(new HashMap<String, String>());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        onResponse(response);
                    }

                    @Override
                    public void onResponse(String response) {
                        appendLog("加载版本号完毕：");

                        try {
                            // The body is parsed as relative path to expected MD5; a parse failure
                            // takes the same empty-map fallback as a network error.
                            checkFiles(GsonUtil.json2Map(response, String.class, String.class));
                        } catch (Exception e) {
                            onError(1, e.getMessage());
                        }
                    }

                    @Override
                    protected boolean needShowLoading() {
                        return false;
                    }
                });
    }

    /**
     * Hashes the downloaded copy under gameDir plus the host folder if it exists, otherwise the
     * copy bundled in assets under game/, reading 8 KB at a time. The result is 32 lowercase hex
     * characters, each byte padded, so 0x0a gives "0a", not "a". Any failure, such as the file
     * missing from both places, yields an empty string that never equals a real hash, so the
     * caller queues the file for download.
     */
    private String computeFileMd5(String path) {
        InputStream inputStream = null;
        StringBuilder buffer = new StringBuilder();
        try {
            byte[] buf = new byte[8192];
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            int len;
            String absolutePath = gameDir + getHostDirName() + path;
            File file = new File(absolutePath);
            if (!file.exists()) {
                inputStream = activity.getResources().getAssets().open("game/" + path);
            } else {
                inputStream = new FileInputStream(file);
            }
            while ((len = inputStream.read(buf)) != -1) {
                messageDigest.update(buf, 0, len);
            }
            inputStream.close();

            byte[] digest = messageDigest.digest();
            String hex;
            for (byte b : digest) {
                hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                buffer.append(hex);
            }
        } catch (Exception e) {
            LOG.e(TAG, "Assets不存在文件: " + e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    private String getHostDirName() {
        final String url = "http://localhost/game/index.html";
        final int len = "http://localhost/game/".length();
        return url.substring(0, len).replaceFirst("://", "/").replace(":", "#0A");
    }

    public void requestUpdateInfo() {
        appendLog("sdk初始化成功");
        showStatus("正在请求数据...");

        // 拼装参数

        appendLog("请求php：");

        LOG.d(TAG, "requestPhp ");

        // The signature is computed over the base params before "sign" is added, so it does not
        // cover itself.
        Map<String, Object> params = AdSdkUtils.buildBaseParams(activity);
        String sign = SignManager.getInstance().sign(params);
        LOG.d(TAG, "requestPhp sign=" + sign);
        params.put("sign", sign);

        OkHttpUtils.get().url(ApiUrls.update()).params(params).build().execute(new JsonCallback<UpdateInfo>() {
            @Override
            public void onResponse(UpdateInfo response) {
                // The whole response is persisted as JSON under "update_info".
                PreferenceUtil.getInstance().saveString("update_info", GsonUtil.bean2Json(response));

                resourcesCdn = response.getResources_cdn();
                apiHost = response.getApi_host();
                wssHost = response.getWss_host();
                // An APK update runs only when the server flags one and its version code is
                // strictly greater than the installed one; otherwise resource sync runs, which
                // needs a non-empty CDN base.
                if (response.isIs_update() && response.getResources_apk_version() > AdSdkUtils.getVersionCode(activity)) {
                    downloadApk(response);
                } else {
                    if (TextUtils.isEmpty(resourcesCdn)) {
                        // Code 0 makes buildErrorMessage add no code line, only the message.
                        onError(0, "服务器相关数据为空~");
                    } else {
                        checkUpdate();
                    }
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                LOG.e(TAG, "requestPhp onError:" + errorMsg);
                showErrorDialog("请求更新失败" + buildErrorMessage(code, errorMsg));
            }

            @Override
            protected boolean needShowLoading() {
                return false;
            }
        });
    }

    public void checkUpdate() {
        //检查更新
        showStatus("正在检查更新...");
        loadVersion();
    }

    private void downloadNextFile(Map<String, String> versionMap) {
        // Called once after the scan and again after each download; when nothing is left it shows
        // login on the UI thread and fills the bar.
        if (downloadFiles.isEmpty()) {
            // 资源更新完毕，进入登录
            appendLog("更新资源完毕：");
            showStatus("正在登录账号...");

            //登录
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkManager.getInstance().showLogin();
                    }
                });
            }

            setProgress(MAX_PROGRESS);
            return;
        }

        // Taking from the front downloads files in scan order; each downloadFile callback calls
        // back here, chaining downloads one at a time.
        downloadFile(downloadFiles.remove(0), versionMap);
    }

    private void showErrorDialog(String message) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setMessage(message);
        messageDialog.show();
    }


    // 统计
    private synchronized void appendLog(String content) {
        LOG.d(TAG, "UpdateLog:" + content);
        // Each entry is "$", the label, then the elapsed milliseconds with no separator; a label
        // logged 120 ms after construction appends "$" + label + "120". Being synchronized, calls
        // from different threads don't lose each other's appends.
        updateLog += "$" + content + (System.currentTimeMillis() - startTime);
    }

    private void downloadApk(final UpdateInfo info) {
        // With no APK URL the flow falls back to resource sync instead of failing.
        if (TextUtils.isEmpty(info.getResources_apk())) {
            checkUpdate();
            return;
        }
        LOG.d(TAG, GsonUtil.bean2Json(info));

        // Any stale file at the target path is removed and its folder created before the download
        // starts.
        File file = info.getApkFile(activity);
        if (file.exists()) {
            if (file.delete()) {
                LOG.d(TAG, "更新文件已存在，并删除成功");
            }
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            if (parent.mkdirs()) {
                LOG.d(TAG, "更新文件夹创建");
            }
        }

        showStatus("正在下载资源包");
        OkHttpUtils.get().url(info.getResources_apk())
                .build()
                .execute(new FileCallBack(file.getParentFile().getPath(), file.getName()) {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // When total is -1 the code treats progress as a negated byte count and
                        // divides it by the server-reported APK size: -5,000,000 with a size of
                        // 10,000,000 gives 0.5, shown as 50.
                        if (total == -1) {
                            progress *= -1;
                            progress = progress / info.getApk_size();
                        }
                        setProgress((int) (progress * MAX_PROGRESS));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LOG.d(TAG, "loadFile onError:" + e.getMessage());
                        showErrorDialog("下载更新包失败" + buildErrorMessage(id, e.getMessage()));
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // Kept so installApk can retry the install later, for example after the
                        // user grants install permission.
                        apkFile = response;
                        LOG.d(TAG, "file:" + response);
                        AdSdkUtils.installApk(activity, response);
                    }
                });
    }

    public void hideLoading() {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void showStatus(final String content) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (statusText != null)
                        statusText.setText(content);
                }
            });
        }
    }

    public void showToast(final String tag) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(activity, tag);
                }
            });
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void checkFiles(final Map<String, String> versionMap) {
        LOG.d(TAG, "checkUpdate");
        showStatus("正在更新中");
        downloadFiles = new ArrayList<>();

        downloadIndex = 0;

        single.submit(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, String> e : versionMap.entrySet()) {
                    String key = e.getKey();
                    String md5 = e.getValue();
                    String fileMd5 = computeFileMd5(key);
                    if (!md5.equals(fileMd5)) {
                        downloadFiles.add(key);
                        LOG.d(TAG, "key: " + key);
                        LOG.d(TAG, "md5: " + md5);
                        LOG.d(TAG, "fileMd5: " + fileMd5);
                    }
                }
                fileCount = downloadFiles.size();

                LOG.d(TAG, "需要更新的文件:" + downloadFiles.toString());

                appendLog("搜索更新资源完毕：");

                downloadNextFile(versionMap);
            }
        });
    }

    private void setProgress(final int progress) {
        // progressBar is dereferenced without a check, so bindViews must have run first.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }

    private void updateProgress() {
        // Guards the division below; with no queued files there is nothing to report.
        if (fileCount == 0) {
            return;
        }
        // Integer percentage, rounded down: 3 of 8 done gives 300 / 8 = 37.
        final int progress = downloadIndex * MAX_PROGRESS / fileCount;
        showStatus("正在更新中(" + downloadIndex + "/" + fileCount + ")");
        LOG.d(TAG, (progress + " " + downloadIndex + " " + fileCount));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }

    /**
     * Configures the engine to preload from gameDir, then builds the start URL with the hosts,
     * game name, timing log and app metadata; only the name and log are URI-encoded. On init
     * failure it shows a toast and stops. On success it replaces the content with the engine's
     * root layout and lays the loading view over it full-screen until hideLoading. Hosts read as
     * "null" unless the update flow has set them first.
     */
    public void startGame(EgretNativeAndroid egretNativeAndroid) {
        if (egretNativeAndroid == null) {
            return;
        }

        egretNativeAndroid.config.showFPS = false;//是否显示FPS
        egretNativeAndroid.config.fpsLogTime = 30;//fps log的输出频率（以秒为单位）
        egretNativeAndroid.config.disableNativeRender = true;//是否关闭原生自带渲染模块
        egretNativeAndroid.config.clearCache = false;//是否在加载游戏资源时候，先清除缓存
        egretNativeAndroid.config.loadingTimeout = 0;//启动加载超时时间  单位：毫秒
        egretNativeAndroid.config.preloadPath = gameDir;

        LOG.d(TAG, "hasNotchInScreen==" + NotchUtils.hasNotchInScreen(activity));
        egretNativeAndroid.config.immersiveMode = true;
        egretNativeAndroid.config.useCutout = false;

        String initUrl;
        initUrl = "http://localhost/game/index.html?native=1&pack=less&hosts=" + resourcesCdn + "&serverUrl="
                + apiHost + "&webSocket=" + wssHost + "&gameName=" + Uri.encode(gameName) + "&log=" + Uri.encode(updateLog)
                + "&tab=" + 0 + "&splashAdClicked=" + SdkManager.getInstance().getSplashAdClicked()
                + "&browserScheme=" + SdkManager.getInstance().getBrowserScheme()
                + "&channel=" + AdSdkUtils.getChannel(activity)
                + "&packageName=" + activity.getPackageName()
                + "&versionCode=" + AdSdkUtils.getVersionCode(activity)
                + "&versionName=" + AdSdkUtils.getVersionName(activity);
        LOG.d(TAG, "url==" + initUrl);
        boolean isSuccess = egretNativeAndroid.initialize(initUrl);
        if (!isSuccess) {
            showToast("Initialize native failed.");
            return;
        }

        activity.setContentView(egretNativeAndroid.getRootFrameLayout());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(getLoadingView(), lp);

        AdTracker.getInstance().trackActivity(activity);
    }

    public void installApk() {
        // Does nothing until downloadApk has stored a file; on Android 8.0 and above without
        // install permission, a retry dialog is shown instead.
        if (apkFile != null && apkFile.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 8.0以上，判断是否有安装第三方应用的权限
                boolean isCanInstall = activity.getPackageManager().canRequestPackageInstalls();
                if (isCanInstall) {
                    // 有权限，开始安装应用程序
                    AdSdkUtils.installApk(activity, apkFile);
                } else {
                    // 没有安装权限，弹出提示
                    new MessageDialog(activity)
                            .showRetry()
                            .show();
                }
            } else {
                AdSdkUtils.installApk(activity, apkFile);
            }
        }
    }

    /**
     * Fetches one resource with its expected MD5 as the version query and writes it to the path
     * computeFileMd5 checks. Paths that resolve outside the host folder, such as ones climbing
     * with "../", are skipped. Success, failure and skip all advance the counter and call
     * downloadNextFile, so one bad file does not stall the rest.
     */
    private void downloadFile(String name, final Map<String, String> versionMap) {
        try {
            String version = versionMap.get(name);
            final String url = resourcesCdn + name + "?v=" + version;
            final File file = new File(gameDir + getHostDirName() + name);
            if (!isInsideDir(new File(gameDir + getHostDirName()), file)) {
                LOG.e(TAG, "loadFile invalid path: " + name);
                downloadIndex++;
                updateProgress();
                downloadNextFile(versionMap);
                return;
            }
            if (file.exists()) {
                if (file.delete()) {
                    LOG.d(TAG, "更新文件已存在，并删除成功");
                }
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                if (parent.mkdirs()) {
                    LOG.d(TAG, "更新文件夹创建");
                }
            }

            LOG.d(TAG, url);

            OkHttpUtils
                    .get()
                    .url(url)
                    .build()
                    .execute(new FileCallBack(file.getParentFile().getPath(), file.getName()) {
                        @Override
                        public void onResponse(File response, int id) {
                            LOG.d(TAG, "下载成功:" + response.getPath());
                            downloadIndex++;
                            updateProgress();
                            downloadNextFile(versionMap);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LOG.d(TAG, "loadFile onError:" + e.getMessage());
                            downloadIndex++;
                            updateProgress();
                            downloadNextFile(versionMap);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isInsideDir(File baseDir, File file) throws IOException {
        // Appending the separator keeps a sibling such as ".../game2" from matching the base
        // ".../game".
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Must be called before any progress update; also sets the bar's maximum to 100 to match the
     * computed percentages.
     */
    public void bindViews(TextView statusTextView, ProgressBar loadingProgressBar) {
        this.statusText = statusTextView;
        this.progressBar = loadingProgressBar;
        this.progressBar.setMax(MAX_PROGRESS);
    }

    /**
     * Inflated once and reused, so hideLoading hides the same view that startGame added.
     */
    public View getLoadingView() {
        if (loadingView == null)
            loadingView = View.inflate(activity, R.layout.layout_load_game, null);
        return loadingView;
    }

    /**
     * 复制到剪贴板
     */
    public void copyToClipboard(String content) {
        // Only acts while the activity is alive, and confirms with a toast.
        if (activity != null && !activity.isFinishing()) {
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("", content));
            showToast("复制成功");
        }
    }

    private String buildErrorMessage(int code, String message) {
        StringBuilder errorMessage = new StringBuilder();
        // A missing network replaces everything with a connectivity hint. Otherwise code 0 adds no
        // line, code 1 is labelled malformed JSON, and other codes are shown as numbers. A message
        // containing "request failed" is cut to its last three characters as the server status, so
        // one ending in "404" shows 404.
        if (!isNetworkConnected()) {
            errorMessage.append("\n请检查网络~");
        } else {
            if (code == 0) {
                errorMessage.append("");
            } else if (code == 1) {
                errorMessage.append("\n");
                errorMessage.append("接口返回数据Json格式错误~");
            } else {
                errorMessage.append("\n");
                errorMessage.append("错误码:" + code);
            }

            errorMessage.append("\n");
            if (message != null && message.contains("request failed")) {
                errorMessage.append("服务器状态码:" + message.substring(message.length() - 3));
            } else {
                errorMessage.append("错误信息:" + message);
            }
        }
        return errorMessage.toString();
    }
}
