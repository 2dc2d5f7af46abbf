/*
 * A plain pair of strings: a name and its content.
 */
package io.agora.openlive.data;

import java.io.Serializable;

public class TextBean implements Serializable {

    public String name;
    public String content;
}
