/*
 * Screening response: the currently applied city ids, and the full province and city tree offered
 * for choice.
 */
package com.ixnevel.mockexam.entity.v0.address;

import java.util.List;

/**
 * 筛选条件：当前条件和可选条件
 */
public class ScreeningEntity {
    public CurCondition curCondition;
    public DicCondition dicCondition;

    public static class CurCondition {
        /**
         * 当前城市id
         */
        public List<String> area;
    }

    public static class DicCondition {
        public List<AreaEntity> area;
    }
}
