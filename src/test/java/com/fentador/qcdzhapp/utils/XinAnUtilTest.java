package com.fentador.qcdzhapp.utils;

import android.app.Application;
import android.provider.Settings;

import com.fentador.qcdzhapp.ServerTestBase;
import com.fentador.qcdzhapp.callback.MessageCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class XinAnUtilTest extends ServerTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicReference<String> answer = new AtomicReference<>();
    private final MessageCallback<String, String> callback = new MessageCallback<String, String>() {
        @Override
        public void success(String data) {
            answer.set("ok");
        }

        @Override
        public void fail(String msg) {
            answer.set(msg);
        }
    };

    private String run(Runnable call) {
        answer.set(null);
        call.run();
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void queryFindsOnlyThePersonsOwnCertificate() {
        assertEquals("本地没有相应证书", run(() -> XinAnUtil.getInstance().queryXinAnCer(app, "李四", "410101199202022222", callback)));
        assertEquals("ok", run(() -> XinAnUtil.getInstance().applyCerNoPage(app, "李四", "410101199202022222", "13800000000", "123456", callback)));
        assertEquals("410101199202022222", SystemUtil.getSharedString("xinAn_yet"));
        assertEquals("ok", run(() -> XinAnUtil.getInstance().queryXinAnCer(app, "李四", "410101199202022222", callback)));
        // one certificate a device: kept under the device id, it answers for its holder only
        SystemUtil.setSharedBoolean("one_xinAn", true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("ok", run(() -> XinAnUtil.getInstance().applyCerNoPage(app, "王五", "410101198808083333", "13800000001", "654321", callback)));
        assertEquals("410101199202022222", SystemUtil.getSharedString("xinAn_yet"));
        assertEquals("本地没有相应证书", run(() -> XinAnUtil.getInstance().queryXinAnCer(app, "赵六", "410101197707074444", callback)));
        assertEquals("ok", run(() -> XinAnUtil.getInstance().queryXinAnCer(app, "王五", "410101198808083333", callback)));
        assertEquals("ok", run(() -> XinAnUtil.getInstance().queryXinAnCer(app, "李四", "410101199202022222", callback)));
    }
}
