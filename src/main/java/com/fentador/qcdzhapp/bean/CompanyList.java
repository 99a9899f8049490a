/*
 * Models a response that holds a success flag, a message and eight lists of business records, one
 * list per kind of business. Each list holds its own subclass of InfoBaseBean, and none of these
 * subclasses adds a member, so all records share the same fields and accessors. The distinct
 * subclasses only keep the kinds apart, both in type and in equality. InfoBaseBean's String
 * getters and setters turn null into an empty string, while registerDate, version, hasHztzs and
 * hasDzyyzz pass through unchanged. Equality and hashing use only regOrg together with the exact
 * runtime class.
 */
package com.fentador.qcdzhapp.bean;

import java.util.List;
import java.util.Objects;

/**
 * The lists have no initial value and stay null until set, so callers must check for null before
 * iterating. Getters hand back the stored reference itself rather than a copy.
 */
public class CompanyList {
    private List<InfoListBGBean> infoListBG; //变更列表
    private List<InfoListSLBean> infoListSL; //设立列表
    private List<InfoListMCBean> infoListMC; //名称列表
    private List<InfoListZXBean> infoListZX; //注销列表
    /**
     * Reached through two accessor pairs, getInfoListGTKY/setInfoListGTKY and
     * getInfoListGtksky/setInfoListGtksky, which read and write this same field.
     */
    private List<InfoListGtkskyBean> infoListGtksky;
    /**
     * Also has two accessor pairs, getInfoListBm/setInfoListBm and getInfoListBM/setInfoListBM,
     * both bound to this field.
     */
    private List<InfoListBMBean> infoListBM;
    private List<InfoListQSZBABean> infoListQSZBA;
    private List<InfoListZZHMBean> infoListZZHM;
    private String msg;
    /**
     * A primitive boolean, so it is false unless set, and a response that never sets it reads as
     * failed.
     */
    private boolean success;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns the stored list object, so changes a caller makes to it are seen by later calls and
     * by every other holder of this response.
     */
    public List<InfoListBGBean> getInfoListBG() {
        return infoListBG;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this object.
     */
    public void setInfoListBG(List<InfoListBGBean> infoListBG) {
        this.infoListBG = infoListBG;
    }

    public List<InfoListSLBean> getInfoListSL() {
        return infoListSL;
    }

    public void setInfoListSL(List<InfoListSLBean> infoListSL) {
        this.infoListSL = infoListSL;
    }

    public List<InfoListMCBean> getInfoListMC() {
        return infoListMC;
    }

    public void setInfoListMC(List<InfoListMCBean> infoListMC) {
        this.infoListMC = infoListMC;
    }

    public List<InfoListZXBean> getInfoListZX() {
        return infoListZX;
    }

    public void setInfoListZX(List<InfoListZXBean> infoListZX) {
        this.infoListZX = infoListZX;
    }

    /**
     * Same field as getInfoListGtksky; a value set through either pair is returned by both
     * getters.
     */
    public List<InfoListGtkskyBean> getInfoListGTKY() {
        return infoListGtksky;
    }

    public void setInfoListGTKY(List<InfoListGtkskyBean> infoListGtksky) {
        this.infoListGtksky = infoListGtksky;
    }

    public List<InfoListGtkskyBean> getInfoListGtksky() {
        return infoListGtksky;
    }

    public void setInfoListGtksky(List<InfoListGtkskyBean> infoListGtksky) {
        this.infoListGtksky = infoListGtksky;
    }

    /**
     * Same field as getInfoListBM; setInfoListBm and setInfoListBM overwrite each other.
     */
    public List<InfoListBMBean> getInfoListBm() {
        return infoListBM;
    }

    public void setInfoListBm(List<InfoListBMBean> infoListBM) {
        this.infoListBM = infoListBM;
    }

    public List<InfoListQSZBABean> getInfoListQSZBA() {
        return infoListQSZBA;
    }

    public void setInfoListQSZBA(List<InfoListQSZBABean> infoListQSZBA) {
        this.infoListQSZBA = infoListQSZBA;
    }

    public List<InfoListBMBean> getInfoListBM() {
        return infoListBM;
    }

    public void setInfoListBM(List<InfoListBMBean> infoListBM) {
        this.infoListBM = infoListBM;
    }

    public List<InfoListZZHMBean> getInfoListZZHM() {
        return infoListZZHM;
    }

    public void setInfoListZZHM(List<InfoListZZHMBean> infoListZZHM) {
        this.infoListZZHM = infoListZZHM;
    }

    /**
     * Each of these subclasses is empty. A record's kind is known only from the list that holds it
     * and from its runtime class, and that class decides whether two records with equal regOrg are
     * equal.
     */
    public static class InfoListBGBean extends InfoBaseBean {
    }

    public static class InfoListSLBean extends InfoBaseBean {
    }

    public static class InfoListMCBean extends InfoBaseBean {
    }

    public static class InfoListZXBean extends InfoBaseBean {
    }

    public static class InfoListGtkskyBean extends InfoBaseBean {
    }

    public static class InfoListBMBean extends InfoBaseBean {
    }

    public static class InfoListZZHMBean extends InfoBaseBean {
    }

    public static class InfoListQSZBABean extends InfoBaseBean {
    }

    /**
     * The fields are public, so a direct read skips the null-to-empty conversion done by the
     * getters. A field left unset reads as null directly, while its getter returns "".
     */
    public static class InfoBaseBean {
        public String address;
        public String agentUserId;
        public String allowReSub;
        public String applyPerCode;
        public String applyPerson;
        public String areaCode;
        public String auditOrg;
        public String blDatum;
        public String busiType;
        public String clientId;
        public String createDate;
        public String curStepComp;
        public String curStepNo;
        public String domDistrict;
        public String entName;
        public String entType;
        public String entTypeName;
        public String flowType;
        public String id;
        public String item;
        public String marPrId;
        public String nameId;
        public String regOrg;
        public String regionCode;
        /**
         * Typed as Object, so whatever value it receives is kept as given, and neither its getter
         * nor its setter replaces null.
         */
        public Object registerDate;
        public String remark;
        public String searchNo;
        public String source;
        public String state;
        public String timestamp;
        public String toReason;
        public String topicisId;
        public String topicisTimestamp;
        public String userFrom;
        public String userId;
        /**
         * A primitive int, so it is 0 when never set.
         */
        public int version;
        public String xmlData;
        public String regNo;
        public String busiId;
        /**
         * Boxed Booleans that may be null. Unboxing one in a condition such as if
         * (bean.getHasHztzs()) throws a NullPointerException when it is null.
         */
        public Boolean hasHztzs;
        public Boolean hasDzyyzz;
        public String yzId;

        /**
         * Like the other String getters, returns "" in place of null, so callers can call methods
         * such as isEmpty without a null check.
         */
        public String getAddress() {
            return address == null ? "" : address;
        }

        /**
         * Stores "" for null, so after any call to this setter the field itself is never null and
         * a direct read agrees with getAddress.
         */
        public void setAddress(String address) {
            this.address = address == null ? "" : address;
        }

        public String getAgentUserId() {
            return agentUserId == null ? "" : agentUserId;
        }

        public void setAgentUserId(String agentUserId) {
            this.agentUserId = agentUserId == null ? "" : agentUserId;
        }

        public String getAllowReSub() {
            return allowReSub == null ? "" : allowReSub;
        }

        public void setAllowReSub(String allowReSub) {
            this.allowReSub = allowReSub == null ? "" : allowReSub;
        }

        public String getApplyPerCode() {
            return applyPerCode == null ? "" : applyPerCode;
        }

        public void setApplyPerCode(String applyPerCode) {
            this.applyPerCode = applyPerCode == null ? "" : applyPerCode;
        }

        public String getApplyPerson() {
            return applyPerson == null ? "" : applyPerson;
        }

        public void setApplyPerson(String applyPerson) {
            this.applyPerson = applyPerson == null ? "" : applyPerson;
        }

        public String getAreaCode() {
            return areaCode == null ? "" : areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode == null ? "" : areaCode;
        }

        public String getAuditOrg() {
            return auditOrg == null ? "" : auditOrg;
        }

        public void setAuditOrg(String auditOrg) {
            this.auditOrg = auditOrg == null ? "" : auditOrg;
        }

        public String getBlDatum() {
            return blDatum == null ? "" : blDatum;
        }

        public void setBlDatum(String blDatum) {
            this.blDatum = blDatum == null ? "" : blDatum;
        }

        public String getBusiType() {
            return busiType == null ? "" : busiType;
        }

        public void setBusiType(String busiType) {
            this.busiType = busiType == null ? "" : busiType;
        }

        public String getClientId() {
            return clientId == null ? "" : clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId == null ? "" : clientId;
        }

        public String getCreateDate() {
            return createDate == null ? "" : createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate == null ? "" : createDate;
        }

        public String getCurStepComp() {
            return curStepComp == null ? "" : curStepComp;
        }

        public void setCurStepComp(String curStepComp) {
            this.curStepComp = curStepComp == null ? "" : curStepComp;
        }

        public String getCurStepNo() {
            return curStepNo == null ? "" : curStepNo;
        }

        public void setCurStepNo(String curStepNo) {
            this.curStepNo = curStepNo == null ? "" : curStepNo;
        }

        public String getDomDistrict() {
            return domDistrict == null ? "" : domDistrict;
        }

        public void setDomDistrict(String domDistrict) {
            this.domDistrict = domDistrict == null ? "" : domDistrict;
        }

        public String getEntName() {
            return entName == null ? "" : entName;
        }

        public void setEntName(String entName) {
            this.entName = entName == null ? "" : entName;
        }

        public String getEntType() {
            return entType == null ? "" : entType;
        }

        public void setEntType(String entType) {
            this.entType = entType == null ? "" : entType;
        }

        public String getEntTypeName() {
            return entTypeName == null ? "" : entTypeName;
        }

        public void setEntTypeName(String entTypeName) {
            this.entTypeName = entTypeName == null ? "" : entTypeName;
        }

        public String getFlowType() {
            return flowType == null ? "" : flowType;
        }

        public void setFlowType(String flowType) {
            this.flowType = flowType == null ? "" : flowType;
        }

        /**
         * Not used by equals or hashCode, so two beans of one class with different ids but the
         * same regOrg are still equal.
         */
        public String getId() {
            return id == null ? "" : id;
        }

        public void setId(String id) {
            this.id = id == null ? "" : id;
        }

        public String getItem() {
            return item == null ? "" : item;
        }

        public void setItem(String item) {
            this.item = item == null ? "" : item;
        }

        public String getMarPrId() {
            return marPrId == null ? "" : marPrId;
        }

        public void setMarPrId(String marPrId) {
            this.marPrId = marPrId == null ? "" : marPrId;
        }

        public String getNameId() {
            return nameId == null ? "" : nameId;
        }

        public void setNameId(String nameId) {
            this.nameId = nameId == null ? "" : nameId;
        }

        /**
         * The only field that equals and hashCode use. Changing it while the bean sits in a
         * HashSet or serves as a HashMap key leaves the bean in the bucket of its old hash, so
         * lookups stop finding it.
         */
        public String getRegOrg() {
            return regOrg == null ? "" : regOrg;
        }

        /**
         * Null is stored as "". A bean whose regOrg was set to null through here therefore differs
         * from one whose field was never set, because equals compares "" with null and finds them
         * unequal.
         */
        public void setRegOrg(String regOrg) {
            this.regOrg = regOrg == null ? "" : regOrg;
        }

        public String getRegionCode() {
            return regionCode == null ? "" : regionCode;
        }

        public void setRegionCode(String regionCode) {
            this.regionCode = regionCode == null ? "" : regionCode;
        }

        /**
         * No null replacement here, unlike the String getters.
         */
        public Object getRegisterDate() {
            return registerDate;
        }

        public void setRegisterDate(Object registerDate) {
            this.registerDate = registerDate;
        }

        public String getRemark() {
            return remark == null ? "" : remark;
        }

        public void setRemark(String remark) {
            this.remark = remark == null ? "" : remark;
        }

        public String getSearchNo() {
            return searchNo == null ? "" : searchNo;
        }

        public void setSearchNo(String searchNo) {
            this.searchNo = searchNo == null ? "" : searchNo;
        }

        public String getSource() {
            return source == null ? "" : source;
        }

        public void setSource(String source) {
            this.source = source == null ? "" : source;
        }

        public String getState() {
            return state == null ? "" : state;
        }

        public void setState(String state) {
            this.state = state == null ? "" : state;
        }

        public String getTimestamp() {
            return timestamp == null ? "" : timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp == null ? "" : timestamp;
        }

        public String getToReason() {
            return toReason == null ? "" : toReason;
        }

        public void setToReason(String toReason) {
            this.toReason = toReason == null ? "" : toReason;
        }

        public String getTopicisId() {
            return topicisId == null ? "" : topicisId;
        }

        public void setTopicisId(String topicisId) {
            this.topicisId = topicisId == null ? "" : topicisId;
        }

        public String getTopicisTimestamp() {
            return topicisTimestamp == null ? "" : topicisTimestamp;
        }

        public void setTopicisTimestamp(String topicisTimestamp) {
            this.topicisTimestamp = topicisTimestamp == null ? "" : topicisTimestamp;
        }

        public String getUserFrom() {
            return userFrom == null ? "" : userFrom;
        }

        public void setUserFrom(String userFrom) {
            this.userFrom = userFrom == null ? "" : userFrom;
        }

        public String getUserId() {
            return userId == null ? "" : userId;
        }

        public void setUserId(String userId) {
            this.userId = userId == null ? "" : userId;
        }

        public int getVersion() {
            return version;
        }

        /**
         * Values pass straight through, with no range check.
         */
        public void setVersion(int version) {
            this.version = version;
        }

        public String getXmlData() {
            return xmlData == null ? "" : xmlData;
        }

        public void setXmlData(String xmlData) {
            this.xmlData = xmlData == null ? "" : xmlData;
        }

        public String getRegNo() {
            return regNo == null ? "" : regNo;
        }

        public void setRegNo(String regNo) {
            this.regNo = regNo == null ? "" : regNo;
        }

        public String getBusiId() {
            return busiId == null ? "" : busiId;
        }

        public void setBusiId(String busiId) {
            this.busiId = busiId == null ? "" : busiId;
        }

        public Boolean getHasHztzs() {
            return hasHztzs;
        }

        /**
         * Stores null as given, unlike the String setters, so getHasHztzs can return null
         * afterwards.
         */
        public void setHasHztzs(Boolean hasHztzs) {
            this.hasHztzs = hasHztzs;
        }

        public Boolean getHasDzyyzz() {
            return hasDzyyzz;
        }

        public void setHasDzyyzz(Boolean hasDzyyzz) {
            this.hasDzyyzz = hasDzyyzz;
        }

        public String getYzId() {
            return yzId == null ? "" : yzId;
        }

        public void setYzId(String yzId) {
            this.yzId = yzId == null ? "" : yzId;
        }

        /**
         * Two beans count as equal when they are the same object, or when they are the exact same
         * class with equal regOrg.
         */
        @Override
        public boolean equals(final Object obj) {
            // A null argument is handled first, before getClass would be called on it, and never
            // equals a bean.
            if (obj == null) {
                return false;
            }
            if (this == obj) {
                return true;
            }
            // An InfoListBGBean never equals an InfoListSLBean, even with the same regOrg.
            if (getClass() != obj.getClass()) {
                // Comparing runtime classes, rather than using instanceof, also keeps equality
                // symmetric: a subclass bean and a plain InfoBaseBean with the same regOrg are
                // unequal in both directions.
                return false;
            }
            // This cast cannot fail, because the classes were found identical above.
            final InfoBaseBean other = (InfoBaseBean) obj;
            // Objects.equals treats two null values as equal, so two beans of one class that both
            // lack a regOrg are equal. Every other field is ignored: two InfoListSLBean objects
            // with regOrg "A" but different entName and id compare equal, so a HashSet keeps only
            // one of them.
            if (!Objects.equals(this.regOrg, other.regOrg)) {
                return false;
            }
            return true;
        }

        /** Equal beans have equal regOrg, so regOrg alone gives the hash. */
        @Override
        public int hashCode() {
            // Objects.hashCode gives 0 for a null regOrg, which matches equals treating two null
            // values as the same.
            return Objects.hashCode(regOrg);
        }

        @Override
        public String toString() {
            // Prints the raw fields, so unset values show as null rather than as the empty strings
            // the getters return. The text starts with InfoBaseBean for every subclass, so the
            // output does not show which list a record came from.
            return "InfoBaseBean{" +
                    "address='" + address + '\'' +
                    ", agentUserId='" + agentUserId + '\'' +
                    ", allowReSub='" + allowReSub + '\'' +
                    ", applyPerCode='" + applyPerCode + '\'' +
                    ", applyPerson='" + applyPerson + '\'' +
                    ", areaCode='" + areaCode + '\'' +
                    ", auditOrg='" + auditOrg + '\'' +
                    ", blDatum='" + blDatum + '\'' +
                    ", busiType='" + busiType + '\'' +
                    ", clientId='" + clientId + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", curStepComp='" + curStepComp + '\'' +
                    ", curStepNo='" + curStepNo + '\'' +
                    ", domDistrict='" + domDistrict + '\'' +
                    ", entName='" + entName + '\'' +
                    ", entType='" + entType + '\'' +
                    ", entTypeName='" + entTypeName + '\'' +
                    ", flowType='" + flowType + '\'' +
                    ", id='" + id + '\'' +
                    ", item='" + item + '\'' +
                    ", marPrId='" + marPrId + '\'' +
                    ", nameId='" + nameId + '\'' +
                    ", regOrg='" + regOrg + '\'' +
                    ", regionCode='" + regionCode + '\'' +
                    ", registerDate=" + registerDate +
                    ", remark='" + remark + '\'' +
                    ", searchNo='" + searchNo + '\'' +
                    ", source='" + source + '\'' +
                    ", state='" + state + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", toReason='" + toReason + '\'' +
                    ", topicisId='" + topicisId + '\'' +
                    ", topicisTimestamp='" + topicisTimestamp + '\'' +
                    ", userFrom='" + userFrom + '\'' +
                    ", userId='" + userId + '\'' +
                    ", version=" + version +
                    ", xmlData='" + xmlData + '\'' +
                    ", regNo='" + regNo + '\'' +
                    ", busiId='" + busiId + '\'' +
                    ", hasHztzs=" + hasHztzs +
                    ", hasDzyyzz=" + hasDzyyzz +
                    '}';
        }
    }
}
