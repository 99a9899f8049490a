// Stand-in for the BJCA signet SDK (not served): the OCR result of self-registration, which the
// app's callbacks only name; the stand-in never sends one.
package cn.org.bjca.signet.helper.bean;

/**
 * OCR result of a self-registration (unused by the app).
 */
public class OCRInfoBean {
}
