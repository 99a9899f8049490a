/*
 * Draws a card-shaped viewfinder over a camera preview. It shades the area around the frame and
 * overlays a hint image chosen by a type code set from outside. The constructor computes the frame
 * once from the default display size and decodes the three hint bitmaps. onDraw then paints the
 * frame, the four shadow bands and, for codes 0 to 2, a hint bitmap scaled to the frame or to the
 * screen. Nothing is drawn until setCammerTopType is called with a value other than -1, and the
 * getters expose the frame in screen pixels.
 */
package com.fentador.qcdzhapp.IDCardCertify.cammera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.utils.LogUtil;

public class CameraTopRectView extends View {


    private static final int LEFT_PADDING = 50;
    private static final int RIGHT_PADDING = 50;
    /**
     * Stroke width in pixels of the white frame outline drawn by linePaint.
     */
    private static final int LINE_WIDTH = 5;

    private Paint linePaint;
    private Paint shadowPaint;
    // 矩形框的小边
    public int rectWidth;
    // 矩形框的大边
    public int rectHeght;
    // 长竖线的长度
    private int lineLen;
    // 拐角线的宽度
    private int lineWidht;
    // 整块屏幕View的宽度和高度
    private int panelWidth, panelHeght;

    /**
     * -1 suppresses all drawing. Codes 0, 1 and 2 each add one hint bitmap. Any other value draws
     * only the frame and shadow.
     */
    private int CammerTopType = -1;

    private int rectTop, rectLeft, rectRight, rectBottom;

    private int viewWidth, viewHeight;

    private Rect rect;
    /**
     * The context must be an Activity or the cast throws. Sizes come from the default display
     * rather than from the view's measured size, so the frame is only centred if this view fills
     * the screen.
     */
    public CameraTopRectView(Context context, AttributeSet attrs){
        super(context,attrs);
        Activity activity = (Activity) context;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        panelWidth = wm.getDefaultDisplay().getWidth();
        panelHeght = wm.getDefaultDisplay().getHeight();
        viewHeight = panelHeght;
        viewWidth = panelWidth;
        // The frame is 100dp narrower than the screen, and its height is the width times 85.6/54.
        // For example, a width of 980 gives a height of 1553, so the frame is taller than it is
        // wide.
        rectWidth = panelWidth - DisplayUtil.dp2px(activity,100);
        rectHeght = (int) (rectWidth*85.6/54);
        // Integer halving centres the frame. If the frame is taller than the display, rectTop goes
        // negative.
        rectTop = (viewHeight-rectHeght)/2;
        rectLeft = (viewWidth-rectWidth)/2;
        rectBottom = rectTop + rectHeght;
        rectRight = rectLeft + rectWidth;

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#FFFFFF"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(LINE_WIDTH);
        linePaint.setAlpha(255);

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        // ARGB colour with alpha 0xA0 (160 of 255), so the camera image stays visible through the
        // dimmed area.
        shadowPaint.setColor(0xA0000000);
        shadowPaint.setStrokeWidth(3);

        rect = new Rect(rectLeft,rectTop,rectRight,rectBottom);
        // Decoded once here and reused on every draw. onDraw only creates scaled copies of these.
        mHeadBitMapSrc = BitmapFactory.decodeResource(getResources(), R.drawable.id_card_head);
        mGhBitMapSrc = BitmapFactory.decodeResource(getResources(), R.drawable.id_card_gh);
        mFaceBitMapSrc = BitmapFactory.decodeResource(getResources(),R.drawable.id_card_face);

    }


    public void setCammerTopType(int type){
        CammerTopType = type;
    }

    private Bitmap mHeadBitMapSrc,mGhBitMapSrc,mFaceBitMapSrc;

    /**
     * 绘制取景框、周围阴影和证件提示图
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtil.e("证件index:"+CammerTopType);
        // The four shadow rectangles are the bands below, above, left of and right of the frame,
        // leaving the frame itself undimmed.
        if(CammerTopType!=-1){
            // 画边框
            canvas.drawRect(rect,linePaint);
            // 画周围阴影
            canvas.drawRect(new Rect(0,viewHeight/2+rectHeght/2,viewWidth,viewHeight),shadowPaint);
            canvas.drawRect(new Rect(0,0,viewWidth,viewHeight/2-rectHeght/2),shadowPaint);
            canvas.drawRect(new Rect(0,viewHeight/2-rectHeght/2,(viewWidth-rectWidth)/2,viewHeight/2+rectHeght/2),shadowPaint);
            canvas.drawRect(new Rect(viewWidth-(viewWidth-rectWidth)/2,viewHeight/2-rectHeght/2,viewWidth,viewHeight/2+rectHeght/2),shadowPaint);
        }
        if(CammerTopType==0){
            // 计算缩放比例
            // 先定X轴的缩放比例
            Matrix matrix = new Matrix();
            // Each scale is target size divided by source size. With rectWidth 980 the target
            // width is about 599, so a 300-pixel-wide bitmap gets scanleX of about 2.0.
            float scanleX = (rectWidth * 0.61130744f) / mHeadBitMapSrc.getWidth();
            float scanleY = (rectHeght * 0.32f) / mHeadBitMapSrc.getHeight();
            // 矩阵的后乘。相乘是有顺序的。如果后乘，就相当于原始矩阵执行完变换之后，
            matrix.postScale(scanleX, scanleY);//默认以左上角(0,0)点放大或缩小。
            Bitmap resizedBitmap= Bitmap.createBitmap(mHeadBitMapSrc, 0, 0,mHeadBitMapSrc.getWidth(),mHeadBitMapSrc.getHeight(), matrix, true);
            //画图
            canvas.drawBitmap(resizedBitmap, (int)(rectLeft+rectWidth*0.19434628975265017), (int)(rectTop+rectHeght*0.6066666666666667), shadowPaint);

        }
        if(CammerTopType==1){
            // 计算缩放比例
            // 先定X轴的缩放比例
            Matrix matrix = new Matrix();
            float scanleX = (rectWidth * 0.34628975f) / mGhBitMapSrc.getWidth();
            float scanleY = (rectHeght * 0.2f) / mGhBitMapSrc.getHeight();
            // 矩阵的后乘。相乘是有顺序的。如果后乘，就相当于原始矩阵执行完变换之后，
            matrix.postScale(scanleX, scanleY);//默认以左上角(0,0)点放大或缩小。
            Bitmap resizedBitmap= Bitmap.createBitmap(mGhBitMapSrc, 0, 0,mGhBitMapSrc.getWidth(),mGhBitMapSrc.getHeight(), matrix, true);
            //画图
            canvas.drawBitmap(resizedBitmap, (int)(rectLeft+rectWidth*0.5759717314487632), (int)(rectTop+rectHeght*0.06666666666666667), shadowPaint);

        }
        if(CammerTopType==2){

            // 计算缩放比例
            // 先定X轴的缩放比例
            Matrix matrix = new Matrix();
            // The face hint is scaled to the whole panel width and part of its height and drawn at
            // (0,0), so it ignores the frame position.
            float scanleX = ((panelWidth*1.0f) / mFaceBitMapSrc.getWidth());
            float scanleY = (panelHeght * 0.8245877f) / mFaceBitMapSrc.getHeight();
            // 矩阵的后乘。相乘是有顺序的。如果后乘，就相当于原始矩阵执行完变换之后，
            matrix.postScale(scanleX, scanleY);//默认以左上角(0,0)点放大或缩小。
            Bitmap resizedBitmap= Bitmap.createBitmap(mFaceBitMapSrc, 0, 0,mFaceBitMapSrc.getWidth(),mFaceBitMapSrc.getHeight(), matrix, true);
            //画图
            canvas.drawBitmap(resizedBitmap, 0, 0, shadowPaint);

        }

    }

    /**
     * These values are screen-pixel coordinates fixed in the constructor. They do not change if
     * the view is later resized.
     */
    public int getRectLeft() {
        return rectLeft;
    }

    public int getRectTop() {
        return rectTop;
    }

    public int getRectRight() {
        return rectRight;
    }

    public int getRectBottom() {
        return rectBottom;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }
}
