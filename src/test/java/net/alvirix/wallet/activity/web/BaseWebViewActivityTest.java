/*
 * Checks web screens on Robolectric's WebView, which runs no script. Each check reads the last URL
 * given to loadUrl through the shadow, and the page's side is played by calling the
 * WebChromeClient directly. The bridge test feeds the prompt strings pink.js uses: first the
 * dispatch request, then the base64-encoded queue. It then reads the JavaScript the app loads in
 * reply. Other tests cover the uid added to page addresses, the reload after a role-change bus
 * event, the download progress dialog closing when the fetch fails, and a picture returned through
 * the older openFileChooser path.
 */
package net.alvirix.wallet.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.activity.account.wonderful.WonderfulActivityTest;
import net.alvirix.wallet.activity.user.BeansCenterActivity;
import net.alvirix.wallet.activity.user.Screens;
import net.alvirix.wallet.dialog.ProgressDialog;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.pinkjsbridge.BridgeChromeClient;
import net.alvirix.wallet.util.ActionUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Web pages (Robolectric's WebView runs no JavaScript): the page each screen loads, and the bridge's Java side
 * answering the messages that pink.js sends.
 */
public class BaseWebViewActivityTest extends JobTest {

    @Test
    public void pagesLoadTheirUrls() throws Exception {
        MainActivity main = startHome("13900002701");
        Screens.mine(main);
        main.findViewById(R.id.mine_beans).performClick();
        Activity beans = host.next();
        assertEquals(BeansCenterActivity.class, beans.getClass());
        // title_right on the beans center opens BaseWebViewActivity on the beans help page, loaded
        // unchanged.
        beans.findViewById(R.id.title_right).performClick();
        Activity help = host.next();
        assertEquals(BaseWebViewActivity.class, help.getClass());
        assertEquals("http://help.example/beans/index.html", loaded(help));
        // The help page is finished and popped, so host.next() below picks up the campaign screen.
        help.finish();
        host.back();

        // a campaign of the Mine grid (MinePresenter), tagged "huodong"
        new ActionUtil(beans).startActionType("web", "http://act.example/spring", "春日活动", "huodong", null);
        // A web action tagged huodong opens ActivitiesWebViewActivity, which appends the uid to
        // the address as one more path segment.
        Activity campaign = host.next();
        assertEquals(ActivitiesWebViewActivity.class, campaign.getClass());
        assertEquals("http://act.example/spring/" + PeopleNodeManager.getInstance().getUid(), loaded(campaign));
    }

    @Test
    public void bridgeAnswersThePageAndOpensWindows() throws Exception {
        MainActivity main = startHome("13900002702");
        // a banner of the Mine tab (MinePresenter.itemClickBanner)
        Activity page = host.start(new Intent(main, PinkWebJSActivity.class)
                .putExtra("title", "月度账单").putExtra("url", "http://report.example/month"));
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // PinkWebJSActivity adds the uid to its url extra as a uid query parameter.
        assertEquals("http://report.example/month?uid=" + PeopleNodeManager.getInstance().getUid(), loaded(page));

        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // Progress 100 makes the page inject the bundled pink.js asset as a javascript: URL;
        // Scanner with the \A delimiter reads the whole asset as one token for the comparison.
        chrome.onProgressChanged(webView, 100);
        String script = new Scanner(page.getAssets().open("pink.js"), "UTF-8").useDelimiter("\\A").next();
        assertEquals("javascript:" + script, loaded(page));

        // pink.js: callHandler asks the app to fetch its queue, then hands the queue over
        prompt(chrome, webView, "pink://dispatch_message/");
        // The dispatch prompt is answered by asking the page to run PinkJSBridge._fetchQueue().
        assertTrue(loaded(page).contains("PinkJSBridge._fetchQueue()"));
        // The queue arrives as SCENE_FETCHQUEUE, then '&', then the base64 of a JSON array with
        // two messages: checkJsApi with callback id cb_1, and openWindow with none.
        prompt(chrome, webView, "pink://private/setresult/SCENE_FETCHQUEUE&" + Base64.getEncoder().encodeToString((
                "[{\"handlerName\":\"checkJsApi\",\"data\":{\"jsApiList\":[\"appJump\",\"scanQRCode\"]},\"callbackId\":\"cb_1\"},"
                        + "{\"handlerName\":\"openWindow\",\"data\":{\"url\":\"http://report.example/week\",\"title\":\"周账单\"}}]")
                .getBytes(StandardCharsets.UTF_8)));
        // Only checkJsApi gets a reply, sent to _handleMessageFromPink under cb_1, marking appJump
        // supported and scanQRCode not; openWindow sends no reply and instead starts a new
        // PinkWebJSActivity titled from its data.
        assertEquals("javascript:PinkJSBridge._handleMessageFromPink({\"responseId\":\"cb_1\",\"responseData\":"
                + "{\"checkResult\":[{\"appJump\":true},{\"scanQRCode\":false}]}});", loaded(page));
        Activity week = host.next();
        assertEquals(PinkWebJSActivity.class, week.getClass());
        assertEquals("周账单", ((android.widget.TextView) week.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void pageReloadedForANewRoleAsksWithOneUid() throws Exception {
        MainActivity main = startHome("13900002703");
        Activity page = host.start(new Intent(main, PinkWebJSActivity.class).putExtra("url", "http://report.example/month"));
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // the page has loaded, then the user's role changes (UserCharacterActivity)
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        // Event code 1021 on the RxBus makes the loaded page reload. The wait for an http URL
        // skips past the javascript: injection loaded before it. The final URL must equal the
        // address with a single uid parameter.
        RxBus.getDefault().send(new RxBusEvent(1021));
        assertTrue(AppHost.idleUntil(() -> loaded(page).startsWith("http")));
        assertEquals("http://report.example/month?uid=" + PeopleNodeManager.getInstance().getUid(), loaded(page));
    }

    @Test
    public void apkThatCannotBeDownloadedClosesItsProgress() throws Exception {
        MainActivity main = startHome("13900002704");
        Activity page = host.start(new Intent(main, BaseWebViewActivity.class).putExtra("title", "游戏")
                .putExtra("url", "http://act.example/game"));
        // The download listener gets an .apk address on the test server; confirming with
        // dialog_ok2 shows a ProgressDialog, which must close on its own once the fetch fails.
        shadowOf((WebView) page.findViewById(R.id.webview)).getDownloadListener()
                .onDownloadStart(server.server.getUrl() + "apps/game.apk", "", "", "application/vnd.android.package-archive", 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok2).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertTrue(AppHost.idleUntil(() -> !progress.isShowing()));
    }

    @Test
    public void galleryPictureIsHandedToAPageOfAnOlderWebView() throws Exception {
        MainActivity main = startHome("13900002705");
        WonderfulActivityTest.galleryHolds(main, "avatar.jpg");
        Activity page = host.start(new Intent(main, PinkWebJSActivity.class).putExtra("url", "http://report.example/month"));
        // A one-element array lets the lambda record the value the callback receives.
        final Uri[] picked = {null};
        // Android 4.x's WebView asks for a file through openFileChooser
        ((BridgeChromeClient) shadowOf((WebView) page.findViewById(R.id.webview)).getWebChromeClient())
                .openFileChooser(value -> picked[0] = value, "image/*");
        // Item 1 of the chooser starts an activity for result; that request is answered with
        // RESULT_OK and an intent holding the picture URI, which must reach the callback
        // unchanged.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Uri picture = Uri.parse("content://media/external/images/media/1");
        shadowOf(page).receiveResult(shadowOf(page).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picture));
        assertEquals(picture, picked[0]);
    }

    /**
     * The shadow records every load, so this returns the last one, javascript: URLs included.
     */
    private static String loaded(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Builds a JsPromptResult through its non-public constructor, with a proxy receiver that
     * ignores every call, so the chrome client can confirm or cancel it without effect; the bridge
     * string goes in as the prompt's default value, and the message is empty.
     */
    private static void prompt(WebChromeClient chrome, WebView webView, String value) {
        Object receiver = Proxy.newProxyInstance(JsResult.class.getClassLoader(),
                new Class<?>[]{JsResult.ResultReceiver.class}, (proxy, method, args) -> null);
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class,
                ReflectionHelpers.ClassParameter.from(JsResult.ResultReceiver.class, receiver));
        chrome.onJsPrompt(webView, webView.getUrl(), "", value, result);
    }
}
