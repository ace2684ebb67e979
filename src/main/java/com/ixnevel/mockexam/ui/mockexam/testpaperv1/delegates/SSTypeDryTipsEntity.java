/*
 * Row data holding the tips text for SSTypeDryTips.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * 干讲提示
 */
public class SSTypeDryTipsEntity {
    public String tips;
}
