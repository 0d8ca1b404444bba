// Stand-in for the mPaaS recognition engine's position helper: converts points and rects between a camera frame and the view showing it.
package com.alipay.android.phone.multimedia.xmediacorebiz.utils;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * A frame is turned upright by rotating it clockwise by {@code rotation} degrees (a multiple of 90),
 * mirrored horizontally when {@code reverse} is set (a front camera), and then scaled to the view's
 * size on each axis. Any size that is not positive gives null.
 */
public final class XPositionUtils {

    private XPositionUtils() {
    }

    public static PointF framePointToViewPoint(PointF point, int viewWidth, int viewHeight,
                                               int frameWidth, int frameHeight, int rotation, boolean reverse) {
        if (point == null || !validSizes(viewWidth, viewHeight, frameWidth, frameHeight)) {
            return null;
        }
        int quarter = quarterTurns(rotation);
        float x;
        float y;
        switch (quarter) {
            case 1:
                x = frameHeight - point.y;
                y = point.x;
                break;
            case 2:
                x = frameWidth - point.x;
                y = frameHeight - point.y;
                break;
            case 3:
                x = point.y;
                y = frameWidth - point.x;
                break;
            default:
                x = point.x;
                y = point.y;
                break;
        }
        float uprightWidth = quarter % 2 == 1 ? frameHeight : frameWidth;
        float uprightHeight = quarter % 2 == 1 ? frameWidth : frameHeight;
        if (reverse) {
            x = uprightWidth - x;
        }
        return new PointF(x * viewWidth / uprightWidth, y * viewHeight / uprightHeight);
    }

    public static PointF viewPointToFramePoint(PointF point, int viewWidth, int viewHeight,
                                               int frameWidth, int frameHeight, int rotation, boolean reverse) {
        if (point == null || !validSizes(viewWidth, viewHeight, frameWidth, frameHeight)) {
            return null;
        }
        int quarter = quarterTurns(rotation);
        float uprightWidth = quarter % 2 == 1 ? frameHeight : frameWidth;
        float uprightHeight = quarter % 2 == 1 ? frameWidth : frameHeight;
        float u = point.x * uprightWidth / viewWidth;
        float v = point.y * uprightHeight / viewHeight;
        if (reverse) {
            u = uprightWidth - u;
        }
        switch (quarter) {
            case 1:
                return new PointF(v, frameHeight - u);
            case 2:
                return new PointF(frameWidth - u, frameHeight - v);
            case 3:
                return new PointF(frameWidth - v, u);
            default:
                return new PointF(u, v);
        }
    }

    public static RectF frameRectToViewRect(RectF rect, int viewWidth, int viewHeight,
                                            int frameWidth, int frameHeight, int rotation, boolean reverse) {
        if (rect == null) {
            return null;
        }
        PointF a = framePointToViewPoint(new PointF(rect.left, rect.top), viewWidth, viewHeight,
                frameWidth, frameHeight, rotation, reverse);
        PointF b = framePointToViewPoint(new PointF(rect.right, rect.bottom), viewWidth, viewHeight,
                frameWidth, frameHeight, rotation, reverse);
        return spanning(a, b);
    }

    public static RectF viewRectToFrameRect(RectF rect, int viewWidth, int viewHeight,
                                            int frameWidth, int frameHeight, int rotation, boolean reverse) {
        if (rect == null) {
            return null;
        }
        PointF a = viewPointToFramePoint(new PointF(rect.left, rect.top), viewWidth, viewHeight,
                frameWidth, frameHeight, rotation, reverse);
        PointF b = viewPointToFramePoint(new PointF(rect.right, rect.bottom), viewWidth, viewHeight,
                frameWidth, frameHeight, rotation, reverse);
        return spanning(a, b);
    }

    /** The rect with the two corners, whichever way rotation and mirroring left them. */
    private static RectF spanning(PointF a, PointF b) {
        if (a == null || b == null) {
            return null;
        }
        return new RectF(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
    }

    private static int quarterTurns(int rotation) {
        return ((rotation / 90) % 4 + 4) % 4;
    }

    private static boolean validSizes(int viewWidth, int viewHeight, int frameWidth, int frameHeight) {
        return viewWidth > 0 && viewHeight > 0 && frameWidth > 0 && frameHeight > 0;
    }
}
