// Part of the small replacement for Acp (not served): the answer of a permission request.
package com.mylhyl.acp;

import java.util.List;

/**
 * The answer of a permission request (part of the Acp replacement).
 */
public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
