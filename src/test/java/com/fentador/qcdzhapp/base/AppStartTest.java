/*
 * Checks that after startup against the stub server, the app's shared preferences hold the
 * expected area settings: login type, area code, server URL, feature flags, app id and a config
 * text naming CAHandWrite. It also checks that the package's launch intent opens MainActivity and
 * that its title is shown.
 */
package com.fentador.qcdzhapp.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.ServerTestBase;
import com.fentador.qcdzhapp.main.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ServerTestBase {

    @Test
    public void startStoresTheAreaConfigAndShowsTheMainScreen() {
        SharedPreferences preferences = preferences();
        // Repeats the wait from ServerTestBase.ready so the values are read only after the startup
        // config has been stored.
        waitFor(() -> preferences.contains("loginType"));
        assertEquals(2, preferences.getInt("loginType", 0));
        assertEquals("410000", preferences.getString("areaCode", null));
        assertEquals("http://127.0.0.1:18686", preferences.getString("serverUrl", null));
        assertTrue(preferences.getBoolean("zfbLogin", false));
        assertFalse(preferences.getBoolean("newXinAn", true));
        assertEquals("APP-410000", preferences.getString("bjca_appId", null));
        assertTrue(preferences.getString("config", "").contains("CAHandWrite"));

        // Resolving the launcher intent through the package manager checks the manifest's launcher
        // entry, not just that the class exists.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fentador.qcdzhapp");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start and resume, so the layout is inflated before the title is read.
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals("企业登记", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
    }
}
