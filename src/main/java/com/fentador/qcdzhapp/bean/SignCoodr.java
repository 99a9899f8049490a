package com.fentador.qcdzhapp.bean;

/**
 * Where a signature goes (Api.SIGN_COORD): the page number and the rectangle x0,y0 to x1,y1.
 */
public class SignCoodr {
    private boolean success;
    private String pagenum;
    private String x0;
    private String y0;
    private String x1;
    private String y1;

    public boolean isSuccess() {
        return success;
    }

    public String getPagenum() {
        return pagenum;
    }

    public String getX0() {
        return x0;
    }

    public String getY0() {
        return y0;
    }

    public String getX1() {
        return x1;
    }

    public String getY1() {
        return y1;
    }
}
