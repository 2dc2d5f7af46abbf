/*
 * Serializable result record whose constructor sets redirectType to -1 to mark it as unset; the
 * other fields keep their Java defaults.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class LuckWeelResult implements Serializable {

   public int redirectType;
   public int type;//1：自主充值；2：内购商品；3：Banner跳转
   public int count;
   public String imgUrl;
   public int sort;

   public LuckWeelResult(){
       redirectType=-1;
   }
}
