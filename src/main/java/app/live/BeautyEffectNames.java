/*
 * Holds two string constants naming the lightening and smoothness beauty effects.
 */
package app.live;

public class BeautyEffectNames {
    // Beauty effect name
    public static final String lightening = "LIGHTENING";
    public static final String smoothness = "SMOOTHNESS";
}
