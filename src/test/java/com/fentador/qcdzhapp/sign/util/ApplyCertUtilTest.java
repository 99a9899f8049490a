package com.fentador.qcdzhapp.sign.util;

import com.fentador.qcdzhapp.ServerTestBase;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.enums.CertResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApplyCertUtilTest extends ServerTestBase {
    @Test
    public void areaWithoutServerFails() {
        AtomicReference<Object> answer = new AtomicReference<>();
        ApplyCertUtil.getInstance().realUseful("999999", "李四", "410101199202022222", new MessageCallback<String, CertResult>() {
            @Override
            public void success(String phone) {
                answer.set(phone);
            }

            @Override
            public void fail(CertResult result) {
                answer.set(result);
            }
        });
        waitFor(() -> answer.get() != null);
        assertEquals(CertResult.FAILED, answer.get());
    }
}
