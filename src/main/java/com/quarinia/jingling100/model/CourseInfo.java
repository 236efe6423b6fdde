package com.quarinia.jingling100.model;

/**
 * 下载队列中的课程
 */
public class CourseInfo {
}
