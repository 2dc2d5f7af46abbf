package com.obnotro.app.room.room.data;

import java.io.Serializable;

/** One bean-to-coin exchange option. */
public class BeanConvertCoinConfigBean implements Serializable {
    public int coin;
    public int bean;
    public boolean canExchange;

    public int getCoin() {
        return coin;
    }

    public int getBean() {
        return bean;
    }
}
