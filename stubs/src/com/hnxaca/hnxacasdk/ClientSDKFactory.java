// Stand-in for the HNXACA (XinAn) client SDK (not served): makes the client of one user.
package com.hnxaca.hnxacasdk;

import android.content.Context;

import com.hnxaca.hnxacasdk.enums.SoftKeySuppliers;

/**
 * Factory of ClientSDKBase instances.
 */
public enum ClientSDKFactory {
    INSTANCE;

    /** The client of the certificate kept for userId on this device. */
    public ClientSDKBase createClientSDKInstance(Context context, String appKey, String userId, SoftKeySuppliers supplier) {
        return new ClientSDKBase(context, appKey, userId);
    }
}
