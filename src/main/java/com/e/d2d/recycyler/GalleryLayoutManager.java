package com.e.d2d.recycyler;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gallery row: the item nearest the middle is the selected one, a fling snaps an item to the
 * middle, the first and last items can reach it (the list is padded by half a free width), and a
 * transformer may restyle every item by its distance from the middle in item widths.
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private GalleryItemTransformer itemTransformer;
    private GalleryScrollListener selectedListener;
    private RecyclerView recyclerView;
    private int selectedPosition;
    private int reportedPosition = RecyclerView.NO_POSITION;

    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        recyclerView.setClipToPadding(false);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                updateSelection();
                transformItems();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                View view = snapHelper.findSnapView(GalleryLayoutManager.this);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && view != null
                        && selectedPosition != reportedPosition) {
                    reportedPosition = selectedPosition;
                    if (selectedListener != null) {
                        selectedListener.onItemSelected(rv, view, selectedPosition);
                    }
                }
            }
        });
    }

    /**
     * Once a layout is done (the list's final width known), pads the list so that the first and
     * last items can reach the middle.
     */
    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        updateSelection();
        transformItems();
        if (getChildCount() > 0 && recyclerView != null) {
            final int pad = Math.max(0, (getWidth() - getChildAt(0).getWidth()) / 2);
            if (pad != recyclerView.getPaddingLeft()) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setPadding(pad, recyclerView.getPaddingTop(), pad, recyclerView.getPaddingBottom());
                    }
                });
            }
        }
    }

    private void updateSelection() {
        View view = snapHelper.findSnapView(this);
        if (view != null) {
            selectedPosition = getPosition(view);
        }
    }

    private void transformItems() {
        if (itemTransformer == null) return;
        float middle = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float center = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            float width = Math.max(1, child.getWidth());
            itemTransformer.transformItem(this, child, (center - middle) / width);
        }
    }

    /** The item nearest the middle at the last scroll or layout (0 before any). */
    public int getCurrentSelectedPosition() {
        return selectedPosition;
    }

    /** The item in the middle now, or NO_POSITION when the row is empty. */
    public int getCurrentPosition() {
        View view = snapHelper.findSnapView(this);
        return view == null ? RecyclerView.NO_POSITION : getPosition(view);
    }

    public void setItemTransformer(GalleryItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(GalleryScrollListener listener) {
        selectedListener = listener;
    }

    public interface GalleryItemTransformer {
        /**
         * @param fraction distance of the item's centre from the middle, in item widths
         */
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface GalleryScrollListener {
        void onItemSelected(RecyclerView recyclerView, View item, int adapterPosition);
    }
}
