package com.fentador.qcdzhapp.config;

/**
 * Build settings: the area this build serves (Henan).
 */
public class Config {
    public static final String AREA = "410000";
}
