/*
 * Tests the ender pearl cooldown end to end: each test starts a StandInServer of one server
 * version, loads Main into it and compares what the server printed with what is expected. start
 * writes config.yml and clears the output before the plug-in is enabled. run drops earlier output,
 * sends console commands and returns the new lines, and bars keeps only the action bar lines.
 * Calling start again inside a test makes a new server and a new plugins folder, so settings from
 * the earlier start do not carry over.
 */
package en.ewrs728.EnderPearlCooldown;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standin.StandInServer;

/** Each test loads Main from target/classes into the stand-in server, as the server loads a plug-in jar. */
class MainTest
{
  @TempDir
  File folder;
  /**
   * Every line the server and its players print lands here, so tests compare plain text.
   */
  private final ByteArrayOutputStream output = new ByteArrayOutputStream();
  private StandInServer server;
  private File dataFolder;

  /** Starts a server of the version; with settings, the data folder's config.yml holds them and short words. */
  private void start(String version, String... settings) throws Exception
  {
    // A fresh folder on each start, so a config.yml from an earlier start in the same test is
    // never read.
    File plugins = Files.createTempDirectory(folder.toPath(), "plugins").toFile();
    dataFolder = new File(plugins, "EnderPearlCooldown");
    // With no settings the data folder is not created, so the plug-in finds no config.yml and
    // writes its bundled one.
    if (settings.length > 0) {
      // The words carry a leading space, so a count of 3 shows as "3 two". With
      // '&c%cooldown%/%time%', a bar for 3 seconds left of a 3 second cooldown reads "§c3 two/3
      // two". A setting added after these lines, such as a second Message, is expected to take
      // effect.
      List<String> config = new ArrayList<String>(Arrays.asList("OneSecod: ' one'", "TwoSecod: ' two'", "SixSecod: ' six'", "Message: '&c%cooldown%/%time%'"));
      config.addAll(Arrays.asList(settings));
      dataFolder.mkdirs();
      Files.write(new File(dataFolder, "config.yml").toPath(), config);
    }
    output.reset();
    server = StandInServer.create(version, new PrintStream(output, true, "UTF-8"));
    // The code source of Main is a class folder, and it is loaded as the server loads a plug-in
    // jar.
    server.loadPlugin(Main.class.getProtectionDomain().getCodeSource().getLocation(), plugins);
  }

  /** What was printed since the last call, a line each. */
  private List<String> printed() throws Exception
  {
    // Empty output still splits into one empty line, so a test that expects nothing sees a list
    // holding "".
    List<String> lines = Arrays.asList(output.toString("UTF-8").split("\\R"));
    output.reset();
    return lines;
  }

  private List<String> run(String... commands) throws Exception
  {
    // Discards what start or an earlier run printed, so only the output of these commands is
    // returned.
    printed();
    for (String command : commands) {
      server.command(command);
    }
    return printed();
  }

  private static List<String> bars(List<String> lines)
  {
    return lines.stream().filter(line -> line.contains("action bar")).collect(Collectors.toList());
  }

  /** Expected action bar lines, one a second, counting down from the first number with these words. */
  private static List<String> countdown(int from, String words, String time)
  {
    List<String> lines = new ArrayList<String>();
    for (String word : words.split(" ")) {
      // from-- makes each word one second lower: countdown(3, "two one", "3 two") gives "§c3 two/3
      // two" then "§c2 one/3 two".
      lines.add("[Steve] action bar: §c" + from-- + " " + word + "/" + time);
    }
    return lines;
  }

  @ParameterizedTest
  @ValueSource(strings = { "v1_11_R1", "v1_12_R1", "v1_13_R1" })
  void enablesOnSupportedVersionAndWritesBundledConfig(String version) throws Exception
  {
    start(version);
    // The version the plug-in is expected to report for each server package.
    String detected = version.equals("v1_11_R1") ? "1.11.2" : version.equals("v1_12_R1") ? "1.12.2" : "1.13";
    assertEquals(Arrays.asList("§fPearlCoolDown§a enabled!", "§fDetected Version:§a " + detected, "§fAuthor:§a Sample Dev"), printed());
    // The written file must match the bundled config.yml byte for byte.
    assertArrayEquals(Files.readAllBytes(Paths.get(Main.class.getResource("/config.yml").toURI())),
        Files.readAllBytes(new File(dataFolder, "config.yml").toPath()));
  }

  @Test
  void refusesUnsupportedVersionAndLeavesNoListener() throws Exception
  {
    start("v1_10_R1");
    assertEquals(Arrays.asList("§fPearlCoolDown§c disabled!", "§fThis version not available! Available:§c 1.13, 1.12.2 and 1.11.2"), printed());
    // With the plug-in disabled, nothing stops a second pearl thrown at once.
    assertEquals(Arrays.asList("Steve joined", "[Steve] ender pearl launched", "[Steve] ender pearl launched"),
        run("join Steve", "throw Steve", "throw Steve"));
  }

  @ParameterizedTest
  @ValueSource(strings = { "v1_11_R1", "v1_12_R1", "v1_13_R1" })
  void pearlsWaitForTheCooldownAndOtherProjectilesDoNot(String version) throws Exception
  {
    // Three seconds: a pearl stopped at once shows 3, after two seconds 1, and after three it
    // flies again. A snowball is never stopped.
    start(version, "CooldownTime: 3");
    String[] stopped = { "[Steve] hears ENTITY_VILLAGER_NO", "[Steve] ender pearl cancelled" };
    List<String> expected = new ArrayList<String>(Arrays.asList("Steve joined", "[Steve] ender pearl launched", "[Steve] snowball launched"));
    // The bar comes before the sound and the cancelled line, as the plug-in acts during the launch
    // event.
    expected.add("[Steve] action bar: §c3 two/3 two");
    expected.addAll(Arrays.asList(stopped));
    expected.add("[Steve] action bar: §c1 one/3 two");
    expected.addAll(Arrays.asList(stopped));
    expected.add("[Steve] ender pearl launched");
    expected.add("[Steve] action bar: §c3 two/3 two");
    expected.addAll(Arrays.asList(stopped));
    assertEquals(expected, run("join Steve", "throw Steve", "throw Steve snowball", "throw Steve", "wait 2", "throw Steve",
        "wait 1", "throw Steve", "throw Steve"));
    // a cooldown of 0 ends at the first count
    start(version, "CooldownTime: 0");
    assertEquals(Arrays.asList("Steve joined", "[Steve] ender pearl launched", "[Steve] ender pearl launched"),
        run("join Steve", "throw Steve", "wait 1", "throw Steve"));
  }

  @ParameterizedTest
  @ValueSource(strings = { "v1_11_R1", "v1_12_R1", "v1_13_R1" })
  void lostModeShowsTheMessageOnAStoppedPearlWithPluralWords(String version) throws Exception
  {
    // Default mode shows a bar only when a pearl is stopped, counting the whole seconds left: 22,
    // then 21 after one second, then 12 after ten.
    start(version, "CooldownTime: 22");
    List<String> bars = bars(run("join Steve", "throw Steve", "throw Steve", "wait 1", "throw Steve", "wait 9", "throw Steve",
        "wait 1", "throw Steve", "wait 9", "throw Steve"));
    assertEquals(Arrays.asList("[Steve] action bar: §c22 two/22 two", "[Steve] action bar: §c21 one/22 two", "[Steve] action bar: §c12 six/22 two",
        "[Steve] action bar: §c11 six/22 two", "[Steve] action bar: §c2 two/22 two"), bars);
    // The quote and backslash pass through the JSON chat component and must appear unchanged on
    // the action bar.
    start(version, "CooldownTime: 3", "Message: '\"%cooldown%\" C:\\'");
    assertEquals(Arrays.asList("[Steve] action bar: \"3 two\" C:\\"), bars(run("join Steve", "throw Steve", "throw Steve")));
  }

  @ParameterizedTest
  @ValueSource(strings = { "v1_11_R1", "v1_12_R1", "v1_13_R1" })
  void wholeCooldownTakesItsPluralWordOnEveryPath(String version) throws Exception
  {
    // Covers the three words: 21 takes one; 4 and 22 take two; 5, 11, 12 and 14 take six.
    for (String time : new String[] { "4 two", "5 six", "11 six", "12 six", "14 six", "21 one", "22 two" }) {
      String seconds = "CooldownTime: " + time.split(" ")[0];
      start(version, seconds);
      assertEquals(Arrays.asList("[Steve] action bar: §c" + time + "/" + time), bars(run("join Steve", "throw Steve", "throw Steve")));
      // Lost off and Eternal on selects the mode that counts down by itself every second.
      start(version, seconds, "Mode:", "  Lost: false", "  Eternal: true");
      // one from the throw's countdown, then one from the countdown for the player who joined again
      List<String> bars = bars(run("join Steve", "throw Steve", "wait 1", "quit Steve", "join Steve", "wait 1"));
      assertEquals(2, bars.size(), time);
      for (String bar : bars) {
        assertTrue(bar.endsWith("/" + time), bar);
      }
    }
  }

  @ParameterizedTest
  @ValueSource(strings = { "v1_11_R1", "v1_12_R1", "v1_13_R1" })
  void eternalModeCountsDownEverySecond(String version) throws Exception
  {
    start(version, "CooldownTime: 21", "Mode:", "  Lost: false", "  Eternal: true");
    List<String> expected = new ArrayList<String>(Arrays.asList("Steve joined", "[Steve] ender pearl launched",
        "[Steve] hears ENTITY_VILLAGER_NO", "[Steve] ender pearl cancelled"));
    // A pearl stopped in this mode gets no bar; instead one bar a second runs from 20 down to 0,
    // with 0 taking six, and after 21 seconds the next pearl flies.
    expected.addAll(countdown(20, "six six six six six six six six six six six six six six six six two two two one six", "21 one"));
    expected.add("[Steve] ender pearl launched");
    assertEquals(expected, run("join Steve", "throw Steve", "throw Steve", "wait 21", "throw Steve"));
  }

  @ParameterizedTest
  @ValueSource(strings = { "v1_11_R1", "v1_12_R1", "v1_13_R1" })
  void eternalCountdownResumesForAPlayerWhoJoinsAgain(String version) throws Exception
  {
    start(version, "CooldownTime: 25", "Mode:", "  Lost: false", "  Eternal: true");
    List<String> expected = new ArrayList<String>(Arrays.asList("Steve joined", "[Steve] ender pearl launched"));
    expected.addAll(countdown(24, "two two", "25 six"));
    expected.addAll(Arrays.asList("Steve left", "Steve joined"));
    // The bars the player missed while away are not shown. After the rejoin, 21 bars run from 21
    // down to 1 in the 22 seconds waited, all against the full 25.
    expected.addAll(countdown(21, "one six six six six six six six six six six six six six six six six two two two one", "25 six"));
    expected.add("[Steve] ender pearl launched");
    assertEquals(expected, run("join Steve", "throw Steve", "wait 2", "quit Steve", "wait 1", "join Steve", "wait 22", "throw Steve"));
    // a double quote and a backslash in Message, on the throw's countdown and then the rejoin's
    start(version, "CooldownTime: 3", "Message: '\"%cooldown%\\'", "Mode:", "  Lost: false", "  Eternal: true");
    assertEquals(Arrays.asList("[Steve] action bar: \"2 two\\", "[Steve] action bar: \"1 one\\"),
        bars(run("join Steve", "throw Steve", "wait 1", "quit Steve", "join Steve", "wait 1")));
  }

  @ParameterizedTest
  @ValueSource(strings = { "v1_11_R1", "v1_12_R1", "v1_13_R1" })
  void bypassPermissionSkipsTheCooldown(String version) throws Exception
  {
    // No settings, so the bundled cooldown applies, and the permission alone lets both pearls fly.
    start(version);
    assertEquals(Arrays.asList("Steve joined", "[Steve] ender pearl launched", "[Steve] ender pearl launched"),
        run("join Steve", "perm Steve enderpearlcooldown.bypass", "throw Steve", "throw Steve"));
  }

  @ParameterizedTest
  @ValueSource(strings = { "v1_11_R1", "v1_12_R1", "v1_13_R1" })
  void disabledMessagesStillStopPearlsWithTheConfiguredSound(String version) throws Exception
  {
    for (String lost : new String[] { "true", "false" }) {
      // Runs once in each mode. EnableMessage false removes every bar, yet the pearl is still
      // stopped with the configured sound, and the cooldown ends across a quit and rejoin.
      start(version, "CooldownTime: 3", "Sound: BLOCK_ANVIL_LAND", "EnableMessage: false", "Mode:", "  Lost: " + lost,
          "  Eternal: " + lost.equals("false"));
      assertEquals(Arrays.asList("Steve joined", "[Steve] ender pearl launched", "[Steve] hears BLOCK_ANVIL_LAND",
          "[Steve] ender pearl cancelled", "Steve left", "Steve joined", "[Steve] ender pearl launched"),
          run("join Steve", "throw Steve", "throw Steve", "wait 1", "quit Steve", "join Steve", "wait 2", "throw Steve"), lost);
    }
  }
}
