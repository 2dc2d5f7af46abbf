/*
 * Marks the start of a pick, with its id, room id and tick time held in public fields.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/*
匹配开始
*
* */
public class PickStartMsg implements Serializable {

    public long pickId;
    public int roomId;
    public int tickTime;


}
