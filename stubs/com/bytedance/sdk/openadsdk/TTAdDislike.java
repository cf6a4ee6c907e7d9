// Stand-in for the Pangle (Toutiao) ad SDK, which is not served: the "not interested" menu of a banner.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onShow();

        void onCancel();
    }
}
