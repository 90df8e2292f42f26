/*
 * Runs LaunchApp through JUnitCore and turns its result into an exit code: each failure is either
 * recognised as the signature refusal and reported on stdout, or has its trace printed to stderr.
 */
package link.zhidou.free.talk.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The program's start, as its host does it: runs {@link LaunchApp} under Robolectric from a plain
 * main() ({@code mvn -q test-compile exec:exec@run-app}). The signature check stays in force, so
 * this start ends in MApp's "Signature CRASH!!!" refusal; that outcome exits 0, any other failure 1.
 */
public final class RunApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchApp.class);
        boolean refused = false;
        for (Failure f : result.getFailures()) {
            if (LaunchApp.isSignatureRefusal(f.getException())) {
                refused = true;
                System.out.println("MApp refused to start: " + LaunchApp.SIGNATURE_REFUSAL
                        + " (SecretProvider.checkSignature answered false; the check stays in force)");
            } else {
                System.err.println(f.getTrace());
            }
        }
        // Exits 0 when every test passed or the single failure was the refusal; a refusal plus any
        // other failure makes the count 2 and exits 1.
        System.exit(result.wasSuccessful() || (refused && result.getFailureCount() == 1) ? 0 : 1);
    }
}
