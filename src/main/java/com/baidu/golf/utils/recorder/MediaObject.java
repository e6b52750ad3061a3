package com.baidu.golf.utils.recorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One recording, made of parts. Each part is a separate file in the output folder; the last
 * built part is the current one.
 */
public class MediaObject {

    private final String mOutputDirectory;
    private final List<MediaPart> mMediaParts = new ArrayList<MediaPart>();
    private MediaPart mCurrentPart;

    public MediaObject(String outputDirectory) {
        mOutputDirectory = outputDirectory;
    }

    /**
     * Creates a new part recorded with the given camera, named by its start time with the given
     * extension (for example ".mp4"), marks it as recording and makes it the current part.
     */
    public MediaPart buildMediaPart(int cameraId, String ext) {
        File dir = new File(mOutputDirectory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        MediaPart part = new MediaPart();
        part.index = mMediaParts.size();
        part.cameraId = cameraId;
        part.startTime = System.currentTimeMillis();
        part.mediaPath = new File(dir, part.startTime + "_" + part.index + ext).getAbsolutePath();
        part.recording = true;
        mMediaParts.add(part);
        mCurrentPart = part;
        return part;
    }

    public MediaPart getCurrentPart() {
        return mCurrentPart;
    }

    /**
     * One recorded file. Times are in milliseconds; duration and the cut range are set when the
     * part stops recording.
     */
    public static class MediaPart {
        public int index;
        public int cameraId;
        public String mediaPath;
        public boolean recording;
        public long startTime;
        public long endTime;
        public int duration;
        public int cutStartTime;
        public int cutEndTime;
    }
}
