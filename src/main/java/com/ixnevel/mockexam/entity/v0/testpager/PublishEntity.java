/*
 * Carries a paper's task id, paper id and name between screens as a Parcelable.
 */
package com.ixnevel.mockexam.entity.v0.testpager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发布的试卷任务
 */
public class PublishEntity implements Parcelable {
    public String taskId;
    public String paperId;
    public String name;

    public PublishEntity(String taskId, String paperId, String name) {
        this.taskId = taskId;
        this.paperId = paperId;
        this.name = name;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them; changing one order
     * without the other swaps the values.
     */
    protected PublishEntity(Parcel in) {
        taskId = in.readString();
        paperId = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeString(paperId);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable so the platform can rebuild instances from a Parcel.
     */
    public static final Creator<PublishEntity> CREATOR = new Creator<PublishEntity>() {
        @Override
        public PublishEntity createFromParcel(Parcel in) {
            return new PublishEntity(in);
        }

        @Override
        public PublishEntity[] newArray(int size) {
            return new PublishEntity[size];
        }
    };
}
