package com.minelor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.GameTestBase;
import com.minelor.engine.utils.chat.EmojiItem;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.common.ResourceUtils;
import com.minelor.engine.utils.luajavabridge.LuaJavaBridge;
import com.minelor.engine.utils.system.DeviceInfo;
import com.minelor.engine.utils.webview.WebViewUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

public class UiHelpersTest extends GameTestBase {

    @Test
    public void alertReportsItsTagAndToastShows() {
        launchGame();
        onEngineThread(() -> CommonUtils.showAlertView("Server busy", 42));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Server busy", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utils_common_CommonUtils.callLuaOnAlertViewCanceled(42)",
                engineCall("utils_common_CommonUtils.callLuaOnAlertViewCanceled"));

        CommonUtils.showToast("Saved");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    private WebView webView() {
        RelativeLayout layout = activity.getGameLayout();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof WebView) {
                return (WebView) layout.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void webViewAtScaledRectangle() throws Exception {
        launchGame();
        // as on a fresh start, before any web view: each call returns once the UI thread has run it
        Field finished = CommonUtils.class.getDeclaredField("isMainThreadFinished");
        finished.setAccessible(true);
        finished.set(null, false);
        onEngineThread(() -> CommonUtils.hideWebview(true));
        onEngineThread(() -> CommonUtils.moveWebview(1, 1));
        onEngineThread(() -> CommonUtils.destroyWebview());
        onEngineThread(() -> CommonUtils.createWebview("<p>notice</p>", 10, 20, 300, 200));
        WebView web = webView();
        assertEquals("<p>notice</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) web.getLayoutParams();
        assertEquals((int) (300 * DeviceInfo.getWidthScale()), lp.width);
        assertEquals((int) (20 * DeviceInfo.getHeightScale()), lp.topMargin);

        onEngineThread(() -> CommonUtils.hideWebview(true));
        assertEquals(View.INVISIBLE, web.getVisibility());
        onEngineThread(() -> CommonUtils.hideWebview(false));
        assertEquals(View.VISIBLE, web.getVisibility());
        onEngineThread(() -> CommonUtils.moveWebview(50, 60));
        assertEquals((int) (50 * DeviceInfo.getWidthScale()), ((RelativeLayout.LayoutParams) web.getLayoutParams()).leftMargin);
        WebViewUtils.setLayerTypeToSoftware();
        assertEquals(View.LAYER_TYPE_SOFTWARE, web.getLayerType());

        // a link that is not http goes to the engine
        shadowOf(web).getWebViewClient().onLoadResource(web, "kkk://shop/open");
        assertEquals("utils_common_CommonUtils.callLuaHandleWebViewURL(kkk://shop/open)",
                engineCall("utils_common_CommonUtils.callLuaHandleWebViewURL"));

        WebViewUtils.openWebview("https://example.com/", 0, 0, 100, 100);
        assertEquals(-1, activity.getGameLayout().indexOfChild(web));
        assertEquals("https://example.com/", shadowOf(webView()).getLastLoadedUrl());
        onEngineThread(() -> CommonUtils.destroyWebview());
        assertNull(webView());
    }

    @Test
    public void screenShotWritesJpegOfNextFrame() {
        launchGame();
        CommonUtils.screen_shot("shot.jpg");
        // what the GL thread does once the surface is set and a frame is drawn
        activity.mGLView.onSurfaceChanged(null, 8, 6);
        activity.mGLView.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
        File shot = new File(DeviceInfo.getDocPath(), "shot.jpg");
        Bitmap bitmap = BitmapFactory.decodeFile(shot.getPath());
        assertEquals(8, bitmap.getWidth());
        assertEquals(6, bitmap.getHeight());
        assertEquals("utils_gl_GL2JNILib.nativeInit(8, 6)", engineCall("utils_gl_GL2JNILib.nativeInit"));
        engineCall("utils_gl_GL2JNILib.nativeStep()");
    }

    @Test
    public void luaBridgeJoinsArgumentsOnGlThread() {
        launchGame();
        LuaJavaBridge.callLuaGlobal("shop", "buy", null, new String[] {"gem", "10"});
        assertEquals("utils_luajavabridge_LuaJavaBridge.callLuaGlobalFunctionWithSplitArgs(lua_callback, shop, buy, , gem\u000110)",
                engineCall("utils_luajavabridge_LuaJavaBridge.callLuaGlobalFunctionWithSplitArgs"));
        LuaJavaBridge.callLuaGlobalFunction("onPay", null, "ok", new String[] {"order1"});
        assertEquals("utils_luajavabridge_LuaJavaBridge.callLuaGlobalFunctionWithString(javaCallLuaGlobalFun, onPay\u0001\u0001ok\u0001order1\u0001)",
                engineCall("utils_luajavabridge_LuaJavaBridge.callLuaGlobalFunctionWithString"));
        LuaJavaBridge.callLuaGlobal("", "tag", "msg", null);
        LuaJavaBridge.callLuaGlobalFunction(null, "tag", "msg", null);
        LuaJavaBridge.callLuaGlobal("sync", null, null, null);
        engineCall("utils_luajavabridge_LuaJavaBridge.callLuaGlobalFunctionWithSplitArgs(lua_callback, sync");
        assertEquals(2, engineCallCount("utils_luajavabridge_LuaJavaBridge.callLuaGlobalFunctionWithSplitArgs"));
        assertEquals(1, engineCallCount("utils_luajavabridge_LuaJavaBridge.callLuaGlobalFunctionWithString"));
    }

    @Test
    public void emojiItemShowsMarkup() {
        launchGame();
        EmojiItem item = new EmojiItem(activity);
        item.setEmoji("<b>smile</b>");
        TextView text = item.findViewById(com.dortedex.kkkwan.R.id.emoji_image);
        assertEquals("smile", text.getText().toString());
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, 5, StyleSpan.class).length);
        assertEquals("<b>smile</b>", item.getEmoji());
    }

    @Test
    public void resourceLookupsByName() {
        launchGame();
        assertEquals(com.dortedex.kkkwan.R.string.app_name, ResourceUtils.getString("app_name"));
        assertEquals(com.dortedex.kkkwan.R.layout.game_layout, ResourceUtils.getLayout("game_layout"));
        assertEquals(com.dortedex.kkkwan.R.drawable.skip, ResourceUtils.getDrawable("skip"));
        assertEquals(com.dortedex.kkkwan.R.id.gameLayout, ResourceUtils.getId("gameLayout"));
        assertEquals(com.dortedex.kkkwan.R.anim.skip_fadeout_anim, ResourceUtils.getAnim("skip_fadeout_anim"));
        assertEquals(0, ResourceUtils.getColor("nothing"));
        assertEquals("zh_Hans", ResourceUtils.getValue("language"));
        assertEquals("/app", CommonUtils.getXMLStringByName("APP_SUB_PATH"));
        assertEquals("", CommonUtils.getXMLStringByName("nothing"));
        assertNull(ResourceUtils.loadImageFromAsserts("nothing.png"));
    }
}
