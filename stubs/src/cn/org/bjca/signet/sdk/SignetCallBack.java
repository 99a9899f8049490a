// Stand-in for the BJCA signet SDK (not served): the callbacks of the activity that calls it.
package cn.org.bjca.signet.sdk;

import cn.org.bjca.signet.helper.bean.OCRInfoBean;

/**
 * Results of the SDK, delivered through MessageControler to the calling context. The stand-in
 * sends registerCallBack, findBackUserCallBack, signDataCallBack and signDocuCallBack; the others
 * are named by the app's implementers. The last three have default bodies since one of the two
 * implementers has them and the other has not.
 */
public interface SignetCallBack {
    void registerCallBack(ResultEntity resultEntity);

    void qrRegisterCallBack(ResultEntity resultEntity);

    void signDataCallBack(ResultEntity resultEntity);

    void qrSignDataCallBack(ResultEntity resultEntity);

    void findBackUserCallBack(ResultEntity resultEntity);

    void enterPriseSealCallBack(ResultEntity resultEntity);

    void signDocuCallBack(ResultEntity resultEntity);

    void setHandWritingCallBack(ResultEntity resultEntity);

    void getDocuInfoCallBack(ResultEntity resultEntity);

    void loginCallBack(ResultEntity resultEntity);

    void qrLoginCallBack(ResultEntity resultEntity);

    void offlineSignCallBack(OfflineSignResultEntity offlineSignResultEntity);

    void selfRegGetOcrCallBack(OCRInfoBean ocrInfoBean);

    void selfRegisterCallBack(ResultEntity resultEntity);

    void selfRegInfoCallBack(UserEntity userEntity);

    void reqOfflineCertCallBack(ResultEntity resultEntity);

    default void setFingerCallBack(ResultEntity resultEntity) {
    }

    default void enterPriseSealSingleCallBack(ResultEntity resultEntity) {
    }

    default void enterPriseSealImageSingleCallBack(ResultEntity resultEntity) {
    }
}
