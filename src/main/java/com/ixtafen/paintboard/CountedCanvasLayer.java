/*
 * Implements a layer that draws nothing and only keeps a counter: retain and redo raise it, undo
 * lowers it and reset zeroes it whatever the mode. Emptiness and content both come from that
 * counter. isReady always reports false, and undo and redo return no rectangle.
 */
package com.ixtafen.paintboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import app.brush.BrushHistory;

public class CountedCanvasLayer implements CanvasLayer {
	private int refCount;

	@Override
	public void retain() {
		refCount++;
	}

	@Override
	public void reset(SnapshotMode snapshotMode) {
		refCount = 0;
	}

	@Override
	public void clear() {
		// no-op
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public void release() {
		// no-op
	}

	@Override
	public boolean isEmpty() {
		// An undo past zero leaves the count negative, and that still counts as empty.
		return refCount <= 0;
	}

	@Override
	public Rect redo() {
		refCount++;
		return null;
	}

	@Override
	public Rect undo() {
		refCount--;
		return null;
	}

	@Override
	public boolean hasContent() {
		return !isEmpty();
	}

	@Override
	public void setOverlay(BrushHistory brushHistory) {
		// no-op
	}

	@Override
	public void drawTo(Bitmap bitmap, Canvas canvas) {
		// no-op
	}

	@Override
	public void setTimestamp(long maxBytes) {
		// no-op
	}

	@Override
	public BrushHistory getOverlay() {
		return null;
	}

	@Override
	public void setBounds(float left, float top, float right, float bottom) {
		// no-op
	}
}
