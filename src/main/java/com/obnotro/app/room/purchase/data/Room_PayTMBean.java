/*
 * Holds a payment gateway's transaction response as strings under upper-case names: order and
 * transaction ids, amount, currency, date, bank and gateway, payment mode, response code and
 * message, status, and a checksum hash. Each field is private behind a getter and setter that
 * carry its name.
 */
package com.obnotro.app.room.purchase.data;

import java.io.Serializable;

public class Room_PayTMBean implements Serializable {

  private String BANKNAME;
  private String BANKTXNID;
  /**
   * The hash is kept as received; nothing in this class computes or checks it.
   */
  private String CHECKSUMHASH;
  private String CURRENCY;
  private String GATEWAYNAME;
  private String MID;
  private String ORDERID;
  private String PAYMENTMODE;
  /**
   * Code and message are separate strings, and nothing here maps codes to meanings.
   */
  private String RESPCODE;
  private String RESPMSG;
  private String STATUS;
  /**
   * The amount stays a string in the gateway's own format, so it must be parsed before any
   * arithmetic.
   */
  private String TXNAMOUNT;
  /**
   * The date is likewise an unparsed string.
   */
  private String TXNDATE;
  private String TXNID;

  /**
   * Each getter returns the stored reference and each setter replaces it, with no validation, so
   * null is accepted.
   */
  public String getBANKNAME() {
    return BANKNAME;
  }

  public void setBANKNAME(String BANKNAME) {
    this.BANKNAME = BANKNAME;
  }

  public String getBANKTXNID() {
    return BANKTXNID;
  }

  public void setBANKTXNID(String BANKTXNID) {
    this.BANKTXNID = BANKTXNID;
  }

  public String getCHECKSUMHASH() {
    return CHECKSUMHASH;
  }

  public void setCHECKSUMHASH(String CHECKSUMHASH) {
    this.CHECKSUMHASH = CHECKSUMHASH;
  }

  public String getCURRENCY() {
    return CURRENCY;
  }

  public void setCURRENCY(String CURRENCY) {
    this.CURRENCY = CURRENCY;
  }

  public String getGATEWAYNAME() {
    return GATEWAYNAME;
  }

  public void setGATEWAYNAME(String GATEWAYNAME) {
    this.GATEWAYNAME = GATEWAYNAME;
  }

  public String getMID() {
    return MID;
  }

  public void setMID(String MID) {
    this.MID = MID;
  }

  public String getORDERID() {
    return ORDERID;
  }

  public void setORDERID(String ORDERID) {
    this.ORDERID = ORDERID;
  }

  public String getPAYMENTMODE() {
    return PAYMENTMODE;
  }

  public void setPAYMENTMODE(String PAYMENTMODE) {
    this.PAYMENTMODE = PAYMENTMODE;
  }

  public String getRESPCODE() {
    return RESPCODE;
  }

  public void setRESPCODE(String RESPCODE) {
    this.RESPCODE = RESPCODE;
  }

  public String getRESPMSG() {
    return RESPMSG;
  }

  public void setRESPMSG(String RESPMSG) {
    this.RESPMSG = RESPMSG;
  }

  public String getSTATUS() {
    return STATUS;
  }

  public void setSTATUS(String STATUS) {
    this.STATUS = STATUS;
  }

  public String getTXNAMOUNT() {
    return TXNAMOUNT;
  }

  public void setTXNAMOUNT(String TXNAMOUNT) {
    this.TXNAMOUNT = TXNAMOUNT;
  }

  public String getTXNDATE() {
    return TXNDATE;
  }

  public void setTXNDATE(String TXNDATE) {
    this.TXNDATE = TXNDATE;
  }

  public String getTXNID() {
    return TXNID;
  }

  public void setTXNID(String TXNID) {
    this.TXNID = TXNID;
  }
}
