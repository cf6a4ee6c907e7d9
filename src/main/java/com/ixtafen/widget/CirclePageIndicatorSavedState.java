package com.ixtafen.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class CirclePageIndicator$SavedState extends View.BaseSavedState {
    /**
     * The framework uses CREATOR to rebuild the saved state when the view is restored.
     */
    public static final Parcelable.Creator<CirclePageIndicator$SavedState> CREATOR = new Parcelable.Creator<CirclePageIndicator$SavedState>() {
        @Override
        public CirclePageIndicator$SavedState createFromParcel(Parcel parcel) {
            return new CirclePageIndicator$SavedState(parcel);
        }

        @Override
        public CirclePageIndicator$SavedState[] newArray(int i) {
            return new CirclePageIndicator$SavedState[i];
        }
    };
    int currentPage;

    /**
     * Reads must mirror writeToParcel: the superclass state first, then currentPage.
     */
    CirclePageIndicator$SavedState(Parcel parcel) {
        super(parcel);
        this.currentPage = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.currentPage);
    }
}
