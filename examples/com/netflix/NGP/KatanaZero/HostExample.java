// The host example: plays the GameMaker runner's part under Robolectric. It creates the RunnerActivity, then the
// extension, calls Init(), and runs each call of the calls file (system property calls, default
// examples/calls.txt), printing the call, what it returns and the async events that it posted.
package com.netflix.NGP.KatanaZero;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yoyogames.runner.RunnerJNILib;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs under Robolectric so that the activity, the main looper and android.util.Log work off a
 * device; setting ShadowLog.stream at the start of run echoes every log line to standard output
 * alongside the printed calls.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * A word is either a double-quoted run with the quotes stripped (group 1) or a run of
     * non-space characters (group 2); for example, NfxaCloudWrite a "hi there" gives the words
     * NfxaCloudWrite, a and hi there. A quote cannot be escaped inside a quoted word.
     */
    private static final Pattern ARGUMENT = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // The activity is built and started before the extension is created and initialized, the
        // same order the integration test uses.
        Robolectric.buildActivity(RunnerActivity.class).setup();
        NetflixIntegration extension = new NetflixIntegration();
        extension.Init();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            if (line.isBlank() || line.trim().startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            List<String> words = new ArrayList<>();
            Matcher matcher = ARGUMENT.matcher(line);
            while (matcher.find()) {
                words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
            }
            // Matches on name and parameter count only, over all public methods, including those
            // inherited from Object; when several match, the last one getMethods returns is used.
            Method method = null;
            for (Method candidate : NetflixIntegration.class.getMethods()) {
                if (candidate.getName().equals(words.get(0)) && candidate.getParameterCount() == words.size() - 1) {
                    method = candidate;
                }
            }
            if (method == null) {
                System.out.println("no function " + words.get(0) + " taking " + (words.size() - 1) + " arguments");
                continue;
            }
            Object[] arguments = new Object[words.size() - 1];
            for (int i = 0; i < arguments.length; i++) {
                String word = words.get(i + 1);
                // A double parameter gets Double.parseDouble of the word, so a word that is not a
                // number throws and ends the run; every other parameter receives the word as a
                // String.
                arguments[i] = method.getParameterTypes()[i] == double.class ? (Object) Double.parseDouble(word) : word;
            }
            Object result = method.invoke(extension, arguments);
            if (method.getReturnType() != void.class) {
                System.out.println("= " + result);
            }
            // Idling runs any work the call posted to the main looper before the events are
            // drained, so events posted by that work are printed with the call that caused them.
            shadowOf(Looper.getMainLooper()).idle();
            for (RunnerJNILib.AsyncEvent event : RunnerJNILib.takeEvents()) {
                System.out.println("event " + event);
            }
        }
    }
}
