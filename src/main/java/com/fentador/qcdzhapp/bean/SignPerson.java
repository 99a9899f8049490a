package com.fentador.qcdzhapp.bean;

import java.util.List;

/**
 * The signers of a business (Api.SIGN_LIST): every signer (allsign) and the representatives who
 * sign for entity signers (entRepList).
 */
public class SignPerson {
    private List<AllsignBean> allsign;
    private List<EntRepListBean> entRepList;

    public List<AllsignBean> getAllsign() {
        return allsign;
    }

    public List<EntRepListBean> getEntRepList() {
        return entRepList;
    }

    /**
     * One signer: signed "1" once signed, signInfoType "1" for an entity.
     */
    public static class AllsignBean {
        private String id;
        private String name;
        private String cerno;
        private String signed;
        private String signInfoType;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCerno() {
            return cerno;
        }

        public String getSigned() {
            return signed;
        }

        public String getSignInfoType() {
            return signInfoType;
        }
    }

    /**
     * The representative who signs for the entity signer whose id is sendMsgId.
     */
    public static class EntRepListBean {
        private String sendMsgId;
        private String entRepName;
        private String entRepCerNo;

        public String getSendMsgId() {
            return sendMsgId;
        }

        public String getEntRepName() {
            return entRepName;
        }

        public String getEntRepCerNo() {
            return entRepCerNo;
        }
    }
}
