/*
 * Connects a WebView to a JavaScript bridge and serves image uploads from the page. Once per page
 * load, after progress passes 90, it runs the bundled pink.js asset in the page. It passes
 * JavaScript prompt() calls to the bridge. For file-chooser requests it shows a camera-or-gallery
 * dialog and keeps the page's callback until the host activity forwards its onActivityResult. That
 * result, or cancelling the dialog, delivers the value and clears the callback.
 */
package net.alvirix.wallet.pinkjsbridge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;

import net.alvirix.wallet.activity.BaseActivity;

public class BridgeChromeClient extends WebChromeClient {

    private final String TAG = "BridgeChromeClient";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, so a result
     * can be traced back to the camera or the gallery.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    /**
     * Pending callback for the single-Uri openFileChooser route; while it is non-null, further
     * requests on that route are ignored.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Pending callback for the onShowFileChooser route, which takes an array of Uris.
     */
    private ValueCallback<Uri[]> filePathsCallback;

    private PinkWebView webView;
    private PinkJSBridge bridge;

    private String pinkScript;
    /**
     * Cleared while progress is 90 or less, so each new load injects the script again.
     */
    private boolean scriptInjected;

    private BaseActivity activity;

    /**
     * paramContext must be a BaseActivity, or the cast throws ClassCastException; the bridge is
     * read from the view once, here.
     */
    public BridgeChromeClient(PinkWebView webView, Context paramContext) {
        this.webView = webView;
        this.bridge = webView.bridge;
        this.pinkScript = loadPinkScript(paramContext);
        this.activity = (BaseActivity) paramContext;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // For example, at progress 10 and 50 the flag stays false, at 91 the script runs once, and
        // at 100 it is skipped because the flag is already set.
        if (progress <= 90) {
            this.scriptInjected = false;
        } else if (!this.scriptInjected) {
            view.loadUrl("javascript:" + this.pinkScript);
            this.scriptInjected = true;
            Log.i("BridgeChromeClient", "loadUrl:pink.js");
        }
        super.onProgressChanged(view, progress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning false leaves the alert to the WebView's default handling.
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // Returning false leaves the confirm to the WebView's default handling.
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        Log.i("BridgeChromeClient", "onJsPrompt:origin=" + url + "||message=" + message + "||defaultValue=" + defaultValue + "||result=" + result.toString());
        // Returning true claims the prompt, and the page's prompt() receives the bridge's answer
        // only when that answer is non-null.
        String str = this.webView.bridge.promptOnJsPrompt(url, message, defaultValue);
        if (str != null)
            result.confirm(str);
        return true;
    }

    /**
     * Reads the whole asset into one buffer and returns null if opening or reading throws.
     */
    private String loadPinkScript(Context context) {
        String script = null;
        try {
            InputStream stream = context.getAssets().open("pink.js");
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            script = new String(buffer);
        } catch (Exception e) {
        }
        return script;
    }

    /**
     * acceptType is not used.
     */
    public void openFileChooser(final ValueCallback<Uri> callback, final String acceptType) {
        Log.d(TAG, "openFileChooser");
        if (filePathCallback == null) {
            filePathCallback = callback;
            showChooser();
        }
    }

    public void openFileChooser(ValueCallback<Uri> callback) {
        openFileChooser(callback, "");
    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        openFileChooser(callback, acceptType);
    }

    @Override
    public boolean onShowFileChooser(
            WebView webView,
            ValueCallback<Uri[]> callback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        // Hands null to any earlier pending callback before replacing it, so the WebView is not
        // left waiting on it.
        if (filePathsCallback != null) {
            filePathsCallback.onReceiveValue(null);
        }
        filePathsCallback = callback;
        showChooser();
        // Returning true tells the WebView that this client will deliver a value through the
        // callback.
        return true;
    }

    /**
     * Item 0 starts the camera and item 1 starts the gallery; only a cancel reaches
     * CancelListener, not picking an item.
     */
    private void showChooser() {
        String[] items = {"拍照", "图库"};
        new AlertDialog.Builder(activity).
                setOnCancelListener(new CancelListener()).
                setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                openCamera();
                                break;
                            case 1:
                                openGallery();
                                break;
                        }
                    }
                }).show();
    }

    private void openGallery() {
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        contentSelectionIntent.setType("image/*");
        Intent intent = Intent.createChooser(contentSelectionIntent, null);
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Accepts an image if its path ends in png or jpg, in either case, or if its MIME type is PNG
     * or JPEG. For example, path "/media/42" with type "image/jpeg" is returned, while "a.gif"
     * with type "image/gif" shows a toast and yields null.
     */
    private Uri parseResultUri(Intent intent) {
        if (intent != null) {
            String path = intent.getData().getPath();
            String type = activity.getContentResolver().getType(intent.getData());
            if (path == null
                    || (!path.endsWith(".png") && !path.endsWith(".PNG") && !path.endsWith(".jpg") && !path.endsWith(".JPG")
                    && !"image/png".equals(type) && !"image/jpeg".equals(type))) {
                Toast.makeText(activity, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
            } else
                return intent.getData();
        }
        return null;
    }

    private Uri cameraUri;

    /**
     * The camera writes to the EXTRA_OUTPUT file rather than returning data, so cameraUri is kept
     * for onActivityResult; the millisecond timestamp gives each shot its own name.
     */
    private void openCamera() {
        Intent imageCaptureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        String path = Environment.getExternalStorageDirectory().getPath() + "/BigMoney/Images/" + System.currentTimeMillis() + ".jpg";
        File file = new File(path);
        if (!file.exists())
            file.getParentFile().mkdirs();
        else if (file.exists())
            file.delete();
        cameraUri = Uri.fromFile(file);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        activity.startActivityForResult(imageCaptureIntent, REQUEST_CAMERA);
    }

    /**
     * Both callbacks are checked separately; with any other request code or a non-OK result, a
     * pending callback still receives null and is cleared.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (filePathsCallback != null) {
            deliverUris(requestCode, resultCode, data);
        }
        if (filePathCallback != null) {
            Uri result = null;
            if (requestCode == REQUEST_CAMERA && resultCode == activity.RESULT_OK) {
                result = cameraUri;
            }
            if (requestCode == REQUEST_GALLERY && resultCode == activity.RESULT_OK) {
                result = parseResultUri(data);
            }
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        }
    }

    /**
     * Unlike the single-Uri route, the gallery result here is not filtered by parseResultUri; the
     * data string is parsed as it is.
     */
    private void deliverUris(int requestCode, int resultCode, Intent data) {
        Uri[] result = null;
        if (requestCode == REQUEST_CAMERA && resultCode == activity.RESULT_OK) {
            result = new Uri[]{cameraUri};
        }
        if (requestCode == REQUEST_GALLERY && resultCode == activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            if (dataString != null) {
                result = new Uri[]{Uri.parse(dataString)};
            }
        }
        filePathsCallback.onReceiveValue(result);
        filePathsCallback = null;
    }

    /**
     * Inner (non-static) class, so it can clear the outer instance's pending callbacks when the
     * chooser dialog is cancelled.
     */
    class CancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (filePathsCallback != null) {
                filePathsCallback.onReceiveValue(null);
                filePathsCallback = null;
            }
        }
    }
}
