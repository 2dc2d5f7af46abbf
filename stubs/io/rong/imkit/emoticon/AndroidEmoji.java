// Stand-in for the RongCloud IM kit (not served): emoji are left as the text's own characters.
package io.rong.imkit.emoticon;

public class AndroidEmoji {
    public static CharSequence ensure(String input) { return input == null ? "" : input; }
}
