// Stand-in for the Pili streaming SDK's StreamingProfile (com.pili.pldroid.streaming): the stream and its encoding settings.
package com.pili.pldroid.streaming;

import com.qiniu.android.dns.DnsManager;

import org.json.JSONObject;

public class StreamingProfile {
    /**
     * Only QUALITY_PRIORITY exists in this stub, while the SDK also has a BITRATE_PRIORITY mode.
     */
    public enum EncoderRCModes { QUALITY_PRIORITY }

    public static class AudioProfile {
        final int sampleRate, bitrate;

        public AudioProfile(int sampleRate, int bitrate) {
            this.sampleRate = sampleRate;
            this.bitrate = bitrate;
        }
    }

    public static class VideoProfile {
        final int fps, bitrate, maxKeyFrameInterval;

        public VideoProfile(int fps, int bitrate, int maxKeyFrameInterval) {
            this.fps = fps;
            this.bitrate = bitrate;
            this.maxKeyFrameInterval = maxKeyFrameInterval;
        }
    }

    public static class AVProfile {
        final VideoProfile video;
        final AudioProfile audio;

        public AVProfile(VideoProfile video, AudioProfile audio) {
            this.video = video;
            this.audio = audio;
        }
    }

    /** The publishing stream, as the streaming server describes it in JSON. */
    public static class Stream {
        final JSONObject json;

        /**
         * The JSON is kept as given and never read or checked here, whereas the SDK's Stream reads
         * the publishing details out of it.
         */
        public Stream(JSONObject json) {
            this.json = json;
        }
    }

    /** How often, in seconds, the stream status is reported to a StreamStatusCallback. */
    public static class StreamStatusConfig {
        final int intervalSec;

        public StreamStatusConfig(int intervalSec) {
            this.intervalSec = intervalSec;
        }
    }

    public static class SendingBufferProfile {
        final float lowThreshold, highThreshold, durationLimit;
        final long lowThresholdTimeout;

        public SendingBufferProfile(float lowThreshold, float highThreshold, float durationLimit, long lowThresholdTimeout) {
            this.lowThreshold = lowThreshold;
            this.highThreshold = highThreshold;
            this.durationLimit = durationLimit;
            this.lowThresholdTimeout = lowThresholdTimeout;
        }
    }

    /** What a StreamStatusCallback is told while streaming. */
    public static class StreamStatus {
    }

    private int encodingSizeLevel;
    private EncoderRCModes encoderRCMode;
    private Stream stream;
    private AVProfile avProfile;
    private DnsManager dnsManager;
    StreamStatusConfig streamStatusConfig = new StreamStatusConfig(3);
    private SendingBufferProfile sendingBufferProfile;

    public StreamingProfile setEncodingSizeLevel(int level) {
        encodingSizeLevel = level;
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        encoderRCMode = mode;
        return this;
    }

    public StreamingProfile setStream(Stream stream) {
        this.stream = stream;
        return this;
    }

    public StreamingProfile setAVProfile(AVProfile profile) {
        avProfile = profile;
        return this;
    }

    public StreamingProfile setDnsManager(DnsManager dnsManager) {
        this.dnsManager = dnsManager;
        return this;
    }

    public StreamingProfile setStreamStatusConfig(StreamStatusConfig config) {
        streamStatusConfig = config;
        return this;
    }

    public StreamingProfile setSendingBufferProfile(SendingBufferProfile profile) {
        sendingBufferProfile = profile;
        return this;
    }
}
