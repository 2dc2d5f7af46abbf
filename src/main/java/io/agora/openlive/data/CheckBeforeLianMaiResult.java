/*
 * Result of a pre-check: a pass flag plus a list of AnchorShowItem entries.
 */
package io.agora.openlive.data;

import java.io.Serializable;
import java.util.List;

public class CheckBeforeLianMaiResult implements Serializable{
    public boolean checkResult;

    public List<AnchorShowItem> angleList;
}
