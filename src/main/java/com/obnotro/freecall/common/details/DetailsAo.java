package com.obnotro.freecall.common.details;

import com.obnotro.freecall.common.user.BaseAo;

/** Body of the today's-PK-earnings query. */
public class DetailsAo extends BaseAo {
}
