/*
 * Takes one stored work from LiveData and records it in the session. It then sets up the style
 * controls and starts BitmapLoader on a new thread.
 */
package com.e.d2d.color;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.galnerex.connect.ConnectDotStyle;
import com.e.d2d.data.Data;

class DataObserver implements Observer<Data> {

    final ColorSession colorSession;
    final LiveData liveData;
    final ColorActivity activity;
    final TintView view;

    DataObserver(ColorSession colorSession, LiveData liveData, ColorActivity activity, TintView view) {

        this.colorSession = colorSession;
        this.liveData = liveData;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onChanged(Data data) {
        applyData(data);
    }

    public void applyData(Data data) {
        // Removing itself first means later emissions of the same row, such as after save updates
        // it, start no second load.
        liveData.removeObserver(this);

        if (data == null) {
            activity.finish();

            return;
        }

        colorSession.data = data;

        // A work has styles when it has gradient art or a line snapshot; styles 3 and above select
        // the paint board.
        activity.hasStyles = !TextUtils.isEmpty(data.gradientArtPath) || !TextUtils.isEmpty(data.lineSnapshotPath);

        if (activity.hasStyles) {
            activity.paintBoard.setSelected(data.style >= 3);
        } else {
            if (activity.lineStyleButton != null) {
                activity.lineStyleButton.setVisibility(View.GONE);
            }
        }

        activity.previousCoverMode = data.style;
        // data.style is used as a ConnectDotStyle ordinal, so it must be in range.
        activity.connectStyle = ConnectDotStyle.values()[data.style];
        new Thread(new BitmapLoader(this, data)).start();
    }
}
