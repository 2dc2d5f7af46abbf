/*
 * Holds the released gifts in one static field shared by the whole process; it is null until
 * something stores a list.
 */
package whh.gift.helper;

import java.util.List;

import whh.gift.bean.GoodsReleaseResult;

/** The released gifts, kept for the process once fetched. */
public class GiftDataHelper {
    public static List<GoodsReleaseResult> list;
}
