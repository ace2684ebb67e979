/*
 * A province name with its cities, from the screening options.
 */
package com.ixnevel.mockexam.entity.v0.address;

import java.util.List;

/**
 * 省份及其城市
 */
public class AreaEntity {
    public String name;
    public List<MockExamAreaEntity> citys;
}
