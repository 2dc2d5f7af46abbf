/*
 * Declares a payment service whose class name is given as a string in the ServiceName annotation.
 * The request and query methods return nothing, while getProductItems and getSubProductItems
 * return lists, so the result of a request is not handed back by the call itself. A chosen
 * LiveProductItem is then passed to showPayDialog or getPriceById.
 */
package com.obnotro.service.pay;

import android.content.Context;

import app.core.service.ServiceName;

import java.io.Serializable;
import java.util.List;

@ServiceName("com.pelvobex.pay.api.PayServiceImp")
public interface IPayService extends Serializable {

    /**
     * Interface fields are implicitly public static final; these two give the distinct codes 0 and
     * 1.
     */
    public static final int buyDimonds = 0 ;
    public static final int buyVip = 1 ;

    /**
     * A single fixed code, 999, visible to every implementer and caller.
     */
    public static final int requestCode = 999 ;

    public void requestGetSkuItems(Context activity);

    public void requestGetSkuItems(Context activity,Object params);

    public void requestGetSubItems(Context activity,Object params);

    public List<LiveProductItem> getProductItems();

    public List<LiveProductItem> getSubProductItems() ;

    public void showPayDialog(Context activity, LiveProductItem item, int where, String roomId, String iconUrl, String name, int isFirst);

    public String getPriceById(LiveProductItem item);

    public void queryPayWay();

    public void queryConifig() ;

    public boolean isPaySwitch();

    public void versionAuditSwitch(final Object runnable);

    public void checkThirdOrderStatus(String transactionId);

    public void payUpiCallbackTransaction(String transactionId, String utr, String status, String failureMessage);

  public boolean usePayOld();

  public void addSignBuy();

  public List<LiveProductItem> getProductItemsWithOnlyCheck();

  public List<LiveProductItem> getProductItemsWithOnlyCheckAndShowType0();

  /**
   * Takes a list and returns a list, unlike the two getters above, which take no input.
   */
  public List<LiveProductItem> productItemCheck(List<LiveProductItem> productItems);
}
