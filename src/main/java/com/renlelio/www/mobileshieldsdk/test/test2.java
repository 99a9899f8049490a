/*
 * Exercises the shield SDK's certificate and cryptography services against an Android test
 * context, one scenario per method. Each method builds fixed inputs: a User or Enterprise record,
 * repeated "111111" strings, literal byte arrays and numeric codes. It then gets a service from
 * the ServiceFactoryImpl or SecurityServiceImpl singleton keyed on mContext and makes a single
 * call. Calls that take a ResultForShieldInterface report through its callback, where the result
 * code is compared with an expected string and is sometimes logged. symEncrypt, symDecrypt,
 * getCert and analysisCert return their results directly, and these are asserted in the test body.
 */
package com.renlelio.www.mobileshieldsdk.test;

import android.content.Context;
import android.test.AndroidTestCase;
import android.util.Base64;
import android.util.Log;

import com.renlelio.www.mobileshieldsdk.ShieldSDK;
import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.interfaces.ApplyCertSynResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.Enterprise;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SymResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.service.impl.SecurityServiceImpl;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;

import org.junit.Before;
import org.junit.Test;

/**
 * Extends AndroidTestCase, which supplies the mContext that every method here passes to the
 * service singletons.
 */
public class test2 extends AndroidTestCase {
    ShieldSDK sdk;
    Context appContext;
    ApplyCertSynResultVo applyCertSynResultVo;

    @Before
    public void testGetIntence() throws Exception {
        // Copies the framework-provided mContext into appContext; the test methods below pass
        // mContext directly rather than reading this field.
        appContext = mContext;
    }

    // 申请证书
    @Test
    public void test() {
        // The same user record (name, card number, card type "02") is rebuilt in test, testasy,
        // testupdateCertUserInfo and testgenerateCSR, each with its own instance.
        User vo = new User();
        vo.setUserName("哈哈");
        vo.setCardNum("1111111111");
        vo.setCardType("02");

        // Differs from testasy only in the fourth argument, "1001" here against "1002" there, and
        // in the expected result code, "0" here against "1" there.
        ServiceFactoryImpl.getInstance(mContext).getCertService().applyCert(vo, "111111", "111111", "1001", "", new ResultForShieldInterface() {
            @Override
            public void callback(NetResultVo vo) {
                // The assertion runs only when the service invokes this callback, so if the
                // callback is never invoked, nothing is checked.
                assertEquals("0", vo.getResultCode());
            }
        });

    }

    // 异步申请证书
    @Test
    public void testasy() {
        User vo = new User();
        vo.setUserName("哈哈");
        vo.setCardNum("1111111111");
        vo.setCardType("02");

        // Same user and credential strings as the call in test; only the fourth argument changes,
        // and this callback expects "1" instead of "0".
        ServiceFactoryImpl.getInstance(mContext).getCertService().applyCert(vo, "111111", "111111", "1002", "", new ResultForShieldInterface() {
            @Override
            public void callback(NetResultVo vo) {
                assertEquals("1", vo.getResultCode());
            }
        });
    }

    /**
     * 下载证书
     */
    @Test
    public void testdownCert() {
        // Needs no user record: only two credential strings and an empty string precede the
        // callback.
        ServiceFactoryImpl.getInstance(mContext).getCertService().DownLoadCert("111111", "111111", "", new ResultForShieldInterface() {

            @Override
            public void callback(NetResultVo vo) {
                assertEquals("0", vo.getResultCode());
                // Logged after the assertion, so the description reaches the log only when the
                // code equals "0"; a failed assertEquals throws first.
                Log.e("-------->>", "------>>" + vo.getResultDesc());

            }
        });
    }

    // 签名
    @Test
    public void testsignnature() {
        // Uses the SecurityServiceImpl singleton directly instead of the factory; this call takes
        // eight arguments, while the one in testsignature takes ten.
        SecurityServiceImpl.getInstance(mContext).signature("111111".getBytes(), "111111", "111111", "01", "123456", "", "", new ResultForShieldInterface() {

            @Override
            public void callback(NetResultVo vo) {
                assertEquals("0", vo.getResultCode());
                Log.e("-------->>", "------>>" + vo.getResultDesc());


            }
        });
    }

    @Test
    public void testsignnatureByHash() {
        SecurityService instance = SecurityServiceImpl.getInstance(mContext);
        // The hash is computed first by the two-argument getHash from MainActivity.SignFlag and
        // the bytes of "111111", and its return value is signed along with the int 301.
        instance.signatureByHash(instance.getHash(MainActivity.SignFlag, "111111".getBytes()), 301, "111111", "111111", "01", "123456", "", new ResultForShieldInterface() {

            @Override
            public void callback(NetResultVo vo) {
                assertEquals("0", vo.getResultCode());
                Log.e("-------->>", "------>>" + vo.getResultDesc());
            }
        });
    }

    @Test
    public void testgetCert() {
        // Synchronous call: the returned string is compared with "zxcvbnm", so the test relies on
        // the service chosen by ConstantPartOfURL.sdk_switch returning that fixed value for this
        // identifier.
        String cert = ServiceFactoryImpl.getInstance(mContext).getSecuritySDKService(ConstantPartOfURL.sdk_switch).getCert("201608101054500159546", 1, "111111");
        assertEquals("zxcvbnm", cert);
    }

    /**
     * 解析证书
     */
    @Test
    public void testanalysisCert() {

        // getPubkey() is read inline on the analysisCert result, so a null result would throw
        // NullPointerException here before the assertion.
        String pubkey = ServiceFactoryImpl.getInstance(mContext).getSecuritySDKService(ConstantPartOfURL.sdk_switch).analysisCert("asdfghjkl".getBytes()).getPubkey();
        assertEquals("pubkey", pubkey);
    }

    /**
     * 重申请证书
     */
    @Test
    public void testreApplyCert() {
        // Passes the same "1002" as testasy, but this callback expects "0".
        ServiceFactoryImpl.getInstance(mContext).getCertService().reApplyCert("111111", "111111", "1002", "", new ResultForShieldInterface() {
            @Override
            public void callback(NetResultVo vo) {
                Log.e("-------->>", "------>>" + vo.getResultDesc());
                Log.e("-------->>", "------>>" + vo.getResultCode());
                // Both values are logged before asserting, so they appear in the log even when the
                // assertion fails.
                assertEquals("0", vo.getResultCode());
            }
        });


    }

    @Test
    public void testupdateCertStatus() {
        // The status is passed as the int 20, and unlike most cert-service calls here there is no
        // trailing empty string.
        ServiceFactoryImpl.getInstance(mContext).getCertService().updateCertStatus("111111", "111111", 20, new ResultForShieldInterface() {
            @Override
            public void callback(NetResultVo vo) {
                Log.e("-------->>", "------>>" + vo.getResultDesc());
                Log.e("-------->>", "------>>" + vo.getResultCode());
                assertEquals("0", vo.getResultCode());
            }
        });

    }

    @Test
    public void testupdateCert() {
        // Passes the int 12 and an eight-digit string, whereas testupdateCertUserInfo and
        // testextendCertDate pass pairs of fourteen-digit strings.
        ServiceFactoryImpl.getInstance(mContext).getCertService().updateCert("111111", "111111", 12, "20170223", "", new ResultForShieldInterface() {
            @Override
            public void callback(NetResultVo vo) {
                Log.e("-------->>", "------>>" + vo.getResultDesc());
                Log.e("-------->>", "------>>" + vo.getResultCode());
                // The getSignCert and getEncCert values are logged too, before the assertion.
                Log.e("-------->>", "------>>" + vo.getSignCert());
                Log.e("-------->>", "------>>" + vo.getEncCert());

                assertEquals("0", vo.getResultCode());
            }
        });
    }

    @Test
    public void testupdateCertUserInfo() {
        User vo = new User();
        vo.setUserName("哈哈");
        vo.setCardNum("1111111111");
        vo.setCardType("02");

        // The callback's parameter is also named vo and shadows the User record inside the
        // anonymous class, so vo there refers to the NetResultVo.
        ServiceFactoryImpl.getInstance(mContext).getCertService().updateCertUserInfo(vo, "111111", "111111", "20170223000000", "20180223000000", "", new ResultForShieldInterface() {
            @Override
            public void callback(NetResultVo vo) {
                Log.e("-------->>", "------>>" + vo.getResultDesc());
                Log.e("-------->>", "------>>" + vo.getResultCode());
                Log.e("-------->>", "------>>" + vo.getSignCert());
                Log.e("-------->>", "------>>" + vo.getEncCert());

                assertEquals("0", vo.getResultCode());
            }
        });
    }

    @Test
    public void testverifySignature() {
        ServiceFactoryImpl.getInstance(mContext).getSecurityService().verifySignature("111111", "111111", 103, "111111".getBytes(), "asdfghjkl", "111111".getBytes(), "", new ResultForShieldInterface() {
            @Override
            public void callback(NetResultVo vo) {
                Log.e("-------->>", "------>>" + vo.getResultDesc());
                Log.e("-------->>", "------>>" + vo.getResultCode());

                assertEquals("0", vo.getResultCode());
            }
        });

    }

    @Test
    public void testgetHash() {
        // Unlike the two-argument getHash in testsignnatureByHash, this form takes "301" as a
        // string and reports through the callback instead of returning a value.
        ServiceFactoryImpl.getInstance(mContext).getSecurityService().getHash("111111", "111111", "301", "111111".getBytes(), new ResultForShieldInterface() {
            @Override
            public void callback(NetResultVo vo) {
                Log.e("-------->>", "------>>" + vo.getResultDesc());
                Log.e("-------->>", "------>>" + vo.getResultCode());
                // new String decodes the returned bytes with the platform default charset; a null
                // from getEncData() would throw before the assertion.
                Log.e("-------->>", "------>>" + new String(vo.getEncData()));
                assertEquals("0", vo.getResultCode());
            }
        });
    }


    @Test
    public void testsymEncrypt() {
        // Synchronous: a SymResultVo is returned directly. testsymDecrypt passes the same first
        // six arguments, so the two tests differ only in the final data bytes.
        SymResultVo vo = ServiceFactoryImpl.getInstance(mContext).getSecurityService().symEncrypt("111111", "111111", 202, 111, new byte[16], "dfhkklahdfdfhadfhadkhfakldfj".getBytes(), "1123".getBytes());

        Log.e("-------->>", "------>>" + vo.getResultDesc());
        Log.e("-------->>", "------>>" + vo.getResultCode());
        Log.e("-------->>", "------>>" + vo.getDecData());
        Log.e("-------->>", "------>>" + vo.getEncData());

        assertEquals("0", vo.getResultCode());
    }



    @Test
    public void testsymDecrypt() {
        // Base64.decode with NO_PADDING | NO_WRAP turns the unpadded literal into raw bytes before
        // the call; a malformed literal would make decode throw IllegalArgumentException.
        SymResultVo vo = ServiceFactoryImpl.getInstance(mContext).getSecurityService().symDecrypt("111111", "111111", 202, 111, new byte[16], "dfhkklahdfdfhadfhadkhfakldfj".getBytes(), Base64.decode("TDpgkYhcM1i3OGIrjVcxYA", Base64.NO_PADDING | Base64.NO_WRAP));

        Log.e("-------->>", "------>>" + vo.getResultDesc());
        Log.e("-------->>", "------>>" + vo.getResultCode());
        Log.e("-------->>", "------>>" + vo.getDecData());
        Log.e("-------->>", "------>>" + vo.getEncData());

        assertEquals("0", vo.getResultCode());
    }

    @Test
    public void testasyEncrypt() {
        // asyEncrypt and asyDecrypt both use 103 and the bytes of "111111", but the decrypt test
        // does not receive this call's output; each runs on its own fixed input.
        ServiceFactoryImpl.getInstance(mContext).getSecurityService().asyEncrypt("111111", "111111", 103, 1, "asdfghjkl".getBytes(), "111111".getBytes(), new ResultForShieldInterface() {
            @Override
            public void callback(NetResultVo vo) {

                Log.e("-------->>", "------>>" + vo.getResultDesc());
                Log.e("-------->>", "------>>" + vo.getResultCode());


                assertEquals("0", vo.getResultCode());
            }
        });
    }

    @Test
    public void testasyDecrypt() {
        ServiceFactoryImpl.getInstance(mContext).getSecurityService().asyDecrypt("111111", "111111", 103, "111111".getBytes(), "", new ResultForShieldInterface() {
            @Override
            public void callback(NetResultVo vo) {
                Log.e("-------->>", "------>>" + vo.getResultDesc());
                Log.e("-------->>", "------>>" + vo.getResultCode());
                assertEquals("0", vo.getResultCode());
            }
        });
    }

    @Test
    public void testextendCertDate() {
        // Takes the same kind of fourteen-digit string pair as testupdateCertUserInfo, but without
        // a user record.
        ServiceFactoryImpl.getInstance(mContext).getCertService().extendCertDate("111111", "111111", "20170224000000", "20180224000000", "", new ResultForShieldInterface() {
            @Override
            public void callback(NetResultVo vo) {
                Log.e("-------->>", "------>>" + vo.getResultDesc());
                Log.e("-------->>", "------>>" + vo.getResultCode());
                assertEquals("0", vo.getResultCode());
            }
        });
    }

    @Test
    public void testqueryCert() {
        // Takes only the two credential strings and the callback, the fewest inputs of any
        // cert-service call in this class.
        ServiceFactoryImpl.getInstance(mContext).getCertService().queryCert("111111", "111111", new ResultForShieldInterface() {
            @Override
            public void callback(NetResultVo vo) {
                Log.e("-------->>", "------>>" + vo.getResultDesc());
                Log.e("-------->>", "------>>" + vo.getResultCode());
                assertEquals("0", vo.getResultCode());
            }
        });
    }

    @Test
    public void testverifySignature_newly() {
        // Same arguments as testverifySignature plus an extra "111111" before the trailing empty
        // string.
        ServiceFactoryImpl.getInstance(mContext).getSecurityService().verifySignature("111111", "111111", 103, "111111".getBytes(), "asdfghjkl", "111111".getBytes(), "111111", "", new ResultForShieldInterface() {
            @Override
            public void callback(NetResultVo vo) {
                Log.e("-------->>", "------>>" + vo.getResultDesc());
                Log.e("-------->>", "------>>" + vo.getResultCode());
                assertEquals("0", vo.getResultCode());
            }
        });
    }

    @Test
    public void testapply() {
        // Enterprise carries a company name plus the same person fields that User has, set through
        // user-prefixed setters.
        Enterprise vo2 = new Enterprise();
        vo2.setEntName("呵呵大");
        vo2.setUserName("哈哈");
        vo2.setUserCardNum("1111111111");
        vo2.setUserCardType("02");

        // The enterprise form of applyCert takes eight arguments before the callback, against five
        // in test, and also passes "1001".
        ServiceFactoryImpl.getInstance(mContext).getCertService().applyCert(vo2, "111111", "111111", "103", "2", "", "1001", "", new ResultForShieldInterface() {
            @Override
            public void callback(NetResultVo vo) {

                assertEquals("0", vo.getResultCode());
            }
        });

    }

    @Test
    public void testmodifyPin() {
        // "222222" is the only string here that differs from the repeated "111111"; the last
        // argument is empty.
        ServiceFactoryImpl.getInstance(mContext).getSecurityService().modifyPin("111111", "111111", "111111", "222222", "111111", "", new ResultForShieldInterface() {
            @Override
            public void callback(NetResultVo vo) {
                assertEquals("0", vo.getResultCode());
            }
        });
    }

    @Test
    public void testgenerateCSR() {
        User vo = new User();
        vo.setUserName("哈哈");
        vo.setCardNum("1111111111");
        vo.setCardType("02");

        // The third and fourth arguments are empty strings, followed by "103", "111111" and one
        // more empty string.
        ServiceFactoryImpl.getInstance(mContext).getCertService().generateCSR(vo, "111111", "", "", "103", "111111", "", new ResultForShieldInterface() {

            @Override
            public void callback(NetResultVo vo) {
                assertEquals("0", vo.getResultCode());
            }
        });
    }

    @Test
    public void testimportCertInfo() {
        // Thirteen arguments precede the callback, with the int 103 in seventh position and the
        // rest strings.
        ServiceFactoryImpl.getInstance(mContext).getCertService().importCertInfo("111111", "111111", "111111", "asdfghjkl", "", "", 103, "1", "", "1", "1", "111111", "", new ResultForShieldInterface() {

            @Override
            public void callback(NetResultVo vo) {

                assertEquals("0", vo.getResultCode());
            }
        });

    }

    @Test
    public void testsignature() {
        ServiceFactoryImpl.getInstance(mContext).getSecurityService().signature("111111".getBytes(), "111111", "111111", "10", "11111111", "", "111111", "1", "", new ResultForShieldInterface() {


            @Override
            public void callback(NetResultVo vo) {

                assertEquals("0", vo.getResultCode());
            }
        });

    }

    @Test
    public void testsignnatureByHashNew() {
        // Unlike testsignnatureByHash, the raw bytes of "111111" are passed without hashing first,
        // and three extra strings come before the callback.
        SecurityServiceImpl.getInstance(mContext).signatureByHash("111111".getBytes(), 301, "111111", "111111", "01", "123456", "", "111111", "1", "", new ResultForShieldInterface() {

            @Override
            public void callback(NetResultVo vo) {
                assertEquals("0", vo.getResultCode());
                Log.e("-------->>", "------>>" + vo.getResultDesc());
            }
        });
    }

    @Test
    public void testresetPin() {
        // Takes no input besides the callback.
        ServiceFactoryImpl.getInstance(mContext).getSecurityService().resetPin(new ResultForShieldInterface() {
            @Override
            public void callback(NetResultVo vo) {
                assertEquals("0", vo.getResultCode());
            }
        });

    }


    public void testgenerateCompanyCSR() {
        ServiceFactory instance = ServiceFactoryImpl.getInstance(mContext);
        Enterprise vo = new Enterprise();
        vo.setEntName("呵呵大");
        vo.setUserName("哈哈");
        vo.setUserCardNum("1111111111");
        vo.setUserCardType("02");

        // The factory is held in a local and used once; the enterprise record is sent with two
        // "111111" strings, "1" and an empty string.
        instance.getCertService().generateCompanyCSR(vo, "111111", "111111", "1", "", new ResultForShieldInterface() {
            @Override
            public void callback(NetResultVo vo) {

                assertEquals("0", vo.getResultCode());
            }
        });
    }
}
