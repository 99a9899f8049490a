/*
 * Carries one enterprise record and its contact person as plain string properties, each with its
 * own getter and setter. Every field starts as null, and nothing here fills, checks or trims it,
 * so a getter returns null until its setter runs and then returns the last value passed, empty
 * strings included. No two properties share storage and no call order is needed between them
 * beyond setting before reading. The enterprise and contact sides repeat some kinds of data, such
 * as city, province, fax and zip, but each side keeps its own field.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

public class EntVo {

    /**
     * 企业名称
     */
    private String EntName;

    /**
     * 注册码
     */
    private String EntRegisterNo;

    /**
     * 组织机构代码
     */
    private String EntOrgCode;

    /**
     * 税号
     */
    private String EntTaxno;

    /**
     * 信用代码
     */
    private String EntCreditCode;

    /**
     * 城市
     */
    private String EntCity;

    /**
     * 省份
     */
    private String EntProvince;

    /**
     * 国家
     */
    private String EntCountry;

    /**
     * 邮箱
     */
    private String EntEmail;

    /**
     * 电话号码
     */
    private String EntTelephone;

    /**
     * 传真
     */
    private String EntFax;

    /**
     * zip
     */
    private String EntZip;

    /**
     * 企业地址
     */
    private String EntAdress;

    /**
     * 联系人姓名
     */
    private String ContactsName;

    /**
     * 联系人证件类型
     */
    private String ContactsCredentialsType;

    /**
     * 联系人证件号码
     */
    private String ContactsCredentialsNumber;

    /**
     * 性别
     */
    private String ContactsSex;


    /**
     * 手机号码
     */
    private String ContactsMobile;

    /**
     * 联系人地址
     */
    private String ContactsAdress;

    /**
     * 邮编
     */
    private String ContactsZip;

    /**
     * 传真
     */
    private String ContactsFax;

    /**
     * 所在省份
     */
    private String ContactsProvince;

    /**
     * 所在城市
     */
    private String ContactsCity;

    /**
     * 所在企业
     */
    private String ContactsCompany;

    /**
     * 扩展信息1
     */
    private String Extend1;

    /**
     * 扩展信息2
     */
    private String Extend2;

    /**
     * 扩展信息3
     */
    private String Extend3;


    /**
     * 扩展信息4
     */
    private String Extend4;

    /**
     * 扩展信息5
     */
    private String Extend5;


    /**
     * 企业名称
     *
     * @return
     */
    public String getEntName() {
        // Reads EntName only; getContactsCompany has the same Javadoc but reads the separate
        // ContactsCompany field, so the two values can differ.
        return EntName;
    }

    /**
     * 企业名称
     *
     * @param entName
     */
    public void setEntName(String entName) {
        // Replaces any earlier value; passing null puts the field back to its initial unset state.
        EntName = entName;
    }

    /**
     * 注册码
     *
     * @return
     */
    public String getEntRegisterNo() {
        return EntRegisterNo;
    }

    /**
     * 注册码
     *
     * @param entRegisterNo
     */
    public void setEntRegisterNo(String entRegisterNo) {
        EntRegisterNo = entRegisterNo;
    }

    /**
     * 组织机构代码
     *
     * @return
     */
    public String getEntOrgCode() {
        // The organisation code, tax number and credit code are three independent fields, and
        // setting one never fills or checks the others.
        return EntOrgCode;
    }

    /**
     * 组织机构代码
     *
     * @param entOrgCode
     */
    public void setEntOrgCode(String entOrgCode) {
        EntOrgCode = entOrgCode;
    }

    /**
     * 税号
     *
     * @return
     */
    public String getEntTaxno() {
        return EntTaxno;
    }

    /**
     * 税号
     *
     * @param entTaxno
     */
    public void setEntTaxno(String entTaxno) {
        EntTaxno = entTaxno;
    }

    /**
     * 信用代码
     *
     * @return
     */
    public String getEntCreditCode() {
        return EntCreditCode;
    }

    /**
     * 信用代码
     *
     * @param entCreditCode
     */
    public void setEntCreditCode(String entCreditCode) {
        EntCreditCode = entCreditCode;
    }

    /**
     * 城市
     *
     * @return
     */
    public String getEntCity() {
        // Enterprise city, kept apart from the contact's city in ContactsCity.
        return EntCity;
    }

    /**
     * 城市
     *
     * @param entCity
     */
    public void setEntCity(String entCity) {
        EntCity = entCity;
    }

    /**
     * 省份
     *
     * @return
     */
    public String getEntProvince() {
        // Enterprise province, kept apart from the contact's province in ContactsProvince.
        return EntProvince;
    }

    /**
     * 省份
     *
     * @param entProvince
     */
    public void setEntProvince(String entProvince) {
        EntProvince = entProvince;
    }

    /**
     * 国家
     *
     * @return
     */
    public String getEntCountry() {
        // Only the enterprise side has a country field; the contact side stops at province and
        // city.
        return EntCountry;
    }

    /**
     * 国家
     *
     * @param entCountry
     */
    public void setEntCountry(String entCountry) {
        EntCountry = entCountry;
    }

    /**
     * 邮箱
     *
     * @return
     */
    public String getEntEmail() {
        // Only the enterprise side has an email field; the contact side offers a mobile number
        // instead.
        return EntEmail;
    }

    /**
     * 邮箱
     *
     * @param entEmail
     */
    public void setEntEmail(String entEmail) {
        EntEmail = entEmail;
    }

    /**
     * 电话
     *
     * @return
     */
    public String getEntTelephone() {
        // Kept apart from ContactsMobile, so an enterprise telephone never stands in for the
        // contact's mobile or the reverse.
        return EntTelephone;
    }

    /**
     * 电话
     *
     * @param entTelephone
     */
    public void setEntTelephone(String entTelephone) {
        EntTelephone = entTelephone;
    }

    /**
     * 传真
     *
     * @return
     */
    public String getEntFax() {
        // Enterprise fax, kept apart from ContactsFax even though both carry the same Javadoc.
        return EntFax;
    }

    /**
     * 传真
     *
     * @param entFax
     */
    public void setEntFax(String entFax) {
        EntFax = entFax;
    }

    /**
     * zip
     *
     * @return
     */
    public String getEntZip() {
        // Enterprise postcode, kept apart from ContactsZip.
        return EntZip;
    }

    /**
     * zip
     *
     * @param entZip
     */
    public void setEntZip(String entZip) {
        EntZip = entZip;
    }

    /**
     * 企业地址
     *
     * @return
     */
    public String getEntAdress() {
        // Enterprise address, kept apart from the contact's address in ContactsAdress.
        return EntAdress;
    }

    /**
     * 企业地址
     *
     * @param entAdress
     */
    public void setEntAdress(String entAdress) {
        EntAdress = entAdress;
    }

    /**
     * 联系人姓名
     *
     * @return
     */
    public String getContactsName() {
        return ContactsName;
    }

    /**
     * 联系人姓名
     *
     * @param contactsName
     */
    public void setContactsName(String contactsName) {
        ContactsName = contactsName;
    }

    /**
     * 证件类型
     *
     * @return
     */
    public String getContactsCredentialsType() {
        // The credential type is stored on its own; nothing here ties it to
        // ContactsCredentialsNumber or checks that the two match.
        return ContactsCredentialsType;
    }

    /**
     * 证件类型
     *
     * @param contactsCredentialsType
     */
    public void setContactsCredentialsType(String contactsCredentialsType) {
        ContactsCredentialsType = contactsCredentialsType;
    }

    /**
     * 证件号码
     *
     * @return
     */
    public String getContactsCredentialsNumber() {
        // Returned as the exact string last set, with no format check against the credential type.
        return ContactsCredentialsNumber;
    }

    /**
     * 证件号码
     *
     * @param contactsCredentialsNumber
     */
    public void setContactsCredentialsNumber(String contactsCredentialsNumber) {
        ContactsCredentialsNumber = contactsCredentialsNumber;
    }

    /**
     * 性别
     *
     * @return
     */
    public String getContactsSex() {
        // Stored as free text, so any coding of sex is up to the caller; no fixed set of values is
        // enforced here.
        return ContactsSex;
    }

    /**
     * 性别
     *
     * @param contactsSex
     */
    public void setContactsSex(String contactsSex) {
        ContactsSex = contactsSex;
    }

    /**
     * 手机号码
     *
     * @return
     */
    public String getContactsMobile() {
        // Contact mobile number, with no format or length check here.
        return ContactsMobile;
    }

    /**
     * 手机号码
     *
     * @param contactsMobile
     */
    public void setContactsMobile(String contactsMobile) {
        ContactsMobile = contactsMobile;
    }

    /**
     * 地址
     *
     * @return
     */
    public String getContactsAdress() {
        return ContactsAdress;
    }

    /**
     * 地址
     *
     * @param contactsAdress
     */
    public void setContactsAdress(String contactsAdress) {
        // Stores the contact address as given, separately from setEntAdress.
        ContactsAdress = contactsAdress;
    }

    /**
     * zip
     *
     * @return
     */
    public String getContactsZip() {
        return ContactsZip;
    }

    /**
     * zip
     *
     * @param contactsZip
     */
    public void setContactsZip(String contactsZip) {
        // Contact postcode, kept apart from EntZip.
        ContactsZip = contactsZip;
    }

    /**
     * 传真
     *
     * @return
     */
    public String getContactsFax() {
        return ContactsFax;
    }

    /**
     * 传真
     *
     * @param contactsFax
     */
    public void setContactsFax(String contactsFax) {
        // Contact fax, kept apart from EntFax.
        ContactsFax = contactsFax;
    }

    /**
     * 省份
     *
     * @return
     */
    public String getContactsProvince() {
        return ContactsProvince;
    }

    /**
     * 省份
     *
     * @param contactsProvince
     */
    public void setContactsProvince(String contactsProvince) {
        // Contact province, kept apart from EntProvince.
        ContactsProvince = contactsProvince;
    }

    /**
     * 城市
     *
     * @return
     */
    public String getContactsCity() {
        return ContactsCity;
    }

    /**
     * 城市
     *
     * @param contactsCity
     */
    public void setContactsCity(String contactsCity) {
        // Contact city, kept apart from EntCity.
        ContactsCity = contactsCity;
    }

    /**
     * 企业名称
     *
     * @return
     */
    public String getContactsCompany() {
        return ContactsCompany;
    }

    /**
     * 企业名称
     *
     * @param contactsCompany
     */
    public void setContactsCompany(String contactsCompany) {
        // Writes only ContactsCompany and leaves EntName unchanged, even though the Javadoc reads
        // the same as setEntName.
        ContactsCompany = contactsCompany;
    }

    /**
     * 扩展项1
     *
     * @return
     */
    public String getExtend1() {
        // The five extension slots have no meaning of their own in this class; each holds whatever
        // string its setter was given.
        return Extend1;
    }

    /**
     * 扩展项1
     *
     * @param extend1
     */
    public void setExtend1(String extend1) {
        // Writing one extension slot never affects the other four.
        Extend1 = extend1;
    }

    /**
     * 扩展项2
     *
     * @return
     */
    public String getExtend2() {
        return Extend2;
    }

    /**
     * 扩展项2
     *
     * @param extend2
     */
    public void setExtend2(String extend2) {
        Extend2 = extend2;
    }

    /**
     * 扩展项3
     *
     * @return
     */
    public String getExtend3() {
        return Extend3;
    }

    /**
     * 扩展项3
     *
     * @param extend3
     */
    public void setExtend3(String extend3) {
        Extend3 = extend3;
    }

    /**
     * 扩展项4
     *
     * @return
     */
    public String getExtend4() {
        return Extend4;
    }

    /**
     * 扩展项4
     *
     * @param extend4
     */
    public void setExtend4(String extend4) {
        Extend4 = extend4;
    }

    /**
     * 扩展项5
     *
     * @return
     */
    public String getExtend5() {
        return Extend5;
    }

    /**
     * 扩展项5
     *
     * @param extend5
     */
    public void setExtend5(String extend5) {
        // Like each setter here, it replaces the previous value and does no validation.
        Extend5 = extend5;
    }


}
