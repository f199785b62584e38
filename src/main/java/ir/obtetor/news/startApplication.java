/*
 * At process start, initialises WcApi from Config.woo settings and sets Calligraphy's default
 * font, which activities pick up by wrapping their base context.
 */
package ir.obtetor.news;

import android.app.Application;

import bejo.woo.WcApi;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class startApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        WcApi.init(Config.woo(this),0L);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("font/1.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

    }
}
