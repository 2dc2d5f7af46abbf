/*
 * Empty abstract base for models, tying them to the IBaseModel marker.
 */
package com.obnotro.freecall.common.base.mvp;

public abstract  class BaseModel implements IBaseModel{
}
