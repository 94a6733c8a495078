/*
 * WebView built on the com.tencent.smtt SDK that applies one fixed set of web settings in both
 * constructors. It clips all drawing to a rectangle whose top corners are rounded and whose bottom
 * corners are square.
 */
package com.evrolix.gamesdk.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class NorviTorWebView extends WebView {
    /**
     * Radius in pixels, used for both the x and y radius of each rounded corner.
     */
    private float cornerRadius = 50;

    public NorviTorWebView(Context context) {
        super(context);
        init();
    }

    public NorviTorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private final void init() {
        WebSettings settings=getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//是否允许JavaScript 自动打开窗口
        // Sets the minimum font size to its own current value, so it stays unchanged.
        settings.setMinimumFontSize(settings.getMinimumFontSize());
        settings.setAllowFileAccess(false);//是否允许访问文件
        settings.setTextSize(WebSettings.TextSize.NORMAL);//设置文本字体大小
        settings.setAppCacheEnabled(true);//是否打开缓存
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(false);
        settings.setDatabaseEnabled(true);
        setVerticalScrollBarEnabled(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true); //支持缩放

        settings.setLoadWithOverviewMode(true);//页面布局参数;
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕大小 ;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path clipPath = new Path();
        // The radii array holds x,y pairs for top-left, top-right, bottom-right and bottom-left in
        // that order, so only the two top corners get the 50 px radius.
        clipPath.addRoundRect(0, 0, getWidth(),getHeight(),new float[]{cornerRadius,
                cornerRadius,cornerRadius, cornerRadius, 0, 0, 0, 0 }, Path.Direction.CW);
        // Clipping before super.onDraw keeps all page content inside that shape; a new Path is
        // built on every draw so it follows the current size.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
