/*
 * Row data holding the original passage text.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * 原文
 */
public class SSTypeOriginalEntity {
    public String content;
}
