/*
 * Holds one period as parsed from the server's JSON; any field may stay null when its key or
 * subject entry is absent.
 */
package com.alletro.app.user.schedule.TimeTable;

public class TimeTableEntity {

    public   String endTime;
    public   String roomNo;
    public   String startTime;
    public   String subject;
    public   String teacherId;
    public   String teacherName;

}
