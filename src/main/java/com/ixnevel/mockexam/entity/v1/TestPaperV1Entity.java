/*
 * Gson model of a started paper: the paper details, the questions grouped by page, and the task,
 * result id and end time of this sitting. Fields are private and read only through getters, so
 * their values come only from parsing. The outer list of paper_page_list holds the pages, and each
 * inner list holds the items of one page.
 */
package com.ixnevel.mockexam.entity.v1;

import java.util.List;

/**
 * 试卷（v1）：DataBean为试卷信息和按页分组的题目列表，以及本次考试的任务。
 */
public class TestPaperV1Entity {
    public static class DataBean {
        private PaperDetailDataBean paper_detail_data;
        /**
         * The outer index is the page and the inner index is the item within it; for example,
         * get(1).get(0) is the first item on the second page.
         */
        private List<List<PaperPageListBean>> paper_page_list;
        private String task_id;
        private String result_id;
        /**
         * Kept as the raw string from the server; callers pass it on without parsing it here.
         */
        private String end_time;

        public PaperDetailDataBean getPaper_detail_data() {
            return paper_detail_data;
        }

        public List<List<PaperPageListBean>> getPaper_page_list() {
            return paper_page_list;
        }

        public String getTask_id() {
            return task_id;
        }

        public String getResult_id() {
            return result_id;
        }

        public String getEnd_time() {
            return end_time;
        }

        public static class PaperDetailDataBean {
            private String id;
            private String name;
            /**
             * 考试总时长（秒）
             */
            private long total_time;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public long getTotal_time() {
                return total_time;
            }
        }

        /**
         * 页中的一项：stitle_type为类型（3为录音题），order_time为步骤顺序
         * （play_time, wait_time, answer_time），时间单位为秒。
         */
        public static class PaperPageListBean {
            private String id;
            private String stitle_type;
            private String content;
            private String audio_url;
            /**
             * These timing values arrive as strings and must be parsed by the reader. They are
             * null when the server omits them.
             */
            private String playtime;
            private String playnumber;
            private String wait_time;
            private String answer_time;
            /**
             * Audio flag as an int; it stays 0 when the field is absent from the JSON.
             */
            private int is_audio;
            private List<String> order_time;
            /**
             * 选择题的选项
             */
            private List<SelectedBean> selected;

            public String getId() {
                return id;
            }

            public String getStitle_type() {
                return stitle_type;
            }

            public String getContent() {
                return content;
            }

            public String getAudio_url() {
                return audio_url;
            }

            public String getPlaytime() {
                return playtime;
            }

            public String getPlaynumber() {
                return playnumber;
            }

            public String getWait_time() {
                return wait_time;
            }

            public String getAnswer_time() {
                return answer_time;
            }

            public int getIs_audio() {
                return is_audio;
            }

            public List<String> getOrder_time() {
                return order_time;
            }

            public List<SelectedBean> getSelected() {
                return selected;
            }

            /**
             * One option of a choice item: the answer letter that is submitted and the option
             * text. PagerVersionHelper copies both into a ChoiceItemEntity.
             */
            public static class SelectedBean {
                private String answer;
                private String content;

                public String getAnswer() {
                    return answer;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
