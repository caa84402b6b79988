/*
 * Keeps the locale in line with AppConfig.loEnabled, using "fa" when it is set and "en" otherwise,
 * and relaunches the activity with its own intent after any change.
 */
package com.dalterex;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalterex.utils.AppConfig;
import com.dalterex.utils.LocaleHelper;
import com.dalterex.utils.Logger;
import com.dalterex.utils.Logger.LogLevel;

public class LanguageActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(LogLevel.info, "current language set to : " + LocaleHelper.getCurrentLanguage(this));

        // For example, with loEnabled true and the current language "en", it saves "fa", starts a
        // new copy and finishes; the new copy sees "fa" and runs no branch.
        if (AppConfig.loEnabled && !LocaleHelper.getCurrentLanguage(this).equals("fa")) {
            LocaleHelper.setLanguage(this, "fa");

            startActivity(getIntent());
            finish();
        } else if (!AppConfig.loEnabled && LocaleHelper.getCurrentLanguage(this).equals("fa")) {
            LocaleHelper.setLanguage(this, "en");

            startActivity(getIntent());
            finish();
        }

        LocaleHelper.wrapContext(this);

        // This runs even after finish, because Android requires every onCreate to call through to
        // super.
        super.onCreate(savedInstanceState);
    }

}
