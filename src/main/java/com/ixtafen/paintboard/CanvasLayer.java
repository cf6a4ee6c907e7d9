package com.ixtafen.paintboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import app.brush.BrushHistory;

/**
 * Layer contract. CountedCanvasLayer defines hasContent as !isEmpty(), so both follow the same
 * count.
 */
public interface CanvasLayer {
	enum SnapshotMode {
		CLEAR, REBASE, RESTORE
	}

	void drawTo(Bitmap myBitmap, Canvas clearLayerPixelCanvas);

	void setBounds(float left, float top, float right, float bottom);

	boolean hasContent();

	boolean isReady();

	boolean isEmpty();

	void retain();

	Rect releaseRect();

	Rect acquireRect();

	BrushHistory getOverlay();

	void setOverlay(BrushHistory history);

	void setTimestamp(long timestamp);

	void reset(SnapshotMode snapshotMode);

	void clear();

	void release();
}
