package com.albelix.courses;

/**
 * A course of the account (GetAccountInfoApi keeps a list of them).
 */
public class CourseItem {
}
