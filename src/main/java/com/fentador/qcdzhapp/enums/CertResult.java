package com.fentador.qcdzhapp.enums;

/**
 * Why a person's real-name certification cannot be used for a certificate application:
 * NOT_CERTIFIED (no certification with a phone on record, or no answer to the lookup), FAILED
 * (the area has no server to ask).
 */
public enum CertResult {
    NOT_CERTIFIED, FAILED
}
