/*
 * Declares a drawable layer: it draws into a bitmap through a canvas, takes bounds, steps undo and
 * redo with a Rect result, holds an overlay history, counts retains and resets by snapshot mode.
 */
package com.ixtafen.paintboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import app.brush.BrushHistory;

public interface CanvasLayer {
	enum SnapshotMode {
		CLEAR, REBASE, RESTORE
	}

	void drawTo(Bitmap bitmap, Canvas canvas);

	void setBounds(float left, float top, float right, float bottom);

	boolean hasContent();

	boolean isReady();

	boolean isEmpty();

	void retain();

	Rect undo();

	Rect redo();

	BrushHistory getOverlay();

	void setOverlay(BrushHistory history);

	void setTimestamp(long maxBytes);

	void reset(SnapshotMode snapshotMode);

	void clear();

	void release();
}
