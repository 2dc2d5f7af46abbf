/*
 * Plain data for one purchasable product. Accessors read and write the private fields with no
 * checks, and several public fields are used directly. Only getConfigId changes what it returns,
 * by turning null into an empty string and trimming spaces; every other getter returns the stored
 * value as is.
 */
package com.obnotro.service.pay;

import java.io.Serializable;

/**
 * Product entry in the purchase list. Most fields are private behind accessors.
 */
public class LiveProductItem implements Serializable {
  /**
   * type, abVersion, origPrice, desc, hotUrl and activityType are public, without accessors.
   */
  public int type;
  private int channel;
  /**
   * Both timestamps are kept as Strings and are never parsed here.
   */
  private String gmtCreate;
  private String gmtModify;
  private boolean enable;
  /**
   * A plain int with no range check; this class does not apply it to price.
   */
  private int discount;
  private int id;
  private String name;
  private String title;
  /**
   * Price is a double, so amounts may not be exact in decimal.
   */
  private double price;
  private String productId;
  /**
   * Stored exactly as given; only the getter trims it and maps null, so " a1 " is stored but "a1"
   * is returned.
   */
  private String configId;
  /**
   * itemType, itemCount and itemOrigCount have getters and setters.
   */
  private int itemType;
  private int itemCount;
  private int itemOrigCount;
  public int abVersion;
  /**
   * Kept as a String while price is a double; the two are never converted or compared here.
   */
  public String origPrice;
  public String desc;
  public String hotUrl;
  /**
   * A boxed Integer, so it reads null when unset, unlike the int fields, which default to 0.
   */
  public Integer activityType;
  /**
   * Also public with no accessors, like the fields listed at the top.
   */
  public int showType;

  public int getChannel() {
    return channel;
  }

  public String getGmtCreate() {
    return gmtCreate;
  }

  public String getGmtModify() {
    return gmtModify;
  }

  public boolean isEnable() {
    return enable;
  }

  public int getDiscount() {
    return discount;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getTitle() {
    return title;
  }

  public double getPrice() {
    return price;
  }

  public String getProductId() {
    return productId;
  }

  public int getItemType() {
    return itemType;
  }

  public int getItemCount() {
    return itemCount;
  }

  public int getItemOrigCount() {
    return itemOrigCount;
  }

  public void setChannel(int channel) {
    this.channel = channel;
  }

  public void setGmtCreate(String gmtCreate) {
    this.gmtCreate = gmtCreate;
  }

  public void setGmtModify(String gmtModify) {
    this.gmtModify = gmtModify;
  }

  public void setEnable(boolean enable) {
    this.enable = enable;
  }

  public void setDiscount(int discount) {
    this.discount = discount;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPrice(double price) {
    this.price = price;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public void setItemType(int itemType) {
    this.itemType = itemType;
  }

  public void setItemCount(int itemCount) {
    this.itemCount = itemCount;
  }

  public void setItemOrigCount(int itemOrigCount) {
    this.itemOrigCount = itemOrigCount;
  }

  /**
   * Never returns null. The value is trimmed, so surrounding spaces in the configured id do not
   * affect comparisons.
   */
  public String getConfigId() {
    return configId == null ? "" : configId.trim();
  }

  public void setConfigId(String configId) {
    // No trimming happens here; a null stored here reads back as an empty string.
    this.configId = configId;
  }
}
