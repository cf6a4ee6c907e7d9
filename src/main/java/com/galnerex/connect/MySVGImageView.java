/*
 * Image view that shows a dot-to-dot puzzle's thumbnail. loadDataWithRefresh chooses the source:
 * an ad image, a saved snapshot file, or the SVG parsed into point paths by SvgLoader. renderPaths
 * draws those paths into a 2048-unit picture, with the connected part of each path as lines and
 * the rest as dots. The returned float is the puzzle's progress: 1 when complete and 0 for ads and
 * snapshots.
 */
package com.galnerex.connect;

import app.drawing.Logger2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.caverock.androidsvg.SVG;
import com.e.d2d.data.Data;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class MySVGImageView extends AppCompatImageView {
	private List<SvgLoader.SvgPath> segments;
	private Matrix matrix = new Matrix();
	private static final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF bounds = new RectF();
	private Uri uri;

	static {
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.BLACK);
		linePaint.setStrokeWidth(2 * Resources.getSystem().getDisplayMetrics().density);

		pointPaint.setStyle(Paint.Style.STROKE);
		pointPaint.setColor(Color.BLACK);
		pointPaint.setStrokeCap(Paint.Cap.ROUND);
		pointPaint.setTextAlign(Paint.Align.CENTER);
		pointPaint.setStrokeWidth(4 * Resources.getSystem().getDisplayMetrics().density);
	}


	public MySVGImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}


	/**
	 * Expects lastIndexes, when given, to hold one entry per segment, each the index of that
	 * segment's last connected point. If every entry is at the final point the puzzle is finished,
	 * so the full SVG is drawn and 1 is returned, even in cache mode. With no saved indexes each
	 * path starts 15 percent connected and the result is negated. In cache mode a snapshot is
	 * already shown, so only the progress is computed.
	 */
	private float renderPaths(int[] lastIndexes, boolean fromCache) {

		if (segments == null) return 0;

		if (lastIndexes != null) {
			boolean ok = true;
			for (int i = 0; i < lastIndexes.length; i++) {
				if (lastIndexes[i] != segments.get(i).getPointCount() - 1) {
					ok = false;
					break;
				}
			}
			if (ok) {
				try {
					SVG svg = SVG.getFromString(SvgLoader.readSvgText(getContext(), uri, 4));
					Picture picture = svg.renderToPicture();
					setImageDrawable(new PictureDrawable(picture));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return 1;
			}
		}

		/*no saved progress: start with 15 percent of each line's points connected*/
		int direction = 1;
		if (lastIndexes == null) {
			direction = -1;
			int count = 0;
			for (SvgLoader.SvgPath p:segments) {
				count += p.getPointCount();
			}

			lastIndexes = new int[segments.size()];
			for (int i = 0; i < lastIndexes.length; i++) {
				// E.g. a 20-point path starts at index 3: lines join points 0 to 3 and dots begin
				// at point 3.
				lastIndexes[i] = (int) (segments.get(i).getPointCount() * 0.15f);
			}
		}

		Path[] paths = null;
		if (!fromCache) {
			paths = new Path[segments.size()];
		}
		int connectedCount = 0;
		int pointCount = 0;
		for (int i = 0; i < segments.size(); i++) {
			SvgLoader.SvgPath p = segments.get(i);
			float[] coords = p.coords;

			if (paths != null) {
				paths[i] = new Path();
				paths[i].moveTo(coords[0], coords[1]);
				for (int y = 1; y < lastIndexes[i] + 1; y++) {
					paths[i].lineTo(coords[y * 2], coords[y * 2 + 1]);
				}
			}



			pointCount += p.getPointCount();
			connectedCount += lastIndexes[i];
		}

		// Connected indexes over total points: paths of 20 and 40 points at indexes 3 and 6 give
		// 9/60 = 0.15, or -0.15 when there is no saved progress.
		float progress = (direction * (float)connectedCount) / pointCount;

		if (fromCache) return progress;

		Picture picture = new Picture();

		// Records on a 2048 by 2048 canvas; lines are drawn first so the dots stay on top.
		Canvas newCanvas = picture.beginRecording(2048, 2048);

		int index = 0;
		for (Path p : paths) {
			linePaint.setColor(segments.get(index).color);
			newCanvas.drawPath(p, linePaint);
			index++;
		}

		for (int i = 0; i < segments.size(); i++) {
			float[] coords = segments.get(i).coords;
			int offset = lastIndexes[i] * 2;
			pointPaint.setColor(segments.get(i).color);
			// Dots start at the last connected point, so that point shows as a dot as well as the
			// end of the drawn line.
			newCanvas.drawPoints(coords, offset, coords.length - offset, pointPaint);
		}

		picture.endRecording();

		setImageDrawable(new PictureDrawable(picture));

		return progress;
	}


	public float loadData(Data data) {
		return loadDataWithRefresh(data, false);
	}

	public float loadDataWithRefresh(Data data, boolean refresh) {
		if ("AD".equals(data.category)) {
			// The art file is used only if it is over 1024 bytes and the item is not limited to
			// the my-work list; otherwise the index image is loaded.
			if (!data.showInMyWorkOnly && !TextUtils.isEmpty(data.artPath) && new File(data.artPath).exists() && new File(data.artPath).length() > 1024) {
				Picasso.get().load(new File(data.artPath)).into(this);
			} else if (!TextUtils.isEmpty(data.indexPath)) {
				Picasso.get().load(Uri.parse(data.indexPath)).into(this);
			}
			return 0;
		}

		if (!TextUtils.isEmpty(data.snapshotPath)) {
			// Refresh drops Picasso's cached copy so a rewritten snapshot file is read again.
			if (refresh) {
				Logger2.log("invalidate " + data.snapshotPath);
				Picasso.get().invalidate(new File(data.snapshotPath));
			}
			Picasso.get().load(new File(data.snapshotPath)).into(this);
			return 0;
		}

		// When a line snapshot exists it is displayed directly, and the SVG is still loaded to
		// compute progress.
		boolean fromCache = !TextUtils.isEmpty(data.lineSnapshotPath);

		if (fromCache) {
			if (refresh) {
				Logger2.log("invalidate " + data.lineSnapshotPath);
				Picasso.get().invalidate(new File(data.lineSnapshotPath));
			}
			Picasso.get().load(new File(data.lineSnapshotPath)).into(this);
		}

		uri = data.uri;

		try {
			// If loading throws, segments is cleared and progress is 0.
			segments = SvgLoader.loadSvg(getContext(), data.uri);
		} catch (Exception ex) {
			segments = null;
			ex.printStackTrace();
		}

		return renderPaths(data.lastIndexes, fromCache);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		matrix.setScale(w / 2048.0F, w / 2048.0F);
	}
}
