package app.guide;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165269;
        public static final int activity_vertical_margin = 2131165270;

        private dimen() {

        }

    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689472;

        private mipmap() {

        }
    }

    public static final class string {
        public static final int action_settings = 2131820571;
        public static final int app_name = 2131820575;
        public static final int hello_world = 2131820766;

        private string() {

        }
    }
}
