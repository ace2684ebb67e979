/*
 * Draws a two-slice donut chart of a done count against a not-done count, with the done percentage
 * and a caption in the hole. initPieChart styles the chart, stores the caption in a static field
 * and then calls setData, which builds the slices and the center text. setData can be called again
 * later to refresh the counts, but the caption it shows is whatever the last initPieChart call
 * stored.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.graphics.Color;
import android.text.SpannableString;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class PieChartUtils {

    /**
     * Written only by initPieChart and read by generateCenterSpannableText. Until initPieChart
     * runs it is null, and string concatenation then prints "null" under the percentage. It is
     * static, so every chart uses the latest caption.
     */
    static private  String mCenterText;
    public static void initPieChart(final  PieChart mPieChart, int doNum, int unDonum, String centerText) {
        mCenterText = centerText;

        // 设置pieChart显示百分比值
        mPieChart.setUsePercentValues(true);
        mPieChart.getDescription().setEnabled(false);

        // 设置pieChart 偏移的位置
        mPieChart.setExtraOffsets(5, 10, 5, 5);

        // 设置pieChart 摩擦系数，数字越小反馈越大
        mPieChart.setDragDecelerationFrictionCoef(0.95f);

        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);

        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);

        // The transparent circle is 3 points wider than the hole, which leaves a thin translucent
        // ring around the center text.
        mPieChart.setHoleRadius(48f);
        mPieChart.setTransparentCircleRadius(51f);

        mPieChart.setDrawCenterText(true);

        mPieChart.setDrawEntryLabels(false);

        mPieChart.setRotationAngle(270);

        // 设置pieChart 旋转
        mPieChart.setRotationEnabled(false);

        // 设置pieChart 选中变大
        mPieChart.setHighlightPerTapEnabled(false);

        // The data goes in before animateY so the animation has slices to grow.
        setData(mPieChart, doNum, unDonum);
        // 设置pieChart 图表动画效果
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);


        Legend l = mPieChart.getLegend();
        // NONE hides the legend's color keys, and the empty dataset label leaves the legend with
        // no text either.
        l.setForm(Legend.LegendForm.NONE);
        // entry label styling
        mPieChart.setDrawEntryLabels(false);
        mPieChart.setEntryLabelColor(Color.WHITE);
        mPieChart.setEntryLabelTextSize(12f);
    }


    /**
     * The percent is the done share of the total, and a total of 0 counts as 100%. Shares strictly
     * between 0 and 1 get one decimal and are floored at 0.1; all others are truncated to whole
     * numbers. For example, 1 of 200 gives "0.5%", 1 of 10000 gives 0.01 raised to "0.1%", 3 of 4
     * gives "75%", and 0 of 5 gives "0%". String.format uses the default locale for the decimal
     * mark.
     */
    private static SpannableString generateCenterSpannableText(int doNum, int unDoNum) {
        float speechPrecent;
        if (doNum + unDoNum == 0){
            speechPrecent = 100;
        } else {
            speechPrecent = 100f * doNum / (doNum + unDoNum);
        }
        SpannableString s;
        if (speechPrecent < 1 && speechPrecent != 0) {
            if (speechPrecent < 0.1) {
                speechPrecent = 0.1f;
            }
            s = new SpannableString(String.format("%.1f",speechPrecent) + "%\n" + mCenterText);
        } else {
            s = new SpannableString((int)speechPrecent + "%\n" + mCenterText);
        }
        return s;
    }

    public static int rgb(String hex) {
        // Long.parseLong accepts eight hex digits that would overflow an int. The masks keep only
        // the low 24 bits, so any alpha digits are dropped and Color.rgb returns an opaque color.
        // The "#" is optional.
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return Color.rgb(r, g, b);
    }

    /**
     * Entry 0 is the done count and entry 1 the remaining count. Percent mode makes the library
     * draw them as shares of their sum.
     */
    public static void setData(PieChart mPieChart, int doNum, int unDonum) {

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        entries.add(new PieEntry(doNum));
        entries.add(new PieEntry(unDonum));
        PieDataSet dataSet = new PieDataSet(entries, "");
        mPieChart.setCenterText(generateCenterSpannableText(doNum, unDonum));

        // The gap between slices shrinks with the done share: 1 of 20 is 5%, which is above 3, so
        // the gap is 2f. A share of 1% or less, or a zero done count, keeps the dataset's default
        // gap.
        if (doNum > 0){
            float speechPrecent = 100f * doNum / (doNum + unDonum);
            if (speechPrecent > 6) {
                dataSet.setSliceSpace(3f);
            }else if((speechPrecent > 3)){
                dataSet.setSliceSpace(2f);
            }else if(speechPrecent > 1){
                dataSet.setSliceSpace(1f);
            }
        }

        dataSet.setSelectionShift(5f);

        dataSet.setLabel("");

        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(rgb("#19D4DB"));
        colors.add(rgb("#538EFD"));

        colors.add(ColorTemplate.getHoloBlue());

        // Colors are applied by entry index, so the done slice takes the first color and the
        // remaining slice the second.
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);

        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        mPieChart.setData(data);

        // undo all highlights
        mPieChart.highlightValues(null);
        // Forces a redraw so the new slices and center text appear.
        mPieChart.invalidate();
    }
}
