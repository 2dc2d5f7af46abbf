/*
 * Immutable: the resource id is set once, in the constructor.
 */
package live.module.common.banner;

/** One banner page: a drawable resource. */
public class BannerItem {
    public final int imageRes;

    public BannerItem(int imageRes) {
        this.imageRes = imageRes;
    }
}
