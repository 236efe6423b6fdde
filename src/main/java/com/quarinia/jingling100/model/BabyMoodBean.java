package com.quarinia.jingling100.model;

/**
 * 宝宝心情列表的一项；其中的 secDate 由调用方逐条解析为 BabyMood
 */
public class BabyMoodBean {
}
