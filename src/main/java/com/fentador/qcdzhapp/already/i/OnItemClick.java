package com.fentador.qcdzhapp.already.i;

import com.fentador.qcdzhapp.bean.CompanyList;

/**
 * A click in the company list: the code of what was clicked and its company.
 */
public interface OnItemClick {
    void click(int code, CompanyList.InfoBaseBean bean);
}
