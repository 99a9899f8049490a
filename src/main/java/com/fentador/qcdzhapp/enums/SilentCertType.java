package com.fentador.qcdzhapp.enums;

/**
 * Silent-liveness certification: EASY compares the person's data, MIDDLE their face too.
 */
public enum SilentCertType {
    EASY, MIDDLE
}
