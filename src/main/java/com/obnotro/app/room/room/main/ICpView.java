/*
 * Declares the callbacks a CP room view implements for seat queueing, leaving a seat, PK start/end
 * and seat taps.
 */
package com.obnotro.app.room.room.main;

import com.obnotro.app.room.room.data.MicroBean;

public interface ICpView {
    //cp点击麦位进入排麦
    void cpOpenQuickmatchDialog( );
    //cp下麦
    void leaveSeat( );

    //cp开始pk
    void changeStateToInitialUI();
    void startPK();

    //cp结束pk
    void endPK();

    void refreshMicroBeansWhenPk();

    void onMicroItemClick(MicroBean microBean);
}
