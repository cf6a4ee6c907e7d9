package ads;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list-ad wrapper of the home grid and its topic carousel: the RecyclerView shows this adapter,
 * which hands on the inner adapter's rows and their changes. Native ads of the ads component are
 * shown by the component itself (Ads.showNative), not in a list row, so the wrapper puts no ad row
 * between the inner rows: every position is the inner position, whether ads are on or off.
 */
public class AdWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;

    @SuppressWarnings("unchecked")
    AdWrapperAdapter(Builder builder) {
        inner = builder.inner;
        setHasStableIds(inner.hasStableIds());
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start, count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                for (int i = 0; i < count; i++) notifyItemMoved(from + i, to + i);
            }
        });
    }

    /**
     * Ads off (premium) or on: the rows are the same, as no ad row is put in.
     */
    public void setAdsEnabled(boolean enabled) {
    }

    public boolean isAdPosition(int position) {
        return false;
    }

    /**
     * The inner adapter's position of a row; an ad row would give -1.
     */
    public int getOriginalPosition(int position) {
        return isAdPosition(position) ? -1 : position;
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return inner.getItemViewType(getOriginalPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return inner.getItemId(getOriginalPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        inner.onBindViewHolder(holder, getOriginalPosition(position));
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

        /**
         * adLayoutRes is the layout an ad row would use (item_ad, item_banner_ad).
         */
        @SuppressWarnings("unchecked")
        public Builder(Activity activity, RecyclerView.Adapter<?> inner, int adLayoutRes) {
            this.inner = (RecyclerView.Adapter<RecyclerView.ViewHolder>) inner;
        }

        /**
         * Keeps the ad placement of the list (there is one).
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

        public AdWrapperAdapter build() {
            return new AdWrapperAdapter(this);
        }
    }
}
