/*
 * Static wrappers that hand a ShareController to ControllerRegistry for registration or removal;
 * the abstract class itself holds no state.
 */
package com.ixtafen.lib.message;

import share.ControllerRegistry;
import share.ShareController;

public abstract class MessageBusHelper {

    public static void register(ShareController controller) {
        ControllerRegistry.register(controller);
    }

    public static void unregister(ShareController controller) {
        ControllerRegistry.unregister(controller);
    }

}
