/*
 * Serializable record of payment transaction fields such as MID, ORDERID, STATUS and TXNAMOUNT.
 * Each is held as a private String behind a getter and setter that copy it unchanged. Nothing in
 * the class parses, checks or links the fields, so a caller that needs numbers, dates or status
 * decisions works them out from the raw text.
 */
package com.pelvobex.pay.response;

import java.io.Serializable;

public class PayTMBean implements Serializable {

    /**
     * Every field stays null until its setter runs, since there is no constructor logic.
     */
    private String MID;
    private String TXNID;
    private String ORDERID;
    /**
     * STATUS and RESPCODE are free text; this class maps no values to meanings.
     */
    private String STATUS;
    private String CURRENCY;
    /**
     * Date kept as text in whatever format it arrives in.
     */
    private String TXNDATE;
    private String RESPMSG;
    /**
     * Amount kept as text, so any arithmetic needs parsing first.
     */
    private String TXNAMOUNT;
    private String BANKTXNID;
    private String CHECKSUMHASH;
    private String BANKNAME;
    private String RESPCODE;
    private String GATEWAYNAME;
    private String PAYMENTMODE;

    /**
     * Getter and setter names keep the field names' upper-case spelling.
     */
    public String getBANKNAME() {
        return BANKNAME;
    }

    public String getBANKTXNID() {
        return BANKTXNID;
    }

    public String getCHECKSUMHASH() {
        return CHECKSUMHASH;
    }

    public String getCURRENCY() {
        return CURRENCY;
    }

    public String getGATEWAYNAME() {
        return GATEWAYNAME;
    }

    public String getMID() {
        return MID;
    }

    public String getORDERID() {
        return ORDERID;
    }

    public String getPAYMENTMODE() {
        return PAYMENTMODE;
    }

    public String getRESPCODE() {
        return RESPCODE;
    }

    public String getRESPMSG() {
        return RESPMSG;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public String getTXNAMOUNT() {
        return TXNAMOUNT;
    }

    public String getTXNDATE() {
        return TXNDATE;
    }

    public String getTXNID() {
        return TXNID;
    }

    /**
     * Setters accept null or any string without checks.
     */
    public void setBANKNAME(String BANKNAME) {
        this.BANKNAME = BANKNAME;
    }

    public void setBANKTXNID(String BANKTXNID) {
        this.BANKTXNID = BANKTXNID;
    }

    public void setCHECKSUMHASH(String CHECKSUMHASH) {
        this.CHECKSUMHASH = CHECKSUMHASH;
    }

    public void setCURRENCY(String CURRENCY) {
        this.CURRENCY = CURRENCY;
    }

    public void setGATEWAYNAME(String GATEWAYNAME) {
        this.GATEWAYNAME = GATEWAYNAME;
    }

    public void setMID(String MID) {
        this.MID = MID;
    }

    public void setORDERID(String ORDERID) {
        this.ORDERID = ORDERID;
    }

    public void setPAYMENTMODE(String PAYMENTMODE) {
        this.PAYMENTMODE = PAYMENTMODE;
    }

    public void setRESPCODE(String RESPCODE) {
        this.RESPCODE = RESPCODE;
    }

    public void setRESPMSG(String RESPMSG) {
        this.RESPMSG = RESPMSG;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public void setTXNAMOUNT(String TXNAMOUNT) {
        this.TXNAMOUNT = TXNAMOUNT;
    }

    public void setTXNDATE(String TXNDATE) {
        this.TXNDATE = TXNDATE;
    }

    public void setTXNID(String TXNID) {
        this.TXNID = TXNID;
    }
}
