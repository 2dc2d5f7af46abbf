/*
 * Contract for controlling a floating view: it exposes the FloatView and offers icon, attach,
 * detach, visibility and toast operations, each returning a FloatingManage; icon takes a drawable
 * resource id.
 */
package com.obnotro.app.room.room.floatroom.listener;

import androidx.annotation.DrawableRes;

import com.obnotro.app.room.room.floatroom.FloatView;
import com.obnotro.app.room.room.floatroom.FloatingManage;

public interface IFloatingView {
    FloatView getView();

    FloatingManage icon(@DrawableRes int id);

    FloatingManage add();

    FloatingManage remove();

    FloatingManage show();

    FloatingManage dismiss();

    FloatingManage toast(String str);
}
