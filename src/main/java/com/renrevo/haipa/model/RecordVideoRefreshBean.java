package com.renrevo.haipa.model;

/**
 * 拍照界面刷新bean
 */

public class RecordVideoRefreshBean {
}
