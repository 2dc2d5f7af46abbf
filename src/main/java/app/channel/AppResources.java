package app.channel;

/**
 * Class containing some static resources variables.
 */
public final class AppResources {
    /**
     * Holder for generated resource ids; never instantiated.
     */
    private AppResources() {
        // This class is not publicly instantiable
    }
    public static final class StringResources {
        private StringResources() {
        }

        /**
         * Generated resource id; it changes whenever resources are rebuilt, so never hard-code it
         * elsewhere.
         */
        public static final int app_name = 2131820575;
    }
}
