package com.left.drawingboard;

import android.app.Activity;

/**
 * 主页面：隐私协议同意后由 LuciferEntryActivity 打开。画板本身不在这部分代码里。
 */
public class MainActivity extends Activity {
}
