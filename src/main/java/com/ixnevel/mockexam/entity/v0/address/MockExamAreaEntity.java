/*
 * A city option with id and name, as listed under a province.
 */
package com.ixnevel.mockexam.entity.v0.address;

/**
 * 城市
 */
public class MockExamAreaEntity {
    public String id;
    public String name;
    /**
     * 当前选中
     */
    public boolean isSelect;
}
