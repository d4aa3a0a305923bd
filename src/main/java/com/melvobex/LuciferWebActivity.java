/*
 * Full-screen WebView page with a title bar and back button, opened through start or
 * startWithOptions, which put the title, URL and option values into Intent extras. onCreate reads
 * the extras back into fields, enables JavaScript, DOM storage and database storage, turns caching
 * off and loads the URL. The on-screen back button and system back both call onPageLeave before
 * the page closes.
 */
package com.melvobex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.left.drawingboard.R;

public class LuciferWebActivity extends Activity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_PKG = "pkg";
    private static final String EXTRA_INTER = "inter";
    private static final String EXTRA_REWARD = "reward";
    private static final String EXTRA_NAME = "name";

    private String pkg;
    private boolean showInter;
    private boolean showReward;
    private String name;

    // 启动当前Activity
    public static void start(Context context, String title, String url) {
        // Both options default to false, and name and pkg default to empty strings.
        startWithOptions(context, title, url, false, false, "", "");
    }

    // 启动当前Activity（带配置参数）
    public static void startWithOptions(Context context, String title, String url, boolean showInter,
                                        boolean showReward, String name, String pkg) {
        Intent intent = new Intent(context, LuciferWebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_INTER, showInter);
        intent.putExtra(EXTRA_REWARD, showReward);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_PKG, pkg);
        // NEW_TASK lets callers pass a context that is not an activity, as LuciferEntryActivity
        // does with the application context. CLEAR_TOP closes any activities above an existing
        // instance in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        onPageLeave();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lucifer_activity_web);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String url = getIntent().getStringExtra(EXTRA_URL);
        pkg = getIntent().getStringExtra(EXTRA_PKG);
        // These option values are only stored in fields here; the page itself is driven by the
        // title and URL alone.
        showInter = getIntent().getBooleanExtra(EXTRA_INTER, false);
        showReward = getIntent().getBooleanExtra(EXTRA_REWARD, false);
        name = getIntent().getStringExtra(EXTRA_NAME);
        findViewById(R.id.lucifer_activity_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPageLeave();
                finish();
            }
        });
        TextView titleTv = findViewById(R.id.lucifer_activity_web_title);
        titleTv.setText(title);
        WebView webView = findViewById(R.id.lucifer_activity_web_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // LOAD_NO_CACHE loads the content from its source every time instead of from the WebView
        // cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 禁用缓存
        webView.loadUrl(url);
        // Runs as soon as loadUrl returns. Loading goes on asynchronously, so the page may not
        // have finished yet.
        onPageReady();
    }
    
    // 页面加载后调用，当前为空实现
    private void onPageReady() {
    }

    // 页面离开时调用，当前为空实现
    private void onPageLeave() {
    }
}
