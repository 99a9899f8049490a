package com.fentador.qcdzhapp.enums;

/**
 * The ways of real-name certification whose results are saved (saveRealCert).
 */
public enum CertRealType {
    TENCENT_CERT, POLICE_CERT, SILENT_LIVE_CERT
}
