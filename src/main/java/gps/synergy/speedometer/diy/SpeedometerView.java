/*
 * Draws a dial speedometer on a black background that turns red while overspeed is flagged, with a
 * 270-degree gradient arc, ticks every 20 units, a needle, the rounded speed, its ft/s equivalent
 * and a MAX badge. setSpeed takes km/h, converts to the selected unit, updates the overspeed flag
 * and that unit's maximum, then animates animatedSpeed toward the new value, redrawing on each
 * frame. onDraw reads this shared state: the needle and big number follow animatedSpeed, while
 * ft/s uses currentSpeed. setUnit only switches the scale and labels; stored speeds keep their old
 * unit until the next setSpeed.
 */
package gps.synergy.speedometer.diy;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class SpeedometerView extends View {
    public enum Unit {KMH, MPH}

    private Paint arcPaint, textPaint, scalePaint, pointerPaint, maxCirclePaint, maxTextPaint;
    private Unit currentUnit = Unit.KMH;
    private float currentSpeed = 0;  // 当前速度
    private float animatedSpeed = 0; // 动画速度
    /**
     * Each maximum is updated only while its unit is selected, so switching units shows a separate
     * record.
     */
    private float maxRecordedSpeedKmh = 0, maxRecordedSpeedMph = 0; // 最大速度（km/h, mph）
    /**
     * Full-scale values, split into 20-unit steps: 12 major ticks for km/h and 8 for mph.
     */
    private final float maxSpeedKmh = 240;  // km/h 最大值
    private final float maxSpeedMph = 160;  // mph 最大值
    private float overspeedLimitKmh = 120;  //超速提示速度  km/h
    /**
     * Not derived from overspeedLimitKmh; each limit changes only through its own setter.
     */
    private float overspeedLimitMph = 75; //超速提示速度   120*0.621371
    private boolean isOverspeed = false; // 超速状态
    private boolean isOverspeedEnabled = true; // 超速提示开关

    public SpeedometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 解决 BlurMaskFilter 在某些设备上无效的问题

        // 绘制渐变弧线
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(30);

        // 绘制速度数字
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // 绘制 "Max" 标签
        maxCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maxCirclePaint.setStyle(Paint.Style.FILL);
        maxTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maxTextPaint.setColor(Color.WHITE);
        maxTextPaint.setTextAlign(Paint.Align.CENTER);
        maxTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // 绘制指针
        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setStrokeWidth(10);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeCap(Paint.Cap.ROUND);
        pointerPaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));

        // 绘制刻度线
        scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scalePaint.setColor(Color.WHITE);
        scalePaint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float cx = width / 2f;
        float cy = height / 2f;
        // Leaves a 60 px margin; for example a 1000 x 800 view gives radius min(500, 400) - 60 =
        // 340.
        float radius = Math.min(cx, cy) - 60;

        // 是否超速
        canvas.drawColor(isOverspeed ? Color.RED : Color.BLACK);

        // 绘制渐变弧线
        SweepGradient gradient = new SweepGradient(cx, cy, new int[]{Color.CYAN, Color.BLUE, Color.CYAN}, null);
        arcPaint.setShader(gradient);
        arcPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
        // Canvas angles run clockwise from 3 o'clock, so 135 is lower left and the 270-degree
        // sweep ends at 45, lower right, leaving a gap at the bottom.
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, 135, 270, false, arcPaint);

        // 绘制刻度和数字
        drawScalesAndNumbers(canvas, cx, cy, radius);

        // 绘制指针
        drawPointer(canvas, cx, cy, radius);

        // 绘制速度数字
        textPaint.setTextSize(180);
        textPaint.setShadowLayer(10, 0, 0, Color.CYAN);
        // %.0f rounds the animated value, so the number counts through intermediate speeds during
        // each 300 ms animation.
        canvas.drawText(String.format("%.0f", animatedSpeed), cx, cy + 60, textPaint);

        // 绘制单位 km/h 或 mph
        textPaint.setTextSize(55);
        // textPaint is shared: the scale labels leave it at size 40, so each text block here sets
        // its own size, and the cyan shadow set above stays on for the unit, the ft/s line and the
        // next frame's labels.
        textPaint.setColor(Color.WHITE);
        String unitText = currentUnit == Unit.KMH ? "km/h" : "mph";
        canvas.drawText(unitText, cx, cy + 60 + 60, textPaint);

        //ft  foot  尺  0.3048; currentSpeed is in the unit shown, and a mile is 5280 ft
        float ftSpeed = currentUnit == Unit.KMH ? (currentSpeed * 1000 / 3600) * 3.28084f : currentSpeed * 5280 / 3600;
        textPaint.setTextSize(45);
        textPaint.setColor(Color.argb(180, 173, 216, 230));
        canvas.drawText(String.format("≈ %.0f ft/s", ftSpeed), cx, cy + 60 + 115, textPaint);

        // 绘制 "Max" 速度
        drawMaxCircle(canvas, cx, cy, radius);
    }

    // 绘制刻度及速度数字
    private void drawScalesAndNumbers(Canvas canvas, float cx, float cy, float radius) {
        int maxSpeed = (int)getMaxSpeed();
        int interval = 20; // 刻度间隔
        // Angle per step is 270/scaleCount: 240/20 = 12 steps of 22.5 degrees for km/h, 160/20 = 8
        // steps of 33.75 degrees for mph.
        int scaleCount = maxSpeed / interval;
        // Labels sit 80 px inside the arc, clear of the 20 px major ticks.
        float scaleRadius = radius - 80;

        for (int i = 0; i <= scaleCount; i++) {
            float angle = 135 + (i * 270f / scaleCount);
            float start = radius - 20;
            float end = radius;
            canvas.drawLine(
                    cx + (float) Math.cos(Math.toRadians(angle)) * start,
                    cy + (float) Math.sin(Math.toRadians(angle)) * start,
                    cx + (float) Math.cos(Math.toRadians(angle)) * end,
                    cy + (float) Math.sin(Math.toRadians(angle)) * end, scalePaint);

            // 添加半格子
            if(i < scaleCount) {
                float halfTickStart = radius - 10;
                float halfTickEnd = radius;
                // Minor tick halfway to the next major tick, so every 10 units; skipped after the
                // last major tick so nothing is drawn past the arc's end.
                float halfTickAngle = angle + (270f / scaleCount / 2);
                canvas.drawLine(
                        cx + (float) Math.cos(Math.toRadians(halfTickAngle)) * halfTickStart,
                        cy + (float) Math.sin(Math.toRadians(halfTickAngle)) * halfTickStart,
                        cx + (float) Math.cos(Math.toRadians(halfTickAngle)) * halfTickEnd,
                        cy + (float) Math.sin(Math.toRadians(halfTickAngle)) * halfTickEnd, scalePaint);
            }

            // 添加速度数字
            String speedLabel = String.valueOf(i * interval);
            float labelX = cx + (float) Math.cos(Math.toRadians(angle)) * scaleRadius;
            float labelY = cy + (float) Math.sin(Math.toRadians(angle)) * scaleRadius;
            textPaint.setTextSize(40);
            textPaint.setColor(Color.WHITE);
            // The +12 lowers the baseline so the 40 px text sits roughly centered on the computed
            // point.
            canvas.drawText(speedLabel, labelX, labelY + 12, textPaint);
        }
    }

    //速度指针
    private void drawPointer(Canvas canvas, float cx, float cy, float radius) {
        // Fraction of full scale times 270; for example 120 km/h gives 135 degrees, plus the 135
        // start makes 270, straight up. The value is not clamped, so speeds above full scale carry
        // the needle past the arc's end.
        float speedAngle = (animatedSpeed / getMaxSpeed()) * 270;
        float pointerLength = radius - 40;
        float endX = cx + (float) Math.cos(Math.toRadians(speedAngle + 135)) * pointerLength;
        float endY = cy + (float) Math.sin(Math.toRadians(speedAngle + 135)) * pointerLength;

        // Transparent at the center, shading to yellow and then red toward the tip.
        LinearGradient pointerGradient = new LinearGradient(cx, cy, endX, endY,
                new int[]{Color.argb(0, 255, 255, 0), Color.YELLOW, Color.RED},
                null, Shader.TileMode.CLAMP);
        pointerPaint.setShader(pointerGradient);
        canvas.drawLine(cx, cy, endX, endY, pointerPaint);
    }

    //最大速度
    private void drawMaxCircle(Canvas canvas, float cx, float cy, float radius) {
        // The badge center is two thirds of the radius below the dial center, in the bottom gap of
        // the arc.
        float circleCy = cy + radius / 1.5f;
        float circleRadius = 100;

        RadialGradient maxGradient = new RadialGradient(cx, circleCy, circleRadius,
                new int[]{Color.argb(180, 200, 200, 255), Color.argb(120, 100, 100, 120)}, null, Shader.TileMode.CLAMP);
        maxCirclePaint.setShader(maxGradient);
        maxCirclePaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        canvas.drawCircle(cx, circleCy, circleRadius, maxCirclePaint);

        maxTextPaint.setTextSize(50);
        maxTextPaint.setShadowLayer(8, 0, 0, Color.CYAN);
        canvas.drawText("MAX", cx, circleCy - 25, maxTextPaint);

        maxTextPaint.setTextSize(44);
        canvas.drawText(String.format("%.0f %s", getMaxRecordedSpeed(), currentUnit == Unit.KMH ? "km/h" : "mph"), cx, circleCy + 20, maxTextPaint);
    }

    /**
     * Input is always km/h; in mph mode it is multiplied by 0.621371, so 100 km/h becomes 62.14
     * mph.
     */
    public void setSpeed(float speedKmh) {
        //实时速度
        float convertedSpeed = (currentUnit == Unit.KMH) ? speedKmh : speedKmh * 0.621371f;
        currentSpeed = convertedSpeed;

        //超速提示
        if(isOverspeedEnabled) {
            // Each branch compares the speed in the selected unit against that unit's limit.
            if (currentUnit == Unit.KMH) {
                isOverspeed = speedKmh > overspeedLimitKmh;
            } else {
                isOverspeed = speedKmh * 0.621371f > overspeedLimitMph;
            }
        }else {
            isOverspeed = false;
        }

        // 记录最大速度
        if (currentUnit == Unit.KMH) {
            maxRecordedSpeedKmh = Math.max(maxRecordedSpeedKmh, speedKmh);
        } else {
            maxRecordedSpeedMph = Math.max(maxRecordedSpeedMph, speedKmh * 0.621371f);
        }

        // Starts from wherever the needle is now, so a call during a running animation begins from
        // its current value; earlier animators are not cancelled and keep writing animatedSpeed
        // until they finish.
        ValueAnimator animator = ValueAnimator.ofFloat(animatedSpeed, convertedSpeed);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            animatedSpeed = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float getMaxSpeed() {
        return currentUnit == Unit.KMH ? maxSpeedKmh : maxSpeedMph;
    }

    private float getMaxRecordedSpeed() {
        return currentUnit == Unit.KMH ? maxRecordedSpeedKmh : maxRecordedSpeedMph;
    }

    /**
     * Only triggers a redraw; currentSpeed, animatedSpeed and the overspeed flag keep their
     * old-unit values until the next setSpeed.
     */
    public void setUnit(Unit unit) {
        this.currentUnit = unit;
        invalidate();
    }

    //设置超速提示
    public void setOverspeedLimitKmh(float speed) {
        // Takes effect on the next setSpeed; no redraw happens here.
        overspeedLimitKmh = speed;
    }

    public void setOverspeedLimitMph(float speed) {
        overspeedLimitMph =  speed;
    }

    public void setOverspeedEnabled(boolean isEnabled) {
        // isOverspeed is recomputed only in setSpeed, so a red background stays after disabling
        // until the next speed update.
        isOverspeedEnabled = isEnabled;
        invalidate();
    }
}
