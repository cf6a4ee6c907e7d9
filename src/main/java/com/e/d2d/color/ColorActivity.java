/*
 * Runs the coloring screen: a TintView bound to a PaintBoard fills regions or paints strokes, a
 * swipeable gallery of color sets feeds a single visible set row, and a picker dialog with a
 * recent-color history sets custom colors. onCreate reads the intent, finds the views and builds
 * the tool, color-set and history adapters, then creates the ColorSession whose data the
 * line-style radio group reads. Click handlers, menu toggles and animation callbacks share state
 * through fields such as currentColor, changesPending, coverMode and the pending-tool fields, so
 * these must stay in step. Leaving goes through needsConfirm, which decides whether the session
 * saves first. GalleryGestureListener and ScrollRunnable read this activity's fields directly to
 * step the gallery after a scroll.
 */
package com.e.d2d.color;

import app.brush.Brush;
import app.drawing.ActivityUtil;
import app.drawing.FloatMath;
import app.drawing.ZoomController;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.e.d2d.AppConfig;
import com.e.d2d.AppUtils;
import com.e.d2d.BaseActivity;
import com.e.d2d.MaskView;
import com.e.d2d.PurchaseStore;
import com.e.d2d.R;
import com.e.d2d.ShareActivity;
import com.e.d2d.SoftInputHeightHelper;
import com.galnerex.connect.ConnectDotStyle;
import com.e.d2d.data.Data;
import com.e.d2d.recycyler.GalleryLayoutManager;
import com.ixtafen.paintboard.PaintBoard;
import com.ixtafen.sdkx.SdkxKt;
import com.ixtafen.widget.ColorPicker;
import com.github.clans.fab.FloatingActionMenu;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Field;
import java.util.Set;

public class ColorActivity extends BaseActivity implements ColorActionListener, TintView.OperateStateListener, TintView.OnColorPickedListener {

    /**
     * The first gallery scroll jumps to position 1 instead of stepping from the current position;
     * ScrollRunnable clears this flag on that first run.
     */
    boolean firstScroll = true;

    /**
     * True when the chosen tool is a fill item per PaintToolAdapter.isPaintItem, false for brush
     * tools. It decides whether the borders or slide button shows, whether TintView is in COLOR
     * mode or holds a brush, and whether the gradient menu entry can show.
     */
    boolean paintMode = true;

    /**
     * Read once in onCreate from a paintboard resource. It skips the help-side calls and, for
     * brush tools, keeps the menu toggle icon enabled.
     */
    boolean landscape = false;

    /**
     * Work id from Intent.EXTRA_UID, 0 when the extra is absent, as after startTutorial; passed to
     * ColorSession and ShareActivity.
     */
    int uid;

    RecyclerView paintToolContainer;
    InterceptCoordinatorLayout interceptLayout;
    FloatingActionMenu actionMenu;
    View addButton;
    View gradientButton;
    View themeButton;
    View solidButton;
    ImageView paintToolButton;
    View paintToolParent;
    View styleContainer;
    AlertDialog pickerDialog;
    PaintToolAdapter paintToolAdapter;
    ImageView bordersButton;
    ImageView slideButton;
    ImageView strawButton;
    ImageView redoButton;
    ImageView undoButton;
    ImageView paintToolIcon;
    TintView tintView;
    PaintBoard paintBoard;
    SeekBar sizeSeekBar;
    SeekBar opacitySeekBar;
    ColorSetLayout colorSetLayout;
    View colorPickerContainer;
    Handler handler;
    ColorPicker colorPicker;
    ViewSwitcher colorSwitcher;
    GestureDetectFrameLayout gestureFrame;
    MaskView maskView;
    View helpContainer;
    ImageView helpImage;
    TextView helpText;
    /**
     * needsConfirm compares this with coverMode, so a line style that differs from it counts as a
     * change worth saving.
     */
    int previousCoverMode;
    /**
     * Set when the done button saves through the session; a later back press then runs
     * onBackCleanup before the default back handling.
     */
    boolean exitPending;
    /**
     * Set by fills (onFill) and by every PaintBoard update. needsConfirm needs it outside tutorial
     * mode, and in tutorial mode back presses are ignored until it is set.
     */
    boolean changesPending;
    /**
     * True when the intent action is ACTION_TUTORIAL; hides the line-style button and makes
     * needsConfirm return true.
     */
    boolean tutorialMode;
    boolean forceSave;
    boolean restoreNeeded = false;
    /**
     * First color of the last applied color; the picker shows it as the previous color when it
     * opens.
     */
    int currentColor;
    /**
     * Line-style cover: 0 normal, 1 white, 2 white2, 3 black, 4 black2, as set by the radio group
     * listener.
     */
    int coverMode = 0;
    /**
     * The menu entry that is hidden because its kind of set is in use; restoreToolView shows it
     * again when another entry takes its place. Starts as solidButton.
     */
    View activeToolView;
    /**
     * Menu entry tapped while the menu is open; non-null means a choice waits for the menu to
     * close, when restoreToolView applies it and clears this.
     */
    View pendingToolView;
    /**
     * Index of the custom cell the picker is editing, or -1 when the picker only applies a color.
     * Every dismissal of the dialog resets it.
     */
    int pendingCellIndex = -1;
    int pendingIconRes;
    int pendingArrayRes;
    /**
     * Empty for the custom set, otherwise the resource-name prefix handed to loadColorSets, such
     * as "theme" or "solid".
     */
    String pendingSetType;
    /**
     * The menu's toggle image, read by reflection in onCreate; its icon shows which kind of set is
     * active.
     */
    ImageView toolIconView;
    View hideClickView;
    ViewSwitcher pickerSwitcher;
    View customColorContainer;
    ImageView colorPreview;
    View ring;
    LottieAnimationView animationView;
    ViewAnimator modeAnimator;
    View progressView;
    View brushAdjustContainer;
    BrushAdjustPreview brushPreview;
    View toolbar;
    ViewGroup contentView;
    View adPlaceHolder;
    RadioGroup radioGroup;
    RecyclerView colorSetContainer;
    ColorHelpOverlay helpOverlay;
    boolean adShown;
    ColorSetAdapter colorSetAdapter;
    ColorHistoryAdapter historyAdapter;
    /**
     * Colors of the visible set row: one inner array per cell, with one entry for a solid cell and
     * several for a gradient cell.
     */
    int[][] currentColors;
    Vibrator vibrator;
    ConnectDotStyle connectStyle = ConnectDotStyle.NORMAL;
    ImageView lineStyleButton;
    ImageView fitButton;
    ColorSession session;
    Runnable pendingStopRunnable;
    /**
     * Set by the done button so that onStop finishes the activity once it is covered.
     */
    boolean finishOnStop;
    ImageView doneButton;
    /**
     * Set true in onCreate. It picks page 0 of the picker switcher and turns on edit mode for the
     * custom set.
     */
    boolean preferCustom;
    /** The picture is on screen (set by CoverUpdater and ColorSession). */
    volatile boolean loaded;
    /** The work has line-style covers besides its plain art. */
    boolean hasStyles;
    boolean slideHelpPending;

    /** A region was filled: leaving now saves. */
    void onFill() {
        changesPending = true;
    }

    /** Runs action now when the picture is loaded, else once it is. */
    void runWhenReady(final Runnable action) {
        // Polls every 100 ms on the handler until loaded turns true; each retry is a new post, not
        // a deeper call, and onDestroy drops any retry still queued.
        if (loaded) {
            action.run();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runWhenReady(action);
                }
            }, 100);
        }
    }

    void setHelpSide(int side) {
    }

    private void onBackCleanup() {
    }

    /**
     * Shows the chosen tool's brush (paintToolIcon's tag) in the brush adjust preview: its size on
     * screen and its opacity.
     */
    void onBrushChanged() {
        // The tag holds the icon resource of the tool picked in onToolSelected; before any pick it
        // is null and nothing is shown.
        Object tool = paintToolIcon.getTag();
        Brush brush = tool == null ? null : paintToolAdapter.getTool((Integer) tool);
        if (brush == null) return;
        // The brush size comes from its ratio at the view's drawing scale, then is multiplied by
        // the zoom scale so the preview matches the stroke width seen at the current zoom.
        brushPreview.setSize(brush.sizeFromRatio(tintView.drawingScale) * tintView.zoomController.getScale());
        // Drawing alpha runs 0..1 and the preview takes 0..255; for example 0.5 × 255 = 127.5,
        // truncated to 127.
        brushPreview.setAlpha((int) (paintBoard.getDrawingAlpha() * 255));
    }

    private void bindSeekBars() {
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Size is applied only when the finger lifts, not on every progress step, and only
                // while a brush is set on the board.
                if (paintBoard.getBrush() == null) return;
                // Progress over 0..max is mapped by FloatMath.map onto the range 0.1..1.0, so the
                // lowest setting still draws.
                float f = (float)FloatMath.map(seekBar.getProgress(), 0, seekBar.getMax(), .1, 1.0);
                tintView.setDrawingScaledSize(f);
                onBrushChanged();
            }
        });
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same pattern as the size bar: the mapped value becomes the board's drawing
                // alpha, then the preview is refreshed.
                if (paintBoard.getBrush() == null) return;
                float f = (float)FloatMath.map(seekBar.getProgress(), 0, seekBar.getMax(), .1, 1.0);
                paintBoard.setDrawingAlpha(f);
                onBrushChanged();
            }
        });
    }

    private void bindSeekBarLayouts() {
        sizeSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The progress drawables are built from the bar's measured size, so this waits for
                // the first layout with a real width and then removes itself to run once.
                if (sizeSeekBar.getWidth() > 0) {
                    sizeSeekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int gridSize = getResources().getDimensionPixelSize(R.dimen.alpha_grid_size);
                    sizeSeekBar.setProgressDrawable(AppUtils.createSizeProgressDrawable(sizeSeekBar, gridSize));
                    // The size bar starts at its middle, for example 50 when max is 100; the
                    // opacity bar keeps its own starting progress.
                    sizeSeekBar.setProgress(sizeSeekBar.getMax() / 2);
                }
            }
        });
        opacitySeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (opacitySeekBar.getWidth() > 0) {
                    opacitySeekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int gridSize = getResources().getDimensionPixelSize(R.dimen.alpha_grid_size);
                    opacitySeekBar.setProgressDrawable(AppUtils.createAlphaProgressDrawable(opacitySeekBar, gridSize));
                }
            }
        });
    }

    @Override
    public void onStateChanged(int state, boolean enabled) {
        // TintView reports state codes: 1 redo, 2 undo, 3 done. Any other code is ignored.
        switch(state) {
            case 1:
                redoButton.setEnabled(enabled);
                break;
            case 2:
                undoButton.setEnabled(enabled);
                break;
            case 3:
                doneButton.setEnabled(enabled);
                break;
        }
    }

    @Override
    public void onColorPicked(int color) {
        // Handles a color taken with the straw: the set selection is cleared because the color no
        // longer comes from a cell, and the straw icon goes back to its normal image.
        colorSetLayout.clearSelection();
        currentColor = color;
        tintView.setColor(new int[]{color});
        historyAdapter.addColor(color);
        colorPreview.setColorFilter(color);
        strawButton.setImageResource(R.drawable.suck);
    }

    private void setupTintView() {
        // Registers for undo/redo/done state changes, then binds the paint board so both views
        // draw into the same picture.
        tintView.setOnOperateStateChangeListener(this);
        tintView.bindPaintBoard(paintBoard, null);
        paintBoard.addUpdateListener(new PaintBoard.UpdateListener() {
            @Override
            public void onChanged() {
                // a brush stroke is a change to save, as a fill is
                changesPending = true;
                // Each stroke also reports to the help overlay, as scrolling the gallery does.
                helpOverlay.onScroll2();
            }
        });
        // The same starting color serves as the current and start color; the history adapter is
        // seeded with it too.
        int color = getResources().getColor(R.color.init);
        tintView.setColor(color);
        tintView.setStartColor(color);
    }

    private void findViews() {
        // Must run after setContentView, since every lookup reads the activity_color layout. The
        // view with id color is colorPreview, and clicking it opens the picker.
        toolbar = findViewById(R.id.toolbar);
        paintToolContainer = findViewById(R.id.paintToolContainer);
        paintToolButton = findViewById(R.id.paintTool);
        colorSwitcher = findViewById(R.id.viewSwitcher);
        colorSetLayout = findViewById(R.id.colorSet);
        colorSetContainer = findViewById(R.id.color_set_container);
        sizeSeekBar = findViewById(R.id.size_seekbar);
        opacitySeekBar = findViewById(R.id.opaque_seekbar);
        actionMenu = findViewById(R.id.action_menu);
        addButton = findViewById(R.id.colorAdd);
        gradientButton = findViewById(R.id.colorGradient);
        themeButton = findViewById(R.id.colorTheme);
        solidButton = findViewById(R.id.colorSolid);
        gestureFrame = findViewById(R.id.gestureFrame);
        interceptLayout = findViewById(R.id.interceptLayout);
        paintToolParent = findViewById(R.id.paintToolParent);
        tintView = findViewById(R.id.tintView);
        paintBoard = findViewById(R.id.paintBoard);
        progressView = findViewById(R.id.progressBar);
        brushPreview = findViewById(R.id.brushAdjustPreview);
        contentView = findViewById(android.R.id.content);
        modeAnimator = findViewById(R.id.viewAnimator);
        hideClickView = findViewById(R.id.hideClickView);
        animationView = findViewById(R.id.animation_view);
        maskView = findViewById(R.id.mask);
        helpContainer = findViewById(R.id.helpContainer);
        helpText = findViewById(R.id.helpText);
        helpImage = findViewById(R.id.helpImage);
        brushAdjustContainer = findViewById(R.id.brushAdjustContainer);

        customColorContainer = findViewById(R.id.customColorContainer);
        colorPreview = findViewById(R.id.color);
        ring = findViewById(R.id.ring);
        adPlaceHolder = findViewById(R.id.ad_place_holder);
        radioGroup = findViewById(R.id.radioGroup);
        styleContainer = findViewById(R.id.styleContainer);

        undoButton = findViewById(R.id.action_undo);
        redoButton = findViewById(R.id.action_redo);
        doneButton = findViewById(R.id.action_done);
        bordersButton = findViewById(R.id.action_borders);
        slideButton = findViewById(R.id.action_slide);
        strawButton = findViewById(R.id.action_straw);
        lineStyleButton = findViewById(R.id.action_line_style);
        fitButton = findViewById(R.id.action_fit);
    }

    boolean needsConfirm() {
        // && binds tighter than ||, so tutorial mode alone is enough; otherwise there must be
        // changes plus one reason to save. Example: changesPending true, forceSave false, no
        // pending tint changes, previousCoverMode 0 and coverMode 3 gives true.
        return tutorialMode || changesPending && (forceSave || tintView.hasPendingChanges() || previousCoverMode != coverMode);
    }

    public static void start(Context context, int uid) {
        // Opens the screen for work uid without forcing a save.
        startWithForceSave(context, uid, false);
    }

    public static void startWithForceSave(Context context, int uid, boolean forceSave) {
        // Both extras are read back in onCreate; EXTRA_FORCE_SAVE feeds needsConfirm.
        startActivityLogged(context, new Intent(context, ColorActivity.class)
                .putExtra(Intent.EXTRA_UID, uid)
                .putExtra("EXTRA_FORCE_SAVE", forceSave)
        );
    }

    public static void startTutorial(Context context) {
        // No uid extra is set, so onCreate reads uid as 0.
        startActivityLogged(context, new Intent(context, ColorActivity.class).setAction("ACTION_TUTORIAL"));
    }

    private void showColorPicker() {
        // The dialog is built once and kept; later calls only set the switcher page and previous
        // color and show it again.
        if (colorPickerContainer == null) {
            colorPickerContainer = getLayoutInflater().inflate(com.ixtafen.paintboard.R.layout.color_picker_container, null);
            colorPicker = colorPickerContainer.findViewById(com.ixtafen.paintboard.R.id.color_picker);
            colorPickerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the container background abandons any cell edit and closes the
                    // dialog.
                    pendingCellIndex = -1;
                    pickerDialog.dismiss();
                }
            });
            RecyclerView historyList = colorPickerContainer.findViewById(com.ixtafen.paintboard.R.id.historyContainer);
            historyList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            historyList.setAdapter(historyAdapter);
            colorPicker.setIndicatorCircleOnly(true);
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                private void applySelectedColor() {
                    final int[] arr = {colorPicker.getColor()};
                    applyColor(arr);
                    // When a custom cell is being edited, its color is written into the layout and
                    // the whole layout is pushed to the adapter so the stored set matches what is
                    // shown.
                    if (pendingCellIndex >= 0) {
                        colorSetLayout.setCellColors(pendingCellIndex, arr);
                        colorSetAdapter.updateColorSet(colorSetLayout.getColors());
                    }
                    // Must come after the cell write: the container's click handler resets
                    // pendingCellIndex to -1 and dismisses the dialog.
                    colorPickerContainer.performClick();
                }

                @Override
                public void onClick(View v) {
                    applySelectedColor();
                }
            };

            colorPickerContainer.findViewById(com.ixtafen.paintboard.R.id.select).setOnClickListener(onClickListener);
            colorPickerContainer.findViewById(com.ixtafen.paintboard.R.id.select2).setOnClickListener(onClickListener);
            // select, select2 and lock all apply the picked color the same way.
            colorPickerContainer.findViewById(com.ixtafen.paintboard.R.id.lock).setOnClickListener(onClickListener);

            colorPickerContainer.findViewById(com.ixtafen.paintboard.R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickerDialog.dismiss();
                }
            });
            pickerSwitcher = colorPickerContainer.findViewById(R.id.viewSwitcher);
            pickerDialog = new AlertDialog.Builder(this)
                    .setView(colorPickerContainer)
                    .create();
            pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissal by any path clears the cell edit; the history list goes back to
                    // its newest color at position 0.
                    pendingCellIndex = -1;
                    historyList.scrollToPosition(0);
                }
            });
        }
        // preferCustom shows page 0 of the picker switcher, otherwise page 1.
        pickerSwitcher.setDisplayedChild(preferCustom? 0 : 1);
        colorPicker.setPrevColor(currentColor);
        pickerDialog.show();
    }

    private void animateFitToView() {
        // Touches are intercepted for the whole animation, and onBackPressed ignores back presses
        // while intercepting.
        interceptLayout.setIntercept(true);
        final Matrix fitMatrix = new Matrix();
        final float[] values = new float[9];
        fitMatrix.getValues(values);
        final ZoomController zoomController = tintView.zoomController;
        // With the existing listeners drained, fitContent reports its matrix only to the capturing
        // listener, which stores the target in fitMatrix.
        Set listeners = zoomController.drainListeners();
        // Temporarily listen for the fitted matrix, then restore the original listeners.
        zoomController.addListener(new ZoomController.MatrixListener() {
            @Override
            public void onMatrixChanged(Matrix matrix, boolean changed) {
                fitMatrix.set(matrix);
            }
        });
        zoomController.fitContent();
        // The second drain removes the capturing listener before the original listeners are put
        // back.
        zoomController.drainListeners();
        for (ZoomController.MatrixListener listener : (Set<ZoomController.MatrixListener>) listeners) {
            zoomController.addListener(listener);
        }
        final float[] target = new float[9];
        final float[] start = new float[9];
        fitMatrix.getValues(target);
        tintView.getImageMatrix().getValues(start);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            Matrix matrix = new Matrix();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Only scale and translation are interpolated: index 0 is copied to index 4 so x
                // and y scale stay equal, index 2 is x translation and index 5 is y translation.
                // The other entries stay as read from the identity matrix at the start. Example:
                // start scale 2, target 1, fraction 0.5 gives 1.5.
                values[0] = values[4] = start[0] + (target[0] - start[0]) * fraction;
                values[2] = start[2] + (target[2] - start[2]) * fraction;
                values[5] = start[5] + fraction * (target[5] - start[5]);
                matrix.setValues(values);
                zoomController.setMatrix(matrix);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Input comes back only once the animation ends.
                interceptLayout.setIntercept(false);
            }
        });
        animator.start();
    }

    @Override
    public void onClick(final View view) {
        int viewId = view.getId();
        if (viewId == R.id.paintTool) {
            // Hides the custom color row by sliding it down by the animator's height and fading
            // it, while modeAnimator switches to the tool list. The button stays disabled until
            // the slide ends, which guards against double taps.
            paintToolIcon = paintToolButton;
            customColorContainer.animate()
                    .translationY(modeAnimator.getHeight())
                    .alpha(0f)
                    .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    customColorContainer.animate().setListener(null);
                    customColorContainer.setVisibility(View.GONE);
                    view.setEnabled(true);
                    paintToolAdapter.setEnabled(true);
                }
            }).start();
            modeAnimator.showNext();
            view.setEnabled(false);
        } else if (viewId == R.id.color) {
            showColorPicker();
        } else if (viewId == R.id.colorAdd) {
            // Menu entries only record the pending choice and close the menu; the menu toggle
            // listener applies it through restoreToolView. An empty set type means the user's
            // custom set.
            pendingIconRes = R.drawable.custom;
            pendingToolView = view;
            pendingArrayRes = -1;
            pendingSetType = "";
            actionMenu.close(true);
        } else if (viewId == R.id.colorGradient) {
            pendingIconRes = R.drawable.gradient;
            pendingToolView = view;
            pendingArrayRes = R.array.gradient1;
            pendingSetType = "gradient";
            actionMenu.close(true);
        } else if (viewId == R.id.colorTheme) {
            pendingIconRes = R.drawable.theme;
            pendingToolView = view;
            pendingArrayRes = R.array.theme1;
            pendingSetType = "theme";
            actionMenu.close(true);
        } else if (viewId == R.id.colorSolid) {
            pendingIconRes = R.drawable.tone;
            pendingToolView = view;
            pendingArrayRes = R.array.solid1;
            pendingSetType = "solid";
            actionMenu.close(true);
        } else if (viewId == R.id.close) {
            helpOverlay.hideHelp();
        } else if (viewId == R.id.customColorContainer) {
            showColorPicker();
        } else if (viewId == R.id.action_done) {
            // The banner is hidden before leaving. With something to save, the session saves and
            // exitPending marks it; otherwise the share screen opens at once. In both cases onStop
            // will finish this activity.
            releaseAds();
            if (needsConfirm()) {
                session.save(false);
                exitPending = true;
            } else {
                ShareActivity.start(this, uid);
            }
            finishOnStop = true;
        } else if (viewId == R.id.action_borders) {
            // Toggles clipping strokes to a region on the paint board, with a matching icon.
            boolean selected = !view.isSelected();
            view.setSelected(selected);
            bordersButton.setImageResource(selected ? R.drawable.limit_selected : R.drawable.limit_default);
            paintBoard.setClipRegion(selected);
        } else if (viewId == R.id.action_straw) {
            // Enters straw mode; onColorPicked puts the icon back after a color is taken.
            tintView.setMode(TintView.TintMode.SUCK);
            strawButton.setImageResource(R.drawable.obtain_selected);
        } else if (viewId == R.id.action_fit) {
            animateFitToView();
        } else if (viewId == R.id.action_undo) {
            tintView.undo();
        } else if (viewId == R.id.action_redo) {
            tintView.refreshState();
        } else if (viewId == R.id.action_slide) {
            // Toggles picking colors while moving across the set; onColorSetSelected turns this
            // off for gradient sets.
            boolean selected = !view.isSelected();
            view.setSelected(selected);
            slideButton.setImageResource(selected ? R.drawable.sliding_selected : R.drawable.sliding_default);
            tintView.pickOnMove = selected;
        } else if (viewId == R.id.action_line_style) {
            // Toggles the line-style panel; the icon is selected while the panel is open, and
            // picking a style closes it again.
            boolean visible = styleContainer.getVisibility() == View.VISIBLE;
            styleContainer.setVisibility(visible? View.GONE : View.VISIBLE);
            lineStyleButton.setImageResource(visible? R.drawable.color_default : R.drawable.color_selected);
        } else if (viewId == android.R.id.home || viewId == R.id.action_back) {
            onBackPressed();
        }
    }

    void slideColorSetOut(Runnable onEnded) {
        if (!paintMode && !landscape) {
            setHelpSide(0);
        }
        // Swiping the gallery counts as having seen the slide help.
        helpOverlay.markHelpShown("COLOR_HELP_SLIDE");
        // Shrinks the row to the small circle size as a ratio of the normal size, for example
        // 24/48 = 0.5, then swaps it for the gallery.
        float toScale = getResources().getDimension(R.dimen.color_circle_size_small) / getResources().getDimension(R.dimen.color_circle_size);
        colorSetLayout.animate().scaleX(toScale).scaleY(toScale).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                colorSetLayout.animate().setListener(null);
                colorSetLayout.setVisibility(View.GONE);
                colorSetContainer.setVisibility(View.VISIBLE);
                // onEnded runs only after the gallery is visible, so ScrollRunnable scrolls a list
                // that is on screen.
                if (onEnded != null) {
                    onEnded.run();
                }
            }
        }).start();
        paintToolParent.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                paintToolParent.setVisibility(View.GONE);
            }
        }).start();
        customColorContainer.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                customColorContainer.setVisibility(View.GONE);
            }
        }).start();
    }

    void restoreToolView() {
        // Called when the menu closes with a pending choice, which the caller checks: the
        // previously hidden entry comes back, the chosen entry is hidden, and the choice becomes
        // active.
        activeToolView.setVisibility(View.VISIBLE);
        toolIconView.setImageResource(pendingIconRes);
        pendingToolView.setVisibility(View.GONE);
        activeToolView = pendingToolView;
        pendingToolView = null;
        // An empty type selects the custom set: all sets are unlocked, and with preferCustom it
        // opens in edit mode so cells can be set.
        if (TextUtils.isEmpty(pendingSetType)) {
            colorSetAdapter.unlockAll();
            if (preferCustom) {
                colorSetAdapter.setEditMode(true);
                colorSetLayout.setUserCustom(true);
            }
        }else {
            colorSetLayout.setClickInterceptListner(null);
            // Any other type replaces the adapter's sets with the 9 or 10 sets named after the
            // prefix.
            colorSetAdapter.setColorSets(loadColorSets(pendingSetType), preferCustom);
            colorSetLayout.setUserCustom(false);
        }
    }

    private void setColorSetFromResource(int colorSetRes) {
        // The format is chosen by the resource's name, not its contents: gradient arrays hold
        // strings with colors joined by "-", and others are typed color arrays.
        if (getResources().getResourceEntryName(colorSetRes).startsWith("gradient")) {
            String[] strings = getResources().getStringArray(colorSetRes);
            currentColors = new int[strings.length][];
            for (int i = 0; i < strings.length; i++) {
                // Each string becomes one cell; for example "#FF0000-#0000FF" gives a two-color
                // cell. Color.parseColor throws IllegalArgumentException on text it cannot parse.
                String[] cStrings = strings[i].split("-");
                currentColors[i] = new int[cStrings.length];
                for (int j = 0; j < cStrings.length; j++) {
                    currentColors[i][j] = Color.parseColor(cStrings[j]);
                }
            }
        }else {
            TypedArray ta = getResources().obtainTypedArray(colorSetRes);
            currentColors = new int[ta.length()][];
            for (int i = 0; i < currentColors.length; i++) {
                // One color per cell, with Color.RED for any entry that is not a color.
                currentColors[i] = new int[] { ta.getColor(i, Color.RED) };
            }
            ta.recycle();
        }
        colorSetLayout.setColor(currentColors);
    }

    void showColorSet() {
        slideColorSetIn(null);
    }

    void slideColorSetIn(Runnable onEnded) {
        // The row starts shifted by the adapter's scroll offset and slides to 0 while scaling back
        // to 1, undoing slideColorSetOut.
        float translationX = colorSetAdapter.getScrollOffset();
        colorSetLayout.setTranslationX(translationX);
        colorSetLayout.animate().translationX(0).scaleX(1f).scaleY(1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                colorSetLayout.animate().setListener(null);
                if (onEnded != null) {
                    onEnded.run();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                colorSetLayout.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the gallery's space in the layout while the row
                // covers it.
                colorSetContainer.setVisibility(View.INVISIBLE);
            }
        }).start();
        paintToolParent.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                paintToolParent.setVisibility(View.VISIBLE);
            }
        }).start();
        customColorContainer.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                customColorContainer.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    void hideColorSetSlide() {
        slideColorSetOut(null);
    }

    void applyColor(int[] color) {
        // Only the first color goes to currentColor, the preview and the history, while the full
        // array, which may be a gradient, goes to TintView.
        currentColor = color[0];
        tintView.setColor(color);
        helpOverlay.onSelect();
        colorPreview.setColorFilter(color[0]);
        historyAdapter.addColor(color[0]);
    }

    @Override
    public void onApply(int[] color, boolean isLongTap, int index) {
        // In the custom set, an empty cell (color 0) or a long tap opens the picker to edit that
        // cell instead of applying it.
        if (colorSetLayout.isUserCustom()) {
            if (color[0] == 0 || isLongTap) {
                pendingCellIndex = index;
                showColorPicker();
                return;
            }
        }
        // Choosing a cell leaves straw mode, so the straw icon is reset.
        strawButton.setImageResource(R.drawable.suck);
        applyColor(color);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during the fit animation, and in tutorial mode until something has been
        // filled or painted.
        if (interceptLayout.isIntercept()) {
            return;
        }
        if (tutorialMode && !changesPending) {
            return;
        }
        // The custom color row is visible on the main color screen; there back leaves, saving and
        // finishing through the session when needsConfirm holds. Elsewhere back only brings the
        // set row back.
        if (customColorContainer.getVisibility() == View.VISIBLE) {
            if (needsConfirm()) {
                session.saveAndFinish();
                onBackCleanup();
            }else {
                if (exitPending) {
                    onBackCleanup();
                }
                super.onBackPressed();
            }
            releaseAds();
        } else {
            showColorSet();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color);
        findViews();
        // Undo and redo start disabled until TintView reports state through onStateChanged.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        lineStyleButton.setEnabled(false);

        tutorialMode = "ACTION_TUTORIAL".equals(getIntent().getAction());
        forceSave = getIntent().getBooleanExtra("EXTRA_FORCE_SAVE", false);
        uid = getIntent().getIntExtra(Intent.EXTRA_UID, 0);
        lineStyleButton.setVisibility(tutorialMode? View.GONE : View.VISIBLE);

        // The non-short-circuit & means isPremium is evaluated even when the first part is false.
        boolean showAds = (AppUtils.isFeatureEnabled("banner_ad") && !AppConfig.adsEnabled) & !PurchaseStore.getInstance(this).isPremium();
        if (showAds) {
            SoftInputHeightHelper.observeKeyboardHeight(this, new SoftInputHeightHelper.OnSoftInputHeightListener() {
                @Override
                public void onHeightChanged(int height) {
                    // The placeholder is resized only when the reported height differs, avoiding a
                    // layout request on every callback.
                    ViewGroup.LayoutParams lp = adPlaceHolder.getLayoutParams();
                    if (lp.height != height) {
                        lp.height = height;
                        adPlaceHolder.setLayoutParams(lp);
                    }
                }
            });
        }
        adPlaceHolder.setVisibility(showAds ? View.VISIBLE : View.GONE);
        if (showAds) {
            adShown = true;
            setupAds(true, null, false);
        } else {
            // Without a banner, the help container loses its padding.
            helpContainer.setPadding(0, 0, 0, 0);
        }
        helpOverlay = new ColorHelpOverlay(this);
        if (getResources().getBoolean(R.bool.tablet)) {
            ActivityUtil.setupForTablet(this);
        }
        // The vibrator is fetched only when the vibrate preference is on, which is its default;
        // otherwise it stays null and both haptic callbacks skip it.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_key_vibrate), true)) {
            try {
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handler = new Handler();
        preferCustom = true;
        landscape = getResources().getBoolean(com.ixtafen.paintboard.R.bool.landscape);
        paintToolIcon = paintToolButton;
        paintToolAdapter = new PaintToolAdapter(this, new PaintToolAdapter.OnToolSelectListener() {
            @Override
            public void onToolSelected(int iconRes) {
                // Runs when a tool is picked in the tool list: sets the mode, switches the buttons
                // and icon, refreshes the brush preview, then returns from the tool list to the
                // color row.
                paintMode = paintToolAdapter.isPaintItem(iconRes);
                bordersButton.setVisibility(paintMode ? View.GONE : View.VISIBLE);
                slideButton.setVisibility(paintMode ? View.VISIBLE : View.GONE);
                paintToolIcon.setTag(iconRes);
                paintToolIcon.setImageResource(paintMode ? R.drawable.paint : iconRes);
                onBrushChanged();
                // True when the visible set is a gradient set, judged by the first cell having
                // more than one color.
                boolean hideGradient = colorSetLayout.getColors()[0].length > 1;
                if (paintMode) {
                    if (!hideGradient) {
                        gradientButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Brushes get no gradient entry; if gradients are on screen, the first solid
                    // set replaces them and the solid icon goes on the menu toggle.
                    gradientButton.setVisibility(View.GONE);
                    if (hideGradient) {
                        toolIconView.setImageResource(R.drawable.tone);
                        colorSetAdapter.setColorSets(loadColorSetsFor(ColorActivity.this, "solid"), preferCustom);
                        colorSetLayout.setUserCustom(false);
                        colorSetLayout.setColor(colorSetAdapter.getColorSet(0));
                        (activeToolView = themeButton).setVisibility(View.GONE);
                    }
                }
                if (!landscape) {
                    setHelpSide(paintMode ? 0 : 1);
                }
                // The size and opacity bars show only for brush tools; INVISIBLE keeps their space
                // in paint mode.
                brushAdjustContainer.setVisibility(paintMode ? View.INVISIBLE : View.VISIBLE);
                if (paintMode) {
                    tintView.setMode(TintView.TintMode.COLOR);
                    toolIconView.setEnabled(true);
                } else {
                    Brush brush = paintToolAdapter.getTool(iconRes);
                    tintView.setBrush(brush);
                    // In portrait, the menu toggle stays enabled only for ordinary brushes; in
                    // landscape it is always enabled.
                    toolIconView.setEnabled(!landscape ? paintToolAdapter.isOrdinaryTool(brush):true);
                }
                // The second showNext returns from the tool list to the color row, and the custom
                // row slides back up.
                modeAnimator.showNext();
                customColorContainer.setVisibility(View.VISIBLE);
                customColorContainer.animate().translationY(0).alpha(1f).start();

                // With the eraser, colors do not apply, so the set is faded and the color controls
                // are disabled.
                boolean fade = paintToolAdapter.isEraserItem(iconRes);
                colorSetLayout.setFade(fade);
                customColorContainer.setEnabled(!fade);
                ring.setEnabled(!fade);
                strawButton.setEnabled(!fade);
                colorPreview.setVisibility(fade? View.GONE : View.VISIBLE);
            }
        });
        paintToolContainer.setAdapter(paintToolAdapter);
        paintToolContainer.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                Data data = session.data;
                // Style changes are ignored until the session has its data.
                if (data == null) return;
                Bitmap bitmap = null;
                // White and black of the same level share one art file, so switching between
                // partners (1↔3, 2↔4) skips decoding and keeps the current cover. Example: from
                // black (3) to white, coverMode != 3 is false, so no bitmap is decoded and
                // coverMode becomes 1.
                if (id == R.id.normal) {
                    connectStyle = ConnectDotStyle.NORMAL;
                    coverMode = 0;
                    bitmap = BitmapFactory.decodeFile(data.artPath);
                } else if (id == R.id.white) {
                    connectStyle = ConnectDotStyle.WHITE;
                    if (coverMode != 3) {
                        bitmap = BitmapFactory.decodeFile(data.gradientArtPath);
                    }
                    coverMode = 1;
                } else if (id == R.id.white2) {
                    connectStyle = ConnectDotStyle.WHITE2;
                    if (coverMode != 4) {
                        bitmap = BitmapFactory.decodeFile(data.gradient2ArtPath);
                    }
                    coverMode = 2;
                } else if (id == R.id.black) {
                    connectStyle = ConnectDotStyle.BLACK;
                    if (coverMode != 1) {
                        bitmap = BitmapFactory.decodeFile(data.gradientArtPath);
                    }
                    coverMode = 3;
                } else if (id == R.id.black2) {
                    connectStyle = ConnectDotStyle.BLACK2;
                    if (coverMode != 2) {
                        bitmap = BitmapFactory.decodeFile(data.gradient2ArtPath);
                    }
                    coverMode = 4;
                }
                if (bitmap != null) {
                    tintView.setCover(bitmap);
                }
                // The paint board's selected state follows whether the chosen style is a black
                // one.
                paintBoard.setSelected(connectStyle.isBlack());
                if (lineStyleButton != null) {
                    lineStyleButton.setImageResource(R.drawable.color_default);
                }
                styleContainer.setVisibility(View.GONE);
            }
        });
        bindSeekBarLayouts();
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        // Resolves the theme's action bar height to pixels for the menu padding below.
        final float actionBarHeight = tv.getDimension(getResources().getDisplayMetrics());
        paintToolParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (paintToolParent.getWidth() <= 0) return;
                paintToolParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Right padding centers the menu toggle near the tool row's middle. Example: width
                // 1000 and bar height 112 in portrait give 500 − 112/1.7 ≈ 434 px.
                actionMenu.setPadding(0, 0, (int) (paintToolParent.getWidth() / 2 - actionBarHeight / (landscape ? 2.0 : 1.7)), actionMenu.getPaddingBottom());
            }
        });
        bindSeekBars();
        activeToolView = solidButton;
        try {
            // The menu's toggle icon is private in the library.
            Field field = actionMenu.getClass().getDeclaredField("mImageToggle");
            field.setAccessible(true);
            toolIconView = (ImageView) field.get(actionMenu);
        } catch (Exception e) {
            e.printStackTrace();
        }
        actionMenu.setClosedOnTouchOutside(true);
        // On close with a pending choice, the choice is applied, then after 100 ms the set row
        // slides out to reveal the gallery of the new sets.
        actionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (!opened && pendingToolView != null) {
                    restoreToolView();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideColorSetSlide();
                        }
                    }, 100);
                }
            }
        });

        // Starts with theme1 in the row and the init color as the current color.
        setColorSetFromResource(R.array.theme1);
        currentColor = getResources().getColor(R.color.init);

        colorSetLayout.addListener(this);
        final GalleryLayoutManager manager = new SmoothScrollLayoutManager(RecyclerView.HORIZONTAL);
        manager.setItemTransformer(new GalleryLayoutManager.GalleryItemTransformer() {
            @Override
            public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
                item.setPivotX(item.getWidth() / 2f);
                item.setPivotY(item.getHeight() / 2f);
                // Items shrink with their distance from the center: fraction 0 gives scale 1.0,
                // and a fraction of ±1 gives 0.7.
                float scale = 1 - Math.abs(fraction) * 0.3f;
                item.setScaleX(scale);
                item.setScaleY(scale);
            }
        });
        manager.setOnItemSelectedListener(new GalleryLayoutManager.GalleryScrollListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int adapterPosition) {
                if (vibrator != null) {
                    vibrator.vibrate(5L);
                }
            }
        });
        // Scroll gestures over the frame slide the row out and step the gallery.
        GalleryGestureListener gestureListener = new GalleryGestureListener(this, manager);
        gestureFrame.setGestureListener(this, gestureListener);

        int[][][] themeColors = loadColorSets("theme");
        // Gives a 5 ms buzz each time the selected position changes during a scroll; lastPosition
        // starts at 0.
        colorSetContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastPosition;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (lastPosition != manager.getCurrentSelectedPosition()) {
                    lastPosition = manager.getCurrentSelectedPosition();
                    if (vibrator != null) {
                        vibrator.vibrate(5L);
                    }
                }
            }
        });
        colorSetAdapter = new ColorSetAdapter(this, new ColorSetAdapter.ColorSetSelectListener() {
            @Override
            public void onColorSetSelected(int[][] colors) {
                currentColors = colors;
                colorSetLayout.setColor(colors);
                // The slide button shows only in paint mode with a solid set, and moving picks
                // stay on only for solid sets with that button selected.
                slideButton.setVisibility(paintMode && colors[0].length == 1 ? View.VISIBLE : View.GONE);
                tintView.pickOnMove = (colors[0].length > 1 || !slideButton.isSelected()) ? false : true;
                colorSetLayout.clearSelection();
                showColorSet();
            }
        }, themeColors);
        colorSetContainer.setAdapter(colorSetAdapter);
        manager.attach(colorSetContainer);
        // Runs after helpOverlay exists, since the paint board listener calls it on every stroke.
        setupTintView();
        session = new ColorSession(this, uid, tutorialMode);
        historyAdapter = new ColorHistoryAdapter();
    }

    @Override
    protected void onDestroy() {
        tintView.release();
        // Drops every queued callback, including runWhenReady retries and the delayed slide-out.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any queued stop runnable is cancelled; a done tap then finishes the activity here.
        if (pendingStopRunnable != null) {
            handler.removeCallbacks(pendingStopRunnable);
            pendingStopRunnable = null;
        }
        if (finishOnStop) {
            finish();
        }
    }

    /**
     * Static entry to loadColorSets for code holding an activity reference.
     */
    static int[][][] loadColorSetsFor(ColorActivity colorActivity, String prefix) {
        return colorActivity.loadColorSets(prefix);
    }

    private int[][][] loadColorSets(String prefix) {
        // Gradients come in 10 sets and other kinds in 9, looked up by name as prefix plus number,
        // for example solid1..solid9. The result is indexed [set][cell][color].
        int count = "gradient".equals(prefix)? 10 : 9;
        int[][][] ret = new int[count][][];
        boolean isGradient = "gradient".equals(prefix);
        for (int i = 0; i < count; i++) {
            int res = getResources().getIdentifier(prefix + (i + 1), "array", getPackageName());
            if (!isGradient) {
                TypedArray ta = getResources().obtainTypedArray(res);
                ret[i] = new int[ta.length()][];
                for (int j = 0; j < ret[i].length; j++) {
                    ret[i][j] = new int[1];
                    ret[i][j][0] = ta.getColor(j, Color.RED);
                }
                ta.recycle();
            }else {
                String[] strings = getResources().getStringArray(res);
                ret[i] = new int[strings.length][];
                for (int j = 0; j < strings.length; j++) {
                    String[] sc = strings[j].split("-");
                    ret[i][j] = new int[sc.length];
                    for (int k = 0; k < sc.length; k++) {
                        ret[i][j][k] = Color.parseColor(sc[k]);
                    }
                }
            }
        }
        return ret;
    }


    void releaseAds() {
        // Only hides the banner when onCreate set it up.
        if (adShown) {
            SdkxKt.getAds().hideBanner();
        }
    }

    public static void startActivityLogged(Context context, Intent intent) {
        // Logs a fixed line, then starts the activity; a null intent is logged and ignored.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Recent colors, newest first, holding up to 64 entries and seeded with the init color.
     */
    class ColorHistoryAdapter extends RecyclerView.Adapter {
        int[] colors = new int[64];
        int count = 0;

        ColorHistoryAdapter() {
            addColor(ContextCompat.getColor(ColorActivity.this, R.color.init));
        }

        public void addColor(int color) {
            // Only a repeat of the newest color is skipped; older copies of a color remain in the
            // list.
            if (color != colors[0]) {
                // count grows to 64 at most, and the shift of count−1 entries drops the oldest
                // when full. Example: [A,B,C] with count 3, add D: count becomes 4, three entries
                // move up, giving [D,A,B,C].
                count = Math.min(colors.length, count + 1);
                System.arraycopy(colors, 0, colors, 1, count - 1);
                colors[0] = color;
                notifyDataSetChanged();
            }
        }

        @Override
        public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_history_color, parent, false);
            return new HistoryHolder(v);
        }

        public void bindHolder(final HistoryHolder holder, int position) {
            holder.imageView.setColorFilter(colors[position]);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because later additions shift entries.
                    // Dismissing the dialog resets pendingCellIndex, so a history pick never
                    // writes into a custom cell.
                    final int[] arr = {colors[holder.getAdapterPosition()] };
                    colorSetLayout.clearSelection();
                    applyColor(arr);
                    pickerDialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((HistoryHolder) holder, position);
        }

        class HistoryHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            public HistoryHolder(View itemView) {
                super(itemView);
                // The item layout's root is the ImageView itself.
                imageView = (ImageView) itemView;
            }
        }
    }
}
