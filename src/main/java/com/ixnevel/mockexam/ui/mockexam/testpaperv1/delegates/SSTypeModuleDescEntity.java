/*
 * Row data holding a module's description text.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * 模块描述
 */
public class SSTypeModuleDescEntity {
    public String desc;
}
