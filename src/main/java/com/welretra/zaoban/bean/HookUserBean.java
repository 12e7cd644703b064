/*
 * Holds a user's ID, a timestamp and a received flag as one serializable record.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class HookUserBean implements Serializable {
    private String userId; // 用户ＩＤ
    private long time; // 最新时间
    private boolean hasReceive; // 是否已经接收
}
