package com.fentador.qcdzhapp.pdfsign.view;

import com.fentador.qcdzhapp.bean.SignPerson;

/**
 * The signing screen as SignPresent answers it.
 */
public interface SignView {
    /** The signers of the business. */
    void getSignList(SignPerson person);

    /** The signer list could not be had. */
    void getSignFail();

    /** The sign ways the area allows ("1" XinAn, "2" hand, "3" BJCA), "" when unknown. */
    void getQmfs(String qmfs);
}
