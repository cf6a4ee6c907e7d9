/*
 * Static helpers for runtime permissions, output and temp files, store and feedback intents, seek
 * bar drawables, remote content URLs, feature flags and a star-rating dialog. Most methods stand
 * alone. The permission check and the rate dialog keep PrefHelper flags, the rate dialog reports
 * through AnalyticsTracker, and the intent helpers launch through startActivitySafely. The two
 * drawable builders size bitmaps from the seek bar's width and height, so the bar must already be
 * laid out.
 */
package com.e.d2d;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.safedk.android.utils.Logger;
import com.ixtafen.sdkx.SdkxKt;

import app.drawing.Logger2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public abstract class AppUtils {

    /**
     * Returns true only when the permission is already granted, or when it is write-storage on
     * Android 13 and later. Otherwise it either asks for the permission or points the user to
     * settings, and returns false. The caller must then act on the result, which arrives with
     * request code 1000.
     */
    public static boolean checkPermission(final Activity activity, String permission, int message) {
        // From Android 13, write-storage is treated as granted without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && permission == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // The preference flag shows a request was made before. Together with no rationale to
            // show, this means the system will not prompt again, so the snackbar sends the user to
            // the app details settings instead.
            if (PrefHelper.getBoolean2(activity, permission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                        .setActionTextColor(ContextCompat.getColor(activity, R.color.blue))
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:com.number.draw.dot.to.dot.coloring"));
                                startActivitySafely(activity, intent);
                            }
                        })
                        .show();
            } else {
                // Marks the permission as requested, so a later denial can be told apart from a
                // first-time request.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, 1000);
                PrefHelper.putBoolean2(activity, permission, true);
            }
            return false;
        }
        return true;
    }

    /**
     * type is appended as-is, so it must carry its own dot, e.g. ".jpg". Names have one-second
     * resolution, so two calls within the same second give the same path.
     */
    public static File createOutputFile(String type) throws IOException {
        // Both branches pick the directory the same way: Pictures/dot2dot, then Downloads/dot2dot,
        // then /sdcard/dot2dot. They use mkdir, so each parent must already exist. An IOException
        // is thrown only when all three fail.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return createPngFile(type);
        } else {
            File outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dot2dot");
            if (!outputDir.exists() && !outputDir.mkdir()) {
                outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "dot2dot");
                if (!outputDir.exists() && !outputDir.mkdir()) {
                    outputDir = new File("/sdcard/dot2dot");
                    if (!outputDir.exists() && !outputDir.mkdir()) {
                        throw new IOException("create dir failed");
                    }
                }
            }
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            return new File(outputDir, df.format(new Date()) + type);
        }
    }

    /**
     * Same directory fallbacks as createOutputFile, for Android 9 and below.
     */
    private static File createPngFile(String type) throws IOException {
        File outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dot2dot");
        if (!outputDir.exists() && !outputDir.mkdir()) {
            outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "dot2dot");
            if (!outputDir.exists() && !outputDir.mkdir()) {
                outputDir = new File("/sdcard/dot2dot");
                if (!outputDir.exists() && !outputDir.mkdir()) {
                    throw new IOException("create dir failed");
                }
            }
        }
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        return new File(outputDir, df.format(new Date()) + type);
    }

    public static Intent createFeedbackIntent(Context context) {
        // SENDTO with a mailto: URI limits the chooser to email apps. The address comes from a
        // string resource, and the device details go in the subject.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the lookup fails, version stays empty and the subject is still built.
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The last argument is country then language, for example "US-en" for an American English
        // default locale.
        String message = context.getString(R.string.format_feedback_info, "Dot to Dot",
                version, Build.MODEL, Build.VERSION.SDK_INT, Locale.getDefault().getCountry() + "-" + Locale.getDefault().getLanguage());
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, message);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getResources().getString(R.string.support_email)});
        Logger2.debug(message);
        return intent;
    }

    public static File createTempFile(Context context, String type) {
        // Each type gets its own subdirectory of app-private storage. The mkdir result is ignored,
        // and the random UUID file name has no extension.
        File dir = new File(context.getFilesDir(), type);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return new File(dir, UUID.randomUUID().toString());
    }

    public static Drawable createAlphaProgressDrawable(SeekBar seekBar, int radius) {
        // Draws one checker tile: a white square, radius pixels wide, with gray top-left and
        // bottom-right quarters. With radius 20, the gray squares cover 0-10 by 0-10 and 10-20 by
        // 10-20.
        Bitmap bitmap = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(seekBar.getResources().getColor(android.R.color.darker_gray));
        Rect rect = new Rect(0, 0, radius / 2, radius / 2);
        canvas.drawRect(rect, paint);
        rect.offset(rect.width(), rect.height());
        canvas.drawRect(rect, paint);

        // Repeating the tile in both directions fills the track with a checkerboard.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // The track is as wide as the seek bar and twice the radius high.
        Bitmap trackBitmap = Bitmap.createBitmap(seekBar.getWidth(), radius * 2, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(trackBitmap);
        // Traces a capsule outline: quarter arcs with diameter equal to the height form each
        // rounded end, joined by straight top and bottom edges.
        Path path = new Path();
        path.moveTo(0, trackBitmap.getHeight() / 2f);
        RectF arcRect = new RectF(0, 0, trackBitmap.getHeight(), trackBitmap.getHeight());
        path.arcTo(arcRect, 180, 90, false);
        path.lineTo(trackBitmap.getWidth() - arcRect.width(), 0);
        arcRect.offset(trackBitmap.getWidth() - arcRect.width(), 0);
        path.arcTo(arcRect, 270, 90, false);
        path.arcTo(arcRect, 0, 90, false);
        path.lineTo(arcRect.width(), trackBitmap.getHeight());
        arcRect.set(0, 0, trackBitmap.getHeight(), trackBitmap.getHeight());
        path.arcTo(arcRect, 90, 90, false);
        path.close();

        // The clip stays on the canvas, so the gradient drawn below is also confined to the
        // capsule.
        canvas.clipPath(path);
        paint.setShader(shader);
        canvas.drawPaint(paint);

        // This copy is taken before the gradient, so checkerBitmap holds the plain checkerboard.
        // trackBitmap then gets a transparent-to-blue gradient on top, reaching full blue at 90%
        // of the width.
        Bitmap checkerBitmap = trackBitmap.copy(Bitmap.Config.ARGB_8888, false);
        LinearGradient linearGradient = new LinearGradient(0, 0, trackBitmap.getWidth(), 0, new int[] {0, ContextCompat.getColor(seekBar.getContext(), R.color.blue)}, new float[] {0.0f, 0.9f}, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        canvas.drawPaint(paint);

        BitmapDrawable backgroundDrawable = new BitmapDrawable(seekBar.getResources(), trackBitmap);
        BitmapDrawable progressDrawable = new BitmapDrawable(seekBar.getResources(), checkerBitmap);

        // In the enabled state the drawable shows the gradient over the checkerboard. Any other
        // state falls through to the wildcard and shows the plain checkerboard.
        StateListDrawable progress = new StateListDrawable();
        progress.addState(new int[]{android.R.attr.state_enabled}, backgroundDrawable);
        progress.addState(StateSet.WILD_CARD, progressDrawable);

        // Centers the track, which is twice the radius high. A seek bar 60 high with radius 10
        // gets 20 above and 20 below.
        int insetTop = seekBar.getHeight() / 2 - radius;
        return new InsetDrawable(progress, 0, insetTop, 0, insetTop);
    }

    /**
     * Builds a rounded progress drawable: the colored bar is clipped over a gray copy of itself.
     */
    public static Drawable createSizeProgressDrawable(SeekBar seek, int radius) {
        int width = seek.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ContextCompat.getColor(seek.getContext(), R.color.blue));
        seek.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);

        Path startPath = new Path();
        // Two circles of the given radius, one centered at each end, on the vertical midline.
        startPath.addCircle(radius, bitmap.getHeight() / 2f, radius, Path.Direction.CCW);
        startPath.addCircle(bitmap.getWidth() - radius, bitmap.getHeight() / 2f, radius, Path.Direction.CCW);

        // The numerator is radius minus radius, so this is acos(0), a right angle. Its cosine is
        // about zero and its sine is one, which puts the points below straight above and below
        // each circle center.
        double angle = Math.acos((float) (radius - radius) / (bitmap.getWidth() - radius - radius));

        float startX1 = (float) (radius - radius * Math.cos(angle));
        float startY1 = (float) (bitmap.getHeight() / 2f - radius * Math.sin(angle));
        float startX2 = (float) (bitmap.getWidth() - radius - radius * Math.cos(angle));
        float startY2 = (float) (bitmap.getHeight() / 2f - radius * Math.sin(angle));

        // Worked example with width 200 and radius 10 (height 20): the points run (10,0), (190,0),
        // (190,10), (190,20), (10,20), (10,10). That is the rectangle between the two centers,
        // which with the circles forms a capsule.
        Path rectPath = new Path();
        rectPath.moveTo(startX1, startY1);
        rectPath.lineTo(startX2, startY2);
        rectPath.lineTo(bitmap.getWidth() - radius, bitmap.getHeight() / 2f);
        rectPath.lineTo(startX2, bitmap.getHeight() - startY2);
        rectPath.lineTo(startX1, bitmap.getHeight() - startY1);
        rectPath.lineTo(radius, bitmap.getHeight() / 2f);
        rectPath.close();

        canvas.drawPath(startPath, paint);
        canvas.drawPath(rectPath, paint);

        BitmapDrawable backgroundDrawable = new BitmapDrawable(seek.getResources(), bitmap);
        int insetTop = seek.getHeight() / 2 - radius;
        InsetDrawable base = new InsetDrawable(backgroundDrawable, 0, insetTop, 0, insetTop);

        // A mutable copy recolored with SRC_IN keeps only the capsule's coverage, giving a gray
        // capsule of the same shape.
        Bitmap grayBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas.setBitmap(grayBitmap);
        canvas.drawColor(Color.parseColor("#888888"), PorterDuff.Mode.SRC_IN);
        BitmapDrawable progressDrawable = new BitmapDrawable(seek.getResources(), grayBitmap);

        InsetDrawable grayProgressDrawable = new InsetDrawable(progressDrawable, 0, insetTop, 0, insetTop);

        // Layer 0, the gray capsule, serves as the background. Layer 1 clips the blue capsule from
        // the start edge according to its level. The ids let the seek bar show blue up to its
        // progress over the gray.
        ClipDrawable progress = new ClipDrawable(backgroundDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable bkgInsetDrawable = new LayerDrawable(new Drawable[] { progressDrawable, progress });
        bkgInsetDrawable.setId(0, android.R.id.background);
        bkgInsetDrawable.setId(1, android.R.id.progress);
        // One inset around the whole layer stack centers it vertically, using the same arithmetic
        // as insetTop.
        return new InsetDrawable(bkgInsetDrawable, 0, insetTop, 0, insetTop);
    }

    public static Intent createStoreIntent(Context context, String packageName) {
        return createStoreIntentWithReferrer(context, packageName, packageName);
    }

    public static Intent createStoreIntentWithReferrer(Context context, String packageName, String referrer) {
        String pkg = context.getPackageName();
        // An empty referrer falls back to this app's package name.
        if (TextUtils.isEmpty(referrer)) {
            referrer = pkg;
        }
        String[] split = referrer.split("/");
        // Only the last slash-separated part of referrer is kept: "a/b/home" gives "home".
        String source = split[split.length - 1];
        // Percent-encoded so the referrer stays one query value. It decodes to utm_source=<this
        // package>&utm_content=<source>.
        String referrerParam = "&referrer=utm_source%3D" + pkg + "%26utm_content%3D" + source;
        String marketPkg = "com.android.vending";
        boolean support = false;
        Intent intent = new Intent(
                Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // The market: intent only probes for a store app: the first resolver whose package starts
        // with com.android is remembered. The intent returned is always the https one built below.
        List<ResolveInfo> resolveInfosForHttps = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfosForHttps != null) {
            for (ResolveInfo info : resolveInfosForHttps) {
                if (info.activityInfo != null && info.activityInfo.packageName != null && info.activityInfo.packageName.startsWith("com.android")) {
                    marketPkg = info.activityInfo.packageName;
                    intent.setPackage(marketPkg);
                    support = true;
                    break;
                }
            }
        }

        intent = new Intent(
                Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + referrerParam));

        // If a store app was found, the https link is aimed at it. If that app does not handle the
        // link, a fresh untargeted https intent is returned instead, so any handler can open it.
        if (support) {
            intent.setPackage(marketPkg);
            resolveInfosForHttps = context.getPackageManager().queryIntentActivities(intent, 0);
            if (resolveInfosForHttps == null || resolveInfosForHttps.size() <= 0) {
                intent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + referrerParam));
            }
        }
        return intent;
    }

    public static void deleteFile(String path) {
        // A null or empty path is ignored, and the result of the delete is discarded.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            file.delete();
        }
    }

    public static void shareFeedback(Activity activity) {
        Intent intent = createFeedbackIntent(activity);
        try {
            // startActivitySafely does not catch a missing handler. This catch keeps a device with
            // no email app from crashing.
            startActivitySafely(activity, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetView(View v) {
        resetViewPaints(v, null, null);
    }

    public static void resetViewPaints(View v, Paint paint, Paint invalidatePaint) {
    }

    public static String getBannerUrl(String jsonObjectName) {
        // %2F is an encoded slash, so the path banner/<name> stays a single segment appended to
        // the content server URL.
        return AppConfig.contentServer + "banner%2F"  + jsonObjectName + "?alt=media";
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returned when the package lookup fails.
        return 1;
    }

    public static int getDialogSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 60% of the shorter screen side, capped at AppConfig.popupHeight. For example, 1080x1920
        // gives 648 unless the cap is smaller.
        return Math.min((int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.6f), AppConfig.popupHeight);
    }

    public static boolean isLowMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Reflects the system's low-memory flag at the moment of the call.
        return memoryInfo.lowMemory;
    }

    public static boolean isFeatureEnabled(String feature) {
        // banner_ad is always on, without checking the remote parameters.
        if (feature.equals("banner_ad")) {
            return true;
        }
        String value = SdkxKt.getSdkX().getOnlineParam(feature);
        // Only the exact string "1" turns a feature on. A missing, empty or any other value turns
        // it off.
        if (!TextUtils.isEmpty(value)) {
            return "1".equals(value);
        } else {
            return false;
        }
    }

    public static InputStream openExtraStream(String fileName) throws IOException {
        URL url = new URL(AppConfig.contentServer + "extra%2F"
                + fileName
                + "?alt=media");
        // The caller must close the stream. Opening it does network I/O, which Android rejects on
        // the main thread.
        return new BufferedInputStream(url.openStream());
    }

    public static boolean isPackageInstalled(Context context, String targetPackage) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(targetPackage, 0);
            // A missing package prints a stack trace and returns false, so every check for an
            // absent package logs one.
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void showRateDialog(final Activity activity) {
        AnalyticsTracker.getInstance().trackRateDialogShown();
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_rate3, null);

        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.RateDialog)
                .setView(view)
                .setCancelable(false)
                .create();
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // One-element arrays let the anonymous listeners share and change values. animatorHolder
        // stays null until the posted runnable below creates the animator.
        final ValueAnimator[] animatorHolder = new ValueAnimator[1];
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Stops the endlessly repeating hint animation when the dialog closes.
                if (animatorHolder[0] != null) {
                    animatorHolder[0].cancel();
                }
            }
        });
        final int[] selectedIndex = new int[1];
        final View handView = view.findViewById(R.id.hand);
        final View confirmBtn = view.findViewById(R.id.button);
        final View hintView = view.findViewById(R.id.hint);
        ViewGroup group = view.findViewById(R.id.group);
        // Every child of the group is cast to RadioButton, and each button's position is captured
        // in buttonIndex for its listener.
        RadioButton[] radioButtons = new RadioButton[group.getChildCount()];
        for (int i = 0; i < radioButtons.length; i++) {
            RadioButton radioButton = radioButtons[i] = (RadioButton) group.getChildAt(i);
            final int buttonIndex = i;
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping star i checks every star up to and including it, shows the confirm
                    // button, and stops the hint animation.
                    selectedIndex[0] = buttonIndex;
                    confirmBtn.setVisibility(View.VISIBLE);
                    handView.setVisibility(View.GONE);
                    hintView.setVisibility(View.GONE);
                    animatorHolder[0].cancel();
                    for (int j = 0; j < radioButtons.length; j++) {
                        radioButtons[j].setChecked(j <= buttonIndex);
                    }
                }
            });
        }

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 3 or higher, shown as 4 or more stars, opens the in-app review flow. Lower
                // ratings go to the feedback form.
                if (selectedIndex[0] >= 3) {
                    final ReviewManager manager = ReviewManagerFactory.create(activity);
                    Task<ReviewInfo> task = manager.requestReviewFlow();
                    task.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                        @Override
                        public void onComplete(Task<ReviewInfo> task) {
                            if (task.isSuccessful()) {
                                ReviewInfo info = task.getResult();
                                manager.launchReviewFlow(activity, info);
                            }
                        }
                    });
                } else {
                    SdkxKt.getSdkX().showFeedback();
                }
                // The star count, index plus one, is tracked in both branches. The hasShowRate
                // preference is then recorded as true.
                AnalyticsTracker.getInstance().trackRateClick(selectedIndex[0] + 1);
                dialog.dismiss();
                PrefHelper.putBoolean2(activity, "hasShowRate", true);
            }
        });

        dialog.show();
        view.requestFocus();
        // Posted so it runs after layout, when the buttons have on-screen positions to read.
        view.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                radioButtons[0].getGlobalVisibleRect(rect);
                float from = rect.left;
                radioButtons[radioButtons.length- 1].getGlobalVisibleRect(rect);
                float to = rect.left;
                // The hand moves between the left edges of the first and last buttons, restarting
                // every 1200 ms.
                ValueAnimator animator = animatorHolder[0] = ValueAnimator.ofFloat(from, to);
                animator.setDuration(1200);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    int lastIndex = -1;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = animation.getAnimatedFraction();
                        float value = (float) animation.getAnimatedValue();
                        handView.setX(value);

                        // Converts animation progress into how many stars to light. With 5
                        // buttons, fraction 0.5 gives round(2.5)=3, minus 1, so index 2 and three
                        // stars checked. Fraction 0 gives -1, so none are checked.
                        int index = Math.round(radioButtons.length * fraction) - 1;
                        // Checked states are rewritten only when the index changes, not on every
                        // frame.
                        if (lastIndex != index) {
                            lastIndex = index;
                            for (int i = 0; i < radioButtons.length; i++) {
                                radioButtons[i].setChecked(i <= index);
                            }
                        }
                    }
                });
                animator.start();
            }
        });
    }

    public static int toGrayscale(int color) {
        // Weighted sum of the channels with the common 0.2989/0.5870/0.1140 luma weights. Pure red
        // 255 gives 76.2, truncated to 76, so rgb(76,76,76). Color.rgb returns an opaque color, so
        // the input alpha is dropped.
        double r = Color.red(color) * 0.2989;
        double g = Color.green(color) * 0.5870;
        double b = Color.blue(color) * 0.1140;
        int gray = (int) (r + g + b);
        return Color.rgb(gray, gray, gray);
    }

    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored. A non-null intent with no handler still throws from
        // startActivity.
        if (null == intent) {
            return;
        }
        activity.startActivity(intent);
    }
}
