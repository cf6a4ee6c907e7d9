package com.e.d2d;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.GLException;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class wraps up the core components for using MediaCodec, MediaMuxer, in order to
 * capture frame data from Canvas of GLSurfaceView.
 * <p>
 * Frames passed to generateFrame() are processed with underlying MediaCodec/MediaMuxer and finally
 * result in a .mp4 file which consists of encoded frames at given location.
 * <p>
 * After calling endVideo(), recording again requires constructing a new instance of this class.
 */
@TargetApi(18)
public class VideoCreator {
    private static final String TAG = "SoftInput";
    private static final boolean VERBOSE = true;    // lots of logging

    // parameters for the encoder
    private static final String MIME_TYPE = "video/avc";    // H.264 Advanced Video Coding
    /**
     * Also drives the synthesized timestamps in drainEncoder: each written sample advances them by
     * 1000000 / 30 = 33333 µs.
     */
    private final static int FRAMES_PER_SECOND = 30;
    private static final int BIT_RATE = 8000000;            // 8Mbps
    private static final int IFRAME_INTERVAL = 5;           // 5 seconds between I-frames

    private MediaCodec mEncoder;
    private MediaMuxer mMuxer;
    private Surface mInputSurface;
    private MediaCodec.BufferInfo mBufferInfo;
    private long mFakePts;
    private int mTrackIndex;
    private boolean mMuxerStarted;


    /**
     * generateFrame(Bitmap) clears every frame to this colour before drawing.
     */
    private int bgColor = Color.WHITE;


    /**
     * Lower-left corner of the region read by glReadPixels, in GL window coordinates.
     */
    private int x;
    private int y;
    /**
     * Both arrays are reused for every frame and hold width * height ints each, so 720 x 1280
     * needs 921600 ints apiece.
     */
    int[] bitmapBuffer;
    int[] bitmapSource;
    private int width;
    private int height;

    private VideoCreator(String filePath, int width, int height, int x, int y) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // prepare encoder and muxer
        try {
            // width and height must already be assigned here, because the encoder format is built
            // from them.
            prepareEncoder(new File(filePath));
        } catch (IOException e) {
            // Construction fails unchecked if the codec or the muxer output file cannot be
            // created.
            releaseEncoder();
            throw new RuntimeException(e);
        }
        bitmapBuffer = new int[width * height];
        bitmapSource = new int[width * height];
    }

    public static VideoCreator buildCreator(String filePath, int width, int height) {
        return new VideoCreator(filePath, width, height, 0, 0);
    }

    /**
     * Reads the GL region into a Bitmap. With flip, rows are reversed because GL's origin is
     * bottom-left while Bitmap rows start at the top, and red and blue are swapped. Without flip,
     * the pixels are passed through exactly as read.
     */
    private Bitmap createFromGLSurface(GL10 gl, boolean flip) {
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        intBuffer.position(0);
        gl.glReadPixels(x, y, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
        if (flip) {
            try {
                int offset1, offset2;
                for (int j = 0; j < height; j++) {
                    offset1 = j * width;
                    // Row j lands on row height - 1 - j, so with height 4, row 0 goes to row 3.
                    offset2 = (height - j - 1) * width;
                    for (int i = 0; i < width; i++) {
                        int texturePixel = bitmapBuffer[offset1 + i];
                        // Swaps bits 0-7 with bits 16-23 and keeps alpha and green, so 0xFF0000FF
                        // becomes 0xFFFF0000.
                        int blue = (texturePixel >> 16) & 0xff;
                        int red = (texturePixel << 16) & 0x00ff0000;
                        int pixel = (texturePixel & 0xff00ff00) | red | blue;
                        bitmapSource[offset2 + i] = pixel;
                    }
                }
            } catch (GLException e) {
                return null;
            }
            return Bitmap.createBitmap(bitmapSource, width, height, Bitmap.Config.ARGB_8888);
        } else {
            return Bitmap.createBitmap(bitmapBuffer, width, height, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Moves every finished output buffer into the muxer. Without end of stream it returns as soon
     * as the encoder has nothing ready, so the caller can queue the next frame. With end of stream
     * it keeps polling until the buffer flagged END_OF_STREAM arrives.
     */
    private void drainEncoder(boolean endOfStream) {
        // Each poll waits at most 10 ms.
        final int TIMEOUT_USEC = 10000;
        if (VERBOSE) Log.d(TAG, "drainEncoder(" + endOfStream + ")");

        if (endOfStream) {
            if (VERBOSE) Log.d(TAG, "sending EOS to encoder");
            // The input is a Surface, so end of stream is signalled here rather than by queuing an
            // empty input buffer.
            mEncoder.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
        while (true) {
            int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    break;
                } else {
                    if (VERBOSE) Log.d(TAG, "no output available, spinning to await EOS");
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not expected for an encoder
                encoderOutputBuffers = mEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                if (mMuxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = mEncoder.getOutputFormat();
                if (VERBOSE) Log.d(TAG, "encoder output format changed: " + newFormat);

                // now that we have the Magic Goodies, start the muxer
                mTrackIndex = mMuxer.addTrack(newFormat);
                // The track must be added and the muxer started before any writeSampleData. A
                // second format change would need a second track, so it throws instead.
                mMuxer.start();
                mMuxerStarted = true;
            } else if (encoderStatus < 0) {
                Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];

                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }

                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    if (VERBOSE) Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    // A size of 0 makes the write below skip this buffer, while it is still
                    // released.
                    mBufferInfo.size = 0;
                }

                if (mBufferInfo.size != 0) {
                    if (!mMuxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    // adjust the ByteBuffer values to match BufferInfo (not needed?)
                    encodedData.position(mBufferInfo.offset);
                    encodedData.limit(mBufferInfo.offset + mBufferInfo.size);

                    // Timestamps are synthesized rather than taken from the encoder. The nth
                    // written sample gets n * 33333 µs, so playback runs at 30 fps however fast
                    // frames were produced.
                    mBufferInfo.presentationTimeUs = mFakePts;
                    mFakePts += 1000000L / FRAMES_PER_SECOND;

                    mMuxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                    if (VERBOSE)
                        Log.d(TAG, "sent " + mBufferInfo.size + " bytes to muxer");
                }

                // Every buffer goes back to the codec, whether written or skipped; buffers that
                // are held stall the encoder.
                mEncoder.releaseOutputBuffer(encoderStatus, false);

                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.w(TAG, "reached end of stream unexpectedly");
                    } else {
                        if (VERBOSE) Log.d(TAG, "end of stream reached");
                    }
                    break;      // out of while
                }
            }
        }
    }


    private ByteBuffer getOutputBuffer(int id) {
        return mEncoder.getOutputBuffer(id);
    }

    /**
     * COLOR_FormatSurface matches the input Surface created below. createInputSurface must come
     * after configure and before start.
     */
    private void prepareEncoder(File file) throws IOException {

        mBufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);

// Set some properties.  Failing to specify some of these can cause the MediaCodec
// configure() call to throw an unhelpful exception.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAMES_PER_SECOND);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        Log.d(TAG, "format: " + format);

// Create a MediaCodec encoder, and configure it with our format.  Get a Surface
// we can use for input.
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mInputSurface = mEncoder.createInputSurface();
        mEncoder.start();

        // Create a MediaMuxer.  We can't add the video track and start() the muxer here,
        // because our MediaFormat doesn't have the Magic Goodies.  These can only be
        // obtained from the encoder after it has started processing data.
        //
        // We're not actually interested in multiplexing audio.  We just want to convert
        // the raw H.264 elementary stream we get from MediaCodec into a .mp4 file.
        Log.d(TAG, "output will go to " + file);
        mMuxer = new MediaMuxer(file.toString(),
                MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        // Stays -1 until the encoder reports its output format and the track is added.
        mTrackIndex = -1;
        mMuxerStarted = false;
    }

    /**
     * Releases encoder resources.  May be called after partial / failed initialization.
     */
    private void releaseEncoder() {
        if (VERBOSE) Log.d(TAG, "releasing encoder objects");
        if (mEncoder != null) {
            // The encoder is stopped before its input Surface is released, and the muxer is
            // stopped last so it can finish the file.
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        if (mMuxer != null) {
            mMuxer.stop();
            mMuxer.release();
            mMuxer = null;
        }
    }

    /**
     * Flushes the remaining encoded frames, then releases everything. The instance cannot record
     * again afterwards.
     */
    public void endVideo() {
        // send end-of-stream to encoder, and drain remaining output
        drainEncoder(true);
        // release encoder, muxer, and input Surface
        releaseEncoder();
    }

    /**
     * Generate a new frame of GLSurfaceView and encode image data.
     */
    public void generateFrame(GL10 gl, boolean flip) {
        // Draining first frees output buffers so the encoder can take this frame.
        drainEncoder(false);
        // get frame from GLSurfaceView and draw them onto the target surface
        Canvas surfaceCanvas = null;
        // start the normal input work
        try {
            // take over the Canvas provided by MediaCodec and operate
            // downstream processing
            surfaceCanvas = mInputSurface.lockCanvas(null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Surface.OutOfResourcesException e) {
            e.printStackTrace();
        }

        if (surfaceCanvas == null) return;
        try {
            Bitmap nativeVideoBitmap = createFromGLSurface(gl, flip);
            surfaceCanvas.drawBitmap(nativeVideoBitmap, 0, 0, null);
        } finally {
            // Posting the canvas submits it to the encoder as one frame. The finally block keeps
            // the Surface from staying locked if drawing throws.
            mInputSurface.unlockCanvasAndPost(surfaceCanvas);
        }
    }

    /**
     * The caller draws on the returned canvas and must hand it back through unlockCanvasAndPost.
     * Returns null if the lock failed.
     */
    public Canvas lockCanvas() {
        drainEncoder(false);
        Canvas canvas = null;
        try {
            canvas = mInputSurface.lockCanvas(null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Surface.OutOfResourcesException e) {
            e.printStackTrace();
        }
        return canvas;
    }


    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void unlockCanvasAndPost(Canvas surfaceCanvas) {
        mInputSurface.unlockCanvasAndPost(surfaceCanvas);
    }

    public static VideoCreator buildCreator(String filePath, int width, int height, int x, int y) {
        return new VideoCreator(filePath, width, height, x, y);
    }

    public void generateFrame(Bitmap bitmap) {
        drainEncoder(false);
        Canvas surfaceCanvas = null;
        // start the normal input work
        try {
            // take over the Canvas provided by MediaCodec and operate
            // downstream processing
            surfaceCanvas = mInputSurface.lockCanvas(null);
            // Clearing first gives the background colour to any area the bitmap leaves transparent
            // or uncovered.
            surfaceCanvas.drawColor(bgColor);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Surface.OutOfResourcesException e) {
            e.printStackTrace();
        }

        if (surfaceCanvas == null) return;
        try {
            // Drawn unscaled at the top-left corner.
            surfaceCanvas.drawBitmap(bitmap, 0, 0, null);
        } finally {
            mInputSurface.unlockCanvasAndPost(surfaceCanvas);
        }
    }

    public void generateFrame(GL10 gl) {
        // GL readback is flipped by default.
        generateFrame(gl, true);
    }
}
