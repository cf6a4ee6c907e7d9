/*
 * Shows a finished drawing loaded from the database and lets the user save it to the gallery or
 * send it to a share target, as a PNG or, when video is available, as an MP4. When video is on, a
 * tap first asks for image or video; choosing video with no encoded file yet starts background
 * encoding, and CompletionTask later calls retryShare with the saved anchor view to resume.
 * Gallery saves go through a storage permission check and may be parked in pendingAction until the
 * permission result arrives. The generating flag blocks further taps while encoding runs.
 */
package com.e.d2d;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.galnerex.connect.AnimateConnectView;
import com.galnerex.connect.MySVGImageView;
import com.galnerex.connect.SvgLoader;
import com.e.d2d.data.AppDatabase;
import com.e.d2d.data.Data;
import com.safedk.android.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import app.drawing.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParserException;

public class ShareActivity extends BaseActivity {
    Data data;
    /**
     * Last file handed to a share target; deleted in onDestroy.
     */
    File shareFile;
    AnimateConnectView connectView;
    /**
     * Encoded video; null means it has not been generated yet, which is what makes
     * handleShareClick start encoding.
     */
    File tempVideo;
    /**
     * True when the user picked image sharing, or when the record has no video source at all.
     */
    boolean shareImageOnly;
    /**
     * Set in onCreate from whether the record has a line snapshot or gradient art path; cleared by
     * the generator if encoding throws.
     */
    boolean useVideo = true;
    View progressView;
    /**
     * Button that started the flow, kept so the share can resume after the image/video choice or
     * after encoding.
     */
    View anchorView;
    /**
     * Gallery save waiting for the storage permission result.
     */
    Runnable pendingAction;
    /**
     * Set while encoding runs; onClick ignores taps until the generator clears it.
     */
    boolean generating;

    public static void start(Context context, int dataId) {
        startWithTutorial(context, dataId, false);
    }

    /**
     * The tutorial flag changes back navigation: onBackPressed then opens the main screen instead
     * of just closing.
     */
    public static void startWithTutorial(Context context, int dataId, boolean tutorial) {
        Intent i = new Intent(context, ShareActivity.class)
                .putExtra(Intent.EXTRA_UID, dataId)
                .putExtra("EXTRA_TUTORIAL", tutorial);
        startActivityChecked(context, i);
    }

    private void generateVideo() {
        connectView.skipToEnd();
        View view = getLayoutInflater().inflate(R.layout.dialog_generate_video, null);
        final AlertDialog dlg = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .create();
        ProgressBar bar = view.findViewById(R.id.progress);
        TextView text = view.findViewById(R.id.progressState);
        dlg.show();
        bar.setVisibility(View.VISIBLE);
        try {
            tempVideo = File.createTempFile("temp", ".mp4");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Shared with the generator and the completion task so the UI side can tell whether
        // encoding threw.
        boolean[] failed = new boolean[1];
        // Encoding runs off the UI thread; the dialog is not cancelable, so it stays up until
        // CompletionTask dismisses it.
        new Thread(new VideoGenerator(this, bar, text, failed, dlg)).start();
    }

    private void handleShareClick(View v) {
        // Video share with no encoded file: start encoding and return; CompletionTask later calls
        // retryShare, which re-enters here and finds tempVideo set.
        if(!shareImageOnly && useVideo && tempVideo==null){//need to generate video first
            generating = true;
            generateVideo();
            connectView.skipToEnd();
            // Assigning after the thread starts still works: CompletionTask is posted to this UI
            // thread, so it cannot run before this handler returns.
            anchorView = v;
            return;
        }

        int id = v.getId();
        if(id == R.id.share_gallery){
            // Wrapped in a Runnable so the save can run now or later from
            // onRequestPermissionsResult.
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    try {
                        File source = createShareFile();
                        if(source == null){
                            return;
                        }
                        // Extension follows the chosen format: .mp4 for video shares, .png
                        // otherwise.
                        File shareFile = AppUtils.createOutputFile(useVideo && !shareImageOnly?".mp4":".png");
                        Logger2.log("shareFile: "+shareFile.getAbsolutePath());
                        // The media-scan broadcast for the copied file makes it appear in gallery
                        // apps.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        FileUtils.copyFile(source, shareFile);
                        mediaScanIntent.setData(Uri.fromFile(shareFile));
                        sendBroadcast(mediaScanIntent);
                        Toast.makeText(ShareActivity.this, R.string.save_successfully, Toast.LENGTH_SHORT).show();
                        // For line records createShareFile made a throwaway PNG, so it is removed
                        // once copied; the encoded video is kept for reuse.
                        if(data.isLine() && source != tempVideo){
                            source.delete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(ShareActivity.this, String.valueOf(e.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
                    }
                }
            };
            // When checkPermission returns true the save runs at once; otherwise the action stays
            // parked until the permission callback.
            if(AppUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.reason_save_local)) {
                pendingAction.run();
                pendingAction = null;
            }

            // Tracked whether or not the save has run yet.
            AnalyticsTracker.getInstance().trackSaveOrShare(null);
        }else if(id == R.id.share_common || id == R.id.share_facebook || id == R.id.share_instagram || id == R.id.share_twitter){
            shareTo(id);
        }else{
            // Any other id goes to the base class handler.
            super.onClick(v);
        }
    }

    private void shareTo(int id) {
        //share to
        shareFile = createShareFile();
        if(shareFile == null){
            return;
        }
        // The URI carries only the file name, under the share path of the content authority from
        // resources, so the receiving app reads it through that provider rather than a file path.
        Uri uri = Uri.parse("content://" + getResources().getString(R.string.authorities) + "/share/" + shareFile.getName());
        // shareTo is reached only for the four share ids, so the target is never null here.
        SocialApp target = shareTargetFor(id);
        launchShare(uri, target);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress view is showing.
        if(progressView.getVisibility() == View.VISIBLE){
            return;
        }
        // Opened from the tutorial: go to the main screen and close this one instead of returning
        // to the previous screen.
        if(getIntent().getBooleanExtra("EXTRA_TUTORIAL", false)){
            startActivityChecked(this, new Intent(this, MainActivity.class));
            finish();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(final View v) {
        // Drops taps when isRecentClick(100) is true or while a video is being encoded.
        if(isRecentClick(100)||generating) return;
        int id = v.getId();
        if(id == R.id.back){
            onBackPressed();
            return;
        }
        // With video available, each tap other than back first asks for image or video; both
        // choices set shareImageOnly and resume through retryShare with the stored button.
        if(useVideo) {
            anchorView = v;
            View view = getLayoutInflater().inflate(R.layout.dialog_share, null);
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setView(view)
                    .create();
            view.findViewById(R.id.shareImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImageOnly = true;
                    dialog.dismiss();
                    retryShare(ShareActivity.this, anchorView);
                }
            });
            view.findViewById(R.id.shareVideo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImageOnly = false;
                    dialog.dismiss();
                    retryShare(ShareActivity.this, anchorView);
                }
            });
            dialog.show();
        }else{
            // Image-only records skip the choice dialog.
            handleShareClick(v);
        }

    }

    /**
     * Entry point CompletionTask uses to resume a share after encoding.
     */
    static void retryShare(ShareActivity activity, View v){
        activity.handleShareClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        connectView = findViewById(R.id.animateConnect);
        progressView = findViewById(R.id.progressBar);
        MySVGImageView im = findViewById(R.id.im);
        int id = getIntent().getIntExtra(Intent.EXTRA_UID, 0);
        // The record is read as LiveData by the id passed in the intent; 0 is used if the extra is
        // missing.
        final LiveData<Data> liveData = AppDatabase.getInstance(ShareActivity.this).dataDao().findById(id);
        liveData.observe(this, new Observer<Data>() {
            @Override
            public void onChanged(Data loadedData) {
                // Removing the observer after the first value means later database changes do not
                // reset the screen mid-share.
                liveData.removeObserver(this);
                // A missing record closes the screen.
                if(loadedData == null){
                    finish();
                }else{
                    data = loadedData;
                    // Video is used when either source path is non-empty; with both empty or null
                    // the record shares as an image only.
                    useVideo = !TextUtils.isEmpty(data.lineSnapshotPath) || !TextUtils.isEmpty(data.gradientArtPath);
                    if(useVideo){
                        connectView.setData(data);
                        im.setVisibility(View.INVISIBLE);
                    }else{
                        // Forcing image mode here means handleShareClick never tries to encode.
                        shareImageOnly = true;
                        im.loadDataWithRefresh(data, true);
                        connectView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // deleteQuietly tolerates a null file, so this also works when nothing was shared.
        FileUtils.deleteQuietly(shareFile);
        connectView.stopLoop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; a granted result runs the parked gallery save
        // once and clears it.
        if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            if(pendingAction != null){
                pendingAction.run();
                pendingAction = null;
            }
        }
    }

    /**
     * COMMON sends no event here.
     */
    void trackShareEvent(SocialApp socialApp) {
        switch (socialApp){
            case FACEBOOK:
                Adjust.trackEvent(new AdjustEvent("ADJUST_TOKEN_FACEBOOK"));
                break;
            case INSTAGRAM:
                Adjust.trackEvent(new AdjustEvent("ADJUST_TOKEN_INSTAGRAM"));
                break;
            case TWITTER:
                Adjust.trackEvent(new AdjustEvent("ADJUST_TOKEN_TWITTER"));
                break;
        }
    }

    /**
     * Maps a share button id to its target; any id outside the four share buttons gives null.
     */
    SocialApp shareTargetFor(int viewId) {
        if(viewId == R.id.share_common){
            return SocialApp.COMMON;
        }else if(viewId == R.id.share_facebook){
            return SocialApp.FACEBOOK;
        }else if(viewId == R.id.share_twitter){
            return SocialApp.TWITTER;
        }else if(viewId == R.id.share_instagram){
            return SocialApp.INSTAGRAM;
        }else{
            return null;
        }
    }

    void launchShare(Uri uri, SocialApp socialApp) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // Video shares use video/mp4; image shares use the PNG type with a hashtag caption as
        // extra text.
        if(useVideo && !shareImageOnly)share.setType("video/mp4");
        else {
            share.setType("image/png;text/plain");
            share.putExtra(Intent.EXTRA_TEXT, "#dot2dot" + "");
        }
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Named targets are pinned to their app package; COMMON leaves the choice to the system
        // chooser.
        if(socialApp!=SocialApp.COMMON)share.setPackage(socialApp.packageName);
        Intent chooserIntent = Intent.createChooser(share, getString(R.string.share));
        // For COMMON the chooser itself is checked; for a named target the pinned intent is
        // checked, so a missing app gives zero matches, shows the app-missing toast and skips the
        // share events.
        boolean resolved = getPackageManager().queryIntentActivities(socialApp==SocialApp.COMMON ? chooserIntent : share, 0).size()>0;
        if(resolved) {
            startActivityChecked(this, chooserIntent);
            MobclickAgent.onEvent(this, "share_" + socialApp.displayName);
            trackShareEvent(socialApp);
        }else {
            Toast.makeText(this, getString(R.string.format_app_miss, socialApp.displayName), Toast.LENGTH_SHORT).show();
        }

        // This event fires whether or not an app was found.
        AnalyticsTracker.getInstance().trackSaveOrShare(socialApp.displayName.toLowerCase());
    }

    /**
     * Returns the file to share or null on failure: the encoded video in video mode, otherwise a
     * temp PNG copied from a snapshot or, for line records without one, rendered from the SVG.
     */
    File createShareFile(){
        if(!shareImageOnly && useVideo){
            return tempVideo;
        }
        if(data.isLine()){
            try {
                // An existing line snapshot is copied as-is, skipping the rendering below.
                if(!TextUtils.isEmpty(data.lineSnapshotPath) && new File(data.lineSnapshotPath).exists()){
                    File temp = File.createTempFile("share", ".png");
                    FileUtils.copyFile(new File(data.lineSnapshotPath), temp);
                    return temp;
                }
                List<SvgLoader.SvgPath> paths = SvgLoader.loadSvgCached(this, data.uri, true);
                // Renders onto a white 1024x1024 RGB_565 bitmap.
                Bitmap bitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                bitmap.eraseColor(Color.WHITE);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setStrokeCap(Paint.Cap.ROUND);
                Matrix m = new Matrix();
                // Coordinates are scaled by 0.5 from a 2048 space, so a point at (2048, 1024)
                // lands at (1024, 512).
                float scale = 1024/2048f;
                m.postScale(scale, scale);
                for (SvgLoader.SvgPath path : paths) {
                    path.buildEdges();
                    // mapPoints overwrites coords and edges in place with the scaled values.
                    m.mapPoints(path.coords);
                    m.mapPoints(path.edges);
                    paint.setColor(path.color);
                    // First pass draws every dot.
                    canvas.drawPoints(path.coords, paint);
                }
                for (int i = 0; i < paths.size(); i++) {
                    SvgLoader.SvgPath path = paths.get(i);
                    // Second pass draws connecting lines only when lastIndexes is set; each
                    // segment takes four floats, so lastIndexes[i] = 3 draws the first 12 floats,
                    // three segments of path i.
                    if(data.lastIndexes!=null) {
                        paint.setColor(path.color);
                        canvas.drawLines(path.edges, 0, data.lastIndexes[i]*4, paint);
                    }
                }
                File temp = File.createTempFile("temp", ".png");
                FileOutputStream outputStream = new FileOutputStream(temp);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                IOUtils.closeQuietly(outputStream);
                return temp;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Parse or I/O errors end in null, which callers treat as nothing to share.
            return null;
        }else{
            try {
                File temp = File.createTempFile("share", ".png");
                // Non-line records share a copy of their stored snapshot.
                FileUtils.copyFile(new File(data.snapshotPath), temp);
                return temp;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void startActivityChecked(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored rather than passed to startActivity.
        if (intent == null) return;
        context.startActivity(intent);
    }
}
