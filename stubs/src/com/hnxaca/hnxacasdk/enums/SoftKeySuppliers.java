// Stand-in for the HNXACA (XinAn) client SDK (not served): the soft-key suppliers.
package com.hnxaca.hnxacasdk.enums;

/**
 * Supplier of the soft key that keeps the certificate; the app uses ZY.
 */
public enum SoftKeySuppliers {
    ZY
}
