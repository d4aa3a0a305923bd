/*
 * Stores this Application in AppContext at startup so static helpers elsewhere can reach a
 * Context.
 */
package com.melvobex;

import android.app.Application;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.context = this;
        AppContext.application = this; // 共享 application 引用
    }
}
