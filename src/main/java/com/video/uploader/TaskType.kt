/*
 * Enumerates the two task kinds, ALBUM and LIVE.
 */
package com.video.uploader

/**
 * 任务类型
 */
enum class TaskType {
    ALBUM,
    LIVE
}
