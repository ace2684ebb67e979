/*
 * One page of mock exam list results: the papers, plus the member and unfinished-exam flags.
 */
package com.ixnevel.mockexam.entity.v0;

import java.util.List;

/**
 * 模考列表的一页
 */
public class MockExamItemPagerEntity {
    public List<MockExamItemEntity> paper;
    /**
     * 学习会员：1 是
     */
    public int isVip;
    /**
     * 1 有未完成的模考
     */
    public int has_unfinished;
}
