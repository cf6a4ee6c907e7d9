/*
 * Turns one- and two-finger touch gestures into a scale-then-translate Matrix that places content
 * of contentWidth by contentHeight inside a view of viewWidth by viewHeight, and pushes each new
 * matrix to the registered MatrixListeners. setSizes or setSizesAndScale must run first, because
 * fitContent derives the fit scale, the scale limits and a centered position from those sizes.
 * onTouchEvent captures a start state once per gesture and recomputes scale and translation from
 * it on each move, so panning and pinching share startDistance, the pivot and the start
 * translation. updateMatrix rebuilds the matrix from scale and translateX/Y and notifies the
 * listeners.
 */
package app.drawing;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * ズーム用のコントローラ
 *
 */
public class ZoomController {

	/** リスナ */
	Set listeners;
	/** ポインタカウント */
	int pointerCount = 0;
	/** スケール */
	float scale = 1;
	/** タッチ操作の有効・無効状態 */
	boolean touchEnabled = true;
	/** 最小スケールの割合 */
	float minScaleRatio = 0.53f;
	/** タッチした時のスケール */
	float baseScale = 1;
	/** 最後のタッチ位置 */
	PointF lastPoint = new PointF();
	/** 離した指の位置 */
	PointF midPoint = new PointF();
	/** カンバスの幅 */
	int viewWidth;
	/** カンバスの高さ */
	int viewHeight;
	/** タッチパッドの左上位置 */
	float translateX;
	/** タッチパッドの左上位置 */
	float translateY;
	/** タッチの原点指定 */
	float centerX;
	/** タッチの原点指定 */
	float centerY;
	/** 作業用の行列データ */
	@SuppressWarnings("unused")
	float[] matrixValues = new float[9];
	/** パン操作の有効・無効状態 */
	boolean panEnabled = true;
	/** 移動開始時点のx座標 */
	float startTranslateX;
	/** 移動開始時点のy座標 */
	float startTranslateY;
	/** 最小スケール */
	float minScale;
	/** 最大スケール */
	float maxScale;
	/** 移動時に使う行列 */
	Matrix matrix = new Matrix();
	/** ビットマップの幅 */
	int contentWidth;
	/** ビットマップの高さ */
	int contentHeight;
	/**
	 * Screen point where the current pan or pinch began; the translation formulas keep the content
	 * point under it fixed while zooming.
	 */
	float pivotStartX;
	float pivotStartY;
	/**
	 * Zero until a gesture's start state is captured. It then holds the finger spread at pinch
	 * start, or the first move length for a pan, and also marks that the gesture has started.
	 */
	float startDistance;
	/**
	 * True after a single-finger move has panned; the next two-finger move then re-captures the
	 * start state instead of scaling.
	 */
	boolean panned;
	boolean initialized;
	/**
	 * Set once two fingers have moved in this gesture, so a later single-finger pan starts from
	 * the midpoint with the lifted finger.
	 */
	boolean multiTouch;
	/** 初期状態のスケール */
	float startScale;
	/** 表示範囲内への位置補正を行うかどうか */
	boolean centering;
    /**
     * Scale change of the current pinch relative to baseScale; it is reset on ACTION_DOWN and
     * still applied while panning afterwards.
     */
    float pinchDelta;
    /**
     * A fifth of the platform touch slop, using integer division, so for example 16 becomes 3.
     */
    float touchSlop;

    /**
	 * コンストラクタ
	 * @param context
	 * @param listener 初回のステータス通知リスナ
	 */
	public ZoomController(Context context, MatrixListener listener) {
		listeners = new HashSet();
		listeners.add(listener);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop() / 5;
	}

	/**
	 * スケールを設定
	 *
	 * @param pinchDelta
	 */
	private void applyScale(float pinchDelta) {
		this.scale = baseScale + pinchDelta;
		this.scale = FloatMath.clamp(scale, minScale, maxScale);
	}

	/**
	 * 画像領域のタッチパッドに対する位置を設定
	 * @param x x座標
	 * @param y y座標
	 */
	private void setTranslation(float x, float y) {
		this.translateX = x;
		this.translateY = y;
	}

	/**
	 * リスナを追加
	 *
	 * @param listener
	 */
	public void addListener(MatrixListener listener) {
		listeners.add(listener);
	}

	/**
	 * リスナを流し込み、コントローラのリストを消す
	 * @return リスナ
	 */
	public Set drainListeners() {
		// Returns a copy before clearing, so the caller keeps the listeners while this controller
		// notifies none until addListener is called again.
		Set listeners = new HashSet();
		listeners.addAll(this.listeners);
		this.listeners.clear();
		return listeners;
	}

	/**
	 * コンテントビットマップにフィットさせるように拡大縮小させる
	 */
	public void fitContent() {
		// Picks the axis that limits the fit. For example, view 1080x1920 and content 2000x1000
		// give 0.5625 <= 2.0, so scale = 1080/2000 = 0.54, minScale = 0.2862 and maxScale =
		// min(12.96, 10) = 10.
		if ((float)viewWidth / (float)viewHeight <= (float)contentWidth / (float)contentHeight) {
			scale = (float)viewWidth / (float)contentWidth;
		} else {
			scale = (float)viewHeight / (float)contentHeight;
		}
		minScale = minScaleRatio * scale;
		maxScale = Math.min(scale * 24, 10);
		translateX = viewWidth / 2.0f - contentWidth / 2.0f;
		translateY = viewHeight / 2.0f - contentHeight / 2.0f;
		centerX = translateX + contentWidth * (1 - scale) / 2;
		centerY = translateY + contentHeight * (1 - scale) / 2;
		// Centering is on only around this call, so updateMatrix snaps the fitted content into
		// view here but never during touch handling.
		centering = true;
		updateMatrix();
		centering = false;
		// A positive startScale is a multiple of the fit scale and is applied centered, without
		// the min/max limits.
		if (startScale > 0) {
			setScale(scale * startScale);
		}
	}

	/**
	 * スケールを返す
	 * @return スケール
	 */
	public float getScale() {
		return scale;
	}

	/**
	 * 最大スケールを取得
	 * @return 最大スケール
	 */
	public float getMaxScale() {
		return maxScale;
	}

	/**
	 * 最小スケールを取得
	 * @return 最小スケール
	 */
	public float getMinScale() {
		return minScale;
	}

	/**
	 * サイズを設定
	 * */
	public void setSizes(int viewWidth, int viewHeight,
			int contentWidth, int contentHeight) {
		setSizesAndScale(viewWidth, viewHeight, contentWidth, contentHeight, 0);
	}

	/**
	 * サイズとスケールを設定
	 * */
	public void setSizesAndScale(int viewWidth, int viewHeight,
			int contentWidth, int contentHeight, float startScale) {
		this.startScale = startScale;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		matrix = new Matrix();
		this.contentWidth = contentWidth;
		this.contentHeight = contentHeight;
		fitContent();
		initialized = true;
	}

    /**
     * タッチイベントのコントローラ
     *
     * @param event
     * @return
     */
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_UP:
			pointerCount = 0;
			break;
		case MotionEvent.ACTION_DOWN:
			pointerCount = 1;
			// タッチ開始時の状態を初期化
			startDistance = 0;
			pinchDelta = 0;
			baseScale = scale;
			multiTouch = false;
			panned = false;
			lastPoint.set(event.getX(), event.getY());
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			pointerCount++;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			pointerCount--;
			// midPoint keeps the lifted finger, and lastPoint takes the other of the first two
			// pointers, so a later pan delta is measured from a finger that is still down.
			int index = event.getActionIndex();
			midPoint.set(event.getX(index), event.getY(index));
			index = (index == 0) ? 1: 0;
			lastPoint.set(event.getX(index), event.getY(index));
			break;
		case MotionEvent.ACTION_MOVE:
			if (pointerCount < 2) {
				if (panEnabled) {
					float deltaX = event.getX() - lastPoint.x;
					float deltaY = event.getY() - lastPoint.y;
					// 移動量がタッチスロップ以下だったら移動しない
					if (panned || Math.abs(deltaX) > touchSlop
							|| Math.abs(deltaY) > touchSlop) {
						float touchX = event.getX();
						float touchY = event.getY();
						if (multiTouch) {
							// マルチタッチからシングルタッチ状態に復帰した場合は、
							// 現在の位置と離した指の位置との中間位置を採用する
							touchX = (touchX + midPoint.x) / 2;
							touchY = (touchY + midPoint.y) / 2;
						}
						// The first pan move captures the start state. After a pinch,
						// startDistance is already set, so the pan continues from the pinch's
						// start and pinchDelta keeps its zoom.
						if (startDistance == 0) {
							startDistance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
							startTranslateX = translateX;
							startTranslateY = translateY;
							pivotStartX = touchX;
							pivotStartY = touchY;
						}
						// Moves by the finger offset, then subtracts pinchDelta times the pivot's
						// position relative to the scaled content, which keeps the pivot point
						// fixed. Example: content 1000 wide at baseScale 1, translate 0, pivot 500
						// and pinchDelta 0.5 give -250, so the 1500-wide content still centers on
						// 500.
						setTranslation(
								startTranslateX - (pivotStartX - touchX)
									- contentWidth / 2.0f * (1 - (startTranslateX + contentWidth * baseScale / 2 - pivotStartX) / (contentWidth * baseScale / 2)) * pinchDelta,
								startTranslateY - (pivotStartY - touchY)
									- contentHeight / 2.0f * (1 - (startTranslateY + contentHeight * baseScale / 2 - pivotStartY) / (contentHeight * baseScale / 2)) * pinchDelta);
						updateMatrix();
						panned = true;
					}
				}
			} else if (event.getPointerCount() == 2) {
				multiTouch = true;
				// 2本指操作の拡大縮小時の処理
				float deltaX = event.getX(0) - event.getX(1);
				float deltaY = event.getY(0) - event.getY(1);
				float pivotX = (event.getX(0) + event.getX(1)) / 2;
				float pivotY = (event.getY(0) + event.getY(1)) / 2;
				float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
				// Scaling happens only after a start spread is captured and no pan came before it;
				// otherwise this move records a new start state.
				if (startDistance != 0 && !panned) {
					// 指の距離の変化が小さかったらスケールを変えない
					if (distance - startDistance >= 10 || distance - startDistance <= -10) {
						// 指の距離の変化量からスケールの変化量を算出
						pinchDelta = (distance - startDistance) / startDistance * baseScale;
						// 最大・最小スケールの範囲に収める
						if (baseScale + pinchDelta > maxScale) {
							pinchDelta = maxScale - baseScale;
						}
						if (baseScale + pinchDelta < minScale) {
							pinchDelta = minScale - baseScale;
						}
						applyScale(pinchDelta);
					}
				} else {
					startDistance = distance;
					startTranslateX = translateX;
					startTranslateY = translateY;
					pivotStartX = pivotX;
					pivotStartY = pivotY;
				}
				setTranslation(
						startTranslateX - (pivotStartX - pivotX)
							- contentWidth / 2.0f * (1 - (startTranslateX + contentWidth * baseScale / 2 - pivotStartX) / (contentWidth * baseScale / 2)) * pinchDelta,
						startTranslateY - (pivotStartY - pivotY)
							- contentHeight / 2.0f * (1 - (startTranslateY + contentHeight * baseScale / 2 - pivotStartY) / (contentHeight * baseScale / 2)) * pinchDelta);
				updateMatrix();
				// Clearing panned lets the next two-finger move scale again.
				panned = false;
			}
			// Stored after every move, so the slop test compares against the previous move, not
			// the touch-down point.
			lastPoint.set(event.getX(), event.getY());
			break;
		}
		return true;
	}

	/**
	 * 外部から呼ばれるスケール操作
	 * @param scale
	 */
	void setScale(float scale) {
		this.scale = scale;
		// Centers the content at the new scale, without applying minScale or maxScale.
		setTranslation((viewWidth - contentWidth * scale) / 2, (viewHeight - contentHeight * scale) / 2);
		updateMatrix();
	}

	/**
	 * タッチ操作の有効・無効を設定する
	 *
	 * @param touchEnabled
	 */
	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	/**
	 * パン操作の有効・無効を設定する
	 *
	 * @param panEnabled
	 */
	public void setPanEnabled(boolean panEnabled) {
		this.panEnabled = panEnabled;
	}

	/**
	 * マトリクスを更新(画像位置の移動)
	 */
	void updateMatrix() {
		matrix.reset();
		// Scale is applied before translation, so translateX/Y are the screen position of the
		// content's top-left corner.
		matrix.postScale(scale, scale);
		float translateX = this.translateX;
		float translateY = this.translateY;
		if (centering) {
			// コンテンツが表示範囲内におさまるように位置を補正する
			// ビットマップがデバイスの画面より小さくなっている場合は、中央に移動する
			if (contentWidth * scale < viewWidth) {
				translateX = viewWidth / 2.0f - contentWidth * scale / 2;
			} else {
				// When the content is wider than the view, a left gap (translateX > 0) snaps
				// translateX to 0, and a right gap snaps it to viewWidth - contentWidth*scale. The
				// Y axis works the same way.
				float clampedX = translateX > 0
						? viewWidth / 2.0f - contentWidth * scale / 2 - (viewWidth - contentWidth * scale) / 2
						: translateX;
				if (translateX + contentWidth * scale < viewWidth) {
					translateX = viewWidth / 2.0f - contentWidth * scale / 2 + (viewWidth - contentWidth * scale) / 2;
				} else {
					translateX = clampedX;
				}
			}
			if (contentHeight * scale < viewHeight) {
				translateY = viewHeight / 2.0f - contentHeight * scale / 2;
			} else {
				float clampedY = translateY > 0
						? viewHeight / 2.0f - contentHeight * scale / 2 - (viewHeight - contentHeight * scale) / 2
						: translateY;
				if (translateY + contentHeight * scale < viewHeight) {
					translateY = viewHeight / 2.0f - contentHeight * scale / 2 + (viewHeight - contentHeight * scale) / 2;
				} else {
					translateY = clampedY;
				}
			}
		}
		// Writes the corrected position back so later gestures start from it.
		this.translateX = translateX;
		this.translateY = translateY;
		matrix.postTranslate(translateX, translateY);
		// Listeners receive this controller's own Matrix instance, with immediate set to false.
		for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
			((MatrixListener)iter.next()).onMatrixChanged(matrix, false);
		}
	}

	/**
	 * マトリクスを設定する
	 *
	 * @param matrix
	 */
	public void setMatrix(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		// スケールを範囲内に制限する
		scale = values[Matrix.MSCALE_X];
		scale = FloatMath.clamp(scale, minScale, maxScale);
		setTranslation(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
		this.matrix.set(matrix);
		for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
			((MatrixListener)iter.next()).onMatrixChanged(this.matrix, false);
		}
	}

	/**
	 * マトリクス変更通知リスナ
	 *
	 */
	public interface MatrixListener {
		/**
		 * マトリクス変更時に呼ばれるリスナ
		 * @param matrix 行列データ
		 */
		void onMatrixChanged(Matrix matrix, boolean immediate);
	}
}
