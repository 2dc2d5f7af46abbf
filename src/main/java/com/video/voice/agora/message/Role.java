/*
 * Plain integer role codes, with no checks on where they are used.
 */
package com.video.voice.agora.message;

public class Role {
    public static final int ROLE_ANCHOR = 2;
    public static final int ROLE_AUDIENCE = 1;
    public static final int ROLE_VISITOR = 0;
}
