package com.quarinia.jingling100.model;

/**
 * 下载队列中的音频
 */
public class MusicInfo {
}
