/*
 * Loads one InMobi native ad at a time and renders it into a custom inflated layout inside the
 * host's adLayout. loadAd builds a fresh InMobiNative from the placement number in adData.adId and
 * starts it. The listener from createEventListener sets the shared ready and loading flags and
 * forwards results to adsListener. bindView must follow a successful load: it promotes the pending
 * ad to readyNative, and when ready is set, showAd inflates the view, fills it, wires clicks
 * according to the AdClick setting and attaches it. Taps on wired child views report the click to
 * InMobi, which opens the landing page.
 */
package com.ew.sdk.nads.ad.inmobi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ew.sdk.R;
import com.ew.sdk.ads.common.AdClick;
import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.fineboost.core.app.ActivityHolder;
import com.fineboost.core.app.ContextHolder;
import com.fineboost.utils.ImageLoader;
import com.fineboost.utils.LogUtils;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;

public class InMoBiAdNative extends NativeAdAdapter implements View.OnClickListener {
    private final String tag = "InMoBiAdNative";

    private String adUnitId;
    /**
     * Set when a tap lands on viewContainer and cleared as soon as onClick handles it, so it never
     * carries over from one tap to the next.
     */
    private boolean clickPending;

    private InMobiNative readyNative = null;         // 回调广告可显示时的 广告对象
    private InMobiNative loadingNative = null;       // 正在请求的广告对象

    private android.view.ViewGroup nativeView;                   // 自定义的广告view
    private android.widget.LinearLayout rootLayout;
    private android.widget.ImageView iconView;                   // 广告图标
    private android.widget.ImageView mediaView;                  // 广告大图
    private android.widget.TextView titleView;                   // 广告标题
    private android.widget.TextView descView;                    // 广告描述
    private android.widget.RelativeLayout viewContainer;         // view容器
    private android.widget.TextView ctaView;                     // 广告交互文案

    @Override
    public String getName() {
        return "inmobi";
    }

    @Override
    public void loadAd() {
        // Only one request is kept in flight: an earlier pending ad that was never bound is
        // destroyed before a new one replaces it.
        if (loadingNative != null) {
            // 清除
            loadingNative.destroy();
            loadingNative = null;
        }

        // 创建并加载广告
        if (ActivityHolder.activity != null) {
            // The placement is the second underscore-separated part of adId, e.g. "inmobi_1234"
            // gives adUnitId "1234" and placementId 1234; with no underscore adUnitId keeps
            // whatever an earlier call stored.
            String[] adIds = adData.adId.split("_");
            if (adIds.length >= 2) {
                adUnitId = adIds[1];
            }

            long placementId = Long.parseLong(adUnitId);
            loadingNative = new InMobiNative(ActivityHolder.activity, placementId, createEventListener());
        }
        try {
            if (loadingNative != null) {
                adsListener.onAdStartLoad(adData);
                loadingNative.load();
                // loading is raised only after load() returns without throwing; the listener
                // clears it again on success or failure.
                loading = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, "InMoBiAdNative start load error", e);
        }

    }

    @Override
    public void bindView(String pageId) {
        // Stored before any early return, so the page is recorded even when nothing ends up shown.
        adData.page = pageId;
        // 释放已显示的广告
        if (readyNative != null) {
            readyNative.destroy();
            readyNative = null;
        }
        // The pending ad becomes the displayed one; loadingNative is emptied so the next loadAd
        // starts fresh without destroying the ad now on screen.
        readyNative = loadingNative;
        loadingNative = null;

        if (readyNative == null || !readyNative.isReady()) {
            if (LogUtils.isDebug()) {
                LogUtils.debug(tag + " inMobiNative=null");
            }
            return;
        }

        // Both the SDK's isReady and the adapter's ready flag must hold; clearing ready first
        // means the same loaded ad is shown only once.
        if (ready) {
            ready = false;
            if (LogUtils.isDebug()) {
                LogUtils.debug(tag + " show native");
            }
            showAd();
        }

    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * 展示广告view
     */
    private void showAd() {
        // Any exception during inflation, filling, click wiring or attaching is reported through
        // onAdError instead of reaching the host.
        try {
            // init view
            initView();
            fillContent();
            addClickListeners();
            attachToLayout();
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, "InMoBiAdNative show error", e);
        }
    }

    /**
     * 初始化并获取view
     */
    private void initView() {
        // Create a custom layout for the ad
        LayoutInflater inflater = (LayoutInflater) ContextHolder.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No new view is inflated when the service is unavailable; the view fields then keep their
        // earlier values.
        if (inflater == null) {
            return;
        }

        LogUtils.debug(tag + "__initView...");
        // Inflated without a parent, then sized to designWidth by designHeight and centred inside
        // whatever RelativeLayout hosts it.
        nativeView = (android.view.ViewGroup) inflater.inflate(R.layout.ew_native_2, null);
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(designWidth, designHeight);
        layoutParams.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
        nativeView.setLayoutParams(layoutParams);

        // These ids must exist in ew_native_2; findViewById returns null otherwise, and the later
        // filling or click wiring throws, which showAd reports.
        rootLayout = nativeView.findViewById(R.id.ew_rootLayout);
        iconView = nativeView.findViewById(R.id.ew_nativeAdIcon);
        titleView = nativeView.findViewById(R.id.ew_nativeAdTitle);
        descView = nativeView.findViewById(R.id.ew_nativeAdDesc);
        mediaView = nativeView.findViewById(R.id.ew_nativeAdMedia);
        viewContainer = nativeView.findViewById(R.id.ew_view);
        ctaView = nativeView.findViewById(R.id.ew_nativeAdCallToAction);
    }

    /**
     * 填充数据进view
     */
    private void fillContent() {
        // Nothing is filled unless the bound ad still reports ready.
        if (readyNative == null || !readyNative.isReady()) {
            return;
        }
        LogUtils.debug(tag + "__assignView get to view add Content...");
        String title = readyNative.getAdTitle();
        String desc = readyNative.getAdDescription();
        String cta = readyNative.getAdCtaText();
        String iconUrl = readyNative.getAdIconUrl();

        // The primary view is requested at a fixed 320 dp width converted to pixels, e.g. density
        // 2.0 gives 640 px.
        int targetWidth = (int) (AdSize.density * 320);
        // The local mediaView holds the SDK-built primary view and shadows the ImageView field,
        // which is why the image load below has to use this.mediaView.
        View mediaView = readyNative.getPrimaryViewOfWidth(ActivityHolder.activity, viewContainer, nativeView, targetWidth);

        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.addView(mediaView);
        titleView.setText(title);
        descView.setText(desc);
        ctaView.setText(cta);

        // The icon URL feeds both ImageViews; the SDK-built view inside viewContainer is the only
        // other creative shown.
        ImageLoader.getInstance().load(iconUrl, iconView);
        ImageLoader.getInstance().load(iconUrl, this.mediaView);
    }

    /**
     * 把view添加进父容器中
     */
    private void attachToLayout() {
        // Existing children of adLayout are removed so only this ad is shown; nothing is attached
        // if no host layout is set.
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.addView(nativeView);
            LogUtils.debug(tag + "__addView...");
        }

    }

    /**
     * 添加点击事件
     */
    private void addClickListeners() {
        LogUtils.debug(tag + "__addViewListener "
                + " to  view add Listener...");

        // 自定义view的点击
        int clickCtrl;
        // clickCtrl picks which child views forward taps: no AdClick instance means 4, a value of
        // 0 becomes 5 with no root listener, and every other value also registers the root. For
        // example 2 wires root, viewContainer and CTA, while values outside 1 to 5 leave only the
        // root.
        AdClick adClick = AdClick.getInstance();
        if (adClick != null) {
            clickCtrl = adClick.clickCtrl("inmobi", "native");
        }
        else {
            clickCtrl = 4;
        }
        if (clickCtrl != 0) {
            rootLayout.setOnClickListener(this);
        } else {
            clickCtrl = 5;
        }
        switch (clickCtrl) {
            case 1:
                ctaView.setOnClickListener(this);
                mediaView.setOnClickListener(this);
                break;
            case 2:
                viewContainer.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                break;
            case 3:
                mediaView.setOnClickListener(this);
                iconView.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                break;
            case 4:
                viewContainer.setOnClickListener(this);
                iconView.setOnClickListener(this);
                mediaView.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                break;
            case 5:
                viewContainer.setOnClickListener(this);
                iconView.setOnClickListener(this);
                titleView.setOnClickListener(this);
                descView.setOnClickListener(this);
                mediaView.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // 根节点view的点击
        if (v == rootLayout) {
            if (clickPending) {
                clickPending = false;
            }
            return;
        }

        // A tap on viewContainer goes through the pending path, and a tap on any other wired child
        // reaches the final report below, so both end in reportAdClickAndOpenLandingPage.
        View[] views = {viewContainer};
        for (View view : views) {
            // 点击到可点击区域
            if (v != null && v == view) {
                clickPending = true;
                break;
            }
        }

        if (clickPending) {
            clickPending = false;
            if (readyNative!=null) {
                readyNative.reportAdClickAndOpenLandingPage();
            }
            return;
        }

        if(readyNative!=null){
            readyNative.reportAdClickAndOpenLandingPage();
        }

    }


    // 定义广告事件监听器
    private NativeAdEventListener createEventListener() {
        // Each InMobiNative created by loadAd gets its own listener, and all of them write the
        // adapter's shared ready and loading flags.
        return new NativeAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiNative inMobiNative) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(tag + " onAdLoadSucceeded");
                }
                // This ready flag is what bindView checks before showing the ad.
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus status) {
                ready = false;
                loading = false;
                InMobiAdRequestStatus.StatusCode statusCode = status.getStatusCode();
                // NO_FILL is reported as no inventory; every other status becomes an error
                // carrying the SDK message and code.
                if (statusCode == InMobiAdRequestStatus.StatusCode.NO_FILL) {//广告没填充上
                    adsListener.onAdNoFound(adData);
                } else {
                    adsListener.onAdError(adData, status.getMessage() + " Code: " + statusCode, null);
                }
            }

            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(tag + " onAdFullScreenDismissed");
                }
                // Dismissal, full-screen display, leaving the app and impression all clear ready,
                // so isReady stays false until the next load succeeds.
                ready = false;
                loading = false;
            }

            @Override
            public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(tag + " onAdFullScreenWillDisplay");
                }
            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(tag + " onAdFullScreenDisplayed");
                }
                ready = false;
                loading = false;

            }

            @Override
            public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(tag + " onUserWillLeaveApplication");
                }

                ready = false;
                loading = false;
            }

            @Override
            public void onAdImpressed(InMobiNative inMobiNative) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(tag + " onAdImpressed");
                }
                ready = false;
                loading = false;
                // onAdShow follows InMobi's impression callback, not the moment the view is
                // attached to adLayout.
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdClicked(InMobiNative inMobiNative) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(tag + " onAdClicked");
                }
                // The host is told of clicks from this SDK callback, separately from the
                // reportAdClickAndOpenLandingPage calls in onClick.
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdStatusChanged(InMobiNative inMobiNative) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(tag + " onAdStatusChanged");
                }

            }

            @Override
            public void onRequestPayloadCreated(byte[] payload) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(tag + " onRequestPayloadCreated");
                }

            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus status) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(tag + " onRequestPayloadCreationFailed");
                }

            }

        };
    }

}
