package com.fentador.qcdzhapp.bean;

/**
 * The area's config as the server gives it (stored as "config").
 */
public class ConfigBean {
    private SysConstantsBean sysConstants;

    public SysConstantsBean getSysConstants() {
        return sysConstants;
    }

    public static class SysConstantsBean {
        private String CAHandWrite;

        public String getCAHandWrite() {
            return CAHandWrite;
        }
    }
}
