package com.github.mikephil.charting.animation;

/**
 * Stand-in for MPAndroidChart's Easing: the easing curves a chart animation can follow.
 */
public class Easing {

    public enum EasingOption {
        EaseInOutQuad;

        /** The eased fraction for the linear fraction t (0..1). */
        public float ease(float t) {
            return t < 0.5f ? 2 * t * t : 1 - (2 - 2 * t) * (2 - 2 * t) / 2;
        }
    }
}
