/*
 * Serializable holder of account fields, all public and mutable, with no logic. gmtCreate and
 * gmtModify are typed Object, so they can hold a value of any type.
 */
package whh.gift;

import java.io.Serializable;

public class AccountDetail implements Serializable {

    public Object gmtCreate;
    public Object gmtModify;
    public String headImg;
    public String nickname;
    public String userId;
    /**
     * gold and uid are long, unlike the other counters, which are int.
     */
    public long gold;
    public long uid;
    public int age;
    public int anchorLevel;
    public int cashOutVigor;
    public int category;
    public String appId;
    public int fans;
    public int follows;
    public int hitSongCount;
    public int productId;
    public int richLevel;
    public int rideLevel;
    public int score;
    public int sex;
    public int starLevel;
    public String starResource;
    public int vigor;
    public int vipLevel;

}
