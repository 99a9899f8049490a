package com.fentador.qcdzhapp.old;

import android.app.Application;
import android.graphics.BitmapFactory;

import com.fentador.qcdzhapp.ServerTestBase;
import com.fentador.qcdzhapp.callback.MessageCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest extends ServerTestBase {
    private final AtomicReference<String> answer = new AtomicReference<>();

    private String create(String dir, String name) {
        answer.set(null);
        Application app = RuntimeEnvironment.getApplication();
        SignUtils.getInstance(app).createSignPic("http://127.0.0.1:18686", dir, "410101199202022222", name,
                new MessageCallback<String, String>() {
                    @Override
                    public void success(String data) {
                        answer.set("file:" + data);
                    }

                    @Override
                    public void fail(String msg) {
                        answer.set(msg);
                    }
                });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void signPictureIsWrittenInTheFolderOrRefusedWithoutName() {
        String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/signs";
        String answer = create(dir, "李四");
        assertTrue(answer, answer.startsWith("file:sign_410101199202022222_"));
        File picture = new File(dir, answer.substring(5));
        assertTrue(BitmapFactory.decodeFile(picture.getPath()) != null);
        assertEquals("姓名为空", create(dir, " "));
    }
}
