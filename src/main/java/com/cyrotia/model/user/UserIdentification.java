package com.cyrotia.model.user;

/**
 * One way a user proves who they are, e.g. a mobile number confirmed by SMS.
 */
public class UserIdentification {

    /**
     * How the user is identified.
     */
    public enum ITYPE {
        sms, email
    }

    private String id;
    private ITYPE itype;
    private String mobile;
    private String code;
    // 1 once the code sent by SMS has been confirmed.
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ITYPE getItype() {
        return itype;
    }

    public void setItype(ITYPE itype) {
        this.itype = itype;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
