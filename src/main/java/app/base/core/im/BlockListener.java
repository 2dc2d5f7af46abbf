/*
 * A callback that receives one yes-or-no answer about a user's blacklist status.
 */
package app.base.core.im;

/** Receives whether a user is on the IM blacklist. */
public interface BlockListener {
    void onBlockStatus(boolean blocked);
}
