// Stand-in for the RongCloud SDK (not served): @-mention data (the stand-in has no mention input).
package io.rong.imlib.model;

/**
 * Empty in this stub; the SDK's MentionedInfo holds the mention type, the mentioned user ids and
 * the mention text.
 */
public class MentionedInfo {
}
