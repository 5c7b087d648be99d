package com.alsavo.videocompress.libffmpeg;

/**
 * The outcome of one shell command: whether it exited with 0, and its output.
 */
class CommandResult {
    final String output;
    final boolean success;

    CommandResult(boolean success, String output) {
        this.success = success;
        this.output = output;
    }

    static boolean success(Integer exitValue) {
        return exitValue != null && exitValue == 0;
    }
}
