/*
 * Marker interface with no members, for model classes.
 */
package com.obnotro.freecall.common.base.mvp;

public interface IBaseModel {
}
