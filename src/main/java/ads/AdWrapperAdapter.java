package ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e.d2d.AppUtils;
import com.e.d2d.R;
import com.ixtafen.nativead.AdManager;
import com.ixtafen.nativead.NativeAd;
import com.ixtafen.nativead.NativeAdWrapAdapter;

import java.util.Collections;
import java.util.List;

/**
 * The list-ad wrapper of the home grid and its topic carousel: the RecyclerView shows this adapter,
 * which hands on the inner adapter's rows and puts the house native ads (com.ixtafen.nativead) in
 * among them. The nativead AdManager fills it with the ads of its slot (the list, or the top banner
 * for the banner layout); an ad row follows every N inner rows, N being the slot's intervalSeconds
 * (the count AdManager keeps), as long as the inner rows reach it. No ads, or ads off (premium):
 * every position is the inner position.
 */
public class AdWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;
    private final Activity activity;
    private final int adLayoutRes;
    private boolean adsEnabled = true;
    private List<? extends NativeAd> ads = Collections.emptyList();
    private int every;

    /**
     * The list AdManager fills: it hands over the ads of the slot and tells when a picture is ready.
     */
    final NativeAdWrapAdapter houseAds = new NativeAdWrapAdapter() {
        @Override
        public void injectAds(List<? extends NativeAd> injected, NativeAd.NativeAdConfig slot) {
            ads = injected;
            every = slot.intervalSeconds;
            notifyDataSetChanged();
        }

        @Override
        public void notifyAdChange(String imageUrl) {
            for (int i = 0; i < adCount(); i++) {
                if (imageUrl.equals(ads.get(i).imageUrl)) notifyItemChanged((i + 1) * (every + 1) - 1);
            }
        }

        @Override
        public void notifyPendingUpdate() {
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("unchecked")
    AdWrapperAdapter(Builder builder) {
        inner = builder.inner;
        activity = builder.activity;
        adLayoutRes = builder.adLayoutRes;
        setHasStableIds(inner.hasStableIds());
        // Ad rows shift the inner positions, so while there are any a change rebinds the whole list.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                if (hasAds()) notifyDataSetChanged();
                else notifyItemRangeChanged(start, count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                if (hasAds()) notifyDataSetChanged();
                else notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                if (hasAds()) notifyDataSetChanged();
                else notifyItemRangeRemoved(start, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                if (hasAds()) notifyDataSetChanged();
                else for (int i = 0; i < count; i++) notifyItemMoved(from + i, to + i);
            }
        });
    }

    private boolean hasAds() {
        return adsEnabled && every > 0 && !ads.isEmpty();
    }

    /**
     * The ad rows shown: one after every N inner rows, at most the ads injected.
     */
    private int adCount() {
        return hasAds() ? Math.min(ads.size(), inner.getItemCount() / every) : 0;
    }

    /**
     * Ads off (premium) or on.
     */
    public void setAdsEnabled(boolean enabled) {
        if (adsEnabled != enabled) {
            adsEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    public boolean isAdPosition(int position) {
        return position % (every + 1) == every && position / (every + 1) < adCount();
    }

    /**
     * The inner adapter's position of a row; an ad row gives -1.
     */
    public int getOriginalPosition(int position) {
        return isAdPosition(position) ? -1 : position - Math.min(position / (every + 1), adCount());
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + adCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isAdPosition(position) ? adLayoutRes : inner.getItemViewType(getOriginalPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return isAdPosition(position) ? Long.MIN_VALUE + position / (every + 1) : inner.getItemId(getOriginalPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == adLayoutRes) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(adLayoutRes, parent, false)) { };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isAdPosition(position)) {
            bindAd(holder.itemView, ads.get(position / (every + 1)));
        } else {
            inner.onBindViewHolder(holder, getOriginalPosition(position));
        }
    }

    /**
     * The ad's picture (through AdManager's cache), its title, and a tap that opens its link: the
     * custom one when it has one, else the ad's app in the store.
     */
    private void bindAd(View view, final NativeAd ad) {
        AdManager.getInstance(activity).loadImage((ImageView) view.findViewById(R.id.image), ad.imageUrl);
        ((TextView) view.findViewById(R.id.title)).setText(ad.title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivitySafely(activity, TextUtils.isEmpty(ad.customLink)
                        ? AppUtils.createStoreIntent(activity, ad.pkg)
                        : new Intent(Intent.ACTION_VIEW, Uri.parse(ad.customLink)));
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        inner.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        inner.onDetachedFromRecyclerView(recyclerView);
    }

    public static class Builder {
        final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;
        final Activity activity;
        final int adLayoutRes;

        /**
         * adLayoutRes is the layout of the ad rows: item_ad (the list's square cells) or
         * item_banner_ad (the top banner's).
         */
        @SuppressWarnings("unchecked")
        public Builder(Activity activity, RecyclerView.Adapter<?> inner, int adLayoutRes) {
            this.inner = (RecyclerView.Adapter<RecyclerView.ViewHolder>) inner;
            this.activity = activity;
            this.adLayoutRes = adLayoutRes;
        }

        /**
         * Keeps the ad placement of the layout (list or top banner).
         */
        public Builder withDefaultPlacement() {
            return this;
        }

        /**
         * Keeps the ad layout given to the constructor.
         */
        public Builder withDefaultLayout() {
            return this;
        }

        /**
         * The wrapper, with its list handed to AdManager, which fills it now or, while native ads
         * are off, once they are on and the activity is back.
         */
        public AdWrapperAdapter build() {
            AdWrapperAdapter adapter = new AdWrapperAdapter(this);
            adapter.houseAds.isTopBanner = adapter.houseAds.nonSquare = adLayoutRes == R.layout.item_banner_ad;
            AdManager.getInstance(activity).loadAds(activity, adapter.houseAds);
            return adapter;
        }
    }
}
