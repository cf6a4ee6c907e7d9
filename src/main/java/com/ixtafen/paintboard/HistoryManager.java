/*
 * Declares a paint board's drawing history contract: regions are recorded by their bounds,
 * BrushHistory snapshots are read and replaced, and undo, redo checks, reset, clear and release
 * are exposed.
 */
package com.ixtafen.paintboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import app.brush.BrushHistory;

public interface HistoryManager {

    enum ResetType {
        CLEAR, REBASE, RESTORE
    }

    void addRegion(float left, float top, float right, float bottom);
    void reset(ResetType resetType);
    void setTimestamp(long ts);
    boolean canUndo();
    Rect getDirtyRect();
    Rect getClipRect();
    void undo();
    BrushHistory getCurrentSnapshot();
    boolean isEmpty();
    void setSnapshot(BrushHistory snapshot);
    boolean canRedo();
    void drawBitmapOn(Bitmap bitmap, Canvas canvas);
    void release();
    void clear();
}
