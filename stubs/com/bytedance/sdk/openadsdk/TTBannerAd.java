// Stand-in for the Pangle (Toutiao) ad SDK, which is not served: a loaded banner (the stand-in
// loads none).
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTBannerAd {
    View getBannerView();

    void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback);

    void setSlideIntervalTime(int intervalMs);

    void setBannerInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
