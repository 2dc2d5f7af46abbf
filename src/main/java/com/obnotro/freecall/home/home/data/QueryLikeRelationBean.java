/*
 * Serializable holder of one followRelation flag, which is false until assigned.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class QueryLikeRelationBean implements Serializable {

    public boolean followRelation;
}
