package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend: the form drawn beside each legend entry.
 */
public class Legend {

    public enum LegendForm {
        NONE, SQUARE
    }

    private LegendForm mForm = LegendForm.SQUARE;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }
}
