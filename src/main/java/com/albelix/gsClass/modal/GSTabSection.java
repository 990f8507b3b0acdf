package com.albelix.gsClass.modal;

import java.util.ArrayList;
import java.util.List;

/**
 * Cached items of one day tab and whether a load for it is running.
 */
public class GSTabSection {
    public List<GSScheduleItem> pages = new ArrayList<>();
    public boolean isLoading = false;
}
