/*
 * Holds the settings for one trim or resize job as plain getter/setter pairs: output bit rate and
 * dimensions, start and end times, a maximum output size, codec types, input and output file
 * names, an expected output size and a UHD flag. Values are stored as given, with no checks.
 * Resize reads the maximum size for its storage check, the output file name to track the written
 * file, and the expected output size to compute progress.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.trimExternal;

public class ShareviaObj {
    int outputBitRate;
    int outputWidth;
    int outputHeight;
    int startTime;
    int endTime;
    int maxOutFileSize;
    int videoCodecType;
    int audioCodecType;
    String outputFileName;
    String inputFileName;
    /**
     * Divisor in Resize.getResizeProgress, which compares the output file's length in KB against
     * it; if left at 0, that division throws ArithmeticException.
     */
    private long outputSize;
    boolean isUHDVideo = false;

    public void setOutputBitRate(int bitRate) {
        this.outputBitRate =  bitRate;
    }

    public int getOutputBitRate() {
        return outputBitRate ;
    }

    public int getResizeWidth() {
        return outputWidth;
    }

    public void setResizeWidth(int width) {
        this.outputWidth = width;
    }

    public int getResizeHeight() {
        return outputHeight;
    }

    public void setResizeHeight(int height) {
        this.outputHeight = height;
    }

    public int getResizeStartTime() {
        return startTime;
    }

    public void setResizeStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getResizeEndTime() {
        return endTime;
    }

    public void setResizeEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getResizemaxSize() {
        return maxOutFileSize;
    }

    /**
     * Passed to Utils.checkStorage before the service is bound; a true result there stops the job
     * from starting.
     */
    public void setResizemaxSize(int maxFileSize) {
        this.maxOutFileSize = maxFileSize;
    }

    public int getResizeVideoCodec() {
        return videoCodecType;
    }

    public void setResizeVideoCodec(int videoCodec) {
        this.videoCodecType = videoCodec;
    }

    public int getResizeAudioCodec() {
        return audioCodecType;
    }

    public void setResizeAudioCodec(int audioCodec) {
        this.audioCodecType = audioCodec;
    }

    public String getResizeInputFilename() {
        return inputFileName;
    }

    public void setResizeInputFilename(String inputFileName) {
       this.inputFileName = inputFileName;
    }

    public String getResizeOutputFilename() {
        return outputFileName;
    }

    public void setResizeOutputFilename(String outputFileName) {
        this.outputFileName = outputFileName;
    }

    public long getOutputFileSize() {
        return this.outputSize;
    }

    public void setOutputFileSize(long outputSize) {
        this.outputSize = outputSize;
    }

    public void setFlagForUHDVideo(boolean flag){
        this.isUHDVideo = flag;
    }

    public boolean getFlagForUHDVideo(){
        return this.isUHDVideo;
    }

}
