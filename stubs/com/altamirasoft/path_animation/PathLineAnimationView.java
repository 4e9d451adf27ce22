// Stand-in for the path_animation view library (not served; not on Maven Central).
package com.altamirasoft.path_animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Draws the paths of an SVG (raw resource) as growing strokes, each with its own animation. */
public class PathLineAnimationView extends View {
    private static final String TAG = "PathLineAnimationView";
    private static final Pattern PATH_D = Pattern.compile("<path\\b[^>]*?\\sd\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern VIEW_BOX = Pattern.compile("viewBox\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern TOKEN = Pattern.compile("[A-Za-z]|[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");

    private final List<Path> mSourcePaths = new ArrayList<>();
    private final List<Path> mPaths = new ArrayList<>();
    private final List<ValueAnimator> mAnimators = new ArrayList<>();
    private float[] mProgress = new float[0];
    private RectF mViewBox;
    private PathListener mPathListener;
    private PathAnimatorListener mAnimatorListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mSegment = new Path();

    public PathLineAnimationView(Context context) {
        super(context);
        init();
    }

    public PathLineAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PathLineAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setOnPathListener(PathListener listener) {
        mPathListener = listener;
        invalidate();
    }

    public void setOnPathAnimatorListener(PathAnimatorListener listener) {
        mAnimatorListener = listener;
    }

    /** Loads the SVG from a raw resource; the paths show fully drawn until start(). */
    public void setSVG(int rawResId) {
        stopAnimators();
        mSourcePaths.clear();
        mViewBox = null;
        String svg;
        try (InputStream in = getResources().openRawResource(rawResId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            svg = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot read SVG " + rawResId, e);
            svg = "";
        }
        Matcher m = PATH_D.matcher(svg);
        while (m.find()) {
            mSourcePaths.add(parsePath(m.group(1)));
        }
        Matcher vb = VIEW_BOX.matcher(svg);
        if (vb.find()) {
            String[] v = vb.group(1).trim().split("[\\s,]+");
            if (v.length == 4) {
                float x = Float.parseFloat(v[0]), y = Float.parseFloat(v[1]);
                mViewBox = new RectF(x, y, x + Float.parseFloat(v[2]), y + Float.parseFloat(v[3]));
            }
        }
        mProgress = new float[mSourcePaths.size()];
        java.util.Arrays.fill(mProgress, 1f);
        layoutPaths();
        invalidate();
    }

    public void start() {
        stopAnimators();
        for (int i = 0; i < mSourcePaths.size(); i++) {
            final int index = i;
            mProgress[i] = 0f;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            if (mAnimatorListener != null) {
                animator.setDuration(mAnimatorListener.getDuration(i));
                animator.setStartDelay(mAnimatorListener.getDelay(i));
                if (mAnimatorListener.getInterpolator(i) != null) {
                    animator.setInterpolator(mAnimatorListener.getInterpolator(i));
                }
                animator.setRepeatCount(mAnimatorListener.getRepeatCount(i));
                int mode = mAnimatorListener.getRepeatMode(i);
                if (mode == ValueAnimator.RESTART || mode == ValueAnimator.REVERSE) {
                    animator.setRepeatMode(mode);
                }
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress[index] = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimators.add(animator);
            animator.start();
        }
        invalidate();
    }

    private void stopAnimators() {
        for (ValueAnimator a : mAnimators) {
            a.cancel();
        }
        mAnimators.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutPaths();
    }

    // fits the view box (or the paths' bounds) into the view, centred, keeping the aspect ratio
    private void layoutPaths() {
        mPaths.clear();
        RectF box = mViewBox;
        if (box == null) {
            box = new RectF();
            RectF b = new RectF();
            for (Path p : mSourcePaths) {
                p.computeBounds(b, true);
                box.union(b);
            }
        }
        Matrix matrix = new Matrix();
        if (getWidth() > 0 && getHeight() > 0 && box.width() > 0 && box.height() > 0) {
            matrix.setRectToRect(box, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        for (Path p : mSourcePaths) {
            Path scaled = new Path();
            p.transform(matrix, scaled);
            mPaths.add(scaled);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mPaths.size(); i++) {
            float progress = mProgress[i];
            if (progress <= 0f) {
                continue;
            }
            mPaint.setStrokeWidth(mPathListener != null ? mPathListener.getLineWidth(i) : 1);
            mPaint.setColor(mPathListener != null ? mPathListener.getLineColor(i) : Color.BLACK);
            mPaint.setStrokeCap(mPathListener != null && mPathListener.getLineCapStyle(i) != null
                    ? mPathListener.getLineCapStyle(i) : Paint.Cap.BUTT);
            PathMeasure measure = new PathMeasure(mPaths.get(i), false);
            float length = measure.getLength();
            float start = 0f;
            boolean forward = true;
            if (mAnimatorListener != null) {
                start = length * (mAnimatorListener.getStartPoint(i) % 100) / 100f;
                forward = mAnimatorListener.getDirection(i) == 1;
            }
            float drawn = length * Math.min(progress, 1f);
            float from = forward ? start : start - drawn;
            float to = forward ? start + drawn : start;
            mSegment.reset();
            addSegment(measure, length, from, to);
            canvas.drawPath(mSegment, mPaint);
        }
    }

    // [from, to] on a closed-around length, split where it wraps
    private void addSegment(PathMeasure measure, float length, float from, float to) {
        if (length <= 0) {
            return;
        }
        if (from < 0) {
            measure.getSegment(length + from, length, mSegment, true);
            from = 0;
        }
        if (to > length) {
            measure.getSegment(0, to - length, mSegment, true);
            to = length;
        }
        measure.getSegment(from, to, mSegment, true);
    }

    /** SVG path data (M L H V C S Q T A Z, absolute and relative; arcs become lines). */
    static Path parsePath(String d) {
        Path path = new Path();
        List<String> tokens = new ArrayList<>();
        Matcher t = TOKEN.matcher(d);
        while (t.find()) {
            tokens.add(t.group());
        }
        float x = 0, y = 0, startX = 0, startY = 0, ctrlX = 0, ctrlY = 0;
        char cmd = 'M', prev = ' ';
        int i = 0;
        while (i < tokens.size()) {
            String tok = tokens.get(i);
            if (Character.isLetter(tok.charAt(0))) {
                cmd = tok.charAt(0);
                i++;
                if (cmd == 'Z' || cmd == 'z') {
                    path.close();
                    x = startX;
                    y = startY;
                    prev = cmd;
                    continue;
                }
            }
            boolean rel = Character.isLowerCase(cmd);
            float ox = rel ? x : 0, oy = rel ? y : 0;
            float[] a = new float[argCount(cmd)];
            if (a.length == 0 || i + a.length > tokens.size()) {
                break;
            }
            for (int k = 0; k < a.length; k++) {
                a[k] = Float.parseFloat(tokens.get(i + k));
            }
            i += a.length;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = ox + a[0];
                    y = oy + a[1];
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    cmd = rel ? 'l' : 'L';
                    break;
                case 'L':
                    x = ox + a[0];
                    y = oy + a[1];
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + a[0];
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = (rel ? y : 0) + a[0];
                    path.lineTo(x, y);
                    break;
                case 'C':
                    path.cubicTo(ox + a[0], oy + a[1], ox + a[2], oy + a[3], ox + a[4], oy + a[5]);
                    ctrlX = ox + a[2];
                    ctrlY = oy + a[3];
                    x = ox + a[4];
                    y = oy + a[5];
                    break;
                case 'S': {
                    boolean smooth = "CcSs".indexOf(prev) >= 0;
                    float c1x = smooth ? 2 * x - ctrlX : x, c1y = smooth ? 2 * y - ctrlY : y;
                    path.cubicTo(c1x, c1y, ox + a[0], oy + a[1], ox + a[2], oy + a[3]);
                    ctrlX = ox + a[0];
                    ctrlY = oy + a[1];
                    x = ox + a[2];
                    y = oy + a[3];
                    break;
                }
                case 'Q':
                    path.quadTo(ox + a[0], oy + a[1], ox + a[2], oy + a[3]);
                    ctrlX = ox + a[0];
                    ctrlY = oy + a[1];
                    x = ox + a[2];
                    y = oy + a[3];
                    break;
                case 'T': {
                    boolean smooth = "QqTt".indexOf(prev) >= 0;
                    ctrlX = smooth ? 2 * x - ctrlX : x;
                    ctrlY = smooth ? 2 * y - ctrlY : y;
                    x = ox + a[0];
                    y = oy + a[1];
                    path.quadTo(ctrlX, ctrlY, x, y);
                    break;
                }
                case 'A':
                    x = ox + a[5];
                    y = oy + a[6];
                    path.lineTo(x, y);
                    break;
                default:
                    Log.w(TAG, String.format(Locale.US, "Unsupported path command %c", cmd));
                    return path;
            }
            prev = cmd;
        }
        return path;
    }

    private static int argCount(char cmd) {
        switch (Character.toUpperCase(cmd)) {
            case 'M': case 'L': case 'T':
                return 2;
            case 'H': case 'V':
                return 1;
            case 'C':
                return 6;
            case 'S': case 'Q':
                return 4;
            case 'A':
                return 7;
            default:
                return 0;
        }
    }
}
