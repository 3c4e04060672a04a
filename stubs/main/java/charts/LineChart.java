// Stand-in for the chart library's LineChart (not served): holds the series and axes it is given and
// draws each series as a plain polyline, with the axis labels from their formatters.
package charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.List;

import components.AxisBase;
import components.Description;
import components.YAxis;
import components.XAxis;
import data.Entry;
import data.LineDataSet;
import data.LineData;
import interfaces.ILineDataSet;
import utils.Utils;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private boolean pinchZoom = true;
    private float extraTopOffset;

    public LineChart(Context context) {
        super(context);
        Utils.init(context);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    /**
     * Only stored here: the stub has no touch handling at all, while the library's chart zooms on
     * a two-finger pinch when this is enabled.
     */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setExtraTopOffset(float offsetDp) {
        extraTopOffset = Utils.convertDpToPixel(offsetDp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] xRange = data == null ? null : data.getXRange();
        if (xRange == null)
            return;
        float pad = Utils.convertDpToPixel(4);
        float left = getPaddingLeft() + pad + (axisLeft.enabled ? labelWidth(axisLeft, YAxis.AxisDependency.LEFT) + pad : 0);
        float right = getWidth() - getPaddingRight() - pad - (axisRight.enabled ? labelWidth(axisRight, YAxis.AxisDependency.RIGHT) + pad : 0);
        float top = getPaddingTop() + pad + extraTopOffset + maxValueTextSize();
        float bottom = getHeight() - getPaddingBottom() - pad - (xAxis.enabled ? xAxis.textSize + pad : 0);
        if (right <= left || bottom <= top)
            return;
        float xSpan = xRange[1] - xRange[0] == 0 ? 1 : xRange[1] - xRange[0];

        if (xAxis.enabled) {
            for (float x : xLabelPositions(xRange)) {
                float px = left + (x - xRange[0]) / xSpan * (right - left);
                if (xAxis.drawGridLines) {
                    stroke(xAxis.axisLineColor, 1);
                    canvas.drawLine(px, top, px, bottom, paint);
                }
                text(xAxis, Paint.Align.CENTER);
                String label = xAxis.getLabel(x);
                // Kept inside the view, so the first and last labels are not cut.
                float half = paint.measureText(label) / 2;
                canvas.drawText(label, Math.max(half, Math.min(getWidth() - half, px)), bottom + pad + xAxis.textSize, paint);
            }
        }
        drawSideAxis(canvas, axisLeft, left - pad, Paint.Align.RIGHT, top, bottom);
        drawSideAxis(canvas, axisRight, right + pad, Paint.Align.LEFT, top, bottom);

        for (ILineDataSet source : data.series) {
            float[] yRange = yRange(source.getAxisDependency());
            List<Entry> entries = source.getEntries();
            if (yRange == null || entries.isEmpty())
                continue;
            LineDataSet style = source instanceof LineDataSet ? (LineDataSet) source : null;
            Path line = new Path();
            float[] xs = new float[entries.size()];
            float[] ys = new float[entries.size()];
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                xs[i] = left + (e.x - xRange[0]) / xSpan * (right - left);
                ys[i] = bottom - (e.y - yRange[0]) / (yRange[1] - yRange[0]) * (bottom - top);
                if (i == 0)
                    line.moveTo(xs[i], ys[i]);
                else
                    line.lineTo(xs[i], ys[i]);
            }
            // Only the data set's first colour is used for the line, circles and values, where the
            // library can take a colour per entry for circles and value labels.
            int color = style != null && !style.colors.isEmpty() ? style.colors.get(0) : Color.BLACK;
            if (style != null && style.drawFilled) {
                Path fill = new Path(line);
                fill.lineTo(xs[xs.length - 1], bottom);
                fill.lineTo(xs[0], bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(style.fillColor);
                // The fill always gets alpha 64 here, while the library applies the data set's own
                // fill alpha.
                paint.setAlpha(64);
                canvas.drawPath(fill, paint);
            }
            float width = style != null ? style.lineWidth : 1f;
            if (width > 0) {
                stroke(color, width);
                canvas.drawPath(line, paint);
            }
            if (style == null)
                continue;
            for (int i = 0; i < xs.length; i++) {
                if (style.drawCircles) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(style.circleColors == null || style.circleColors.isEmpty() ? color : style.circleColors.get(0));
                    // Circles use fixed radii of 4 and 2 dp here, where the library reads the
                    // circle and hole radius from each data set.
                    canvas.drawCircle(xs[i], ys[i], Utils.convertDpToPixel(4), paint);
                    if (style.drawCircleHole) {
                        paint.setColor(style.circleHoleColor);
                        canvas.drawCircle(xs[i], ys[i], Utils.convertDpToPixel(2), paint);
                    }
                }
                if (style.drawValues) {
                    float y = entries.get(i).y;
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(style.valueColors.isEmpty() ? color : style.valueColors.get(0));
                    paint.setTextSize(style.valueTextSize);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTypeface(null);
                    String value = style.valueFormatter != null ? style.valueFormatter.format(y) : String.valueOf(y);
                    float half = paint.measureText(value) / 2;
                    canvas.drawText(value, Math.max(half, Math.min(getWidth() - half, xs[i])), ys[i] - Utils.convertDpToPixel(6), paint);
                }
            }
        }
        if (description.enabled && description.text.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.text, right, bottom - pad, paint);
        }
    }

    /**
     * Where the x labels go: labelCount evenly spread when forced, else whole steps of the granularity.
     */
    private float[] xLabelPositions(float[] xRange) {
        int count = Math.max(2, xAxis.labelCount);
        float span = xRange[1] - xRange[0];
        if (span == 0)
            return new float[]{xRange[0]};
        if (xAxis.forceLabelCount) {
            float[] positions = new float[count];
            for (int i = 0; i < count; i++)
                positions[i] = xRange[0] + span * i / (count - 1);
            return positions;
        }
        float step = span / (count - 1);
        if (xAxis.granularityEnabled && xAxis.granularity > 0)
            step = (float) Math.ceil(step / xAxis.granularity) * xAxis.granularity;
        int n = (int) Math.floor(span / step) + 1;
        float[] positions = new float[n];
        for (int i = 0; i < n; i++)
            positions[i] = xRange[0] + step * i;
        return positions;
    }

    private void drawSideAxis(Canvas canvas, YAxis axis, float x, Paint.Align align, float top, float bottom) {
        float[] range = yRange(axis.side);
        if (!axis.enabled || range == null)
            return;
        // At most six evenly spaced labels are drawn here, while the library allows up to 25
        // labels on an axis.
        int count = Math.max(2, Math.min(axis.labelCount, 6));
        for (int i = 0; i < count; i++) {
            float value = range[0] + (range[1] - range[0]) * i / (count - 1);
            float y = bottom - (bottom - top) * i / (count - 1);
            if (axis.drawGridLines) {
                stroke(axis.axisLineColor, 1);
                canvas.drawLine(0, y, getWidth(), y, paint);
            }
            text(axis, align);
            canvas.drawText(axis.getLabel(value), x, y + axis.textSize / 2, paint);
        }
    }

    private float[] yRange(YAxis.AxisDependency side) {
        float[] range = data.getYRange(side);
        if (range != null && range[0] == range[1]) {
            range[0] -= 1;
            range[1] += 1;
        }
        return range;
    }

    private float labelWidth(YAxis axis, YAxis.AxisDependency side) {
        float[] range = yRange(side);
        if (range == null)
            return 0;
        text(axis, Paint.Align.LEFT);
        return Math.max(paint.measureText(axis.getLabel(range[0])), paint.measureText(axis.getLabel(range[1])));
    }

    private float maxValueTextSize() {
        float size = 0;
        for (ILineDataSet source : data.series)
            if (source instanceof LineDataSet && ((LineDataSet) source).drawValues)
                size = Math.max(size, ((LineDataSet) source).valueTextSize);
        return size;
    }

    private void stroke(int color, float widthDp) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(Utils.convertDpToPixel(widthDp));
    }

    private void text(AxisBase axis, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.textColor);
        paint.setTextSize(axis.textSize);
        paint.setTypeface(axis.typeface);
        paint.setTextAlign(align);
    }
}
