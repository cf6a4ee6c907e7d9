/*
 * Takes published values and, on the calling thread, either stores a count or sets a Rect. It then
 * counts down a latch, if one is set, so that a waiting thread can continue.
 */
package fill;

import android.graphics.Rect;

import app.drawing.Logger2;

import java.util.concurrent.CountDownLatch;

public class RectUpdateTask implements Runnable
{

    Rect rect;
    int[] counts;
    protected int[] values;
    CountDownLatch latch;

    protected int mode;

    protected int length;

    public RectUpdateTask(Rect rect, int[] counts)
    {
        this.rect = rect;
        this.counts = counts;
    }

    public void publish(int mode, int[] values) {
        this.mode = mode;
        this.values = values;
        this.length = values.length * 4 ;
        run();
    }

    public void setLatch(CountDownLatch latch)  {
        this.latch = latch;
    }

    boolean countWhites;

    public void setCountOnly(boolean whites)  {
        this.countWhites = whites;
    }

    @Override
    public void run()
    {

        if(countWhites){
            counts[0] =  values[0];
            // Count-only mode lasts for a single publish, and later publishes set the rect unless
            // it is set again.
            countWhites = false;
            Logger2.info("white count "+ counts[0]);

        }else{
            // Needs at least four values, read as left, top, right, bottom.
            rect.set(values[0], values[1], values[2], values[3]);

        }


        if(latch != null)
            this.latch.countDown();
        else
            Logger2.error("countDownLatch null");
    }

}
