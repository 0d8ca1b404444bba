// Stand-in for the mPaaS recognition engine: converts positions between a frame and the view showing it.
package com.alipay.android.phone.multimedia.xmediacorebiz.api.params;

import android.graphics.PointF;
import android.graphics.RectF;

public interface XPositionHandler {

    PointF framePointToViewPoint(PointF point, int frameWidth, int frameHeight, int rotation, boolean reverse);

    RectF frameRectToViewRect(RectF rect, int frameWidth, int frameHeight, int rotation, boolean reverse);

    PointF viewPointToFramePoint(PointF point, int frameWidth, int frameHeight, int rotation, boolean reverse);

    RectF viewRectToFrameRect(RectF rect, int frameWidth, int frameHeight, int rotation, boolean reverse);
}
