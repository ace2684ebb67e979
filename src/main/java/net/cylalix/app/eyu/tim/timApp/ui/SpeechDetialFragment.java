package net.cylalix.app.eyu.tim.timApp.ui;

import net.cylalix.app.eyu.tim.timApp.model.DataStatistics;

/**
 * Statistics tab of who has spoken (commented) in the discussion: as SpeechViewFragment, counted
 * from the comments the server holds.
 */
public class SpeechDetialFragment extends SpeechViewFragment {
    @Override
    protected String doneWord() {
        return "已发言";
    }

    @Override
    protected String undoneWord() {
        return "未发言";
    }

    @Override
    protected void query(String groupId, DataStatistics.CallBack callBack) {
        DataStatistics.getSpeckNum(groupId, callBack);
    }
}
