package com.fentador.qcdzhapp.login.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.fentador.qcdzhapp.callback.MessageCallback;

import java.util.List;

/**
 * Login helpers: the choice among several accounts.
 */
public class LoginUtil {
    private static final LoginUtil INSTANCE = new LoginUtil();

    public static LoginUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Lists the account names; success with the one chosen, fail when the list is closed unchosen.
     */
    public void selectUser(Context context, List<String> names, MessageCallback<String, String> callback) {
        final boolean[] chosen = {false};
        new AlertDialog.Builder(context)
                .setTitle("请选择登录用户")
                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                    chosen[0] = true;
                    callback.success(names.get(which));
                })
                .setOnDismissListener(dialog -> {
                    if (!chosen[0]) {
                        callback.fail("未选择登录用户");
                    }
                })
                .show();
    }
}
