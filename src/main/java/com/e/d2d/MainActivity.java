/*
 * Runs the home screen: a two-column grid of artwork records from the database, with ad cells
 * mixed in by a wrapping adapter, topic banners built from saved topic data, and a navigation
 * drawer. Grid taps go through onItemClick, which routes to the store, a topic screen, an unlock
 * dialog, the subscribe screen or a picture dialog. Subscription changes from the billing base
 * class, activity results and onResume all push premium and video state back into the adapter. A
 * rewarded-video broadcast, registered only for non-premium users, unlocks the record remembered
 * in pendingData.
 */
package com.e.d2d;

import util.TextUtilsKt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.e.d2d.color.ColorActivity;
import com.galnerex.connect.AnimateConnectView;
import com.galnerex.connect.ConnectDotActivity;
import com.galnerex.connect.MySVGImageView;
import com.e.d2d.data.AppDatabase;
import com.e.d2d.data.Data;
import com.e.d2d.data.DataDao;
import com.e.d2d.data.ListAd;
import com.e.d2d.data.OnlineData;
import com.e.d2d.data.TopicManager;
import com.ixtafen.ads.UtilsKtKt;
import com.ixtafen.sdkx.AdType;
import com.ixtafen.sdkx.LaunchAction;
import com.ixtafen.sdkx.SdkxKt;
import com.google.android.material.navigation.NavigationView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.AdWrapperAdapter;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class MainActivity extends BillingActivity implements NavigationView.OnNavigationItemSelectedListener, ArtFeedAdapter.OnDataClickListener {

    RecyclerView recyclerView;
    ArtFeedAdapter adapter;
    /**
     * Cancelled and set to null after a successful subscription, and cancelled in onDestroy if
     * still set.
     */
    Timer refreshTimer;
    /**
     * True between onResume and onPause.
     */
    boolean resumed;
    BroadcastReceiver rewardReceiver;
    /**
     * Record whose unlock waits on a rewarded video. It is set when the user picks "watch ad" in
     * the unlock dialog and cleared by grantVideoReward.
     */
    Data pendingData;
    /**
     * When true at onResume, the pending reward is granted there and the flag is cleared.
     */
    boolean pendingReward;
    /**
     * The row of the picture dialog; DeleteConfirmListener refreshes it and resets it to -1.
     */
    int clickedPosition = -1;

    /**
     * Re-reads active subscriptions once billing is ready and syncs the stored subscribed flag and
     * the UI with them. A response code other than 0 (OK) changes nothing. Any non-empty list
     * counts as subscribed, and an empty one clears it. The UI is only touched when premium, read
     * before setSubscribed, was the opposite of the new state.
     */
    private void queryPurchases() {
        if (!billingReady) return;
        billingClient.queryPurchasesAsync("subs", new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List purchases) {
                if (result.getResponseCode() != 0) return;
                boolean premium = PurchaseStore.getInstance(MainActivity.this).isPremium();
                if (!purchases.isEmpty()) {
                    PrefHelper.putBoolean2(MainActivity.this, "hasSubscribed", true);
                    PurchaseStore.getInstance(MainActivity.this).setSubscribed(true);
                    // This branch runs only on a switch to premium. The adapter check skips the
                    // views when the grid has not been built yet.
                    if (!premium) {
                        if (adapter != null) {
                            adapter.setPremium(PurchaseStore.getInstance(MainActivity.this).isPremium());
                            NavigationView navigationView = findViewById(R.id.nav_view);
                            navigationView.getMenu().findItem(R.id.subscribe).setVisible(false);
                        }
                    }
                } else {
                    PurchaseStore.getInstance(MainActivity.this).setSubscribed(false);
                    // Going from premium back to free rebinds both the ad wrapper and the inner
                    // adapter, so every row is redrawn with the new state, and the subscribe item
                    // is shown again.
                    if (premium && adapter != null) {
                        adapter.setPremium(PurchaseStore.getInstance(MainActivity.this).isPremium());
                        if (adapter.adAdapter != null) adapter.adAdapter.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                        NavigationView navigationView = findViewById(R.id.nav_view);
                        navigationView.getMenu().findItem(R.id.subscribe).setVisible(true);
                    }
                }
            }
        });
    }

    /**
     * Turns each topic into a dummy Data banner and hands the whole list to the adapter at once.
     * Topic colours go into gradientArtPath, gradient2ArtPath and lineSnapshotPath. The banner's
     * local file path goes into artPath and its URL into indexPath. The topic name goes into
     * category, which onItemClick uses to open the topic screen.
     */
    private void buildTopicItems(List<OnlineData.Topic> topics, TopicManager manager) {
        List<Data> items = new ArrayList<>();
        boolean networkOnly = UtilsKtKt.isNetworkConnected();
        for (OnlineData.Topic t : topics) {
            Data data = Data.newDummyData();
            data.gradientArtPath = t.bgColor;
            data.gradient2ArtPath = t.buttonColor;
            data.lineSnapshotPath = t.textColor;
            data.name = TextUtilsKt.localize(t.title);
            // This is true only when the network check passes and the topic's banner is not
            // downloaded yet. With no connection it is always false.
            data.showInMyWorkOnly = networkOnly && !manager.isTopicBannerDownloaded(t.name);
            data.artPath = new File(getFilesDir(), t.img).getAbsolutePath();
            data.indexPath = AppUtils.getBannerUrl(t.img);
            data.category = t.name;
            items.add(data);
        }
        adapter.setBannerData(items);
    }

    /**
     * A true notShow keeps onCreate from passing the home ad placement to setupAds.
     */
    public static void launch(Context context, boolean notShow) {
        context.startActivity(new Intent(context, MainActivity.class)
                .putExtra("EXTRA_NOT_SHOW", notShow));
    }

    /**
     * Shows the purchase-success overlay and plays its animation once. At the end, the listener
     * removes itself so repeated purchases do not stack listeners, then hides the overlay 200 ms
     * later.
     */
    private void showBuySuccess() {
        View container = findViewById(R.id.buy_success_container);
        LottieAnimationView animationView = findViewById(R.id.animation_view);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationView.removeAnimatorListener(this);
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.setVisibility(View.GONE);
                    }
                }, 200);
            }
        });
        container.setVisibility(View.VISIBLE);
        animationView.playAnimation();
    }

    /**
     * Unlocks pendingData after a rewarded video. It marks the record free and no longer
     * video-gated, saves it, and opens the connect screen with request code 200. It then redraws
     * the grid with video mode forced. It does nothing when no record is pending, and clears
     * pendingData at the end, so a second broadcast unlocks nothing.
     */
    private void grantVideoReward(Context context) {
        if (pendingData == null) return;
        DataDao dao = AppDatabase.getInstance(context).dataDao();
        pendingData.video = false;
        pendingData.free = true;
        pendingData.updatedAt = System.currentTimeMillis();
        dao.update(pendingData);
        ConnectDotActivity.startForResultInterstitial(this, pendingData.id, 200, false);
        adapter.setVideoModeForced(SdkxKt.getAds().hasAd(AdType.VIDEO), true);
        recyclerView.getAdapter().notifyDataSetChanged();
        pendingData = null;
    }

    @Override
    protected void onSubscriptionChanged(boolean subscribed) {
        // Only a switch to subscribed re-queries purchases here.
        if (subscribed) queryPurchases();
    }

    @Override
    protected QueryProductDetailsParams buildQueryParams() {
        // Builds one subscription-type product entry per id in AppConfig.subscriptionIds. With two
        // ids, the query asks for two products.
        List<QueryProductDetailsParams.Product> list = new ArrayList<>();
        for (String id : AppConfig.subscriptionIds) {
            list.add(QueryProductDetailsParams.Product.newBuilder().setProductType("subs").setProductId(id).build());
        }
        return QueryProductDetailsParams.newBuilder().setProductList(list).build();
    }

    @Override
    protected void onProductDetailsLoaded(List list) {
    }

    @Override
    protected void onPurchasesUpdated(List purchases) {
    }

    @Override
    protected void onPurchaseCompleted(List purchases) {
    }

    @Override
    public void onDataClick(View view, Data data) {
        // Opens the topic screen for the tapped record's category.
        TopicActivity.start(this, data.category);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Every recognised drawer item sets resumeAdSuppressed before another screen or dialog
        // opens, and an unrecognised id resets it to false. The drawer closes in every case, and
        // the selection is always reported as handled.
        int id = menuItem.getItemId();
        AppConfig.resumeAdSuppressed = true;

        if (id == R.id.my_works) {
            startActivity(new Intent(this, MyWorkActivity.class));
        } else if (id == R.id.about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.feedback) {
            SdkxKt.getSdkX().showFeedback();
        } else if (id == R.id.subscribe) {
            // Request code 100 makes onActivityResult refresh premium state when the subscribe
            // screen returns OK.
            startActivityForResult(new Intent(this, SubscribeActivity.class), 100);
        } else if (id == R.id.rate) {
            startActivity(AppUtils.createStoreIntent(this, getPackageName()));
        } else if (id == R.id.import_) {
            // Opens the system document picker for any file type. The result returns with request
            // code 999, where only .svg picks are kept.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(intent, 999);
        } else if (id == R.id.private_) {
            SdkxKt.getSdkX().showPrivatePolicy(this);
        } else if (id == R.id.terms) {
            SdkxKt.getSdkX().showTerms(this);
        } else {
            AppConfig.resumeAdSuppressed = false;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onItemClick(View view, int clickPosition) {
        // Routes a grid tap in a fixed order: ad entries, topic items, video-locked items, paid
        // items, and then the picture dialog or a direct start. The first matching case returns,
        // so an ad or topic entry never reaches the lock checks.
        final Data item;
        // Taps rejected by isRecentClick(500) and negative positions such as
        // RecyclerView.NO_POSITION (-1) are ignored.
        if (isRecentClick(500) || clickPosition < 0) return;

        item = adapter.getItem(clickPosition);
        String cat = item.category;
        if ("AD".equals(cat)) {
            // Ad entries open the store page named by item.name, with indexPath as referrer data,
            // and then have their weight lowered through ListAd.setWeightLowest.
            startActivity(AppUtils.createStoreIntentWithReferrer(this, item.name, item.indexPath));
            ListAd.setWeightLowest(this, item.name);
            return;
        }
        if (!TextUtils.isEmpty(cat)) {
            TopicActivity.start(this, cat);
            return;
        }

        // The unlock dialog needs all four conditions: video mode on in the adapter, a video-gated
        // item, a non-premium user and a loaded video ad. Otherwise a locked item falls through to
        // the paid check below.
        if (adapter.isShowVideo() && item.video && !PurchaseStore.getInstance(this).isPremium() && SdkxKt.getAds().hasAd(AdType.VIDEO)) {
            View unlockView = getLayoutInflater().inflate(R.layout.dialog_unlock, null);
            AlertDialog dialog = new AlertDialog.Builder(this).setView(unlockView).create();
            MySVGImageView image = unlockView.findViewById(R.id.im);
            image.loadData(item);
            unlockView.findViewById(R.id.watch_ad_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(MainActivity.this, "show_reward_video");
                    Adjust.trackEvent(new AdjustEvent("l6o7bd"));
                    AnalyticsTracker.getInstance().trackAdCall(SdkxKt.getAds().hasAd(AdType.VIDEO), AdType.VIDEO.name().toLowerCase());
                    SdkxKt.getAds().showAd(AdType.VIDEO, null);
                    // Remembering the item lets the reward broadcast, through grantVideoReward,
                    // unlock and open it once the ad pays out.
                    pendingData = item;
                    dialog.dismiss();
                }
            });
            unlockView.findViewById(R.id.subscribe_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(MainActivity.this, SubscribeActivity.class), 100);
                    dialog.dismiss();
                }
            });
            unlockView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            AnalyticsTracker.getInstance().trackVideoButtonShown();
            return;
        }
        // Items that are neither free nor covered by premium send the user to subscribe instead of
        // opening.
        if (!item.free && !PurchaseStore.getInstance(this).isPremium()) {
            startActivityForResult(new Intent(this, SubscribeActivity.class), 100);
            return;
        }

        // Saved before the dialog opens so DeleteConfirmListener can refresh this row; that
        // listener resets the field to -1 when done.
        clickedPosition = clickPosition;
        final boolean isLine = item.isLine();
        // Colouring pictures, and line pictures with saved progress, get the action dialog. A line
        // picture with null lastIndexes goes straight to the connect screen in the else branch.
        if (item.lastIndexes != null || !isLine) {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_pic, null);
            AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();

            // Records with neither gradientArtPath nor lineSnapshotPath get a static preview.
            // Otherwise the animated connect view is filled instead.
            if (TextUtils.isEmpty(item.gradientArtPath) && TextUtils.isEmpty(item.lineSnapshotPath)) {
                MySVGImageView image = dialogView.findViewById(R.id.im);
                image.loadData(item);
            } else {
                AnimateConnectView animateConnect = dialogView.findViewById(R.id.animateConnect);
                animateConnect.setData(item);
            }

            final View actionContainer = dialogView.findViewById(R.id.action_container);
            actionContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The main action resumes the picture in the editor that matches its type.
                    if (isLine) ConnectDotActivity.start(MainActivity.this, item.id);
                    else ColorActivity.start(MainActivity.this, item.id);
                }
            });

            View newView = dialogView.findViewById(R.id.new_);
            newView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    NewPageActivity.showNewPageDialog(MainActivity.this, item.id);
                }
            });
            // The new-page button is shown only when the record reports colorAvailable.
            newView.setVisibility(item.colorAvailable() ? View.VISIBLE : View.GONE);

            dialogView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ShareActivity.start(MainActivity.this, item.id);
                }
            });

            dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Tapping the animated preview acts the same as the main action button.
            dialogView.findViewById(R.id.animateConnect).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionContainer.performClick();
                }
            });

            dialogView.findViewById(R.id.delete).setVisibility(View.GONE);
            // The delete listener gets this dialog and this row, so the confirmation can close the
            // dialog and update or remove the row.
            dialogView.findViewById(R.id.delete).setOnClickListener(new DeleteDialogClickListener(this, dialog, isLine, item, clickPosition));
            dialog.show();
        } else {
            // Uses the adapter's item id, narrowed to int, as the record id, with request code
            // 200.
            ConnectDotActivity.startForResult(this, (int)adapter.getItemId(clickPosition), 200);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled: 999 comes from the import picker and 100 from the
        // subscribe screen. Other codes and cancelled results get only the base-class handling.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 999) {
                Uri uri = data.getData();
                // Only URIs ending in .svg, in any case (for example one ending in Cat.SVG),
                // become a new record. That record holds the URI and equal created and updated
                // times. Any other pick is ignored.
                if (uri.toString().toLowerCase().endsWith(".svg")) {
                    Data item = new Data();
                    item.uri = uri;
                    item.createdAt = item.updatedAt = System.currentTimeMillis();
                    AppDatabase.getInstance(this).dataDao().insert(item);
                }
                return;
            }

            if (requestCode == 100) {
                // Premium is re-read from PurchaseStore rather than assumed, and the subscribe
                // item's visibility follows it.
                boolean isPremium = PurchaseStore.getInstance(this).isPremium();
                if (adapter != null) {
                    adapter.setPremium(isPremium);
                    if (adapter.adAdapter != null) adapter.adAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    NavigationView navigationView = findViewById(R.id.nav_view);
                    navigationView.getMenu().findItem(R.id.subscribe).setVisible(!isPremium);
                }
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                    refreshTimer = null;
                }
                // The success animation plays for every OK return from the subscribe screen.
                showBuySuccess();
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only when the drawer is closed does the activity
        // handle back normally.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        recyclerView = findViewById(R.id.recyclerView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The import entry is made visible only when AppConfig.adsEnabled is true.
        if (AppConfig.adsEnabled) navigationView.getMenu().findItem(R.id.import_).setVisible(true);

        adapter = new ArtFeedAdapter(this, this);
        // The ad wrapper is what the RecyclerView shows. The inner adapter keeps a reference to it
        // so premium changes can rebind both.
        final AdWrapperAdapter adWrapper = new AdWrapperAdapter.Builder(this, adapter, R.layout.item_ad).build();
        adapter.setAdAdapter(adWrapper);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // Ad cells take one of the two columns. Other cells ask the inner adapter, with the
        // position mapped back past inserted ads; a span of 2 fills a row and a span of 1 fills
        // half.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adWrapper.isAdPosition(position)) return 1;
                return adapter.getSpanSize(adWrapper.getOriginalPosition(position), 2);
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adWrapper);

        final TopicManager manager = new TopicManager(this);
        // Shared by the first load and the ad-content observer, so topic banners are built at most
        // once.
        final AtomicBoolean hasTopics = new AtomicBoolean();
        List<OnlineData.Topic> topics = manager.load();
        if (!topics.isEmpty()) {
            hasTopics.set(true);
            buildTopicItems(topics, manager);
        }

        final View progressView = findViewById(R.id.progress);
        AppDatabase.getInstance(this).dataDao().getAllHome().observe(this, new Observer<List<Data>>() {
            // Makes sure the progress view is hidden only once, 100 ms after the first non-empty
            // list. Later updates and empty lists leave it alone.
            boolean shown;

            @Override
            public void onChanged(List<Data> data) {
                adapter.submitList(data);
                // Video mode is rechecked with each new list of records.
                adapter.setVideoMode(SdkxKt.getAds().hasAd(AdType.VIDEO));

                if (!shown && data != null && !data.isEmpty()) {
                    shown = true;
                    progressView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressView.setVisibility(View.GONE);
                        }
                    }, 100);
                }
            }
        });

        ContentRepository.getInstance(this).observe(this, new Observer<List<ListAd>>() {
            @Override
            public void onChanged(List<ListAd> ads) {
                UtilsKtKt.isNetworkConnected();
                // When no topics were found at start, loading is retried once ad content arrives
                // whose first entry has pkg "topic".
                if (!hasTopics.get() && ads != null && !ads.isEmpty() && "topic".equals(ads.get(0).pkg)) {
                    List<OnlineData.Topic> topics = manager.load();
                    if (!topics.isEmpty()) {
                        hasTopics.set(true);
                        buildTopicItems(topics, manager);
                    }
                }
            }
        });

        boolean isPremium = PurchaseStore.getInstance(this).isPremium();
        // The home ad placement is requested only for non-premium users not launched with
        // EXTRA_NOT_SHOW set to true. The last argument is true only for non-premium users.
        setupAds(false, !isPremium && !getIntent().getBooleanExtra("EXTRA_NOT_SHOW", false) ? "home" : null, !isPremium);

        navigationView.getMenu().findItem(R.id.subscribe).setVisible(!isPremium);
        // Only non-premium users listen for the local ACTION_AD_REWARD broadcast. Each broadcast
        // grants pendingData and records the unlock.
        if (!isPremium) {
            rewardReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    grantVideoReward(context);
                    AnalyticsTracker.getInstance().trackUnlock();
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(rewardReceiver, new IntentFilter("ACTION_AD_REWARD"));
        }

        SdkxKt.getSdkX().launchFlow(this, null, new Function2<LaunchAction, Boolean, Unit>() {
            @Override
            public Unit invoke(LaunchAction launchAction, Boolean allowed) {
                // A refused launch closes the home screen.
                if (!allowed) {
                    finish();
                    return Unit.INSTANCE;
                }
                // The tutorial opens only on the first allowed launch, because firstTime defaults
                // to true and is stored as false right away.
                boolean firstTime = PrefHelper.getBooleanWithDefault(MainActivity.this, "firstTime", true);
                if (firstTime) {
                    PrefHelper.putBoolean2(getApplicationContext(), "firstTime", false);
                    startActivity(new Intent(MainActivity.this, TutorialActivity.class));
                }
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Closes the shared database, cancels the refresh timer and unregisters the reward
        // receiver if one was registered.
        super.onDestroy();
        AppDatabase.getInstance(this).close();
        if (refreshTimer != null) refreshTimer.cancel();
        if (rewardReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(rewardReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.my_works) {
            startActivity(new Intent(this, MyWorkActivity.class));
        } else if (id == R.id.reload) {
            // Reload only rebinds the grid from the adapter's current data.
            adapter.notifyDataSetChanged();
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        // Refreshes video and premium state on every return and grants a reward deferred through
        // pendingReward. It then shows at most one of the rate dialog or an interstitial.
        super.onResume();
        resumed = true;
        adapter.setVideoMode(SdkxKt.getAds().hasAd(AdType.VIDEO));
        adapter.setPremium(PurchaseStore.getInstance(this).isPremium());
        if (pendingReward) {
            pendingReward = false;
            grantVideoReward(this);
        }

        // Each flag is consumed on use, so each prompt appears once per setting. debugFlag wins
        // when both are set, and purchaseFlag then stays set for a later resume.
        if (AppConfig.debugFlag) {
            AppConfig.debugFlag = false;
            PrefHelper.putLong2(this, "LAST_SHOW_RATE_TIME", System.currentTimeMillis());
            AppUtils.showRateDialog(this);
        } else if (AppConfig.purchaseFlag) {
            AppConfig.purchaseFlag = false;
            AnalyticsTracker.getInstance().trackAdCall(SdkxKt.getAds().hasAd(AdType.INTERSTITIAL), AdType.INTERSTITIAL.name().toLowerCase());
            SdkxKt.getAds().showAd(AdType.INTERSTITIAL, null);
        }
        // Analytics context is reset to the home area with no scene on each resume.
        AnalyticsTracker.getInstance().setAreaId("home");
        AnalyticsTracker.getInstance().setSceneId(null);
    }
}
