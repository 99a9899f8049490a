package com.fentador.qcdzhapp.IDCardCertify;

/**
 * Camera screen for the ID card's 正面（人像面） photo: overlay type 0, the path returned as "picture_z".
 */
public class TakephotoZ extends TakephotoActivity {
    @Override
    protected int cameraType() {
        return 0;
    }

    @Override
    protected String resultKey() {
        return "picture_z";
    }
}
