/*
 * Holds undo and redo stacks plus a sparse array of bitmaps, and can replace all three with
 * another history's contents.
 */
package app.brush;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.util.ArrayDeque;

public class BrushHistory {
    public ArrayDeque undoStack;
    public ArrayDeque redoStack;
    public SparseArray bitmaps;

    public BrushHistory() {
        undoStack = new ArrayDeque();
        redoStack = new ArrayDeque();
        bitmaps = new SparseArray();
    }

    public void copyFrom(ArrayDeque undoStack, ArrayDeque redoStack, SparseArray bitmaps) {
        this.undoStack.clear();
        this.redoStack.clear();
        this.bitmaps.clear();
        this.undoStack.addAll(undoStack);
        this.redoStack.addAll(redoStack);

        this.bitmaps = bitmaps.clone();

        // Checked after the copy, so a null or recycled first bitmap throws with the new contents
        // already in place.
        if (bitmaps.valueAt(0) == null || ((Bitmap) bitmaps.valueAt(0)).isRecycled()) {
            throw new RuntimeException("history data recycled");
        }
    }
}
