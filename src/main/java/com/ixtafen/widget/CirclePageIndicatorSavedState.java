/*
 * Carries an indicator's current page through view state saving. writeToParcel appends the int
 * after the superclass state, and the Parcel constructor reads it back in that same order.
 */
package com.ixtafen.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class CirclePageIndicatorSavedState extends View.BaseSavedState {
    /**
     * Android needs this CREATOR to rebuild the saved state from a Parcel.
     */
    public static final Parcelable.Creator<CirclePageIndicatorSavedState> CREATOR = new Parcelable.Creator<CirclePageIndicatorSavedState>() {
        @Override
        public CirclePageIndicatorSavedState createFromParcel(Parcel parcel) {
            return new CirclePageIndicatorSavedState(parcel);
        }

        @Override
        public CirclePageIndicatorSavedState[] newArray(int size) {
            return new CirclePageIndicatorSavedState[size];
        }
    };
    int currentPage;

    CirclePageIndicatorSavedState(Parcel parcel) {
        super(parcel);
        this.currentPage = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.currentPage);
    }
}
