package com.fentador.qcdzhapp.IDCardCertify;

/**
 * Camera screen for the ID card's 手持身份证 photo: overlay type 2, the path returned as "picture_x".
 */
public class TakephotoX extends TakephotoActivity {
    @Override
    protected int cameraType() {
        return 2;
    }

    @Override
    protected String resultKey() {
        return "picture_x";
    }
}
