/*
 * Each incoming free-link message sets the hadOneFreeCaht flag to true in persistent key-value
 * storage. The message content is never read, so repeated messages simply write true again.
 */
package io.rong.imkit.unuiprovider;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.obnotro.freecall.common.mmkv.MMKVConfigKey;

import io.rong.imkit.custommessage.FreeLinkMessage;

public class FreeLinkMessageProvider extends UnUIProvider<FreeLinkMessage> {

    private void isFreeLinkMessage(FreeLinkMessage messageContent) {
        KeyValueStore.putBoolean(AppContextHolder.getContext(), MMKVConfigKey.hadOneFreeCaht, true);
    }

    @Override
    public void getData(FreeLinkMessage messageContent) {
        isFreeLinkMessage(messageContent);
    }
}
