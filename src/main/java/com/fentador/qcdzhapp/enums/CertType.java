package com.fentador.qcdzhapp.enums;

/**
 * The certificate authority a certificate is applied for with.
 */
public enum CertType {
    XINAN_CERT, BJCA_CERT
}
