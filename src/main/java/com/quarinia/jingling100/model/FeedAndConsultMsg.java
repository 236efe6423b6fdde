package com.quarinia.jingling100.model;

/**
 * 反馈/咨询消息详情
 */
public class FeedAndConsultMsg {
}
