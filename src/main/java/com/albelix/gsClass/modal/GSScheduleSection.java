package com.albelix.gsClass.modal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One day cell of the schedule's day strip.
 */
public class GSScheduleSection {
    public String day;
    public String date;
    public String month;
    public String title;
    public Date actualDate;
    public List<GSScheduleItem> classList = new ArrayList<>();
}
