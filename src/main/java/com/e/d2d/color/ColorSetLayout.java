/*
 * Hosts nine ColorCellView cells and keeps them in step with an int[][] of color sets, one array
 * per cell. A cell click updates the selection, then reports the cell's colors, whether it was
 * already selected, and its index to each ColorActionListener. An intercept listener can take the
 * click first. Modal mode detaches the click handler and disables the cells. Fade greys every cell
 * and disables the layout, which then passes no touches through. setColor must run before
 * setCellColors, because the latter writes into the stored colorSets array.
 */
package com.e.d2d.color;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.e.d2d.R;

import java.util.ArrayList;
import java.util.List;

public class ColorSetLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Filled by bindCells in onFinishInflate. Index i matches the tag set on each cell and the pos
     * used by setCellColors.
     */
    ColorCellView[] cells = new ColorCellView[9];
    private List listeners = new ArrayList();
    ColorCellView selectedCell;
    /**
     * User custom (used by user custom color)
     */
    boolean userCustom;
    private boolean modal;
    View lockView;
    int[][] colorSets;
    OnClickListener clickInterceptListener;
    private boolean fade;

    public ColorSetLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The modal attribute is read before inflating because it chooses between the small and
        // regular cell layouts.
        TypedArray t = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ColorSetLayout, 0, 0);
        try {
            modal = t.getBoolean(R.styleable.ColorSetLayout_modal, false);
        } finally {
            t.recycle();
        } 
        
        inflate(context, modal ? R.layout.item_color_set_small 
                : R.layout.item_color_set, this);
        setOrientation(VERTICAL);
    }

    private void bindCells() {
        cells[0] = findViewById(R.id.cell1);
        cells[1] = findViewById(R.id.cell2);
        cells[2] = findViewById(R.id.cell3);
        cells[3] = findViewById(R.id.cell4);
        cells[4] = findViewById(R.id.cell5);
        cells[5] = findViewById(R.id.cell6);
        cells[6] = findViewById(R.id.cell7);
        cells[7] = findViewById(R.id.cell8);
        cells[8] = findViewById(R.id.cell9);
    }

    public void addListener(ColorActionListener l) {
        listeners.add(l);
    }

    public boolean isUserCustom() {
        return userCustom;
    }

    public void setCellColors(int pos, int[] colors) {
        cells[pos].setColors(colors);
        // The new cell is selected before the old one is cleared. The identity check stops the
        // same cell from being deselected when pos is already the selection.
        cells[pos].setSelected(true);
        if (selectedCell != null && selectedCell != cells[pos]) {
            selectedCell.setSelected(false);
        }
        selectedCell = cells[pos];
        // Writes into the array given to setColor, so the caller's int[][] sees the change. A
        // NullPointerException is thrown if setColor has not been called yet.
        colorSets[pos] = colors;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While disabled, the layout returns false and passes nothing on to its cells.
        return isEnabled() && super.dispatchTouchEvent(ev);
    }

    public void clearSelection() {
        for (ColorCellView cell : cells) {
            cell.setSelected(false);
        }
    }
    
    public int[][] getColors() {
        return colorSets;
    }
    
    /**
     * When the cell pressed this method will be called.
     * @param v pressed cell
     */
    @Override
    public void onClick(View v) {
        int[] colors = ((ColorCellView)v).getColors();
        int color = colors[0];
        
        // The intercept listener takes only clicks on non-empty cells. A pressed cell whose first
        // color is 0 still goes through the normal path.
        if (clickInterceptListener != null && color != 0) {
            clickInterceptListener.onClick(v);
            return;
        }
        // The old selection is cleared unless this is a user-custom layout and the pressed cell is
        // empty, in which case it stays selected.
        if (selectedCell != null && (!userCustom || !userCustom || color != 0)) {
            selectedCell.setSelected(false);
        }
        // Checked before selectedCell is reassigned below, so it is true only when the pressed
        // cell was already the selection.
        boolean sameCellPressed = v == selectedCell;
        int cellIndex = (Integer) v.getTag();
        // An empty user-custom cell is not selected, but the listeners below are still told about
        // the press with its colors and index.
        if (color != 0 || !userCustom) {
            v.setSelected(true);
            selectedCell = (ColorCellView) v;
        }
        
        for (Object l : listeners) {
            ((ColorActionListener) l).onApply(((ColorCellView) v).getColors(),
                    sameCellPressed, cellIndex);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindCells();
        lockView = findViewById(com.ixtafen.paintboard.R.id.lock);
        // Each cell's tag carries its index, which onClick reads back.
        for (int i=0;i<cells.length;i++) {
            cells[i].setOnClickListener(this);
            cells[i].setTag(i);
        }
        // Applies the modal attribute now that the cells are bound, since setModal loops over
        // them. A non-modal layout starts with the first cell selected.
        setModal(modal);
        if (!modal) {
            selectedCell = cells[0];
            selectedCell.setSelected(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Together with dispatchTouchEvent and onTouchEvent, this keeps a disabled layout from
        // handing touches to its cells.
        return !isEnabled() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !isEnabled() || super.onTouchEvent(event);
    }

    public void setClickInterceptListner(OnClickListener l) {
        clickInterceptListener = l;
    }
    
    public void setColor(int[][] colors) {
        // Only as many cells as there are entries are updated, and more than nine entries throws.
        for (int i = 0; i < colors.length; i++) {
            cells[i].setColors(colors[i]);
        }
        // Only the reference is cleared, so the next click on a custom set deselects nothing
        // beforehand.
        if (userCustom) {
            selectedCell = null;
        }
        colorSets = colors;
    }

    public void setFade(boolean fade) {
        if (this.fade != fade) {
            this.fade = fade;
            for (ColorCellView cell : cells) {
                cell.setFade(fade);
            }
            setEnabled(!fade);
        }
    }
    
    public void setLockVisible(boolean visible) {
        if (lockView != null) {
            lockView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Modal mode. User can't change selection on Ui.
     */
    public void setModal(boolean modal) {
        this.modal = modal;
        for (ColorCellView c : cells) {
            // Besides removing the click handler, disabling each cell makes ColorCellView ignore
            // setSelected, so setCellColors cannot change selection in a modal set.
            c.setOnClickListener(modal ? null : this);
            c.setEnabled(!modal);
        }
    }

    public void setUserCustom(boolean userCustom) {
        this.userCustom = userCustom;
        for (ColorCellView cell : cells) {
            cell.setUserCustom(userCustom);
        }
    }

}
