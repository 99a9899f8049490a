package com.fentador.qcdzhapp.enums;

/**
 * Why a person's real-name certification cannot be used for a certificate application:
 * NOT_CERTIFIED (no certification with a phone on record), FAILED (the lookup failed).
 */
public enum CertResult {
    NOT_CERTIFIED, FAILED
}
