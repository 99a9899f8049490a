// Stand-in for the BJCA signet SDK (not served): the result of an offline signature, which the
// app's callbacks only name; the stand-in never sends one.
package cn.org.bjca.signet.sdk;

/**
 * Result of an offline signature (unused by the app).
 */
public class OfflineSignResultEntity {
}
