/*
 * Checks through Robolectric's ShadowLog that GetLog.ShowLog writes level "debug" as DEBUG and the
 * unknown level "other" as ERROR, and writes nothing for "none" with a null message. It also
 * checks that L.e leaves nothing under the "OkHttp" tag.
 */
package com.renlelio.SecureCredential.util;

import android.util.Log;

import com.renlelio.www.mobileshieldsdk.okutils.okhttputils.utils.L;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GetLogTest {

    @Test
    public void logsAtTheGivenLevelAnUnknownOneAsErrorAndNothingWithoutLevelOrDebug() {
        GetLog.ShowLog("sdk", "debug", "d");
        GetLog.ShowLog("sdk", "other", "X");
        GetLog.ShowLog("sdk", "none", null);
        L.e("okhttp");

        List<ShadowLog.LogItem> sdk = ShadowLog.getLogsForTag("sdk");
        assertEquals(2, sdk.size());
        assertEquals(Log.DEBUG, sdk.get(0).type);
        assertEquals(Log.ERROR, sdk.get(1).type);
        assertTrue(ShadowLog.getLogsForTag("OkHttp").isEmpty());
    }
}
