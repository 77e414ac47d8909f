/*
 * Drives the app from a console inside Robolectric. main runs the single test through JUnit and
 * exits with 0 on success or 1 on failure. The test starts the launcher activity through AppHost,
 * then reads one command per line from standard input. Each command's first word is mapped to an
 * AppHost action, and the screen is printed after each one. An error in a command is printed, and
 * the loop goes on until input ends.
 */
package com.alveren.self_diagnosis;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start: runs the backend stand-in, launches the app's launcher under Robolectric and reads
 * commands from standard input, one a line, printing the screen after each (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppConsole {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppConsole.class);
        // Prints the stack trace of each failure inside the test, since the console gives no other
        // report.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void console() throws Exception {
        AppHost host = new AppHost();
        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        host.start(launcher);
        System.out.print(host.show());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            // The split stops at three words, so the last keeps its spaces; for example, "type
            // name hello world" types "hello world".
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "show": break;
                    case "tap": host.tap(words[1]); break;
                    case "touch": host.touch(words[1]); break;
                    // Any third word other than "up" pulls down.
                    case "pull": host.pull(words[1], words.length > 2 && "up".equals(words[2])); break;
                    case "item": host.item(words[1], Integer.parseInt(words[2]), false); break;
                    case "longitem": host.item(words[1], Integer.parseInt(words[2]), true); break;
                    case "type": host.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "ime": host.ime(words[1]); break;
                    case "back": host.back(); break;
                    // Takes the whole line after "link ", so link texts may contain spaces.
                    case "link": host.link(line.trim().substring(5)); break;
                    // Queuing an answer changes nothing on screen, so the screen is not printed
                    // again.
                    case "answer": host.answerOutside(words[1]); continue;
                    case "wait": host.waitIdle(); break;
                    case "time": host.advance(Long.parseLong(words[1])); break;
                    case "steps": host.steps(Integer.parseInt(words[1])); break;
                    case "yesterday": host.stepsYesterday(Integer.parseInt(words[1])); break;
                    case "start":
                        // A leading dot is relative to the app's package; for example,
                        // ".MainActivity" becomes the package name followed by ".MainActivity".
                        String name = words[1].startsWith(".") ? host.app.getPackageName() + words[1] : words[1];
                        host.start(new Intent().setClassName(host.app, name));
                        break;
                    case "log": System.out.print(host.log()); continue;
                    // Blank lines are skipped without printing the screen.
                    case "": continue;
                    default: System.out.println("commands: show, tap ID, touch ID, pull ID up|down, item ID N, longitem ID N,"
                            + " type ID TEXT, ime ID, link TEXT, back, answer photo|picture, wait, time MS, start ACTIVITY, steps N, yesterday N, log"); continue;
                }
            } catch (Exception | Error e) {
                // Errors are caught along with exceptions, so an assertion or crash inside one
                // command doesn't end the session.
                System.out.println("error: " + e);
            }
            System.out.print(host.show());
        }
    }
}
