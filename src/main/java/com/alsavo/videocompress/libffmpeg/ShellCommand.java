package com.alsavo.videocompress.libffmpeg;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

class ShellCommand {
    CommandResult runWaitFor(String[] cmd) {
        Process p = run(cmd);

        Integer resultCode = null;
        String output = null;
        try {
            if (p != null) {
                // Output is read only after the process exits: stdout on success, stderr
                // otherwise.
                resultCode = p.waitFor();
                InputStream inputStream;
                if (CommandResult.success(resultCode)) {
                    inputStream = p.getInputStream();
                } else {
                    inputStream = p.getErrorStream();
                }
                output = Util.convertInputStreamToString(inputStream);
            }
        } catch (InterruptedException e) {
            Log.e("Interrupt exception", e);
        } finally {
            Util.destroyProcess(p);
        }

        return new CommandResult(CommandResult.success(resultCode), output);
    }

    Process run(String[] cmd) {
        try {
            return Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            Log.e("Exception while trying to run: " + Arrays.toString(cmd), e);
            // With a null process, runWaitFor skips waiting and keeps a null code and output.
            return null;
        }
    }

}
