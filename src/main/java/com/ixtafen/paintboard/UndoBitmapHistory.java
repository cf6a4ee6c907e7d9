/*
 * Keeps an undo/redo history for a painted bitmap by saving a cropped copy of each stroke's dirty
 * region after the stroke. setBounds grows a dirty rectangle, retain saves it as a snapshot, and
 * clear empties it for the next stroke. Undo repaints the undone region from a base image plus the
 * older snapshots, and redo draws a snapshot back. When the byte budget is exceeded, the oldest
 * snapshots are flattened into a base bitmap. setOverlay must run first because it creates the
 * collections, and drawTo binds the board bitmap and canvas.
 */
package com.ixtafen.paintboard;

import app.brush.BrushHistory;
import app.drawing.BitmapUtil;
import app.drawing.Logger2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.Iterator;

public class UndoBitmapHistory implements CanvasLayer{

    /**
     * Snapshot ids in order, oldest at the head and newest at the tail; undo takes from the tail.
     */
    private ArrayDeque<Integer> undoStack;
    /**
     * Ids of undone snapshots; redo takes the most recently undone one from the tail.
     */
    private ArrayDeque<Integer> redoStack;
    private Paint paint;
    private Canvas bitmapCanvas;
    private SparseArray<Bitmap> bitmapsById;
    private BrushHistory snapshot;
    private boolean rebased;
    /**
     * Flattened image of evicted snapshots, or a REBASE copy from reset; undo repaints from it
     * before replaying newer snapshots.
     */
    private Bitmap rebaseBitmap;
    /**
     * Sum of getAllocationByteCount over stored snapshots, compared against maxBytes to trigger
     * eviction.
     */
    private long bytesUsed;
    private long maxBytes;
    private Rect dirtyRect = new Rect();
    private Rect resultRect = new Rect();
    /**
     * Set to false only when a stroke is retained while history is disabled (maxBytes <= 0), so
     * isEmpty still reports that drawing happened.
     */
    private boolean pristine = true;
    private int boardWidth;
    private int boardHeight;
    private Canvas targetCanvas;
    private Bitmap sourceBitmap;
    /**
     * Static scratch rectangles shared by every instance, used only inside undoStep.
     */
    private static final Rect undoRect = new Rect();
    private static final Rect tmpRect = new Rect();

    public UndoBitmapHistory()
    {
        paint = new Paint();
        // SRC mode makes snapshots replace the pixels under them, transparency included, instead
        // of blending over them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        bitmapCanvas = new Canvas();
    }

    private Bitmap cropDirtyBitmap()
    {
        if (sourceBitmap == null)
        {
            return null;
        }

        Bitmap bitmap = null;
        // One retry after an OutOfMemoryError; returns null if both attempts fail.
        for (int i = 0;i < 2; ++i) // up to two attempts
        {
            try
            {
                bitmap = Bitmap.createBitmap(sourceBitmap, dirtyRect.left, dirtyRect.top, dirtyRect.width(), dirtyRect.height());
                break;
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private static long byteCountOf(Bitmap bitmap)
    {
        return bitmap.getAllocationByteCount();
    }

    private void recycleSnapshots()
    {
        for (int i = 0; i < bitmapsById.size(); ++i)
        {
            // Bounds live in the static map, so they are removed here along with each bitmap.
            boundsById.remove(bitmapsById.keyAt(i));
            Bitmap bitmap = bitmapsById.valueAt(i);
            if (bitmap != null)
            {
                bitmap.recycle();
            }
        }
    }

    private void evictOldest(float ratio) {
        // With maxBytes of 100 MB and ratio 0.6, the oldest snapshots are removed until at most 60
        // MB remain or the undo stack is empty.
        while(bytesUsed > maxBytes * ratio && !undoStack.isEmpty())
        {
            Integer id = undoStack.removeFirst();
            Bitmap bitmap = bitmapsById.get(id);
            bitmapsById.delete(id);
            int[] bounds = boundsById.get(id);
            boundsById.remove(id);

            // Created on first eviction as a blank board-sized bitmap, so regions no snapshot
            // covered stay transparent.
            if (rebaseBitmap == null)
            {
                rebaseBitmap = BitmapUtil.createBitmap(boardWidth, boardHeight, Bitmap.Config.ARGB_8888);
                bitmapCanvas.setBitmap(rebaseBitmap);
                Logger2.debug("create baseBitmap");
            }

            if (bounds != null)
            {
                // Oldest is drawn first, so a later evicted snapshot overwrites an earlier one in
                // the same area.
                bitmapCanvas.drawBitmap(bitmap, bounds[0], bounds[1], paint);
            }
            bytesUsed -= byteCountOf(bitmap);
            bitmap.recycle();
        }
        rebased = true;
        Logger2.info("rebase " + ratio);
    }

    private void redoStep() {
        int id = this.redoStack.removeLast();
        int[] bounds = this.boundsById.get(id);
        Bitmap bitmap = this.bitmapsById.get(id);
        this.targetCanvas.drawBitmap(bitmap, (float)bounds[0], (float)bounds[1], this.paint);
        this.undoStack.add(id);
        // Reports the repainted area so the caller can invalidate only that rectangle.
        this.resultRect.set(bounds[0], bounds[1], bounds[0] + bitmap.getWidth(), bounds[1] + bitmap.getHeight());
    }

    private void saveHistory() {
        int id;
        // A new stroke makes the undone steps unreachable, so their bitmaps are freed and
        // subtracted from the budget.
        while(!this.redoStack.isEmpty()) {
            id = this.redoStack.pop();
            this.boundsById.remove(id);
            Bitmap bitmap = this.bitmapsById.get(id);
            this.bytesUsed -= byteCountOf(bitmap);
            bitmap.recycle();
            this.bitmapsById.delete(id);
        }

        Bitmap bitmap = this.cropDirtyBitmap();
        if(bitmap == null) {
            // If cropping runs out of memory, the history is cut to half the budget and the crop
            // is tried once more.
            this.evictOldest(0.5F);
            bitmap = this.cropDirtyBitmap();
            if(bitmap == null) {
                Logger2.error("saveHistoryInner failed");
                return;
            }
        }

        this.bytesUsed += byteCountOf(bitmap);
        id = nextId;
        boundsById.put(id, new int[]{dirtyRect.left, dirtyRect.top, bitmap.getWidth(), bitmap.getHeight()});

        // Eviction runs before the new id is pushed, so the snapshot just taken is never evicted
        // here.
        if(this.bytesUsed > this.maxBytes) {
            this.evictOldest(0.6F);
        }

        this.undoStack.add(id);
        this.bitmapsById.put(id, bitmap);
        ++nextId;
        Logger2.debug("byteCount:" + this.bytesUsed / 1024.0F / 1024.0F + " mb");
    }

    private void undoStep() {
        // The undone id moves to redo, and its bounds decide which region must be rebuilt.
        int id = this.undoStack.removeLast();
        this.redoStack.add(id);
        long startTime = SystemClock.elapsedRealtime();
        int[] bounds = this.boundsById.get(id);
        this.setRectFromBounds(bounds, undoRect);
        this.targetCanvas.save();
        this.targetCanvas.clipRect(undoRect);
        this.resultRect.set(undoRect);

        // With no base image, the region starts transparent, as before any stroke.
        if(this.rebaseBitmap == null)
        {
            this.targetCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        else
        {
            this.targetCanvas.drawBitmap(this.rebaseBitmap, 0.0F, 0.0F, this.paint);
        }

        // Replays the remaining snapshots oldest to newest, but only those overlapping the undone
        // region, to rebuild the pixels that existed before the undone stroke.
        int count = 0;
        Iterator<Integer> iterator = this.undoStack.iterator();
        while(iterator.hasNext()) {
            id = iterator.next();
            bounds = this.boundsById.get(id);
            this.setRectFromBounds(bounds, tmpRect);
            if(tmpRect.intersect(undoRect)) {
                Bitmap bitmap = this.bitmapsById.get(id);
                this.targetCanvas.drawBitmap(bitmap, (float)bounds[0], (float)bounds[1], this.paint);
                ++count;
            }
        }

        this.targetCanvas.restore();
        long elapseTime = SystemClock.elapsedRealtime() - startTime;
        Logger2.debug(String.format("undo draw/total: %d/%d, elapseTime: %d ms", count, this.undoStack.size(), elapseTime));
    }

    private void setRectFromBounds(int[] bounds, Rect rect) {
        if(bounds != null) {
            // Bounds hold width and height, so right and bottom are offsets from left and top.
            rect.set(bounds[0], bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3]);
        } else {
            rect.setEmpty();
        }

    }

    @Override
    public void clear() {
        this.dirtyRect.setEmpty();
    }

    @Override
    public void drawTo(Bitmap bitmap, Canvas canvas) {
        this.release();
        this.sourceBitmap = bitmap;
        this.targetCanvas = canvas;
        this.boardWidth = bitmap.getWidth();
        this.boardHeight = bitmap.getHeight();
        if(this.rebaseBitmap != null) {
            this.bitmapCanvas.setBitmap(null);
            this.rebaseBitmap.recycle();
            this.rebaseBitmap = null;
        }

    }

    @Override
    public void retain() {
        // Clamps the accumulated rectangle to the board, since strokes can extend past its edges.
        if(!this.dirtyRect.isEmpty()) {
            this.dirtyRect.left = Math.max(this.dirtyRect.left, 0);
            this.dirtyRect.top = Math.max(this.dirtyRect.top, 0);
            this.dirtyRect.right = Math.min(this.dirtyRect.right, this.boardWidth);
            this.dirtyRect.bottom = Math.min(this.dirtyRect.bottom, this.boardHeight);
            if(this.dirtyRect.left >= 0 && this.dirtyRect.top >= 0 && this.dirtyRect.height() > 0 && this.dirtyRect.width() > 0) {
                // A non-positive budget disables history; the stroke is only noted through
                // pristine.
                if(this.maxBytes <= 0L) {
                    this.pristine = false;
                } else {
                    this.saveHistory();
                }

            } else {
                Logger2.error("invalidate dirty bounds:" + this.dirtyRect.toString());
            }
        }
    }

    @Override
    public void setOverlay(BrushHistory snapshot) {
        // Must run before any other method, because every stack and map is created here.
        this.bitmapsById = new SparseArray<>();
        this.undoStack = new ArrayDeque<>();
        this.redoStack = new ArrayDeque<>();
    }

    @Override
    public void reset(final CanvasLayer.SnapshotMode mode) {
        this.undoStack.clear();
        this.redoStack.clear();
        this.recycleSnapshots();
        this.bitmapsById.clear();
        if(this.rebaseBitmap != null) {
            this.bitmapCanvas.setBitmap(null);
            this.rebaseBitmap.recycle();
            this.rebaseBitmap = null;
        }
        // REBASE turns the current board into the base, so undo can never go back past it.
        if(mode == CanvasLayer.SnapshotMode.REBASE) {
            try
            {
                this.rebaseBitmap = this.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
                System.gc();
                // After an OutOfMemoryError the copy is retried once following a
                // garbage-collection request; a second failure propagates.
                this.rebaseBitmap = this.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            this.bitmapCanvas.setBitmap(this.rebaseBitmap);
        }
        this.bytesUsed = 0L;
        // Snapshots and the base are reset together, so the budget and the rebased flag start
        // over.
        this.rebased = false;
    }

    @Override
    public void setTimestamp(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public BrushHistory getOverlay() {
        // One BrushHistory is reused and refilled on every call.
        if(snapshot == null)
        {
            snapshot = new BrushHistory();
        }
        snapshot.copyFrom(this.undoStack, this.redoStack, this.bitmapsById);
        return snapshot;
    }

    @Override
    public void setBounds(float left, float top, float right, float bottom) {
        // Edges are widened outward: (10.7, 20.2, 30.1, 40.9) adds the rectangle (10, 20, 31, 41).
        // Only right and bottom are clamped here; retain clamps left and top.
        this.dirtyRect.union((int)left, (int)top, (int) Math.ceil(right), (int) Math.ceil(bottom));
        this.dirtyRect.right = Math.min(this.dirtyRect.right, this.boardWidth);
        this.dirtyRect.bottom = Math.min(this.dirtyRect.bottom, this.boardHeight);
    }

    @Override
    public boolean isReady() {
        // True when there is something to redo.
        return !this.redoStack.isEmpty();
    }

    @Override
    public boolean isEmpty() {
        // Empty only if no stroke was ever retained with history disabled and no undo step is
        // stored.
        return this.pristine && this.undoStack.isEmpty();
    }

    @Override
    public Rect redo() {
        // With nothing to redo, the previous resultRect is returned unchanged.
        if(!this.redoStack.isEmpty()) {
            this.redoStep();
        }
        return resultRect;
    }

    /**
     * Undo. Follows the same return rule as redo.
     */
    @Override
    public Rect undo() {
        if(!this.undoStack.isEmpty()) {
            this.undoStep();
        }
        return resultRect;
    }

    @Override
    public boolean hasContent() {
        // True once eviction has flattened snapshots into the base, meaning the oldest strokes can
        // no longer be undone.
        return this.rebased;
    }

    @Override
    public void release() {
        // Bitmaps referenced by the undo stack are recycled first, then every bitmap still in the
        // map.
        Iterator<Integer> iterator = this.undoStack.iterator();
        while(iterator.hasNext())
        {
            int id = iterator.next();
            Bitmap bitmap = this.bitmapsById.get(id);
            if(bitmap != null) {
                bitmap.recycle();
            }
        }
        this.recycleSnapshots();
        this.bitmapsById.clear();
        this.undoStack.clear();
        this.redoStack.clear();
        this.targetCanvas = null;
        this.sourceBitmap = null;
        this.bytesUsed = 0L;
        Logger2.debug("release");
    }

    /**
     * Static, so ids keep increasing across instances, and their bounds share the static map
     * below.
     */
    private static int nextId = 1;
    // history id -> {left, top, width, height}
    private static final SparseArray<int[]> boundsById = new SparseArray<>();

}
