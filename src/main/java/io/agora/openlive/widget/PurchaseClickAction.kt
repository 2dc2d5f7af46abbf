/*
 * Opens one of two dialogs found through ServiceLocator on the layout's context: the IPayService
 * pay dialog for the item when one is given, else the PelvobexService diamond dialog, shown at
 * once. The tapped view itself is ignored.
 */
package io.agora.openlive.widget

import android.view.View

import app.service.ServiceLocator

import com.obnotro.service.pay.IPayService
import com.obnotro.service.pay.LiveProductItem
import com.obnotro.service.pelvobex.PelvobexService

/** Recharge tap on the free-call layout: the offered product's pay dialog, or the diamond dialog. */
class PurchaseClickAction(
    private val item: LiveProductItem?,
    private val layout: NewFreeCallingStyleLayout
) : (View) -> Unit {
    override fun invoke(view: View) {
        if (item != null) {
            ServiceLocator.get(IPayService::class.java).showPayDialog(layout.context, item, 11, "", "", null, 0)
        } else {
            ServiceLocator.get(PelvobexService::class.java).getDiamondDialog(layout.context, null).show()
        }
    }
}
