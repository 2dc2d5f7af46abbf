/*
 * Holds the nickname of whoever opened a mystery gift and the rewards it gave, each reward an
 * image URL and a count.
 */
package whh.gift.bean;

import java.util.List;

/** Who opened a mystery gift and what it gave. */
public class MysteryGiftDetail {
    public String nickname;
    public List<Reward> rewards;

    public static class Reward {
        public String url;
        public int num;
    }
}
