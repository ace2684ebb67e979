/*
 * Holds the text that the title row shows in bold.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * 标题
 */
public class SSTypeTitleEntity {
    public String title;
}
