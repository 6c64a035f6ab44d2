/*
 * Drives the app's start under Robolectric against the local back end and checks what the update
 * step leaves behind: which game files were fetched, the game URL and loading screen, the APK
 * install through the unknown-sources permission, the error dialog, and refusal of a path outside
 * the game folder. setUp rebuilds the back-end folder before every test, so settings.json edits
 * and files written by one test never reach the next. Settings are edited before TestApp.start,
 * and the back end rereads settings.json on every request, so each start sees the edits made
 * before it.
 */
package com.garvefen.sdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvefen.sdk.AdSdkUtils;
import com.lm.hcmm.MainActivity;
import com.lm.hcmm.R;
import com.lm.hcmm.TestApp;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    @Before
    public void setUp() throws Exception {
        // The server is started once and kept; only its folder is replaced here.
        TestApp.resetBackend();
    }

    private static File gameFile(Activity activity, String name) {
        return new File(activity.getExternalFilesDir("bc_game"), "http/localhost/game/" + name);
    }

    /**
     * Starts a fresh activity and returns the message of the first alert dialog shown after the
     * call began. The latest dialog is captured first and compared by reference, so a dialog left
     * by an earlier start, such as the first call in the same test, is not mistaken for the new
     * one.
     */
    private static String errorDialogMessage() throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        TestApp.start();
        TestApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void updateDownloadsOnlyChangedFilesThenStartsGame() throws Exception {
        MainActivity activity = TestApp.start();
        EgretNativeAndroid game = TestApp.awaitGame();

        // With the back end as reset, js/main.js is fetched but index.html is not; the later test
        // that changes cdn/index.html shows that the page is then fetched.
        assertTrue(gameFile(activity, "js/main.js").exists());
        assertFalse(gameFile(activity, "index.html").exists());
        String url = game.getUrl();
        // Only the prefix up to and including the log parameter is compared: indexOf finds
        // "&log=%24sdk" and adding its 11 characters keeps it in the substring. Parameters between
        // it and the tail are not checked, and the tail is checked by endsWith below. %24 is the
        // URL-encoded '$'.
        assertEquals("http://localhost/game/index.html?native=1&pack=less&hosts=" + TestApp.backendUrl()
                + "cdn/&serverUrl=http://localhost/api/&webSocket=ws://localhost/socket&gameName=hcmm&log=%24sdk",
                url.substring(0, url.indexOf("&log=%24sdk") + 11));
        assertTrue(url, url.endsWith("&tab=0&splashAdClicked=false&browserScheme=&channel=jl"
                + "&packageName=com.lm.hcmm&versionCode=1&versionName=1.0"));
        // After the update the loading screen shows the login status with the bar at 100, and the
        // game's root layout has become the first child of the content view.
        assertEquals("正在登录账号...", ((TextView) activity.findViewById(R.id.status_text)).getText().toString());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());
        assertEquals(game.getRootFrameLayout(), ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void apkUpdateInstallsOnceUnknownSourcesAreAllowed() throws Exception {
        // With is_update set, the app takes the APK path; the 100000 zero bytes give the back end
        // an APK file to serve and a length to report as apk_size.
        TestApp.setting("update", "is_update", true);
        Files.write(new File(TestApp.BACKEND, "hcmm-2.apk").toPath(), new byte[100000]);
        MainActivity activity = TestApp.start();
        ShadowActivity screen = shadowOf(activity);
        // The first activity started for a result is the unknown-sources settings screen.
        TestApp.idleUntil(() -> screen.peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult permission = screen.getNextStartedActivityForResult();
        assertEquals(AdSdkUtils.REQUEST_UNKNOWN_SOURCES, permission.requestCode);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, permission.intent.getAction());
        // A new task would return the result at once, before the user has decided.
        assertEquals(0, permission.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The bar already reads 100 while the permission screen is open.
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());

        // A refusal leads to a retry dialog; its positive button opens the same settings screen
        // again with the same request code.
        screen.receiveResult(permission.intent, Activity.RESULT_CANCELED, null);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要允许安装未知来源应用才能完成更新", shadowOf(retry).getMessage().toString());
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idleUntil(() -> screen.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult again = screen.getNextStartedActivityForResult();
        assertEquals(AdSdkUtils.REQUEST_UNKNOWN_SOURCES, again.requestCode);

        // Only once the package manager reports installs as allowed does RESULT_OK lead to the
        // install intent. That intent carries the APK MIME type and a FileProvider content URI
        // under apk/, named update_2.apk rather than the back end's hcmm-2.apk.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        screen.receiveResult(again.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult install = screen.getNextStartedActivityForResult();
        assertEquals(AdSdkUtils.REQUEST_INSTALL_APK, install.requestCode);
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        assertEquals("content://com.lm.hcmm.FileProvider/apk/update_2.apk", install.intent.getData().toString());
    }

    @Test
    public void failedUpdateRequestShowsTheErrorInADialog() throws Exception {
        // Removing the update answer makes the back end reply 404, and the dialog reports that
        // status code.
        TestApp.setting("update", null, null);
        assertEquals("请求更新失败\n服务器状态码:404", errorDialogMessage());

        // A text answer is served as it is, so the app gets HTML where it expects JSON. Only the
        // fixed start of the message is compared, because the parser's error text follows it.
        TestApp.setting("update", null, "<html>busy</html>");
        assertTrue(errorDialogMessage().startsWith("请求更新失败\n接口返回数据Json格式错误~\n错误信息:"));
    }

    @Test
    public void bundledThenDownloadedCopyDecidesWhatIsDownloaded() throws Exception {
        // Changing cdn/index.html changes its MD5 in packageless.json, so the page is downloaded
        // into the game folder.
        Files.writeString(new File(TestApp.BACKEND, "cdn/index.html").toPath(), "<p>new page</p>");
        MainActivity activity = TestApp.start();
        TestApp.awaitGame();
        File page = gameFile(activity, "index.html");
        assertEquals("<p>new page</p>", Files.readString(page.toPath()));

        // The second start must leave the downloaded page alone. Its time is set to 1000 ms, and
        // reading 1000 afterwards shows the page was not rewritten, since a write would move the
        // time to now.
        page.setLastModified(1000);
        TestApp.start();
        TestApp.awaitGame();
        assertEquals(1000, page.lastModified());
    }

    @Test
    public void pathLeavingTheGameFolderIsRefused() throws Exception {
        MainActivity activity = TestApp.start();
        TestApp.awaitGame();
        // checkFiles is private, so it is reached by reflection on the activity's own
        // UpdateManager. It is given a single entry whose path climbs out of game/ with ../.
        Field updateManager = MainActivity.class.getDeclaredField("updateManager");
        updateManager.setAccessible(true);
        Method checkFiles = UpdateManager.class.getDeclaredMethod("checkFiles", java.util.Map.class);
        checkFiles.setAccessible(true);

        checkFiles.invoke(updateManager.get(activity), Collections.singletonMap("../cdn/index.html", "0"));
        // awaitGame returns only after another game start, so the call still ends in a start. The
        // file that ../ would reach, bc_game/http/localhost/cdn/index.html, must not exist.
        TestApp.awaitGame();
        assertFalse(new File(activity.getExternalFilesDir("bc_game"), "http/localhost/cdn/index.html").exists());
    }
}
