/*
 * Row data for a placeholder that has no display content.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * 占位，tag为实际的题目
 */
public class SSTypeEmptyEntity {
    public Object tag;
}
