/*
 * Subclasses report the resource's URL, its position and its lengths.
 * VideoPlayer.getResourceDescripor returns one of these.
 */
package lib.video.player.core.base;

/** What a player knows of the resource it plays. */
public abstract class ResourceDescriptor {
    public abstract String getUrl();

    public abstract long curPositionMs();

    public abstract long size();

    public abstract long totalTime();
}
