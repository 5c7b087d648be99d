/*
 * Runs an external command, waits for it, and returns whether it succeeded along with its captured
 * text. runWaitFor starts the process through run, drains both streams, then destroys the process
 * in a finally block.
 */
package com.alsavo.videocompress.libffmpeg;

import java.io.IOException;
import java.util.Arrays;

class ShellCommand {
    CommandResult runWaitFor(String[] cmd) {
        Process p = run(cmd);

        Integer resultCode = null;
        String output = null;
        try {
            if (p != null) {
                // Both streams are read while the process runs (stderr on its own thread), so a
                // full pipe never blocks it; the output is stdout on success, stderr otherwise.
                final String[] error = new String[1];
                Thread errorReader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        error[0] = Util.convertInputStreamToString(p.getErrorStream());
                    }
                });
                errorReader.start();
                String stdout = Util.convertInputStreamToString(p.getInputStream());
                resultCode = p.waitFor();
                // Joining guarantees error[0] is filled before it can be picked as output.
                errorReader.join();
                output = CommandResult.success(resultCode) ? stdout : error[0];
            }
        } catch (InterruptedException e) {
            Log.e("Interrupt exception", e);
        } finally {
            Util.destroyProcess(p);
        }

        // If run returned null or waitFor was interrupted, resultCode stays null when passed to
        // success.
        return new CommandResult(CommandResult.success(resultCode), output);
    }

    Process run(String[] cmd) {
        try {
            return Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            Log.e("Exception while trying to run: " + Arrays.toString(cmd), e);
            // Start failures are logged and become null, so runWaitFor returns a failed result
            // rather than throwing.
            return null;
        }
    }

}
