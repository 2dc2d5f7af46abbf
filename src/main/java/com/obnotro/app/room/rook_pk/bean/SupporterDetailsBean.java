/*
 * Reply of the supporters query: the ranked list for the adapter plus the requesting user's own
 * entry, and either may be null.
 */
package com.obnotro.app.room.rook_pk.bean;

import java.util.List;

/** The supporters of a PK side and the asking user's own row. */
public class SupporterDetailsBean {
    private List<Supporter> supporters;
    private Supporter self;

    public List<Supporter> getSupporters() { return supporters; }
    public Supporter getSelf() { return self; }
}
