/*
 * Checks that one start() sends the native game its set-up calls in any order. These are the app
 * version, the login result, the player id, the game token, the region taken as the lowercased
 * country of the default locale, the GooglePlus disconnect result, a create call for DropBlock and
 * a startGame call.
 */
package com.lantatra.nms;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** Starting DropBlock signs the new player in and starts the native game. */
public class StartTest extends GameTest {
    @Test
    public void startSignsInAndStartsTheGame() throws Exception {
        start();
        List<String> got = received();
        String playerID = game._netmarbleS.GetPlayerID();
        assertTrue(got.containsAll(Arrays.asList("setAppVersion(1.0.0)", "setLoginResult(true)", "setPlayerID(" + playerID + ")",
                "setGameToken(" + game._netmarbleS.GetGameToken() + ")", "setRegion(" + Locale.getDefault().getCountry().toLowerCase() + ")",
                "setDisconnectResult(GooglePlus, true)")));
        assertTrue(got.stream().anyMatch(call -> call.startsWith("create(com.lantatra.nms.DropBlock")));
        // startGame's first argument must be a positive whole number with no leading zero,
        // followed by the same id that GetPlayerID returns.
        assertTrue(got.stream().anyMatch(call -> call.matches("startGame\\([1-9]\\d*, " + playerID + "\\)")));
    }
}
