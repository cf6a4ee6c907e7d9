/*
 * Runs a connect-the-dots puzzle screen. It loads one Data record by id from the app database and
 * hands it to ConnectDotView, then reacts to that view's callbacks for advanced or cancelled
 * strokes, long presses and completion. A clue balance mirrors PurchaseStore. Clues can be spent
 * to zoom to the next point, and the balance is topped up by purchases on the inherited billing
 * client, reward-ad broadcasts or test buttons. On completion it renders a gradient bitmap and a
 * plain bitmap of the finished picture and shows share and style controls. Saving runs on a worker
 * thread that writes PNG files and updates the record, then posts a follow-up action, such as
 * opening the share or color screen, back to the UI thread. saveProgress does nothing until the
 * record has arrived.
 */
package com.galnerex.connect;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.drawing.BitmapUtil;
import drawing.IndexPainter;
import app.drawing.Logger2;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.caverock.androidsvg.SVG;
import com.e.d2d.AnalyticsTracker;
import com.e.d2d.AppConfig;
import com.e.d2d.AppUtils;
import com.e.d2d.BillingActivity;
import com.e.d2d.MaskView;
import com.e.d2d.PrefHelper;
import com.e.d2d.PurchaseStore;
import com.e.d2d.R;
import com.e.d2d.ShareActivity;
import com.e.d2d.SoftInputHeightHelper;
import com.e.d2d.color.ColorActivity;
import com.e.d2d.data.AppDatabase;
import com.e.d2d.data.Data;
import com.e.d2d.data.DataDao;
import com.ixtafen.sdkx.AdType;
import com.ixtafen.sdkx.SdkxKt;
import com.safedk.android.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import fill.DarkPixelFilter;
import fill.WhiteRegionInpainter;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Extends BillingActivity, which supplies the billing client, the product-details cache, the
 * current SKU and the purchase callbacks overridden below. Implements ConnectDotView.Callback so
 * the puzzle view can report strokes, long presses and completion here.
 */
public class ConnectDotActivity extends BillingActivity implements ConnectDotView.Callback {
    /**
     * Read from EXTRA_UID in onCreate, with 0 as the default. Used for the database lookup, the
     * analytics scene id and when starting the share or color screens.
     */
    private int dataId;
    /**
     * Stays null until the LiveData observer in onCreate delivers the record. Every method that
     * dereferences it depends on that having happened.
     */
    Data data;
    ConnectDotView dotView;
    ConnectDotView.Overlay overlayView;
    View currentView;

    View clueView;
    TextView niceWorkView;
    ImageView overviewButton;
    View backButton;
    View colorView;
    ProgressBar progressBar;
    View testContainer;

    View progressContainer;
    View adPlaceholder;
    LottieAnimationView successAnimationView;
    View buySuccessContainer;
    TextView plusCluesView;
    ConnectDotView.OverviewView overviewView;
    View overviewContainer;

    /**
     * clueUsed is set once a clue has zoomed to the next point and is cleared by onStrokeAdvanced,
     * so only one clue can be spent per stroke. spentClues is reported when a completed puzzle is
     * left.
     */
    boolean clueUsed, spentClues;
    TextView clueCountView;
    /**
     * In-memory copy of the clue balance held by PurchaseStore. It is shown in clueCountView and
     * changed only through updateClueCount.
     */
    private int clueCount;

    LottieAnimationView animationView;
    BroadcastReceiver rewardReceiver;

    MaskView maskView;

    View helpContainer;
    TextView helpTextView, numView;
    /**
     * Repeating timer started by the play buttons and cancelled by the stop buttons. Its task runs
     * on the timer's own thread.
     */
    Timer hintTimer;

    /**
     * Set by onComplete. Once it is set, back saves the artwork and finishes instead of leaving
     * through the normal exit path.
     */
    boolean completed;
    /**
     * Created when the activity is constructed, so runnables posted to it from the save thread run
     * on the UI thread. onDestroy clears it.
     */
    Handler handler = new Handler();

    ConnectHelpController helpController;

    View rootView;
    LinearLayout colorContainer;
    View styleContainer;
    RadioGroup styleRadioGroup;
    RadioGroup shareRadioGroup;
    ImageView styleButton;
    /**
     * Turned off while onComplete checks a share radio button in code, so that check does not
     * re-run the share listener.
     */
    boolean shareListenerEnabled = true;
    AnimateConnectView animateConnectView;
    /**
     * Indexed by data.style in onCreate, so the order must match the style index used throughout:
     * 0 normal, 1 white, 2 white2, 3 black, 4 black2.
     */
    int[] styleButtonIds = {
            R.id.normal, R.id.white, R.id.white2, R.id.black, R.id.black2
    };

    ConnectDotStyle currentStyle = ConnectDotStyle.NORMAL;
    /**
     * Both bitmaps are built by onComplete and read by renderShareBitmap and saveArtwork.
     * saveArtwork recycles them, so they serve one save only.
     */
    Bitmap plainBitmap;
    Bitmap gradientBitmap;
    /**
     * initialStyle keeps the style the record was loaded with. saveProgress compares styleIndex
     * against it to decide whether there is anything to write.
     */
    int styleIndex, initialStyle;
    /**
     * Becomes true only after the record is loaded. saveProgress returns early until then.
     */
    boolean dataLoaded;
    /**
     * Copied from data.name on load. saveArtwork shortens it in place when test mode is on.
     */
    String dataName;

    /**
     * Cleared when the loaded puzzle is already complete, so the completion UI appears at once
     * instead of fading in.
     */
    boolean animateEntrance = true;

    /**
     * Equals the banner-visibility decision made in onCreate. releaseInterstitial only acts when
     * it is true.
     */
    boolean showingAd;

    /**
     * Changes the balance by a relative amount, which also persists it, and reports the change to
     * analytics. A negative delta marks clues as spent and is reported as a positive amount. For
     * example, (-1, "use") lowers clueCount by 1 and tracks a use of 1.
     */
    private void applyClueChange(int delta, String source) {
        updateClueCount(delta, false);
        if (delta > 0) {
            AnalyticsTracker.getInstance().trackResourceGet("tool", source, delta);
        } else {
            spentClues = true;
            AnalyticsTracker.getInstance().trackResourceUse("tool", source, Math.abs(delta));
        }
    }

    /**
     * The absolute form only sets the in-memory value and the label, which is how onCreate loads
     * the stored balance without writing it back. The relative form adds the value both here and
     * in PurchaseStore.
     */
    private void updateClueCount(int value, boolean isAbsolute) {
        if (isAbsolute) {
            clueCount = value;
        } else {
            clueCount += value;
            PurchaseStore.getInstance(this).addClues(value);
        }
        clueCountView.setText(String.valueOf(clueCount));
    }

    long lastClickTime = Long.MAX_VALUE;

    /**
     * Picks the gradient bitmap when the current style's gradient is GRADIENT_UNIVERSAL, otherwise
     * the plain one. It draws that bitmap over a gray19 background for black styles or white for
     * the others, then scales the result to a square of the dialog size. onComplete must have
     * built both bitmaps first.
     */
    private Bitmap renderShareBitmap() {
        Bitmap source = currentStyle.gradient == ConnectDotStyle.Gradient.GRADIENT_UNIVERSAL ? gradientBitmap : plainBitmap;
        Bitmap combined = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combined);
        canvas.drawColor(currentStyle.isBlack() ? ContextCompat.getColor(this, R.color.gray19) : Color.WHITE);
        canvas.drawBitmap(source, 0, 0, null);
        int targetSize = AppUtils.getDialogSize(this);
        return Bitmap.createScaledBitmap(combined, targetSize, targetSize, true);
    }

    /**
     * Queries the in-app purchase history and issues a consume for every token it returns. The
     * consume results are ignored. onPurchaseCompleted calls this when a consume fails with a code
     * other than 8.
     */
    private void consumePurchaseHistory() {
        billingClient.queryPurchaseHistoryAsync("inapp", (billingResult, purchasesList) -> {
            // 0: OK
            if (billingResult.getResponseCode() == 0) {
                if (purchasesList != null) {
                    for (PurchaseHistoryRecord purchase : purchasesList) {
                        String consumeToken = purchase.getPurchaseToken();
                        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(consumeToken)
                                .build();
                        billingClient.consumeAsync(consumeParams, (result, purchaseToken) -> {

                        });
                    }
                }
            }
        });
    }

    /**
     * Re-queries product details whenever the subscription state changes, so the prices read from
     * the cache in the buy dialog follow the latest query.
     */
    @Override
    protected void onSubscriptionChanged(boolean isSubscribed) {
        queryProductDetails();
    }

    @Override
    protected void onProductDetailsLoaded(List<ProductDetails> detailsList) {

    }

    @Override
    protected void onPurchasesUpdated(List<Purchase> purchases) {

    }

    /**
     * Keeps only purchases in the PURCHASED state and credits each "level" product's clues once
     * per purchase token. It then consumes each one so it can be bought again. When the last
     * consume callback arrives, it hides the progress overlay and either consumes the purchase
     * history or tracks and shows the amount.
     */
    @Override
    protected void onPurchaseCompleted(List<Purchase> purchases) {
        // purchaseEnabled and currentSku are set by the buy-dialog button, so this success event
        // is named after the SKU that launched the flow.
        if (purchaseEnabled && currentSku != null) {
            MobclickAgent.onEvent(this, currentSku + "_success");
        }
        final List<Purchase> completedPurchases = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                completedPurchases.add(purchase);
            }
        }
        if (completedPurchases.isEmpty()) {
            return;
        }
        setProgressVisible(true);
        // Single-element arrays give the consume lambdas a counter and a flag they can change. The
        // counter is compared with the number of completed purchases to detect the final callback.
        final int[] count = new int[1];
        // Written only by failing consume callbacks, so the most recent failure decides whether
        // the purchase history is consumed afterwards.
        boolean[] ownTooMuch = {false};
        for (Purchase purchase : completedPurchases) {
            final String productId = purchase.getProducts().get(0);
            if (productId.startsWith("level")) {
                String purchaseToken = purchase.getPurchaseToken();
                // The credited-once marker is keyed by the hash of the purchase token. A purchase
                // delivered again, for example after a failed consume, is consumed again but not
                // credited twice.
                String key = "charge_" + purchaseToken.hashCode();
                if (!PrefHelper.getBoolean2(ConnectDotActivity.this, key)) {
                    // Looks up the number of clues this product grants in AppConfig.levelPriceMap.
                    int delta = AppConfig.levelPriceMap.get(productId);
                    applyClueChange(delta, "purchase");
                    PrefHelper.putBoolean2(ConnectDotActivity.this, key, true);
                }
                billingClient.consumeAsync(
                    ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken).build(),
                    (billingResult, consumeToken) -> {
                        // 0: OK, 8: item not owned
                        if (billingResult.getResponseCode() != 0) {
                            ownTooMuch[0] = billingResult.getResponseCode() != 8;
                        }
                        if (++count[0] >= completedPurchases.size()) {
                            setProgressVisible(false);
                            if (ownTooMuch[0]) {
                                consumePurchaseHistory();
                            } else {
                                // productId is captured from the loop iteration whose consume
                                // finished last, so the tracked and animated amount belongs to
                                // that purchase.
                                int delta = AppConfig.levelPriceMap.get(productId);
                                trackAdjustEvent(delta);
                                showPlusCluesAnimation(delta);
                            }
                        }
                    }
                );
            }
        }
    }

    /**
     * Maps a credited clue amount to an Adjust event token. Amounts other than 200, 12 and 60 send
     * no event.
     */
    private void trackAdjustEvent(int delta) {
        switch (delta) {
            case 200:
                Adjust.trackEvent(new AdjustEvent("2t6ur3"));
                break;
            case 12:
                Adjust.trackEvent(new AdjustEvent("iwlfmz"));
                break;
            case 60:
                Adjust.trackEvent(new AdjustEvent("fmas12"));
                break;
        }
    }

    /**
     * The listener removes itself when the animation ends, so repeated purchases don't stack
     * listeners. The container is hidden 200 ms after the animation finishes.
     */
    private void showPlusCluesAnimation(int delta) {
        plusCluesView.setText(getString(R.string.format_plus_clues, delta));
        successAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                successAnimationView.removeAnimatorListener(this);
                buySuccessContainer.postDelayed(() ->
                        buySuccessContainer.setVisibility(View.GONE), 200);
            }
        });
        successAnimationView.playAnimation();
        buySuccessContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the hint toast near the top, offset by half the clue button's height, then zooms to
     * the next point without spending a clue.
     */
    @Override
    public void onStrokeCancelled() {
        Toast toast = Toast.makeText(this, R.string.hint_tap_next, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, clueView.getHeight() / 2);
        toast.show();
        dotView.zoomToNextPoint();
    }

    /**
     * Long presses on the puzzle are passed to the help controller.
     */
    @Override
    public void onLongPress() {
        helpController.onTap();
    }

    /**
     * Starts the puzzle for a result with the interstitial flag on.
     */
    public static void startForResult(Activity activity, int uid, int requestCode) {
        startForResultInterstitial(activity, uid, requestCode, true);
    }

    /**
     * Finishing after starting the share screen keeps back from returning to the puzzle.
     */
    private void openShareActivity() {
        ShareActivity.start(this, dataId);
        finish();
    }

    /**
     * onCreate reads EXTRA_INTERSTITIAL (default true) to decide whether a "pause" ad placement is
     * passed to setupAds.
     */
    public static void startForResultInterstitial(Activity activity, int uid, int requestCode, boolean interstitial) {
        safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(activity,new Intent(activity, ConnectDotActivity.class)
                .putExtra("EXTRA_INTERSTITIAL", interstitial).putExtra(Intent.EXTRA_UID, uid), requestCode);
    }

    /**
     * Starts the puzzle outside delete mode.
     */
    public static void start(Context context, int dataId) {
        startWithDelete(context, dataId, false);
    }

    /**
     * EXTRA_DELETE becomes deleteMode. onBackPressed acts on it unless a correct stroke clears it
     * first.
     */
    public static void startWithDelete(Context context, int dataId, boolean delete) {
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context,new Intent(context, ConnectDotActivity.class)
                .putExtra(Intent.EXTRA_UID, dataId).putExtra("EXTRA_DELETE", delete));
    }

    /**
     * Hides the banner before the activity finishes, on every finish path.
     */
    @Override
    public void finish() {
        releaseInterstitial();
        super.finish();
    }

    /**
     * A correct stroke allows one more clue and turns off delete mode, so leaving afterwards keeps
     * the record as it is.
     */
    @Override
    public void onStrokeAdvanced() {
        clueUsed = false;
        helpController.onCorrectTap();
        deleteMode = false;
    }

    /**
     * Runs on the worker thread started by saveThenRun and needs plainBitmap and gradientBitmap
     * from onComplete. If the record has no art yet, it writes the given bitmap as the art PNG. It
     * then writes the plain bitmap to gradientArtPath and the gradient bitmap to gradient2ArtPath,
     * produces a snapshot, and builds an index image only when the art was created in this call.
     * Finally it stores the style and timestamp in the database.
     */
    void saveArtwork(Bitmap bitmap) throws IOException {
        File coloring = null;
        Bitmap coloringIn = bitmap;
        if (TextUtils.isEmpty(data.artPath)) {
            coloring = AppUtils.createTempFile(this, "work");
            FileOutputStream fos = new FileOutputStream(coloring);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            data.artPath = coloring.getAbsolutePath();
            // tag for banner
            if (AppConfig.adsEnabled) {
                // Test mode only. dataName is cut to the dash-separated parts before the first
                // all-digit part, lower-cased. For example, "Cat-Garden-12-b" gives k = 2 and
                // "cat-garden".
                String[] parts = dataName.split("-");
                int k = 0;
                boolean found = false;
                for (String part : parts) {
                    if (TextUtils.isDigitsOnly(part)) {
                        found = true;
                        break;
                    }
                    k += 1;
                }
                // no numeric part: keep only the first one
                if (!found) {
                    k = 1;
                }
                String[] parts2 = new String[k];
                for (int i = 0; i < parts2.length; i++) {
                    parts2[i] = parts[i].toLowerCase();
                }
                dataName = TextUtils.join("-", parts2);

                Canvas canvas = new Canvas(bitmap);
                // Reads themes.csv line by line until a line starts with the shortened name. Its
                // fifth column is parsed as a color and used to tint the bitmap.
                BufferedReader br = new BufferedReader(new InputStreamReader(getAssets().open("topic/themes.csv")));
                String line;
                do {
                    line = br.readLine();
                } while (!line.toLowerCase().startsWith(dataName));
                String[] columns = line.split(",");
                int color = Color.parseColor(columns[4]);
                // SRC_ATOP tints only pixels the bitmap already covers, leaving transparent areas
                // transparent.
                canvas.drawColor(color, PorterDuff.Mode.SRC_ATOP);
                br.close();

                // The 486-pixel square copy is written to the dot2dot folder as <name>_banner.png
                // and replaces the input as the image used for the index step.
                Bitmap dst = Bitmap.createScaledBitmap(bitmap, 486, 486, true);
                coloringIn = dst;

                String tag = "banner";
                String path = "/sdcard/dot2dot/" + dataName + "_" + tag + ".png";
                dst.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(path));

                Logger2.log(path);
            }
        }
        // Each output goes to its own fresh temp file, and its absolute path is stored on the
        // record.
        File colored = AppUtils.createTempFile(this, "work");
        FileOutputStream fos = new FileOutputStream(colored);
        plainBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
        data.gradientArtPath = colored.getAbsolutePath();
        colored = AppUtils.createTempFile(this, "work");
        fos = new FileOutputStream(colored);
        gradientBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
        data.gradient2ArtPath = colored.getAbsolutePath();
        File snapshot = AppUtils.createTempFile(this, "work");
        data.snapshotPath = snapshot.getAbsolutePath();
        // This canvas starts without a bitmap. It is bound to coloringIn only in the index step
        // below.
        Canvas snapshotCanvas = new Canvas();
        // Non-normal styles get a rendered share image as the snapshot. The normal style instead
        // reuses the art file copied below.
        if (currentStyle != ConnectDotStyle.NORMAL) {
            Bitmap shareBitmap = renderShareBitmap();
            FileOutputStream fos2 = new FileOutputStream(snapshot);
            shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos2);
        }
        // The two completion bitmaps are released here, so a second saveArtwork on the same
        // completion would have nothing to draw.
        plainBitmap.recycle();
        gradientBitmap.recycle();
        if (currentStyle == ConnectDotStyle.NORMAL && coloring != null) {
            // same as art path
            FileUtils.copyFile(coloring, snapshot);
        }
        // Builds the index image from the art. The filter writes from src into dst. coloringIn is
        // then wiped to white and IndexPainter paints it from dst through snapshotCanvas. src then
        // receives that painted image before the inpainter runs on src and dst. The order matters:
        // painting before the wipe, or copying into src before painting, would give the inpainter
        // the wrong input.
        if (coloring != null) {
            Bitmap layer = Bitmap.createBitmap(coloringIn.getWidth(), coloringIn.getHeight(), Bitmap.Config.ARGB_8888);
            WhiteRegionInpainter inpainter = new WhiteRegionInpainter();
            inpainter.setWidth(coloringIn.getWidth());
            inpainter.setHeight(coloringIn.getHeight());
            Bitmap src = coloringIn.copy(coloringIn.getConfig(), true);
            Canvas srcCanvas = new Canvas(src);
            Bitmap dst = coloringIn.copy(layer.getConfig(), true);
            Canvas dstCanvas = new Canvas(dst);
            DarkPixelFilter filter = new DarkPixelFilter();

            filter.filter(src, dst);
            snapshotCanvas.setBitmap(coloringIn);
            coloringIn.eraseColor(Color.WHITE);
            // the regions lie between the dark line pixels the filter kept
            new IndexPainter(dst, snapshotCanvas, null).paint();
            dstCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            dstCanvas.drawBitmap(layer, 0, 0, null);
            srcCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            srcCanvas.drawBitmap(coloringIn, 0, 0, null);

            layer.eraseColor(0);
            dstCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            dstCanvas.drawBitmap(layer, 0, 0, null);
            inpainter.setSource(src);
            inpainter.setTarget(dst);
            inpainter.inpaint();

            dstCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            dstCanvas.drawBitmap(layer, 0, 0, null);

            // The filter and inpainter resources are released once inpainting is done, before the
            // result is drawn back and written out.
            filter.release();
            inpainter.recycleBitmaps();

            Paint mPaint = new Paint();
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            // SRC_ATOP draws the layer only where coloringIn already has pixels.
            snapshotCanvas.drawBitmap(layer, 0, 0, mPaint);
            File strokes = AppUtils.createTempFile(this, "work");
            FileOutputStream fos2 = new FileOutputStream(strokes);
            coloringIn.compress(Bitmap.CompressFormat.PNG, 100, fos2);
            fos2.close();
            layer.recycle();
            // The painted coloringIn becomes the record's index image.
            data.indexPath = strokes.getAbsolutePath();
        }
        // When the art already existed, coloringIn is the caller's bitmap, and it is recycled here
        // as well.
        coloringIn.recycle();
        data.style = styleIndex;
        data.updatedAt = System.currentTimeMillis();
        // The database update runs on the calling thread, which is the worker thread when called
        // from saveThenRun.
        AppDatabase.getInstance(this).dataDao().update(data);
    }

    /**
     * Acts only when the banner was shown: it hides the banner and raises AppConfig.purchaseFlag.
     */
    void releaseInterstitial() {
        if (showingAd) {
            SdkxKt.getAds().hideBanner();
            AppConfig.purchaseFlag = true;
        }
    }

    boolean deleteMode;
    /**
     * Set while a background save runs, which blocks back presses and clicks. It is cleared only
     * on the error path, because every action passed to saveThenRun here finishes the activity.
     */
    boolean busy;

    /**
     * Ignored while a save is running. Progress is always saved first. A completed puzzle then
     * saves its artwork in the background and finishes. Otherwise delete mode is resolved before
     * leaving normally.
     */
    @Override
    public void onBackPressed() {
        if (busy) {
            return;
        }
        saveProgress();
        if (completed) {
            saveThenRun(this::finish);
            AnalyticsTracker.getInstance().trackProgressCompleted(spentClues);
        } else {
            // In delete mode, a lone record with this name has its progress cleared. When there
            // are several, the first one in the list may be this record itself, which is detected
            // by an equal updatedAt, in which case the second is taken instead.
            if (deleteMode) {
                DataDao dataDao = AppDatabase.getInstance(this).dataDao();
                List<Data> list = dataDao.findByName(data.name);
                if (list.size() == 1) {
                    data.lastIndexes = null;
                    data.updatedAt = System.currentTimeMillis();
                } else {
                    // take over the other record's user data and drop that record
                    Data first = list.get(0);
                    if (first.updatedAt == data.updatedAt) {
                        first = list.get(1);
                    }
                    data.copyUserData(first);
                    dataDao.delete(first);
                }
                dataDao.update(data);
            }
            releaseInterstitial();
            AnalyticsTracker.getInstance().trackProgressExit();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks within 300 ms of the previous one, or during a save, are dropped.
        if (isRecentClick(300) || busy) {
            return;
        }
        final int id = v.getId();
        // Clicks on the progress overlay and on the help container are consumed here so they don't
        // fall through to super.onClick.
        if (id == R.id.progress) {
        } else if (id == R.id.current) {
            helpController.markHelpShown("CONNECT_HELP_CURRENT");
            dotView.focusCurrentStroke();
        } else if (id == R.id.clue) {
            helpController.markHelpShown("CONNECT_HELP_NEXT");
            if (clueCount > 0) {
                if (!clueUsed) {
                    applyClueChange(-1, "use");
                    clueUsed = true;
                    dotView.zoomToNextPoint();
                }
            } else {
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_buy_clues, null);
                final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Dialog)
                    .setView(dialogView).create();
                // The first label belongs to the free video row. The others show the clue amounts
                // from AppConfig.levelPrices, shifted by one.
                int[] clueViewIds = {R.id.clue0, R.id.clue1, R.id.clue2, R.id.clue3};
                TextView[] clueViews = new TextView[clueViewIds.length];
                for (int i = 0; i < clueViewIds.length; i++) {
                    clueViews[i] = dialogView.findViewById(clueViewIds[i]);
                    if (i > 0) {
                        clueViews[i].setText(getString(R.string.clues, AppConfig.levelPrices[i - 1]));
                    }
                }
                int[] moneyViewIds = {R.id.price2, R.id.price3, R.id.price4};
                // Each reference price is the real price divided by its factor. For example,
                // 1,500,000 micros / 0.75 gives 2.0, which ends in 0 and is cut at the dot to "2".
                // 2,990,000 / 0.5 gives 5.98, which is formatted as "5.98" in the default locale.
                float[] factors = {0.75f, 0.7f, 0.5f};
                View[] containers = new View[4];
                containers[0] = dialogView.findViewById(R.id.container1);
                containers[1] = dialogView.findViewById(R.id.container2);
                containers[2] = dialogView.findViewById(R.id.container3);
                containers[3] = dialogView.findViewById(R.id.container4);
                int[] contentViewIds = {R.id.few_clues, R.id.medium_clues, R.id.much_clues};
                for (int i = 0; i < contentViewIds.length; i++) {
                    final TextView contentView = dialogView.findViewById(contentViewIds[i]);
                    ProductDetails productDetails;
                    // A row shows a formatted price and its reference price only when that
                    // product's details are in the cache. Otherwise it shows the generic buy label
                    // and its container is left as the layout set it.
                    if (productDetailsCache.containsKey(AppConfig.levelIds[i])) {
                        productDetails = productDetailsCache.get(AppConfig.levelIds[i]);
                        String title = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                        contentView.setText(title);
                    } else {
                        productDetails = null;
                        contentView.setText(R.string.buy);
                    }
                    if (productDetails != null) {
                        containers[i + 1].setVisibility(View.VISIBLE);
                        TextView moneyView = dialogView.findViewById(moneyViewIds[i]);
                        float number = 1f * productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / factors[i] / 1000000;
                        String text = String.valueOf(number);
                        if (text.endsWith("0")) {
                            text = text.substring(0, (text.indexOf(".") > 0 ? text.indexOf(".") : text.length()));
                        } else {
                            text = String.format("%.2f", number);
                        }
                        moneyView.setText(text);
                    }
                    final int index = i;
                    // Details are fetched again at click time, and the billing flow starts only if
                    // they exist. currentSku is remembered for the success event in
                    // onPurchaseCompleted.
                    contentView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ProductDetails productDetails = getProductDetails(AppConfig.levelIds[index]);
                            if (productDetails != null) {
                                purchaseEnabled = true;
                                currentSku = AppConfig.levelIds[index];
                                MobclickAgent.onEvent(ConnectDotActivity.this, currentSku + "_click");
                                launchBillingFlow(productDetails);
                                dialog.dismiss();
                                AnalyticsTracker.getInstance().trackItem("pay_start", currentSku);
                            }
                        }
                    });
                }
                // The free row appears when a video ad is available or in test mode. Clues are
                // granted in rewardReceiver when an ACTION_AD_REWARD local broadcast arrives, not
                // here.
                if (SdkxKt.getAds().hasAd(AdType.VIDEO) || AppConfig.adsEnabled) {
                    containers[0].setVisibility(View.VISIBLE);
                    View free = dialogView.findViewById(R.id.free);
                    free.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(ConnectDotActivity.this, "show_reward_video");
                            Adjust.trackEvent(new AdjustEvent("bthsjo"));
                            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                            AdType type = AdType.VIDEO;
                            tracker.trackAdCall(SdkxKt.getAds().hasAd(type), type.name().toLowerCase());
                            SdkxKt.getAds().showAd(type, null);
                            dialog.dismiss();
                        }
                    });
                } else {
                    clueViews[0].setVisibility(View.GONE);
                    containers[0].setVisibility(View.GONE);
                    dialogView.findViewById(R.id.free).setVisibility(View.GONE);
                }
                dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Test mode sets these listeners after the ones above, replacing them. The free
                // button resets the puzzle, and the three buy buttons grant 3, 30 and 999 clues
                // without billing.
                if (AppConfig.adsEnabled) {
                    View free = dialogView.findViewById(R.id.free);
                    free.setVisibility(View.VISIBLE);
                    free.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            dotView.reset();
                        }
                    });
                    dialogView.findViewById(R.id.few_clues).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            applyClueChange(3, "test");
                            dialog.dismiss();
                        }
                    });
                    dialogView.findViewById(R.id.medium_clues).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            applyClueChange(30, "test");
                        }
                    });
                    dialogView.findViewById(R.id.much_clues).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            applyClueChange(999, "test");
                        }
                    });
                }
                dialog.show();
                AnalyticsTracker.getInstance().trackItem("pay_btnshow", null);
                AnalyticsTracker.getInstance().trackVideoButtonShown();
            }
        } else if (id == R.id.overview_) {
            // The overview follows the button's previous selected state. Its container is shown
            // only while the view is zoomed and the overview is being turned on, and the style
            // panel is closed when the overview is visible.
            dotView.setOverviewShow(!v.isSelected());
            overviewContainer.setVisibility(!dotView.isZoomed() || v.isSelected() ? View.GONE : View.VISIBLE);
            if (overviewView.getVisibility() == View.VISIBLE) {
                styleContainer.setVisibility(View.GONE);
            }
            v.setSelected(!v.isSelected());
        } else if (id == R.id.style) {
            // The style panel toggles, the button's selection mirrors it, and opening it closes
            // the overview.
            styleContainer.setVisibility(styleContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            v.setSelected(styleContainer.getVisibility() == View.VISIBLE);
            if (styleContainer.getVisibility() == View.VISIBLE) {
                overviewContainer.setVisibility(View.GONE);
            }
        } else if (id == R.id.done) {
            saveProgress();
            // The color button's visibility decides the path: with it shown, the artwork is saved
            // before the share screen opens. Otherwise the share screen starts without that save
            // and this activity stays open.
            if (colorView.getVisibility() == View.VISIBLE) {
                saveThenRun(() -> openShareActivity());
            } else {
                ShareActivity.start(this, dataId);
            }
        } else if (id == R.id.share) {
            // The completion animation is skipped to its end before saving, for both share and
            // color.
            animateConnectView.skipToEnd();
            saveProgress();
            saveThenRun(() -> openShareActivityQuiet());
        } else if (id == R.id.color) {
            animateConnectView.skipToEnd();
            saveProgress();
            saveThenRun(() -> openColorActivity());
        } else if (id == R.id.close) {
            helpController.hideHelp();
        } else if (id == R.id.helpContainer) {
        } else if (id == R.id.go) {
            // The typed number is 1-based, so 5 animates to point index 4.
            int n = Integer.parseInt(numView.getText().toString()) - 1;
            dotView.animateToPoint(n, false);
        } else if (id == R.id.play || id == R.id.play1) {
            // Any running timer is cancelled first so only one runs. Every 400 ms after a 100 ms
            // delay, a tick is posted to the UI thread, because TimerTask runs on the timer
            // thread.
            if (hintTimer != null) {
                hintTimer.cancel();
            }
            (hintTimer = new Timer()).scheduleAtFixedRate(new TimerTask() {
                private void tick() {
                    dotView.animateToPoint(0, true);
                }

                @Override
                public void run() {
                    runOnUiThread(() -> tick());
                }
            }, 100, 400);
        } else if (id == R.id.stop || id == R.id.stop1) {
            if (hintTimer != null) {
                hintTimer.cancel();
                hintTimer = null;
            }
        } else if (id == R.id.reverse) {
            dotView.toggleMirror();
        } else if (id == R.id.snapshot) {
            // Only with storage permission: the thumbnail is written as a PNG, the media scanner
            // is asked to index it, and a toast confirms.
            if (AppUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.reason_save_local)) {
                try {
                    Bitmap bitmap = dotView.renderThumbnail();
                    File file = AppUtils.createOutputFile(".png");
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
                    Logger2.log("snapshot: " + file.getAbsolutePath());
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    sendBroadcast(intent);
                    Toast.makeText(this, R.string.save_successfully, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.next_error) {
            dotView.showNextHint();
        } else if (id == R.id.share_normal) {
            // These ids also drive shareRadioGroup's listener, which sets currentStyle. applyStyle
            // here only receives the index.
            applyStyle(0);
        } else if (id == R.id.share_white) {
            applyStyle(1);
        } else if (id == R.id.share_white2) {
            applyStyle(2);
        } else if (id == R.id.share_black) {
            applyStyle(3);
        } else if (id == R.id.share_black2) {
            applyStyle(4);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Views are bound before any listener is attached. The puzzle view is wired to its overlays
     * before the record loads, and the record is fetched once through LiveData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_dot);
        bindViews();
        // Maps each radio id to a style and its index. While the puzzle is open, black shades
        // switch the overview icon; after completion, only the nice-work text color changes. The
        // panel closes afterwards.
        styleRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.normal) {
                currentStyle = ConnectDotStyle.NORMAL;
                styleIndex = 0;
            } else if (checkedId == R.id.white) {
                currentStyle = ConnectDotStyle.WHITE;
                styleIndex = 1;
            } else if (checkedId == R.id.white2) {
                currentStyle = ConnectDotStyle.WHITE2;
                styleIndex = 2;
            } else if (checkedId == R.id.black) {
                currentStyle = ConnectDotStyle.BLACK;
                styleIndex = 3;
            } else if (checkedId == R.id.black2) {
                currentStyle = ConnectDotStyle.BLACK2;
                styleIndex = 4;
            }
            boolean isBlack = currentStyle.shade == ConnectDotStyle.Shade.BLACK;
            if (completed) {
                niceWorkView.setTextColor(currentStyle.isBlack() ? Color.WHITE : Color.BLACK);
            } else {
                overviewButton.setImageResource(isBlack ? R.drawable.btn_overview_white : R.drawable.btn_overview);
                overviewContainer.setSelected(isBlack);
            }
            rootView.setSelected(isBlack);
            overviewButton.setSelected(dotView.isOverviewShown());
            dotView.setLineStyle(currentStyle);
            styleContainer.setVisibility(View.GONE);
            styleButton.setImageResource(currentStyle.isBlack() ? R.drawable.btn_style_white : R.drawable.btn_style);
            styleButton.setSelected(false);
        });
        shareRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Skips events caused by the programmatic check in onComplete.
            if (!shareListenerEnabled) {
                return;
            }
            if (checkedId == R.id.share_normal) {
                currentStyle = ConnectDotStyle.NORMAL;
                styleIndex = 0;
            } else if (checkedId == R.id.share_white) {
                currentStyle = ConnectDotStyle.WHITE;
                styleIndex = 1;
            } else if (checkedId == R.id.share_white2) {
                currentStyle = ConnectDotStyle.WHITE2;
                styleIndex = 2;
            } else if (checkedId == R.id.share_black) {
                currentStyle = ConnectDotStyle.BLACK;
                styleIndex = 3;
            } else if (checkedId == R.id.share_black2) {
                currentStyle = ConnectDotStyle.BLACK2;
                styleIndex = 4;
            }
            applyStyle(styleIndex);
        });
        overviewButton.setSelected(true);
        // The banner shows when the feature flag is on, test mode is off and the user is not
        // premium. The placeholder height then follows the keyboard height reported by
        // SoftInputHeightHelper.
        boolean banner = AppUtils.isFeatureEnabled("banner_ad") && !AppConfig.adsEnabled;
        boolean premium = PurchaseStore.getInstance(this).isPremium();
        boolean adVisible = banner & !premium;
        if (adVisible) {
            SoftInputHeightHelper.observeKeyboardHeight(this, height -> {
                ViewGroup.LayoutParams layoutParams = adPlaceholder.getLayoutParams();
                if (layoutParams.height != height) {
                    layoutParams.height = height;
                    adPlaceholder.setLayoutParams(layoutParams);
                }
            });
        }
        adPlaceholder.setVisibility(adVisible ? View.VISIBLE : View.GONE);
        boolean showInterstitial = getIntent().getBooleanExtra("EXTRA_INTERSTITIAL", true);
        showingAd = adVisible;
        // The "pause" placement is passed only for non-premium users whose intent did not turn the
        // interstitial off.
        setupAds(adVisible, !premium && showInterstitial ? "pause" : null, false);
        testContainer.setVisibility(AppConfig.adsEnabled ? View.VISIBLE : View.GONE); // when test
        dotView.attach(overlayView, overviewView, overviewContainer, styleContainer);
        helpController = new ConnectHelpController(this);

        dataId = getIntent().getIntExtra(Intent.EXTRA_UID, 0);
        LiveData<Data> liveData = AppDatabase.getInstance(this).dataDao().findById(dataId);
        // The observer removes itself on the first value, so later database updates from saving
        // don't reload the puzzle.
        liveData.observe(this, new Observer<Data>() {
            @Override
            public void onChanged(Data data) {
                liveData.removeObserver(this);
                // A negative gradientOffset is replaced with a random palette index from 0 to
                // paletteSize - 1.
                if (data != null && data.gradientOffset < 0) {
                    data.gradientOffset = new Random().nextInt(ConnectDotView.paletteSize);
                }
                ConnectDotActivity.this.data = data;
                // loadPuzzle returning true means the puzzle is already finished, so the
                // completion UI is shown without fading in. Otherwise the current stroke is
                // focused after 500 ms.
                if (dotView.loadPuzzle(data)) {
                    animateEntrance = false;
                    onComplete();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dotView.focusCurrentStroke();
                        }
                    }, 500);
                }

                // The loaded style becomes the baseline for saveProgress. values()[styleIndex] and
                // styleButtonIds both need a stored style from 0 to 4.
                initialStyle = styleIndex = data.style;
                currentStyle = ConnectDotStyle.values()[styleIndex];
                dotView.setLineStyle(currentStyle);
                int buttonId = styleButtonIds[data.style];
                // Checking the matching button runs styleRadioGroup's listener when the checked id
                // changes, which applies the loaded style to the UI.
                styleRadioGroup.check(buttonId);
                dataLoaded = true;
                dataName = data.name;
            }
        });
        deleteMode = getIntent().getBooleanExtra("EXTRA_DELETE", false);
        // The stored balance is loaded with the absolute form so it is not added to itself.
        updateClueCount(PurchaseStore.getInstance(this).getClues(), true);
        // Each reward broadcast grants 3 clues and plays the plus-clues animation.
        rewardReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showPlusCluesAnimation(3);
                applyClueChange(3, "watch_ad");
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(rewardReceiver, new IntentFilter("ACTION_AD_REWARD"));

        AnalyticsTracker.getInstance().setAreaId("game");
        AnalyticsTracker.getInstance().setSceneId("level" + dataId);
        AnalyticsTracker.getInstance().trackProgressStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending runnables, such as the delayed focus or a save follow-up, and unregisters
        // the reward receiver.
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rewardReceiver);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Outside test mode, progress is saved when the UI is hidden.
        if (!AppConfig.adsEnabled) {
            if (level == TRIM_MEMORY_UI_HIDDEN) {
                saveProgress();
            }
        }
    }

    protected void setProgressVisible(boolean visible) {
        progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void openColorActivity() {
        ColorActivity.start(this, dataId);
        finish();
    }

    private void openShareActivityQuiet() {
        ShareActivity.startWithTutorial(this, dataId, false);
        finish();
    }

    /**
     * Sets busy and shows the spinner, then works on a new thread. Without art paths, it renders
     * the styled SVG at popupHeight and runs saveArtwork. With them, it only writes a new
     * snapshot: a copy of the art for the normal style, otherwise a rendered share image. The
     * action is posted to the UI thread. On any exception, busy is cleared and the spinner hidden.
     */
    private void saveThenRun(Runnable action) {
        busy = true;
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(data.artPath) || TextUtils.isEmpty(data.gradientArtPath)) {
                        SVG svg = SVG.getFromString(SvgLoader.readSvgTextStyled(getApplicationContext(),
                                data.uri, 4, false, true));
                        int size = AppConfig.popupHeight;
                        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                        svg.renderToCanvas(new Canvas(bitmap));
                        saveArtwork(bitmap);
                    } else {
                        File local = AppUtils.createTempFile(getApplicationContext(), "work");
                        data.style = styleIndex;
                        data.snapshotPath = local.getAbsolutePath();
                        data.updatedAt = System.currentTimeMillis();
                        if (currentStyle == ConnectDotStyle.NORMAL) {
                            FileUtils.copyFile(new File(data.artPath), local);
                        } else {
                            renderShareBitmap().compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(local));
                        }
                        AppDatabase.getInstance(getApplicationContext()).dataDao()
                                .update(data);
                    }

                    if (action != null) {
                        handler.post(action);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    busy = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    @SneakyThrows
    private void saveProgress() {
        if (!dataLoaded) {
            return;
        }
        // Writes only when the puzzle is complete or the style differs from the loaded one.
        if (!dotView.isComplete() && styleIndex == initialStyle) {
            // nothing to save
            return;
        }
        data.lastIndexes = dotView.getLastIndexes();
        data.style = styleIndex;
        data.updatedAt = System.currentTimeMillis();
        // The line snapshot path is created once and then overwritten on each save.
        if (TextUtils.isEmpty(data.lineSnapshotPath)) {
            data.lineSnapshotPath = AppUtils.createTempFile(this, "work").getAbsolutePath();
        }
        FileOutputStream outputStream = null;
        try {
            int size = AppUtils.getDialogSize(this);
            final Bitmap bitmap2 = BitmapUtil.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap2);
            // The strokes are drawn in a 2048-unit space scaled to the dialog size. For example, a
            // size of 1024 gives a scale of 0.5.
            final float scale = size / 2048f;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            canvas.concat(matrix);
            dotView.drawStrokes(canvas, false, true);
            outputStream = new FileOutputStream(data.lineSnapshotPath);
            bitmap2.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            bitmap2.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(outputStream);
        }
        AppDatabase.getInstance(this).dataDao().update(data);
    }

    /**
     * Stores the index and updates the dark background, the nice-work text color and the animated
     * view. It uses currentStyle as the caller has already set it.
     */
    void applyStyle(int index) {
        styleIndex = index;
        rootView.setSelected(currentStyle.isBlack());
        niceWorkView.setTextColor(currentStyle.isBlack() ? Color.WHITE : Color.BLACK);
        animateConnectView.setStyle(currentStyle);
    }

    /**
     * Requests one in-app product per entry in AppConfig.levelIds.
     */
    @Override
    protected QueryProductDetailsParams buildQueryParams() {
        List<QueryProductDetailsParams.Product> list = new ArrayList<>();
        for (String id : AppConfig.levelIds) {
            list.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductType("inapp")
                .setProductId(id)
                .build());
        }
        return QueryProductDetailsParams.newBuilder().setProductList(list).build();
    }

    /**
     * Hides the banner and the play controls and shows the completion text and the share controls.
     * It selects the share radio button for styleIndex without triggering its listener, then
     * renders the gradient and plain bitmaps and hands the record to the animated view.
     */
    @Override
    public void onComplete() {
        completed = true;
        if (adPlaceholder.getVisibility() == View.VISIBLE) {
            SdkxKt.getAds().hideBanner();
            adPlaceholder.setVisibility(View.GONE);
        }
        clueView.setVisibility(View.INVISIBLE);
        currentView.setVisibility(View.INVISIBLE);
        clueCountView.setVisibility(View.INVISIBLE);
        overviewButton.setVisibility(View.GONE);
        styleButton.setVisibility(View.GONE);
        overviewContainer.setVisibility(View.GONE);
        styleContainer.setVisibility(View.GONE);
        niceWorkView.setVisibility(View.VISIBLE);
        niceWorkView.setTextColor(currentStyle.isBlack() ? Color.WHITE : Color.BLACK);
        if (animateEntrance) {
            niceWorkView.setAlpha(0);
            niceWorkView.animate().alpha(1).start();
        }

        colorContainer.setVisibility(View.VISIBLE);
        int selectedId = R.id.share_normal;
        switch (styleIndex) {
            case 0:
                selectedId = R.id.share_normal;
                break;
            case 1:
                selectedId = R.id.share_white;
                break;
            case 2:
                selectedId = R.id.share_white2;
                break;
            case 3:
                selectedId = R.id.share_black;
                break;
            case 4:
                selectedId = R.id.share_black2;
                break;
        }
        shareListenerEnabled = false;
        shareRadioGroup.check(selectedId);
        shareListenerEnabled = true;
        if (animateEntrance) {
            colorContainer.setAlpha(0);
            colorContainer.animate().alpha(1).start();
        }
        // The styled SVG is rendered, then a diagonal gradient from (0,0) to (614.4,614.4),
        // repeating and rotated by gradientOffset, is painted with SRC_ATOP so only drawn pixels
        // take the palette colors.
        try {
            SVG svg = SVG.getFromString(SvgLoader.readSvgTextStyled(this,
                    data.uri, 4, false, true));
            int size = AppConfig.popupHeight;
            Bitmap bitmap1 = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap1);
            svg.renderToCanvas(canvas);

            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            mPaint.setShader(new LinearGradient(0, 0, 614.4f, 614.4f,
                    ConnectDotView.buildPaletteRotation(data.gradientOffset), null, Shader.TileMode.REPEAT));
            canvas.drawPaint(mPaint);
            gradientBitmap = bitmap1;
            // The plain bitmap renders the filtered SVG, forced to 2048 units before Android O,
            // and applies the same gradient paint. It then draws the puzzle's strokes in the WHITE
            // style, scaled from 2048 units. The scale is applied after drawPaint, so it affects
            // only drawAll.
            svg = SVG.getFromString(SvgLoader.readSvgTextFiltered(this,
                    data.uri, 4, false, true, true));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                svg.setDocumentWidth(2048);
                svg.setDocumentHeight(2048);
            }
            bitmap1 = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap1);
            svg.renderToCanvas(canvas);
            canvas.drawPaint(mPaint);
            dotView.lineStyle = ConnectDotStyle.WHITE;
            canvas.scale(size / 2048f, size / 2048f);
            dotView.drawAll(canvas, false);
            plainBitmap = bitmap1;
            // The static puzzle view is hidden, and the animated view shows the result from here
            // on.
            dotView.setVisibility(View.GONE);
            data.style = styleIndex;
            animateConnectView.loadData(data, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Counts completions up to 2. Once the count reaches 2, AppConfig.debugFlag is raised if
        // at least 16 whole hours have passed since LAST_SHOW_RATE_TIME. For example, 72,000,000
        // ms / 3,600,000 = 20 qualifies.
        if (!PrefHelper.getBoolean2(this, "hasShowRate")) {
            int count = PrefHelper.getInt2(this, "COMPLETE_COUNT");
            if (count < 2) {
                count += 1;
                PrefHelper.putInt2(this, "COMPLETE_COUNT", count);
            }
            if (count >= 2) {
                long last = PrefHelper.getLong2(this, "LAST_SHOW_RATE_TIME");
                // 16 hours
                if ((System.currentTimeMillis() - last) / 3600000 >= 16) {
                    AppConfig.debugFlag = true;
                }
            }
        }
    }

    /**
     * Must run before any listener in onCreate touches these fields. progressContainer uses the
     * same R.id.progress whose clicks onClick swallows.
     */
    private void bindViews() {
        clueCountView = findViewById(R.id.clueCount);
        dotView = findViewById(R.id.dotView);
        overlayView = findViewById(R.id.overlay);
        currentView = findViewById(R.id.current);
        clueView = findViewById(R.id.clue);
        niceWorkView = findViewById(R.id.niceWork);
        colorView = findViewById(R.id.color);
        progressBar = findViewById(R.id.progressBar);
        animationView = findViewById(R.id.animation_view);
        maskView = findViewById(R.id.mask);
        helpContainer = findViewById(R.id.helpContainer);
        helpTextView = findViewById(R.id.helpText);
        numView = findViewById(R.id.num);
        testContainer = findViewById(R.id.testContainer);
        progressContainer = findViewById(R.id.progress);
        adPlaceholder = findViewById(R.id.ad_place_holder);
        successAnimationView = findViewById(R.id.animation_view2);
        buySuccessContainer = findViewById(R.id.buy_success_container);
        plusCluesView = findViewById(R.id.plus_clues);
        overviewView = findViewById(R.id.overview);
        overviewContainer = findViewById(R.id.overviewContainer);
        overviewButton = findViewById(R.id.overview_);
        rootView = findViewById(R.id.root);
        backButton = findViewById(R.id.back);
        colorContainer = findViewById(R.id.color_container);
        styleContainer = findViewById(R.id.styleContainer);
        styleRadioGroup = findViewById(R.id.radioGroup);
        shareRadioGroup = findViewById(R.id.radioGroup2);
        styleButton = findViewById(R.id.style);
        animateConnectView = findViewById(R.id.animateConnect);
    }

    /**
     * Logs the call through the SafeDK logger, returns without doing anything when the intent is
     * null, and otherwise starts the activity for a result.
     */
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Logs the call through the SafeDK logger, returns without doing anything when the intent is
     * null, and otherwise starts the activity from the given context.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
