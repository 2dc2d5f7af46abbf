/*
 * Adds nothing to BaseDataWrapper and behaves the same, under another type name.
 */
package com.vivalab.vivalite.retrofit.entity.base;

public class MiddleBaseDataWrapper<T> extends BaseDataWrapper<T> {
}
