/*
 * Feeds color sets to a RecyclerView laid out by GalleryLayoutManager, with a ColorSetLayout for
 * each item. A click on an unlocked item reports its colors to the listener, smooth-scrolls to it
 * and records it as selected. The click also keeps the scroll direction for getScrollOffset. In
 * edit mode the sets come from CustomColorStore, and updateColorSet writes the selected set back
 * to the store and refreshes that item.
 */
package com.e.d2d.color;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.drawing.Logger2;

import com.e.d2d.R;
import com.e.d2d.recycyler.GalleryLayoutManager;

public class ColorSetAdapter extends RecyclerView.Adapter<ColorSetAdapter.ColorSetViewHolder> {

    Activity activity;
    /**
     * Fallback item width used until the real step is measured; for example, a 1080 px wide screen
     * gives 409.
     */
    final static int itemSize = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / 2.64f);
    /**
     * Static, so a step measured once is shared by later adapters, which then cache no views.
     */
    static int itemStep;

    ColorSetSelectListener selectListener;
    int[][][] colorSets;

    boolean unlocked = true;

    public ColorSetAdapter(Activity activity, ColorSetSelectListener selectListener, int[][][] colorSets) {
        this.activity = activity;

        this.selectListener = selectListener;
        this.colorSets = colorSets;

        // The first two bound item views are kept for measuring only while the step is unknown.
        if (itemStep == 0) {
            cachedViews = new View[2];
        }
        store = new CustomColorStore(activity);
    }

    public int[][] getColorSet(int index) {
        return colorSets[index];
    }

    /**
     * Returns the item step times scrollDirection, so the sign follows the last click: with a 420
     * px step, a click from position 3 to 1 gives -420, and a click on the current item gives 0.
     */
    public int getScrollOffset() {
        if (itemStep == 0) {
            // measure the distance between the first two bound items once
            if (cachedViews != null && cachedViews[0] != null) {
                Rect r1 = new Rect();
                cachedViews[0].getGlobalVisibleRect(r1);
                Rect r2 = new Rect();
                cachedViews[1].getGlobalVisibleRect(r2);
                // The step is the gap between the left edges of items 0 and 1; once it is nonzero
                // the cached views are released and never measured again.
                itemStep = r2.left - r1.left;
                if (itemStep != 0) {
                    cachedViews[1] = cachedViews[0] = null;
                    cachedViews = null;
                }
            }
        }
        return (itemStep > 0 ? itemStep : itemSize) * scrollDirection;
    }

    public void unlockAll() {
        unlocked = true;
        notifyDataSetChanged();
    }

    public void bindColorSet(final ColorSetViewHolder holder, int position) {
        holder.view.setColor(colorSets[position]);
        holder.view.setUserCustom(editMode);

        // Positions 0 and 1 are always usable; later ones follow unlocked and show a lock when
        // locked.
        final boolean itemUnlocked = position > 1 ? unlocked : true;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemUnlocked) {
                    // A negative current position is treated as 0.
                    int curPos = Math.max(0, ((GalleryLayoutManager) recycler.getLayoutManager()).getCurrentPosition());
                    int targetPos = holder.getAdapterPosition();
                    Logger2.log(curPos + " >> " + targetPos + " | " + itemStep);
                    scrollDirection = (int) Math.signum(targetPos - curPos);
                    selectListener.onColorSetSelected(colorSets[targetPos]);
                    recycler.smoothScrollToPosition(targetPos);
                    // selectedPosition is the index that updateColorSet overwrites in edit mode.
                    selectedPosition = holder.getAdapterPosition();
                }

            }
        });

        holder.view.setLockVisible(!itemUnlocked);


        if (itemStep == 0 && position < 2) {
            if (cachedViews != null) {
                cachedViews[position] = holder.view;
            }
        }


    }

    @NonNull
    @Override
    public ColorSetViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ColorSetViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_colorset2, viewGroup, false));
    }

    public void setColorSets(int[][][] colorSets, boolean unlocked2) {
        this.colorSets = colorSets;
        // Replacing the sets leaves edit mode, so updateColorSet stops writing to the store.
        editMode = false;

        // Sets whose first entry holds a single color are always unlocked, whatever unlocked2
        // says.
        unlocked = colorSets[0][0].length == 1 || unlocked2;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return colorSets.length;
    }

    static class ColorSetViewHolder extends RecyclerView.ViewHolder {
        ColorSetLayout view;

        public ColorSetViewHolder(@NonNull View itemView) {
            super(itemView);
            view = (ColorSetLayout) itemView;
        }
    }

    RecyclerView recycler;

    int scrollDirection;
    View[] cachedViews;


    interface ColorSetSelectListener {
        void onColorSetSelected(int[][] colorSet);
    }

    CustomColorStore store;

    boolean editMode;
    int selectedPosition;

    public void setEditMode(boolean editMode) {
        if (this.editMode != editMode) {
            this.editMode = editMode;

            if (editMode) {
                // Leaving edit mode keeps the custom sets in place; only setColorSets brings other
                // sets back.
                colorSets = store.getColorSets();
            }

            notifyDataSetChanged();
        }
    }

    public void updateColorSet(int[][] colorSet) {
        if (editMode) {
            // In edit mode this is the store's own array, so this write also updates the store's
            // cache, and setColorSet then persists it.
            colorSets[selectedPosition] = colorSet;
            store.setColorSet(selectedPosition, colorSet);
            notifyItemChanged(selectedPosition);
        }
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // recycler is used by the click handlers and is null while detached.
        recycler = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        recycler = null;
    }

    @Override
    public void onBindViewHolder(@NonNull ColorSetViewHolder holder, int position) {
        bindColorSet(holder, position);
    }
}
