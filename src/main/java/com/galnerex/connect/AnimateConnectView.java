/*
 * Animates a connect-the-dots drawing built from SVG paths and can encode the same animation into
 * a 640x640 video. loadData parses the paths, builds one gradient shader per path plus a shared
 * one, precomputes per-segment rotation matrices and renders background bitmaps, then calls
 * startEndAnimation. That method shows the finished drawing for 300 ms and hands off to startLoop,
 * whose repeats move the lineIndex/pointIndex cursor one point at a time. onDraw and encodeVideo
 * both paint through drawFrameAlpha, which reads the shared cursor, alpha, fadeActive and snapshot
 * state. Drawing goes into the persistent frameBitmap when one exists, so translucent strokes
 * build up across frames.
 */
package com.galnerex.connect;

import app.drawing.FloatMath;
import app.drawing.Logger2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.caverock.androidsvg.SVG;
import com.e.d2d.AppConfig;
import com.e.d2d.AppUtils;
import com.e.d2d.R;
import com.e.d2d.VideoCreator;
import com.e.d2d.data.Data;

import java.io.File;
import java.util.List;

public class AnimateConnectView extends View {
    /**
     * Callback for encodeVideo, given the frames written so far divided by the estimated total
     * frame count.
     */
    public interface ProgressListener{
        void onProgress(float percentage);
    }
    Uri uri;
    /**
     * Paths in 2048-unit space; coords holds x,y pairs and getEdges holds four floats
     * (x0,y0,x1,y1) per segment.
     */
    List<SvgLoader.SvgPath> lines;
    ConnectDotStyle style;
    Paint pointPaint;
    Paint linePaint;
    /**
     * Alpha of the line being drawn: 50 while looping, so repeated draws into frameBitmap build
     * up, and 255 for the finished drawing.
     */
    int alpha;
    ValueAnimator loopAnimator;
    ValueAnimator endAnimator;
    /**
     * Per path, the index of the last point to connect; set from the data or, when absent, to
     * pointCount - 1 for every path.
     */
    int lastIndexes[];
    /**
     * Animation cursor: the path being drawn and how many of its segments are shown.
     */
    int lineIndex, pointIndex;
    int bgColor;
    boolean staticMode, fadeActive;
    /**
     * Side length of the rendered background bitmaps and of frameBitmap: min(width, popupHeight)
     * once measured, otherwise popupHeight.
     */
    int size;
    boolean withFade;
    Bitmap snapshot, frameBitmap, normalBitmap, gradientBitmap;

    Paint fadePaint;
    /**
     * One per-line gradient per path, plus a final diagonal gradient shared by all lines in the
     * universal gradient style.
     */
    Shader[] shaders;
    /**
     * Local shader matrices keyed by ConnectDotView.rotationKey(path index, edge float offset), so
     * each segment's gradient turns with the path.
     */
    SparseArray<Matrix> matrices;
    /**
     * Maps the 2048-unit path space onto the view width.
     */
    Matrix scaleMatrix;
    /**
     * Bound to frameBitmap in onSizeChanged; it is never cleared per frame, which lets strokes
     * build up.
     */
    Canvas bufferCanvas = new Canvas();

    public  AnimateConnectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        matrices = new SparseArray<>();
        scaleMatrix = new Matrix();
        alpha = 50;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setColor(Color.BLACK);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        pointPaint.setTextAlign(Paint.Align.CENTER);
        pointPaint.setStrokeWidth(4.4f);
        AppUtils.resetViewPaints(this, linePaint, pointPaint);
    }

    /**
     * Draws a frame using the view's current line alpha.
     */
    private void drawFrame(Canvas canvas, Matrix matrix, int lineIndex, int pointIndex, boolean beginRect, Paint snapPaint, boolean clearMatrix ) {
        drawFrameAlpha(canvas, matrix, lineIndex, pointIndex, beginRect, snapPaint, clearMatrix, alpha);
    }
    private void drawFrameAlpha(Canvas canvas, Matrix matrix, int lineIndex, int pointIndex, boolean beginRect, Paint snapPaint, boolean clearMatrix, int lineAlpha ) {

        // Without a persistent buffer, each frame starts from a fresh background, so the line is
        // drawn fully opaque instead of building up.
        if ( !hasFrameBitmap() ) {
            // draw background
            canvas.drawColor(style.isBlack() ? bgColor : 0xFFFFFFFF );
            lineAlpha = 255;
        }
        // Dots are white on the black style and the gray background color otherwise.
        pointPaint.setColor(style.isBlack() ? 0xFFFFFFFF : bgColor);
        if ( beginRect ) {
            Rect rect = new Rect(0,0, canvas.getWidth(), canvas.getHeight());
            // Resets the matrix so the full-size bitmap fills the target in pixel coordinates
            // instead of path coordinates.
            if ( clearMatrix )
                canvas.setMatrix(null);
            if ( snapshot == null ) {
                Bitmap bitmap = style == ConnectDotStyle.NORMAL ? normalBitmap : gradientBitmap;
                if ( bitmap != null && !bitmap.isRecycled() ) {
                    canvas.drawBitmap(bitmap, null, rect, null);
                }
                // In the normal style the rendered SVG bitmap is already the finished picture, so
                // no dots or lines are drawn over it.
                if ( style == ConnectDotStyle.NORMAL ) {
                    return;
                }
            } else if ( !snapshot.isRecycled() ) {
                canvas.drawBitmap(snapshot, null, rect, snapPaint);
            }
        }
        // Video frames replace the matrix outright, while the view's canvas keeps its own
        // transform and the scale is concatenated onto it.
        if ( clearMatrix ) {
            canvas.setMatrix(matrix);
        } else
            canvas.concat(matrix);

        // draw vertex
        int  i = 0;
        for (SvgLoader.SvgPath path : lines) {

            // Paths not reached yet show all of their dots.
            if (i>lineIndex) {
                canvas.drawPoints(path.coords, 0, path.coords.length, pointPaint);
            } else  {
                int k = lastIndexes[i];
                // A fully connected path moves past its last point so no dots remain. Example:
                // with 10 points and lastIndexes 9, k becomes 10, start is 20 of 20 floats, and
                // nothing is drawn.
                if (k == path.getPointCount()-1) k++;
                if (i == lineIndex) {

                    linePaint.setAlpha(lineAlpha);
                    k=pointIndex;
                }
                int start = FloatMath.clamp(k * 2, 0, path.coords.length);
                int count = path.coords.length - start;
                // Dots are drawn only when more than one point (two floats) is left.
                if (count > 2)
                    canvas.drawPoints(path.coords, start, count, pointPaint);
            }
            i++;

        }

        // draw curve line
         i = 0;
        for (SvgLoader.SvgPath path : lines) {
            if (i>lineIndex) break;
            // Earlier lines take their alpha from setColor. Only the current line gets lineAlpha.
            linePaint.setColor(withFade ? Color.BLACK : path.color);

            int k = lastIndexes[i];
            if (k == path.getPointCount()-1) k ++;
            if (i == lineIndex) {
                linePaint.setAlpha(lineAlpha);
                k=pointIndex;
            }
            float[] edges = path.getEdges();
            // Each connected point adds one four-float segment. For example, k = 3 draws 12
            // floats, which is three segments, capped at the edge array length.
            int count = Math.min(k * 4, edges.length);
            if ( style == ConnectDotStyle.NORMAL || style.gradient == ConnectDotStyle.Gradient.GRADIENT_UNIVERSAL) {
                Shader shader = style == ConnectDotStyle.NORMAL ? null : shaders[shaders.length - 1];
                linePaint.setShader(shader);
                if ( count > 0)
                    canvas.drawLines(edges, 0, count, linePaint);
            } else if ( count > 0) {
                Shader shader = shaders[i];
                if ( shader != null) {
                    linePaint.setShader(shader);
                    // Per-line gradients are drawn one segment at a time so that each segment uses
                    // its own rotated local matrix.
                    for (int j=0;j<count;j+=4) {
                        int rKey = ConnectDotView.rotationKey(i, j);
                        Matrix mat = matrices.get(rKey);
                        shader.setLocalMatrix(mat);
                        canvas.drawLines(edges, j, 4, linePaint);
                    }
                }
            }
            i++;
        }

        // Leaves the current line's shader holding the matrix stored under rotationKey(lineIndex,
        // pointIndex + 1).
        if ( style.gradient == ConnectDotStyle.Gradient.GRADIENT_PER_LINE && shaders != null) {
            int rKey = ConnectDotView.rotationKey(lineIndex,pointIndex+1);
            Shader shader = shaders[lineIndex];
            shader.setLocalMatrix(matrices.get(rKey));
        }

    }

    /**
     * Briefly shows the whole drawing at full alpha, then restarts the point-by-point loop. Static
     * mode goes straight to the loop.
     */
    private void startEndAnimation(){
        if ( lines == null) return;
        if ( hasFrameBitmap() ) {
            // Clears strokes built up from the previous pass.
            frameBitmap.eraseColor(style.isBlack() ? bgColor : 0xFFFFFFFF);
        }

        if ( staticMode ) {
            startLoop();
            return;
        }

        if (endAnimator != null) {
            // Listeners are removed before cancel, because cancel fires onAnimationEnd, and that
            // would start another loop.
            endAnimator.removeAllListeners();
            endAnimator.cancel();
        }
        stopLoop();
        lineIndex = lastIndexes.length -1;
        // Stops one point short of lastIndexes for the last path, as the intro frames of
        // encodeVideo do.
        pointIndex =  lastIndexes[lineIndex] -1;
        fadeActive = withFade;
        alpha = 255;
        invalidate();

        // The single-value animator is used only as a 300 ms timer for the end listener.
        endAnimator = ValueAnimator.ofInt(1).setDuration(300);
        endAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                endAnimator = null;
                alpha = 50;
                if ( hasFrameBitmap() ) {
                    frameBitmap.eraseColor(style.isBlack() ? bgColor : 0xFFFFFFFF);
                }
                startLoop();
            }
        });
        endAnimator.start();
    }

    /**
     * Replays the drawing from the first point, and at the end optionally fades in the background
     * picture.
     */
    private void startLoop(){
        if (loopAnimator != null) loopAnimator.cancel();

        fadeActive = false;

        lineIndex = pointIndex = 0;
        alpha = 50;
        loopAnimator = ValueAnimator.ofFloat(0,1f);
        loopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        loopAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Each repeat connects one more point, then moves to the next path at point 0.
                // After the last path the loop stops.
                if (pointIndex < lastIndexes[lineIndex]){
                    pointIndex++;
                } else if ( lineIndex < lines.size() - 1 ){
                    lineIndex++;
                    pointIndex = 0;
                } else {
                    loopAnimator.cancel();
                    if ( withFade ) {
                        fadeActive = true;
                        boolean applyAnim;
                        // With no stored snapshot, the rendered bitmap is borrowed for the
                        // 2-second fade and cleared afterwards, so later frames go back to the
                        // normal snapshot == null path.
                        if (snapshot == null) {
                            snapshot = style == ConnectDotStyle.NORMAL ? normalBitmap : gradientBitmap;
                            applyAnim = true;
                        } else applyAnim = false;
                        if ( snapshot != null) {
                            fadePaint = new Paint();
                            ValueAnimator va = ValueAnimator.ofInt(0, 255).setDuration(2000);
                            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int value = (int) animation.getAnimatedValue();
                                    fadePaint.setAlpha(value);
                                    invalidate();
                                }
                            });
                            if ( applyAnim ) {
                                va.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        snapshot = null;
                                    }
                                });
                            }
                            va.start();
                        }
                    }
                    // Redraws the finished picture at full line alpha.
                    alpha = 255;
                    invalidate();
                }
            }
        });
        loopAnimator.setRepeatMode(ValueAnimator.RESTART);
        loopAnimator.setRepeatCount(ValueAnimator.INFINITE);
        int count = 0;
        for (int i=0;i<lastIndexes.length;i++) {
            count += lastIndexes[i];
        }
        // Each repeat advances one point, so a full pass takes about 500 ms; for example, 100
        // points gives 5 ms per step. The max keeps the duration at least 1 ms past 500 points.
        // A zero sum is treated as one point.
        int duration = Math.max(1,500 / Math.max(1, count));
        loopAnimator.setDuration(duration);
        loopAnimator.start();
    }

    boolean hasFrameBitmap() {
        return frameBitmap != null && !frameBitmap.isRecycled();
    }

    /**
     * Only acts while the loop is running. pointIndex is set to the point count, so the edge count
     * clamps to the whole path.
     */
    public void skipToEnd() {
        if (loopAnimator.isRunning()) {
            loopAnimator.cancel();
            lineIndex = lines.size() - 1;
            pointIndex = lines.get(lineIndex).getPointCount();
            // With fadeActive, drawFrame paints the snapshot or rendered bitmap behind the lines.
            if ( withFade )
                fadeActive = true;
            invalidate();
        }

    }

    public void stopLoop(){
        if (loopAnimator != null) {
            loopAnimator.cancel();
            // Clearing the field lets later code tell that no loop exists.
            loopAnimator = null;
        }
    }

    /**
     * Writes frames in order: five frames of the finished picture, the point-by-point drawing, an
     * optional fade, a hold, and a fade-in of the end icon. Progress is reported after each frame.
     */
    public void encodeVideo(File file, ProgressListener listener){
        Logger2.log("encode start");
        long startTimer = System.currentTimeMillis();

        int total = 0;
        for (int i=0;i<lastIndexes.length;i++) {
            total += lastIndexes[i];
        }

        // Aims for about 90 drawing frames. For example, 450 points gives a step of 5, and fewer
        // than 180 points gives a step of 1.
        int step = Math.max(1,total / 90);
        // Half a second at 30 frames per second, which is 15 frames.
        int endFrames = (int) (30 * 0.5);


        int w = 640;
        int h = 640;
        VideoCreator creator = VideoCreator.buildCreator(file.getAbsolutePath(), w,h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float scale = ((float)w) / 2048.0F;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // This is an estimate for progress only. The loops below decide the real frame count, and
        // endFrames is counted once here for the hold and again below for the icon fade.
        int frameCount = 5 + endFrames;


        for (int i=0;i<lastIndexes.length;i++) {
            frameCount += lastIndexes[i] / step;
        }
        if ( withFade ) {
            if ( snapshot == null ) {
                frameCount++;
            } else {
                frameCount += (int) (30 * 0.5f);
            }
        }
        frameCount += endFrames;

        // Finds the last path that has any points to connect. This path is used for the finished
        // picture in the intro frames.
        int endLineIndex = 0;
        for (int i=0;i<lastIndexes.length; i++) {
            if ( lastIndexes[i] > 0 )
                endLineIndex = i;
        }
        int endPointIndex = lastIndexes[endLineIndex] - 1;

        creator.setBgColor(style.isBlack() ? bgColor : 0xFFFFFFFF);
        int frameCounter = 0;
        boolean withBg = hasFrameBitmap();
        Bitmap tmpBitmap = null;
        Canvas tmpCanvas = null;
        // with a frame bitmap, lines are drawn off-screen and copied onto the video frame
        Canvas drawCanvas = canvas;
        if ( withBg ) {
            tmpCanvas = new Canvas(bitmap);
            tmpBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(tmpBitmap);
            tmpBitmap.eraseColor(style.isBlack() ? bgColor : 0xFFFFFFFF);
        }
        Rect toRect = new Rect();
        toRect.set(0,0, w,h);
        // The intro shows the finished state, with the background bitmap only when fading is
        // enabled.
        drawFrame(canvas, matrix, endLineIndex, endPointIndex, withFade, null, true);
        for (int i=0; i < 5; i++ ) {
            creator.generateFrame(bitmap);
            listener.onProgress(frameCounter/(float)frameCount);
            frameCounter++;
        }
        for (int i=0;i<lines.size(); i++) {
            int k = lastIndexes[i];
             // Starts at point 1 and advances by step. The last iteration snaps to the end of the
             // path. Example: k = 10 and step = 4 draw j = 1, 5, then 9 with fade, or 10 at alpha
             // 255 without fade.
             for (int j=1; j<k;j+=step) {
                 bitmap.eraseColor(Color.TRANSPARENT);
                 int bgAlpha = 40;
                 if ( j + step >= k) {
                     j = k - 1;
                     if ( !withFade ) {
                         bgAlpha = 255;
                         j = k;
                     }
                 }
                 drawFrameAlpha(drawCanvas, matrix, i, j, false,null,true, bgAlpha);
                 if ( withBg ) {
                     tmpCanvas.drawBitmap(tmpBitmap, 0, 0, null);
                 }
                 creator.generateFrame(bitmap);
                 listener.onProgress(frameCounter/(float)frameCount);
                 frameCounter++;
             }
        }

        // Mirrors the loop's ending: a single frame with the rendered bitmap when there is no
        // snapshot, otherwise a 15-frame fade-in of the snapshot.
        if ( withFade ) {
            int i = lines.size() - 1;
            int j = lastIndexes[i] - 1;
            if ( snapshot == null ) {
                bitmap.eraseColor(Color.TRANSPARENT);
                drawFrame(drawCanvas, matrix, i, j, true,null,true);
                if ( withBg ) {
                    tmpCanvas.drawBitmap(tmpBitmap, 0, 0, null);
                }
                creator.generateFrame(bitmap);
                listener.onProgress(frameCounter/(float)frameCount);
                frameCounter++;
            } else {

                Paint paint = new Paint();
                int total2 = (int) (30 * 0.5f);
                // Gives 255 / 15 = 17 per frame, so alpha runs 0 to 238 and the last frame is
                // forced to 255.
                int unit = 255 / total2;
                for (int m=0; m < total2; m++) {
                    if (m == total2-1)
                        paint.setAlpha(255);
                    else paint.setAlpha(m* unit);
                    bitmap.eraseColor(Color.TRANSPARENT);
                    drawFrame(drawCanvas, matrix, i, j, true,paint,true);
                    if ( withBg ) {
                        tmpCanvas.drawBitmap(tmpBitmap, 0, 0, null);
                    }
                    creator.generateFrame(bitmap);
                    listener.onProgress(frameCounter/(float)frameCount);
                    frameCounter++;
                }
            }

        }

        // Holds the last frame still for half a second.
        for (int i=0; i < endFrames; i++ ) {
            creator.generateFrame(bitmap);
            listener.onProgress(frameCounter/(float)frameCount);
            frameCounter++;
        }
        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), style.isBlack() ? R.drawable.video_end_black : R.drawable.video_end_white);

        Paint paint = new Paint();
        int alphaUnit = 255 / endFrames;
        // Drops the path scale left on this canvas so the icon draws in pixel coordinates.
        canvas.setMatrix(null);
        for (int i=0; i<endFrames; i++){
            if (i==endFrames-1)
                paint.setAlpha(255);
            else paint.setAlpha(i* alphaUnit);
            canvas.drawColor(style.isBlack() ? bgColor : 0xFFFFFFFF);
            canvas.drawBitmap(iconBitmap, 0,0, paint);
            creator.generateFrame(bitmap);
            listener.onProgress(frameCounter/(float)frameCount);
            frameCounter++;
        }

        creator.endVideo();

        Logger2.log("encode elapse: " + (System.currentTimeMillis() - startTimer) + "ms");
    }

    /**
     * Sets up all drawing state from the data and starts the end animation. Any exception is
     * printed, and the fields assigned before it stay as they are.
     */
    public void loadData(Data data, boolean staticMode){
        this.staticMode = staticMode;
        // data.style is used as an ordinal into ConnectDotStyle.
        this.style = ConnectDotStyle.values()[data.style];
        this.uri = data.uri;
        this.lastIndexes = data.lastIndexes;
        bgColor = ContextCompat.getColor(getContext(), R.color.gray19);
        try {
            lines = SvgLoader.loadSvg(getContext(), data.uri);
            int[] colors = ConnectDotView.buildPaletteRotation(data.gradientOffset);

            shaders = new Shader[lines.size() + 1];
            // The shared gradient runs diagonally and repeats every 614.4 units in the 2048-unit
            // path space.
            shaders[shaders.length - 1] = new LinearGradient(0,0, 614.4F, 614.4F, colors, null, Shader.TileMode.REPEAT);
            if (lastIndexes == null) {
                lastIndexes = new int[lines.size()];
                for (int i = 0; i < lines.size(); i++) {
                    lastIndexes[i] = lines.get(i).getPointCount() - 1;
                }
            }
            // Fading is on in static mode or whenever a snapshot image is supplied.
            withFade = staticMode||!TextUtils.isEmpty(data.snapshotPath);
            if ( !TextUtils.isEmpty(data.snapshotPath)) {
                snapshot = BitmapFactory.decodeFile(data.snapshotPath);
            } else {
                if ( size <= 0 ) {
                    size = AppConfig.popupHeight;
                }
                // Renders the styled SVG text once into a size x size bitmap that serves as the
                // background picture.
                SVG svg = SVG.getFromString(SvgLoader.readSvgTextStyled(getContext(), uri, 4, false, withFade));
                Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                svg.renderToCanvas(canvas);
                normalBitmap = bitmap;
                // In static mode the tint goes onto a copy, so normalBitmap stays untinted.
                // Otherwise both fields refer to the same bitmap.
                if ( staticMode ) {
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    canvas.setBitmap(bitmap);
                }
                // In this branch withFade equals staticMode, so the tint always runs.
                if ( !withFade || staticMode ) {
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // SRC_ATOP paints the gradient only over pixels the SVG already drew and keeps
                    // their alpha.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                    paint.setShader(new LinearGradient(0, 0, 614.4F, 614.4F, colors, null, Shader.TileMode.REPEAT));
                    canvas.drawPaint(paint);
                }
                gradientBitmap = bitmap;

            }
            for (int i=0;i<lines.size(); i++) {
                SvgLoader.SvgPath path = lines.get(i);
                // Each per-line gradient starts at the path's first point and runs 2048 units
                // along its first segment.
                double ang = Math.atan2( path.coords[3] - path.coords[1], path.coords[2] - path.coords[0]);
                float floatX = (float) (path.coords[0] + 2048.0 * Math.cos(ang));
                float floatY = (float) (path.coords[1] + 2048.0 * Math.sin(ang));

                float[] floats = new float[]{path.coords[0],path.coords[1], floatX, floatY};
                LinearGradient shader = new LinearGradient(floats[0], floats[1], floats[2], floats[3], colors, null, Shader.TileMode.REPEAT);
                shaders[i] = shader;
                int rKey = ConnectDotView.rotationKey(i, 0);
                // The first segment uses an identity matrix, so its gradient keeps the base
                // direction.
                matrices.put(rKey, new Matrix());
                Matrix matrix = new Matrix();
                float[] edges = path.getEdges();
                int k = lastIndexes[i];
                if (k == path.getPointCount()-1) k = path.getPointCount();
                int count = k * 4;
                double lastAng = 0;
                // Adds each segment's change in angle, in degrees, turning around the segment's
                // start. Each stored matrix is a copy, so later rotations don't alter earlier
                // entries.
                for (int j=4;j<count;j+=4) {
                    rKey = ConnectDotView.rotationKey(i,j);
                    ang = Math.atan2(edges[j+3]-edges[j+1], edges[j+2]-edges[j+0]);
                    float rotate = (float) Math.toDegrees(ang - lastAng);
                    matrix.postRotate(rotate , edges[j],edges[j+1]);
                    matrices.put(rKey, new Matrix(matrix));
                    lastAng = ang;

                }

            }

            startEndAnimation();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the end flash and the loop so neither runs on a detached view.
        if (endAnimator != null) {
            endAnimator.removeAllListeners();
            endAnimator.cancel();
            endAnimator = null;
        }
        stopLoop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ( lines != null ) {

            if ( hasFrameBitmap() ) {
                drawFrame(bufferCanvas, scaleMatrix, lineIndex, pointIndex, fadeActive, fadePaint, true);
                canvas.drawBitmap(frameBitmap, 0,0,null);
            } else {
                drawFrame(canvas, scaleMatrix, lineIndex, pointIndex, fadeActive, fadePaint, false);
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a width of 1024 gives a scale of 0.5 from path space.
        if (w > 0) {
            float v = (float)w / 2048.0F;
            scaleMatrix.setScale(v, v);
            size = Math.min(w , AppConfig.popupHeight);

            // A buffer that is too small is replaced, and a larger one is reconfigured down so its
            // memory is reused.
            if ( frameBitmap == null || frameBitmap.getWidth() < size  ) {
                frameBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            if ( frameBitmap.getWidth() > size  ) {
                frameBitmap.reconfigure(size, size, Bitmap.Config.ARGB_8888);
            }
            // style can still be null before loadData, in which case the buffer starts white.
            frameBitmap.eraseColor(style!=null && style.isBlack() ? bgColor : 0xFFFFFFFF);
            bufferCanvas.setBitmap(frameBitmap);
        }
    }

    /**
     * Loads the data in the non-static mode.
     */
    public void setData(Data data) {
        loadData(data,false);
    }

    /**
     * A new style clears the built-up strokes and replays the end flash and loop. Setting the
     * current style again does nothing.
     */
    public void setStyle(ConnectDotStyle style) {
        if (this.style != style) {
            this.style = style;
            if ( hasFrameBitmap() ) {
                frameBitmap.eraseColor(style.isBlack() ? bgColor : 0xFFFFFFFF);
            }
            startEndAnimation();
        }

    }

}
