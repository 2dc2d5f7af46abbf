/*
 * Two enums, each holding one constant paired with an int code: General maps to 0 and Extra to -1.
 * getCode returns that stored number.
 */
package app.net.code;

public class ErrorCodes {
    public enum General {
        EXEMPT_ERROR(0);
        private final int code;

        General(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum Extra {
        CHECKED_ERROR(-1);
        private final int code;

        Extra(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
