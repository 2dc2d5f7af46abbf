package com.obnotro.app.room.gift.receiver.controller;

import whh.gift.animation.GiftAnimationUtil;

/** The room combo banner's animators (those of the 1:1 banner). */
public class Room_GiftAnimationUtil extends GiftAnimationUtil {
}
