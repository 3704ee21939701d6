package com.lantatra.nms;

import org.junit.Test;

/**
 * Starts the game as the host does and prints what the native game received. Not part of the
 * test run: mvn test -Dtest=StartExample
 */
public class StartExample extends GameTest {
    @Test
    public void startTheGame() throws Exception {
        start();
        for (String call : received()) {
            System.out.println("game <- " + call);
        }
    }
}
