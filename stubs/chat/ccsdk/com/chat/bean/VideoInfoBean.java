/*
 * Stand-in for chat.ccsdk.com.chat.bean.VideoInfoBean of the ccsdk chat SDK (no registry serves it):
 * a recorded video as CameraActivity hands it back.
 */
package chat.ccsdk.com.chat.bean;

import java.io.Serializable;

public class VideoInfoBean implements Serializable {
    private final String videoUrl;
    private final long duration;

    public VideoInfoBean(String videoUrl, long duration) {
        this.videoUrl = videoUrl;
        this.duration = duration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public long getDuration() {
        return duration;
    }
}
