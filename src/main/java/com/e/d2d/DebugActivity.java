/*
 * Builds a test screen entirely in code to see how a wrap-content RelativeLayout sizes itself
 * around a fixed-size child. A green frame holds a red layout pinned to the bottom centre, and the
 * red layout holds a blue bar that always measures 1080 by 100 px. A posted runnable then shows a
 * toast with the time since setup and the red layout's size.
 */
package com.e.d2d;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class DebugActivity extends AppCompatActivity {

    FrameLayout container;
    DebugLayout debugView;

    private void showElapsed(long start) {
        Toast.makeText(this, String.format("elpase:%d, %dx%d", System.currentTimeMillis() - start, debugView.getWidth(), debugView.getHeight()), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        container.setBackgroundColor(Color.GREEN);
        debugView = new DebugLayout(this);
        long start = System.currentTimeMillis();
        // The runnable is queued until the view is attached, so the toast reports its timing and
        // size after onCreate rather than during it.
        debugView.post(() -> showElapsed(start));
        container.addView(debugView);
        // addView has just given the child default FrameLayout params, which is why this cast
        // works. Read before addView, the params would be null.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) debugView.getLayoutParams();
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;

        // setGravity places the bar inside the red layout, while params.gravity places the red
        // layout inside the frame.
        debugView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        params.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        debugView.setLayoutParams(params);

        debugView.addView(new DebugBarView(this));
        setContentView(container);
    }

    /**
     * Left empty so that Back does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }

    class DebugBarView extends View {

        public DebugBarView(Context context) {
            super(context);
            setBackgroundColor(Color.BLUE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Replaces whatever size the parent's spec allowed, so the bar always reports 1080x100
            // and the wrap-content parent sizes itself around that.
            setMeasuredDimension(1080, 100);
        }
    }

    class DebugLayout extends RelativeLayout {
        public DebugLayout(Context context) {
            super(context);
            int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            setBackgroundColor(Color.RED);

        }


    }
}
