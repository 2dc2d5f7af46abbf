/*
 * Holds recommendation settings; the getter turns stored seconds into milliseconds.
 */
package com.obnotro.freecall.common.bean;

import java.io.Serializable;

public class RobotRecommendCallingBean implements Serializable {
    public int recommendTime;//推荐时长，单位，秒
    public int robotStyle; //机器人推荐使用风格
    public int callingStyle;

    /**
     * For example, 30 becomes 30000; inputs above 2147483 seconds overflow int.
     */
    public int getRecommendTime() {
        return recommendTime*1000;
    }
}
