/*
 * Shows one topic's pictures in a two-column grid, colored by the topic's own colors, with a
 * banner loaded from the local file or from the network. If the topic is already downloaded, the
 * grid observes its database rows. Otherwise it shows a placeholder grid and starts one
 * PicDownloadTask per picture on a four-thread pool; the last task posts UpdateTopicRunnable,
 * which calls loadTopic and observeTopicData. Taps go through gates in order: a video-locked
 * picture for a non-premium user offers a reward video or subscription, a non-free picture opens
 * the subscribe screen, and anything else opens the drawing screen or a preview dialog. A local
 * "ACTION_AD_REWARD" broadcast unlocks the picture saved in pendingRewardData.
 */
package com.e.d2d;

import util.TextUtilsKt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e.d2d.color.ColorActivity;
import com.galnerex.connect.AnimateConnectView;
import com.galnerex.connect.ConnectDotActivity;
import com.galnerex.connect.MySVGImageView;
import com.e.d2d.data.AppDatabase;
import com.e.d2d.data.Data;
import com.e.d2d.data.OnlineData;
import com.e.d2d.data.TopicManager;
import com.ixtafen.ads.UtilsKtKt;
import com.ixtafen.sdkx.AdType;
import com.ixtafen.sdkx.SdkxKt;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows the pictures of one topic, named by the "EXTRA_TOPIC" extra, in a two-column grid. Item
 * taps arrive through ArtFeedAdapter.OnItemClickListener.
 */
public class TopicActivity extends BaseActivity implements ArtFeedAdapter.OnItemClickListener {
    RecyclerView recyclerView;
    View rootView;
    View appBarView;
    TextView titleView;
    ImageView imageView;
    CollapsingToolbarLayout toolbarLayout;
    /**
     * Created only by startDownloads; it stays null when the topic was already downloaded, which
     * is why onDestroy checks it.
     */
    ExecutorService executors;
    ArtFeedAdapter mAdapter;
    int selectedPosition;
    BroadcastReceiver updateReceiver;
    /**
     * Picture whose reward video was requested; the reward receiver unlocks it and then clears it.
     */
    Data pendingRewardData;

    /**
     * Replaces any placeholder adapter with a real ArtFeedAdapter fed by the database rows for this
     * topic's category. The observer is bound to this activity's lifecycle.
     */
    private void observeTopicData(OnlineData.Topic onlineTopic) {
        ArtFeedAdapter adapter = new ArtFeedAdapter(this, this,true);
        this.mAdapter = adapter;
        this.recyclerView.setAdapter(adapter);
        AppDatabase.getInstance(this).dataDao().findByCategory(onlineTopic.name).observe(this, new Observer<List>() {
            @Override
            public void onChanged(List data) {
                // A null emission becomes an empty list, so the adapter always receives a list.
                if (data == null) {
                    data = Collections.emptyList();
                }
                TopicActivity.this.mAdapter.submitList(data);
                // Video mode is refreshed on each change, because ad availability can differ from
                // one emission to the next.
                TopicActivity.this.mAdapter.setVideoMode(SdkxKt.getAds().hasAd(AdType.VIDEO));
            }
        });
    }

    private void bindViews() {
        this.rootView = findViewById(R.id.root);
        this.recyclerView = findViewById(R.id.recyclerView);
        this.appBarView = findViewById(R.id.app_bar);
        this.titleView = findViewById(R.id.title);
        this.imageView = findViewById(R.id.im);
        this.toolbarLayout = findViewById(R.id.toolbar_layout);
    }

    /**
     * The topic string is the name that onCreate looks up through TopicManager.find.
     */
    public static void start(Context context, String topic) {
        context.startActivity(new Intent(context, TopicActivity.class).putExtra("EXTRA_TOPIC", topic));
    }

    @Override
    public void onItemClick(View view, final int position) {
        // Taps that follow the previous one within 500 ms are ignored.
        if (isRecentClick(500)) {
            return;
        }

        Data data = mAdapter.getItem(position);
        // This gate applies only when a video ad is available; without one, a video picture falls
        // through to the free check below.
        if (data.video && !PurchaseStore.getInstance(this).isPremium() && SdkxKt.getAds().hasAd(AdType.VIDEO)) {
            View contentView = getLayoutInflater().inflate(R.layout.dialog_unlock, null);
            final AlertDialog dialog = new AlertDialog.Builder(this).setView(contentView).create();
            ((MySVGImageView) contentView.findViewById(R.id.im)).loadData(data);

            contentView.findViewById(R.id.watch_ad_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(TopicActivity.this, "show_reward_video");

                    SdkxKt.getAds().showAd(AdType.VIDEO, null);
                    // Set after showAd is called; the reward broadcast receiver in onCreate reads
                    // this field.
                    pendingRewardData = data;

                    dialog.dismiss();
                }
            });

            contentView.findViewById(R.id.subscribe_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request code 100 is the one onActivityResult treats as a finished
                    // subscription.
                    TopicActivity.this.startActivityForResult(new Intent(TopicActivity.this, SubscribeActivity.class), 100);
                    dialog.dismiss();
                }
            });

            contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();

            return;
        }

        // Non-premium users who tap a locked picture go to the subscribe screen, with no dialog.
        if (!mAdapter.getItem(position).free && !PurchaseStore.getInstance(this).isPremium()) {
            startActivityForResult(new Intent(this, SubscribeActivity.class), 100);
            return;
        }

        selectedPosition = position;
        final boolean isLine = data.isLine();
        // A line picture with no saved progress (null lastIndexes) opens the connect screen at
        // once with request code 200; any other picture gets a preview dialog first.
        if (data.lastIndexes == null && isLine) {
            ConnectDotActivity.startForResult(this, (int) mAdapter.getItemId(position), 200);
        } else {
            View contentView = getLayoutInflater().inflate(R.layout.dialog_pic, null);
            final AlertDialog dialog = new AlertDialog.Builder(this).setView(contentView).create();
            // Pictures with neither a gradient art path nor a line snapshot path show a static SVG
            // preview; all others show the animated connect view.
            if (TextUtils.isEmpty(data.gradientArtPath) && TextUtils.isEmpty(data.lineSnapshotPath)) {
                ((MySVGImageView) contentView.findViewById(R.id.im)).loadData(data);
            } else {
                ((AnimateConnectView) contentView.findViewById(R.id.animateConnect)).setData(data);
            }

            final View actionContainer = contentView.findViewById(R.id.action_container);
            actionContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (isLine) {
                        ConnectDotActivity.start(TopicActivity.this, data.id);
                    } else {
                        ColorActivity.start(TopicActivity.this, data.id);
                    }
                }
            });

            // New and delete actions are hidden in this screen.
            contentView.findViewById(R.id.new_).setVisibility(View.GONE);
            contentView.findViewById(R.id.delete).setVisibility(View.GONE);

            contentView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    ShareActivity.start(TopicActivity.this, data.id);
                }
            });

            contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Tapping the animated preview acts like tapping the action container.
            contentView.findViewById(R.id.animateConnect).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionContainer.performClick();
                }
            });

            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result for request 100 is handled; results for request 200 change
        // nothing here.
        if (resultCode == RESULT_OK && requestCode == 100) {
            mAdapter.setPremium(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        String name = getIntent().getStringExtra("EXTRA_TOPIC");

        TopicManager topicManager = new TopicManager(this);
        OnlineData.Topic onlineTopic = topicManager.find(name);
        // An unknown topic finishes the activity before any view is bound, so onDestroy must
        // tolerate a null receiver and executor.
        if (onlineTopic == null) {
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Literal backslash-n sequences in the localized title become spaces, so the toolbar shows
        // a single line.
        toolbar.setTitle(TextUtilsKt.localize(onlineTopic.title).replace("\\n", " "));
        // Color.parseColor throws IllegalArgumentException for a malformed color string.
        toolbar.setTitleTextColor(Color.parseColor(onlineTopic.textColor));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_default_white);

        bindViews();

        int bgColor = Color.parseColor(onlineTopic.bgColor);
        rootView.setBackgroundColor(bgColor);
        appBarView.setBackgroundColor(bgColor);
        toolbarLayout.setContentScrimColor(bgColor);

        String imgPath = new File(getFilesDir(), onlineTopic.img).getAbsolutePath();
        // The local banner is used only when it is marked downloaded or the device is offline, and
        // the file exists and is larger than 1024 bytes. For example, an offline device with a
        // 500-byte file loads the remote URL instead.
        if ((topicManager.isTopicBannerDownloaded(name) || !UtilsKtKt.isNetworkConnected()) && new File(imgPath).exists() && new File(imgPath).length() > 1024) {
            Picasso.get().load(new File(imgPath)).into(imageView);
        } else {
            Picasso.get().load(Uri.parse(AppUtils.getBannerUrl(onlineTopic.img))).into(imageView);
        }

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        if (topicManager.isTopicDownloaded(name)) {
            observeTopicData(onlineTopic);
        } else {
            // One placeholder card per picture, so the grid has its final shape before any
            // download ends.
            recyclerView.setAdapter(new PlaceholderAdapter(onlineTopic.pics.size(), bgColor));

            startDownloads(topicManager, onlineTopic);
        }

        // The receiver is registered only if the user is not premium when the screen is created.
        if (!PurchaseStore.getInstance(this).isPremium()) {
            updateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Reward broadcasts that arrive with no pending picture are ignored.
                    if (pendingRewardData == null) {
                        return;
                    }

                    // Unlocks the picture for good: no longer video-locked, now free, with a fresh
                    // update time. The database update then refreshes the observed grid.
                    pendingRewardData.video = false;
                    pendingRewardData.free = true;
                    pendingRewardData.updatedAt = System.currentTimeMillis();

                    AppDatabase.getInstance(context).dataDao().update(pendingRewardData);

                    // Opens the connect screen with request code 200, and passes false as the last
                    // argument.
                    ConnectDotActivity.startForResultInterstitial(TopicActivity.this, pendingRewardData.id, 200, false);

                    mAdapter.setVideoModeForced(SdkxKt.getAds().hasAd(AdType.VIDEO), true);
                    // Cleared so that a second reward broadcast cannot unlock or open the same
                    // picture again.
                    pendingRewardData = null;
                }
            };

            LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("ACTION_AD_REWARD"));
        }
        if (!PurchaseStore.getInstance(this).isPremium()) {
            setupAds(false, "pause", true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        }

        if (executors != null) {
            try {
                // shutdown lets queued and running downloads finish without interrupting them;
                // PicDownloadTask checks whether the activity is dead before it posts to the UI.
                executors.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mAdapter stays null while only the placeholder grid is shown.
        if (mAdapter != null) {
            mAdapter.setVideoMode(SdkxKt.getAds().hasAd(AdType.VIDEO));
        }
    }

    void startDownloads(TopicManager topicManager, OnlineData.Topic onlineTopic) {
        String name = onlineTopic.name;
        AtomicInteger completed = new AtomicInteger();
        AtomicBoolean topicDone = new AtomicBoolean();
        CopyOnWriteArrayList<OnlineData.Extra> downloaded = new CopyOnWriteArrayList<>();
        // A topic with no pictures starts no task, so it is never marked downloaded and keeps an
        // empty placeholder grid.
        int totalPics = onlineTopic.pics.size();
        String imgBanner = onlineTopic.img;
        // Four threads share the tasks, one task per picture; the counter, flag and list are new
        // for each call.
        this.executors = Executors.newFixedThreadPool(4);
        for (OnlineData.Extra pic : onlineTopic.pics) {
            Runnable downloadTask = new PicDownloadTask(TopicActivity.this, this, pic, downloaded, completed, totalPics, topicDone, topicManager, name, onlineTopic, imgBanner);
            executors.execute(downloadTask);
        }
    }

    static class PlaceholderAdapter extends RecyclerView.Adapter {
        int itemCount;
        int placeholderColor;

        public PlaceholderAdapter(int itemCount, int baseColor) {
            this.itemCount = itemCount;

            // Lighten the base color slightly for the placeholder cards.
            float[] hsv = new float[3];
            Color.colorToHSV(baseColor, hsv);
            // The color is lightened through value first, then saturation, or both are set to
            // full. For example, V 0.5 becomes 0.55; V 0.95 with S 0.5 gives S 0.55; V 0.95 with S
            // 0.95 sets both to 1.
            if (hsv[2] < 0.9) {
                hsv[2] = (float) (hsv[2] * 1.1);
            } else if (hsv[1] < 0.9) {
                hsv[1] = (float) (hsv[1] * 1.1);
            } else {
                hsv[2] = 1;
                hsv[1] = 1;
            }
            this.placeholderColor = Color.HSVToColor(hsv);
        }

        public void bindHolder(PlaceholderHolder holder, int position) {
            holder.cardView.setCardBackgroundColor(this.placeholderColor);
        }

        @Override
        public PlaceholderHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new PlaceholderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_placeholder, parent, false));
        }

        @Override
        public int getItemCount() {
            return this.itemCount;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((PlaceholderHolder) holder, position);
        }

        static class PlaceholderHolder extends RecyclerView.ViewHolder {
            CardView cardView;

            public PlaceholderHolder(View itemView) {
                super(itemView);
                this.cardView = itemView.findViewById(R.id.cardView);
            }
        }
    }

    /**
     * Static entry point used by UpdateTopicRunnable once it is on the UI thread.
     */
    static void loadTopic(TopicActivity topicActivity, OnlineData.Topic onlineTopic) {
        topicActivity.observeTopicData(onlineTopic);
    }
}
