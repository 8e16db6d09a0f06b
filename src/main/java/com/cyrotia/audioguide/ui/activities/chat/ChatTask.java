package com.cyrotia.audioguide.ui.activities.chat;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Rewrites a picked or recorded video as an MP4 file the chat and the comments can send: every
 * audio and video track is copied into the new container. A video without sound is refused with
 * "AudioTrackMissing".
 */
public final class ChatTask {
    private static final int BUFFER_SIZE = 1024 * 1024;

    /** 0 for chat videos, 1 for comment videos. */
    public final int mode;
    private File source;
    private String destination;

    public ChatTask(int mode) {
        this.mode = mode;
    }

    /** Writes the source video as an MP4 file at destPath. */
    public void convert(File sourceFile, String destPath) throws IOException {
        source = sourceFile;
        destination = destPath;
        runTask();
    }

    /** The video of the comment with the given id, rewritten next to it; returns the new path. */
    public String compressVideo(File sourceFile, long commentId) throws IOException {
        convert(sourceFile, new File(sourceFile.getParentFile(), commentId + "_compressed.mp4").getPath());
        return destination;
    }

    /** Runs the conversion last asked for. */
    public void runTask() throws IOException {
        if (source == null || destination == null) {
            throw new IllegalStateException("No video to convert");
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(source.getPath());
            int trackCount = extractor.getTrackCount();
            int[] targetTracks = new int[trackCount];
            boolean hasAudio = false;
            muxer = new MediaMuxer(destination, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                targetTracks[i] = -1;
                if (mime != null && (mime.startsWith("audio/") || mime.startsWith("video/"))) {
                    hasAudio |= mime.startsWith("audio/");
                    extractor.selectTrack(i);
                    targetTracks[i] = muxer.addTrack(format);
                }
            }
            if (!hasAudio) {
                throw new IllegalStateException("AudioTrackMissing");
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                info.size = extractor.readSampleData(buffer, 0);
                if (info.size < 0) {
                    break;
                }
                info.offset = 0;
                info.presentationTimeUs = extractor.getSampleTime();
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                int track = targetTracks[extractor.getSampleTrackIndex()];
                if (track >= 0) {
                    muxer.writeSampleData(track, buffer, info);
                }
                extractor.advance();
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
