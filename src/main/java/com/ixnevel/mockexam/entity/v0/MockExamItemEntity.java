/*
 * One mock exam paper in the list, parsed from the server response.
 */
package com.ixnevel.mockexam.entity.v0;

/**
 * 模考试卷
 */
public class MockExamItemEntity {
    public String id;
    public String name;
    /**
     * 1 免费
     */
    public int free;
    /**
     * 由列表页的isVip填入
     */
    public int isVip;
}
