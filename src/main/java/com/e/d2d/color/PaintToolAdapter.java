/*
 * Backs a RecyclerView of paint-tool icons whose drawable ids come from a resource array, and
 * links nine of those drawables to brush presets. A tap passes the tapped icon's drawable id to
 * the listener, which can turn it into a Brush with getTool or classify it with isPaintItem and
 * isEraserItem. Tapping works as a one-shot latch: enabled starts false, setEnabled(true) arms it,
 * and each accepted tap disarms it again.
 */
package com.e.d2d.color;

import android.app.Activity;
import android.content.res.TypedArray;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.brush.Brush;

import com.e.d2d.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaintToolAdapter extends RecyclerView.Adapter {

    List toolIds = new ArrayList(8);
    SparseArray toolsByDrawable;
    Brush[] tools;
    private boolean[] spaceFlags;
    private boolean[] available;

    Activity activity;
    private boolean enabled;
    private OnToolSelectListener listener;

    public PaintToolAdapter(Activity activity, OnToolSelectListener listener){
        this.activity = activity;
        this.listener = listener;

        TypedArray t = activity.getResources().obtainTypedArray(R.array.paintTools);
        for(int i=0; i<t.length(); i++){
            // An entry that is not a resource falls back to the launcher icon, so toolIds always
            // holds one id per array entry.
            toolIds.add(t.getResourceId(i, R.mipmap.ic_launcher));
        }
        t.recycle();

        // Both flag arrays match toolIds in size and are indexed by adapter position; every tool
        // starts available and no position starts as a spacer.
        available = new boolean[toolIds.size()];
        spaceFlags = new boolean[toolIds.size()];
        Arrays.fill(available, true);

        // The lines below read indices 0 to 8, so getPresets must return at least nine brushes or
        // the constructor throws.
        tools = Brush.getPresets(activity);
        toolsByDrawable = new SparseArray();
        toolsByDrawable.put(R.drawable.watercolor, tools[0]);
        toolsByDrawable.put(R.drawable.fillet, tools[1]);
        toolsByDrawable.put(R.drawable.pencil_, tools[2]);
        toolsByDrawable.put(R.drawable.crayon_, tools[3]);
        toolsByDrawable.put(R.drawable.fluo, tools[4]);
        toolsByDrawable.put(R.drawable.boxer, tools[5]);
        toolsByDrawable.put(R.drawable.spray, tools[6]);
        toolsByDrawable.put(R.drawable.scraper, tools[7]);
        toolsByDrawable.put(R.drawable.eraser, tools[8]);
    }

    public Brush getTool(int drawable){
        // Returns null for a drawable with no preset, such as the paint item.
        return (Brush) toolsByDrawable.get(drawable);
    }

    public boolean isPaintItem(int drawable){
        return drawable == R.drawable.paint;
    }
    public boolean isEraserItem(int drawable){
        return drawable == R.drawable.eraser;
    }

    // The last two presets are not ordinary tools.
    public boolean isOrdinaryTool(Brush b){
        // Compares by reference; with nine presets, indices 7 and 8 (mapped above to scraper and
        // eraser) are the excluded ones.
        return tools[tools.length-1] != b && tools[tools.length-2] != b;
    }

    static final int[] ORDER = {0, 4, 5, 3, 1, 2};

    @Override
    public int getItemCount() {
        return toolIds.size();
    }

    @Override
    public int getItemViewType(int position){
        // Type 1 selects the spacer layout in onCreateViewHolder and type 0 the tool layout.
        return spaceFlags[position] ? 1 : 0;
    }

    public void bindTool(final ToolViewHolder holder, int position){
        // Spacer rows have no icon to bind.
        if(spaceFlags[position]) return;

        holder.itemView.setVisibility(View.VISIBLE);
        holder.icon.setImageResource((int) toolIds.get(position));
        // The selected state marks positions flagged unavailable.
        holder.icon.setSelected(!available[position]);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if(enabled) {

                // Uses the holder's current position rather than the bound one, since rows may
                // have shifted after binding.
                int pos = holder.getAdapterPosition();
                listener.onToolSelected((int) toolIds.get(pos));

                // Further taps are ignored until setEnabled(true) is called again.
                enabled = false;
            }
            }
        });
    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToolViewHolder(LayoutInflater.from(parent.getContext()).inflate(
               viewType == 0 ?  R.layout.item_paint_tool : R.layout.item_space, parent, false));
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTool((ToolViewHolder) holder, position);
    }

    public interface OnToolSelectListener{
        void onToolSelected(int drawable);
    }

    /**
     * Looks up the icon by R.id.im in the inflated row.
     */
    static class ToolViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;

        public ToolViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.im);
        }
    }


}
