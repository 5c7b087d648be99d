/*
 * Package helpers that read a whole stream into text and stop a process when one is given.
 */
package com.alsavo.videocompress.libffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class Util {

    static String convertInputStreamToString(InputStream inputStream) {
        StringBuilder sb = new StringBuilder();
        // A newline is added after each line, so non-empty text ends with one; a read error
        // returns null rather than the text read so far.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.e("error converting input stream to string", e);
            return null;
        }
        return sb.toString();
    }

    static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
