/*
 * Declares one callback that hands a view level information together with fan data to build its
 * honor display.
 */
package com.obnotro.app.room.room.main;

import com.obnotro.app.room.room.data.Ao.QueryLevelInfoAo;
import com.obnotro.app.room.room.data.QueryLevelInfoBean;

public interface IHonorView {
    void initHonorView( QueryLevelInfoBean queryLevelInfoBean, QueryLevelInfoAo fansData);
}
