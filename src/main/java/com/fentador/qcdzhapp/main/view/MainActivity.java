package com.fentador.qcdzhapp.main.view;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;

/**
 * The launcher: the main screen that the other screens return to.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected int setViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
    }
}
