// Stand-in for the BJCA signet SDK (not served): the user of a self-registration, which the app's
// callbacks only name; the stand-in never sends one.
package cn.org.bjca.signet.sdk;

/**
 * User of a self-registration (unused by the app).
 */
public class UserEntity {
}
