package com.fentador.qcdzhapp.silentlive.callback;

/**
 * Answer of the date picker (CommonUtil.timeChoose): the picked date as "yyyy.MM.dd".
 */
public interface TimeCallback {
    void getTime(String timeText);
}
