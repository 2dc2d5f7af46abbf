/*
 * Compile-time constants that name image resources by integer identifier, grouped in a nested
 * holder class; neither class can be instantiated, so the values are only read statically.
 */
package app.config3;

public final class Resources2 {
    private Resources2() {
    }

    /**
     * Each field is passed wherever an image resource identifier is expected.
     */
    public static final class Drawable2 {
        public static final int ic_app_metu = 2131231321;
        public static final int ic_for_anchor = 2131231416;
        public static final int ic_launcher = 2131231428;
        public static final int ic_launcher_with_name = 2131231429;
        public static final int iv_discover_bottom_right_freecall = 2131231906;
        public static final int iv_matchcrad_bg = 2131232051;
        public static final int iv_videocard = 2131232274;
        public static final int iv_videocard_bg = 2131232275;
        public static final int iv_welcome_bg = 2131232295;

        private Drawable2() {
        }
    }
}
