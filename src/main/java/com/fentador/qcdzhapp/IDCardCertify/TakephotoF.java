package com.fentador.qcdzhapp.IDCardCertify;

/**
 * Camera screen for the ID card's 反面（国徽面） photo: overlay type 1, the path returned as "picture_f".
 */
public class TakephotoF extends TakephotoActivity {
    @Override
    protected int cameraType() {
        return 1;
    }

    @Override
    protected String resultKey() {
        return "picture_f";
    }
}
