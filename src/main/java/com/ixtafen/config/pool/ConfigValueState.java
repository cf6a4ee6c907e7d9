/*
 * Ties a config value to a key in the config DataManager: the stored string is read once on load,
 * and the current value is saved back as text when it is invalidated.
 */
package com.ixtafen.config.pool;

import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.config.core.DataManager;
import com.ixtafen.pool.handler.ValueHandler;

/**
 * 云配置的状态值
 */
public final class ConfigValueState extends ValueHandler {
    private boolean isLoaded;

    @Override
    public void loadValue() {
        // Reads the store only on the first call; later calls skip it but still notify the
        // manager, always with isMissing false.
        boolean isMissing = false;
        if(!isLoaded) {
            String value = EwConfigSDK.INSTANCE.getSource().getManager().loadValue((String) getStateValue().getKey());
            if (value != null) {
                setValue(value, 200);
            } else {
                isMissing = true;
            }
            isLoaded = true;
        }
        EwConfigSDK.INSTANCE.getSource().getManager().updateValueHandler(getStateValue(), isMissing);
    }

    @Override
    public void onValueInvalidated() {
        DataManager manager = EwConfigSDK.INSTANCE.getSource().getManager();
        String key = (String) getStateValue().getKey();
        Object value = getValue();
        String text = value == null ? null : value.toString();
        // A null value is saved as an empty string.
        manager.saveValue(key, text == null ? "" : text);
    }
}
