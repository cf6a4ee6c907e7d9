/*
 * Feeds artwork records to a RecyclerView, optionally led by topic rows drawn from bannerData.
 * submitList keeps a banner-free copy in sourceList, inserts the banner rows, diffs the result
 * against the current items by id, then swaps the lists and dispatches the changes. bindItem picks
 * a layout branch from getItemViewType: a horizontal topic carousel wrapped for ads, a single
 * topic card, a strip of further topics, or an artwork card with progress and badges. The premium,
 * showVideo, highlightPosition and animateNext fields are shared by binding and list updates, and
 * click positions are mapped back through adAdapter before reaching the listener.
 */
package com.e.d2d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.galnerex.connect.MySVGImageView;
import com.e.d2d.data.Data;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.AdWrapperAdapter;

/**
 * Adapter for the artwork feed. When bannerData is non-empty, submitList puts bannerData[0] at
 * position 0 as a header row. Once bannerData holds more than three entries it also puts
 * bannerData[3] at position 1, the "more topics" row (type 3000), ahead of the artwork cards.
 */
public class ArtFeedAdapter extends RecyclerView.Adapter {
    /**
     * Rows as shown, banner rows included; onBindViewHolder, getItemCount and getItemId all read
     * this list.
     */
    private List<Data> items = Collections.emptyList();
    /**
     * Copy of the last submitted list before banner rows were inserted, so setBannerData and
     * setPremium can rebuild the rows from it.
     */
    private List sourceList;
    private boolean firstLoad = true;
    private boolean scrollToTopOnUpdate;
    private boolean premium;
    private List historyBuffer = new ArrayList();
    private OnItemClickListener listener;
    /**
     * Set from a click to the mapped position of the tapped card; binding that position clears
     * animateNext.
     */
    private int highlightPosition = -1;
    private boolean showVideo;
    /**
     * Passed to loadDataWithRefresh; true after any submitList except the first, until the card at
     * highlightPosition is bound.
     */
    private boolean animateNext;
    private List bannerData = Collections.emptyList();
    /**
     * Optional ad wrapper used only to translate its positions back to this adapter's in
     * toAdapterPosition.
     */
    AdWrapperAdapter adAdapter;
    private Activity activity;
    private List pendingList = new ArrayList();
    private RecyclerView recyclerView;

    public ArtFeedAdapter(Context context, OnItemClickListener listener) {
        this(context, listener, false);
    }

    public ArtFeedAdapter(Context context, OnItemClickListener listener, boolean scrollToTopOnUpdate) {
        this.listener = listener;
        this.scrollToTopOnUpdate = scrollToTopOnUpdate;
        // Stable ids come from Data.id via getItemId, so rows keep their views across updates when
        // ids match.
        setHasStableIds(true);
        premium = PurchaseStore.getInstance(context).isPremium();
        // The context must be an Activity, since it is cast here and handed to
        // AdWrapperAdapter.Builder when the carousel is bound.
        activity = (Activity) context;
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int res = R.layout.item_main;
        // Any type without a case, including 0 for artwork cards, keeps item_main.
        switch (viewType) {
            case 1000: res = R.layout.item_topic; break;
            case 2000: res = R.layout.item_topics; break;
            case 3000: res = R.layout.item_topics_more; break;
        }
        View root = LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
        return new FeedViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FeedViewHolder) holder, position);
    }

    /**
     * The branches must agree with getItemViewType: position 0 is a topic row whenever bannerData
     * is non-empty, and type 3000 can only occur at position 1.
     */
    public void bindItem(final FeedViewHolder holder, int position) {
        float process;
        final Data data = items.get(position);
        if (position == 0 && !bannerData.isEmpty()) {
            // Type 2000 needs at least two banner entries; the listener must also implement
            // OnDataClickListener or the cast below throws.
            if (getItemViewType(position) == 2000) {
                holder.topicRecycler.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                List topics = new ArrayList();
                // The carousel shows at most the first three banner entries, e.g. five entries
                // give indices 0, 1 and 2.
                for (int i = 0; i < 3 && i < bannerData.size(); i++) topics.add(bannerData.get(i));
                TopicListAdapter adapter = new TopicListAdapter(topics, (OnDataClickListener) listener);
                AdWrapperAdapter adWrapper = new AdWrapperAdapter.Builder(activity, adapter, R.layout.item_banner_ad).withDefaultPlacement().withDefaultLayout().build();
                adWrapper.setAdsEnabled(!premium);
                SnapHelper snapHelper = new PagerSnapHelper();
                // PagerSnapHelper refuses to attach to a RecyclerView that already has a fling
                // listener, and a recycled holder keeps the one from its last bind, so it is
                // cleared first.
                holder.topicRecycler.setOnFlingListener(null);
                snapHelper.attachToRecyclerView(holder.topicRecycler);
                holder.topicRecycler.setAdapter(adWrapper);
            } else {
                // Single-topic card (type 1000); these fields must hold color strings that
                // Color.parseColor accepts or it throws IllegalArgumentException.
                int bgColor = Color.parseColor(data.gradientArtPath);
                holder.cardView.setCardBackgroundColor(bgColor);
                int buttonColor = Color.parseColor(data.gradient2ArtPath);
                Drawable background = holder.playLabel.getBackground();
                background.setColorFilter(buttonColor, PorterDuff.Mode.SRC);
                ViewCompat.setBackground(holder.playLabel, background);
                int textColor = Color.parseColor(data.lineSnapshotPath);
                holder.playLabel.setTextColor(textColor);
                holder.titleLabel.setTextColor(textColor);
                holder.titleLabel.setText(data.name);
                // A local art file is used only when it exists and is over 1024 bytes; otherwise
                // the image loads from indexPath.
                if (!data.showInMyWorkOnly && !TextUtils.isEmpty(data.artPath) && new File(data.artPath).exists() && new File(data.artPath).length() > 1024) {
                    Picasso.get().load(new File(data.artPath)).into(holder.coverImage);
                } else {
                    Picasso.get().load(Uri.parse(data.indexPath)).into(holder.coverImage);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // getAdapterPosition is read at click time, not bind time, so the index
                        // stays right after rows move.
                        highlightPosition = toAdapterPosition(holder.getAdapterPosition());
                        listener.onItemClick(v, toAdapterPosition(holder.getAdapterPosition()));
                    }
                });
            }
        } else if (getItemViewType(position) == 3000) {
            holder.topicRecycler.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            List topics = new ArrayList();
            // Indices 3 to 8, so at most six topics; with exactly four banner entries the strip
            // holds one.
            for (int i = 3; i < bannerData.size() && i < 9; i++) topics.add(bannerData.get(i));
            TopicListAdapter adapter = new TopicListAdapter(topics, (OnDataClickListener) listener, R.layout.item_topic_small2);
            holder.topicRecycler.setAdapter(adapter);
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Context context = v.getContext();
                    startActivityLogged(context, new Intent(context, MoreTopicActivity.class));
                }

                // SafeDK-instrumented startActivity: logs the call and skips a null intent
                private void startActivityLogged(Context context, Intent intent) {
                    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                    if (intent == null) {
                        return;
                    }
                    context.startActivity(intent);
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    highlightPosition = toAdapterPosition(holder.getAdapterPosition());
                    listener.onItemClick(v, toAdapterPosition(holder.getAdapterPosition()));
                }
            });
            // The returned fraction drives both the done badge (shown at 1 or more) and the
            // progress view.
            process = holder.svgImage.loadDataWithRefresh(data, animateNext);
            if (position == highlightPosition) {
                animateNext = false;
            }
            holder.doneBadge.setVisibility(process >= 1.f ? View.VISIBLE : View.GONE);
            // Premium users never see the badge; otherwise a video item in video mode shows it
            // selected, and any other non-free item shows it unselected.
            if (premium) {
                holder.premiumBadge.setVisibility(View.GONE);
            } else if (showVideo && data.video) {
                holder.premiumBadge.setVisibility(View.VISIBLE);
                holder.premiumBadge.setSelected(true);
            } else {
                holder.premiumBadge.setVisibility(data.free ? View.GONE : View.VISIBLE);
                holder.premiumBadge.setSelected(false);
            }
            holder.progress.setProcess(process);
            boolean ad = "AD".equals(data.category);
            // The new badge needs a non-ad item, an adapter not set to scroll to top, a positive
            // onlineUpdatedAt and equal updatedAt and createdAt.
            holder.newBadge.setVisibility(!ad && !scrollToTopOnUpdate && data.onlineUpdatedAt > 0 && data.updatedAt == data.createdAt ? View.VISIBLE : View.GONE);
            holder.adBadge.setVisibility(ad ? View.VISIBLE : View.GONE);
        }
    }

    public void setAdAdapter(AdWrapperAdapter adapter) {
        adAdapter = adapter;
        adapter.setAdsEnabled(!premium);
    }

    /**
     * Maps a wrapper position through adAdapter; a negative result, or no wrapper at all, leaves
     * the position as given.
     */
    public int toAdapterPosition(int position) {
        if (adAdapter != null && adAdapter.getOriginalPosition(position) >= 0) return adAdapter.getOriginalPosition(position);
        return position;
    }

    /**
     * For a grid layout: artwork cards (type 0) take one span, topic rows take the full width.
     */
    public int getSpanSize(int position, int spanCount) {
        return getItemViewType(position) == 0 ? 1 : spanCount;
    }

    /**
     * The list passed in is changed in place, since banner rows are inserted into it and it
     * becomes items.
     */
    public void submitList(final List newList) {
        sourceList = new ArrayList(newList);
        if (!bannerData.isEmpty()) newList.add(0, bannerData.get(0));
        // This runs after the first insertion, so bannerData[3] lands at index 1 after
        // bannerData[0]; e.g. with five banner entries and list [A, B], the rows become [b0, b3,
        // A, B].
        if (bannerData.size() > 3) newList.add(1, bannerData.get(3));
        // Old rows are read from items, which is why items is replaced only after the diff is
        // computed and before dispatch triggers rebinding.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
                return items.get(oldItemPosition).equals(newList.get(newItemPosition));
            }

            @Override
            public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
                final Data oldData = items.get(oldItemPosition);
                final Data newData = (Data) newList.get(newItemPosition);
                // Rows count as the same item when ids match; areContentsTheSame then uses equals
                // to decide whether to rebind.
                return oldData.id == newData.id;
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public int getOldListSize() {
                return items.size();
            }
        });
        items = newList;
        result.dispatchUpdatesTo(ArtFeedAdapter.this);
        if (scrollToTopOnUpdate && recyclerView != null) recyclerView.scrollToPosition(0);
        // The very first load gets no refresh animation; every later submit turns it on.
        if (!firstLoad) animateNext = true;
        firstLoad = false;
    }

    public Data getItem(int position) {
        // An empty list yields a fresh Data, so getItemId still returns its default id instead of
        // throwing.
        if (items.isEmpty()) return new Data();
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(final int position) {
        return getItem(position).id;
    }

    @Override
    public int getItemViewType(final int position) {
        // With three or fewer banner entries position 1 falls through to type 0, an ordinary
        // artwork card.
        if (!bannerData.isEmpty() && position <= 1) {
            if (position == 0) return bannerData.size() > 1 ? 2000 : 1000;
            return bannerData.size() > 3 ? 3000 : super.getItemViewType(position);
        }
        return super.getItemViewType(position);
    }

    public void setVideoMode(final boolean videoMode) {
        setVideoModeForced(videoMode, false);
    }

    public void setVideoModeForced(final boolean videoMode, boolean force) {
        // Premium users never switch video mode; force rebinds all rows even when the mode is
        // unchanged.
        if (!premium && (showVideo != videoMode || force)) {
            showVideo = videoMode;
            notifyDataSetChanged();
        }
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * The index counts banner rows; sourceList is not updated, so a later setBannerData or
     * setPremium rebuilds rows from sourceList without this change.
     */
    public void updateItem(final int index, final Data data) {
        items.set(index, data);
        notifyItemChanged(index);
    }

    public void removeItem(int index) {
        items.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Before any submitList the new banners show only once a list is submitted.
     */
    public void setBannerData(final List data) {
        bannerData = data;
        if (sourceList != null) submitList(sourceList);
    }

    /**
     * Rebinding from sourceList redraws badges for the new status, and the ad wrapper is switched
     * in step.
     */
    public void setPremium(boolean isPremium) {
        if (premium != isPremium) {
            premium = isPremium;
            if (sourceList != null) {
                historyBuffer.clear();
                submitList(sourceList);
            }
            if (adAdapter != null) adAdapter.setAdsEnabled(!isPremium);

        }
    }

    interface OnItemClickListener {
        void onItemClick(View view, int index);
    }

    /**
     * Topic rows cast the feed listener to this type, so any listener used with banner data must
     * implement it.
     */
    interface OnDataClickListener extends OnItemClickListener {
        void onDataClick(View view, Data data);
    }

    /**
     * Binds Data entries as topic cards in a given layout and passes the tapped entry itself, not
     * its position, to onDataClick.
     */
    public static class TopicListAdapter extends RecyclerView.Adapter {
        OnDataClickListener clickListener;
        List items;
        int layoutRes;

        TopicListAdapter(final List items, final OnDataClickListener clickListener) {
            this(items, clickListener, R.layout.item_topic_small);
        }

        TopicListAdapter(List items, final OnDataClickListener clickListener, int layout) {
            this.items = items;
            this.clickListener = clickListener;
            this.layoutRes = layout;
        }

        @Override
        public TopicViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            return new TopicViewHolder(root);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTopic((TopicViewHolder) holder, position);
        }

        public void bindTopic(final TopicViewHolder holder, int position) {
            final Data data = (Data) items.get(position);
            int bgColor = Color.parseColor(data.gradientArtPath);
            holder.card.setCardBackgroundColor(bgColor);
            int buttonColor = Color.parseColor(data.gradient2ArtPath);
            Drawable background = holder.playLabel.getBackground();
            background.setColorFilter(buttonColor, PorterDuff.Mode.SRC);
            ViewCompat.setBackground(holder.playLabel, background);
            int textColor = Color.parseColor(data.lineSnapshotPath);
            holder.playLabel.setTextColor(textColor);
            holder.titleLabel.setTextColor(textColor);
            // Turns the two-character sequence backslash-n in names into a real line break.
            holder.titleLabel.setText(data.name.replace("\\n", "\n"));
            if (!data.showInMyWorkOnly && !TextUtils.isEmpty(data.artPath) && new File(data.artPath).exists() && new File(data.artPath).length() > 1024) {
                Picasso.get().load(new File(data.artPath)).into(holder.coverImage);
            } else {

                Picasso.get().load(Uri.parse(data.indexPath)).into(holder.coverImage);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // data is captured at bind time, so the click reports the entry this holder
                    // was last bound to.
                    clickListener.onDataClick(v, data);
                }
            });
        }

        class TopicViewHolder extends RecyclerView.ViewHolder {
            CardView card;
            ImageView coverImage;
            TextView playLabel;
            TextView titleLabel;

            public TopicViewHolder(View itemView) {
                super(itemView);
                card = itemView.findViewById(R.id.cardView);
                this.playLabel = itemView.findViewById(R.id.play);
                this.titleLabel = itemView.findViewById(R.id.title);
                this.coverImage = itemView.findViewById(R.id.image);
            }
        }
    }

    /**
     * Views not present in the inflated layout stay null; each bind branch touches only the views
     * of its own layout.
     */
    static class FeedViewHolder extends RecyclerView.ViewHolder {
        View adBadge;
        MySVGImageView svgImage;
        View premiumBadge;
        ProcessView progress;
        View newBadge;
        View doneBadge;
        CardView cardView;
        TextView playLabel;
        TextView titleLabel;
        ImageView coverImage;
        RecyclerView topicRecycler;
        View moreButton;

        public FeedViewHolder(View itemView) {
            super(itemView);
            this.newBadge = itemView.findViewById(R.id.new_);
            this.doneBadge = itemView.findViewById(R.id.done);
            this.premiumBadge = itemView.findViewById(R.id.premium);
            this.svgImage = itemView.findViewById(R.id.im);
            progress = itemView.findViewById(R.id.process);
            adBadge = itemView.findViewById(R.id.ad);
            cardView = itemView.findViewById(R.id.cardView);
            playLabel = itemView.findViewById(R.id.play);
            titleLabel = itemView.findViewById(R.id.title);
            coverImage = itemView.findViewById(R.id.image);
            topicRecycler = itemView.findViewById(R.id.recyclerView);
            moreButton = itemView.findViewById(R.id.more);
        }
    }
}
