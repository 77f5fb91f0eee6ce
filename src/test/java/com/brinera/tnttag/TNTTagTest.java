/*
 * Runs the TNT tag plug-in end to end under JUnit. Each test calls setUp, which enables a new
 * Server over a fresh data folder and has an operator place the lobby, the return point and arena
 * a through /tt commands. The test then joins players, runs scheduler ticks, hits players or uses
 * items, and checks positions, inventories, effects, scoreboards and messages. Files a test writes
 * into the folder before setUp are what the plug-in then finds and loads.
 */
package com.brinera.tnttag;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Drives the plug-in through the stand-in server as the console does.
class TNTTagTest {
    // The countdown starts the game on its 31st one-second run.
    static final int START = 601;

    /**
     * JUnit makes a new empty folder for each test and it serves as the data folder, so files
     * saved by one test never reach another.
     */
    @TempDir
    File dir;
    Server server;
    TNTTagPlugin plugin;
    Player admin;

    /**
     * Builds a new Server, which becomes Bukkit.server, and loads the class that plugin.yml names;
     * a second call over the same dir acts as a restart.
     */
    void enable() throws Exception {
        server = new Server();
        server.enable(dir);
        plugin = (TNTTagPlugin) server.plugin;
    }

    /** Lobby at 5 64 5, return point at 10 64 10, arena "a" at 100 64 100. */
    void setUp() throws Exception {
        enable();
        admin = server.join("admin");
        admin.op = true;
        admin.teleport(at(5));
        // setlobby and setreturn take the sender's current position, which is why each teleport
        // comes first.
        tt(admin, "setlobby");
        admin.teleport(at(10));
        tt(admin, "setreturn");
        // The arena is created as A but is called a from here on, so the tests rely on names being
        // matched without regard to case.
        tt(admin, "create A");
        admin.teleport(at(100));
        for (String action : List.of("pos1", "pos2", "setspawn")) tt(admin, "a " + action);
    }

    Location at(double xz) {
        return new Location(server.world, xz, 64, xz);
    }

    Arena arena() {
        return plugin.arenas.get("a");
    }

    /**
     * tt(p, "") sends "/tt ", which dispatch splits into the label alone, so the command gets an
     * empty argument array.
     */
    void tt(Player p, String args) {
        server.dispatch(p, "/tt " + args);
    }

    Player joined(String name) {
        Player p = server.join(name);
        tt(p, "join a");
        return p;
    }

    Player holder() {
        return Bukkit.getPlayer(arena().tntPlayerUuid);
    }

    static void assertAt(double xz, Player p) {
        assertEquals(List.of(xz, 64.0, xz), List.of(p.location.x, p.location.y, p.location.z));
    }

    /**
     * Only the last message is checked, so call this right after the action that should send it.
     */
    static void assertSaid(String key, Player p) {
        assertEquals(MessageManager.get(key), p.messages.getLast());
    }

    @Test
    void setupIsKeptAcrossRestart() throws Exception {
        setUp();
        // enable has built a new Server and plug-in over the same dir, so these values can only
        // come from what the first plug-in wrote there.
        server.disable();
        enable();
        assertEquals(5, plugin.lobbyLocation.x);
        assertEquals(10, plugin.returnLocation.z);
        for (Location l : List.of(arena().pos1, arena().pos2, arena().spawn)) assertEquals(100, l.x);
        assertTrue(arena().isSetupComplete());
    }

    @Test
    void joinCountsDownAndStarts() throws Exception {
        setUp();
        Player a = server.join("a");
        a.health = 3;
        a.foodLevel = 1;
        tt(a, "join a");
        assertAt(5, a);
        assertEquals(List.of(20.0, 20), List.of(a.health, a.foodLevel));
        assertEquals("RED_BED §cВыход из игры", a.inventory.slots[8].toString());
        // A repeated join must not count the player twice, or the two entries would reach the
        // minimum of two that a and b meet below.
        tt(a, "join a");
        assertFalse(arena().isStarting);
        Player b = joined("b");
        // 600 ticks stop one short of the start; each countdown number is read from b's messages
        // by dropping every non-digit.
        server.tick(START - 1);
        assertFalse(arena().isPlaying);
        assertEquals(List.of(30, 20, 10, 5, 4, 3, 2, 1), b.messages.stream().filter(m -> m.contains("Старт"))
                .map(m -> Integer.parseInt(m.replaceAll("\\D", ""))).toList());
        server.tick(1);
        Player holder = holder(), runner = holder == a ? b : a;
        for (Player p : List.of(a, b)) {
            assertAt(100, p);
            assertEquals(3, p.effects.get(PotionEffectType.SPEED).amplifier());
        }
        assertEquals(Material.TNT, holder.inventory.helmet.getType());
        assertEquals(Material.TNT, holder.inventory.slots[0].getType());
        assertTrue(holder.scoreboard.sidebar().scores.containsKey(MessageManager.get("scoreboard.role_tnt")));
        assertTrue(runner.scoreboard.sidebar().scores.containsKey(MessageManager.get("scoreboard.role_runner")));
    }

    @Test
    void fuseBlowsUpHolderAndLastOneWins() throws Exception {
        setUp();
        Player a = joined("a"), b = joined("b");
        server.tick(START);
        Player holder = holder(), winner = holder == a ? b : a;
        // The fuse goes off on the 581st tick after the start: at 580 the holder is unchanged, and
        // one more tick blows them up.
        server.tick(580);
        assertSame(holder, holder());
        server.tick(1);
        assertTrue(winner.messages.contains("§c" + holder.name + " взорвался!"));
        // admin never joined the arena yet gets the win message, so it goes to the whole server.
        assertEquals("§6" + winner.name + " победил на арене a!", admin.messages.getLast());
        assertAt(10, winner);
        assertFalse(arena().isPlaying);
        assertTrue(arena().players.isEmpty());
    }

    @Test
    void leaveStopsCountdownAndPassesTheTnt() throws Exception {
        setUp();
        Player a = joined("a"), b = joined("b");
        // With b gone only a is left, under the minimum of two, so the countdown stops and a is
        // told.
        tt(b, "leave");
        assertSaid("game.not_enough_players", a);
        server.tick(2 * START);
        assertFalse(arena().isPlaying);
        tt(b, "join a");
        joined("c");
        server.tick(START);
        Player holder = holder();
        tt(holder, "leave");
        assertAt(10, holder);
        assertNull(holder.inventory.helmet);
        assertNull(holder.inventory.slots[0]);
        assertTrue(holder.effects.isEmpty());
        assertTrue(arena().isPlaying);
        assertTrue(arena().players.contains(arena().tntPlayerUuid));
    }

    @Test
    void tabCompletesByPermission() throws Exception {
        setUp();
        Player p = server.join("p");
        assertEquals(List.of("join", "leave"), server.tabComplete(p, "/tt "));
        assertEquals(List.of("join", "leave", "create", "setlobby", "setreturn", "a"), server.tabComplete(admin, "/tt "));
        assertEquals(List.of("a"), server.tabComplete(p, "/tt join "));
        assertEquals(List.of("pos1", "pos2", "setspawn"), server.tabComplete(admin, "/tt a "));
    }

    @Test
    void flamesRiseAboveTheHolder() throws Exception {
        setUp();
        joined("a");
        joined("b");
        server.tick(START);
        holder().teleport(at(50));
        server.world.particles.clear();
        server.tick(10);
        assertEquals(2, server.world.particles.size());
        // Each entry reads particle, x y z and count: two entries in ten ticks, 2.2 above the
        // holder's 64 at 66.2, five flames each.
        assertEquals("FLAME 50.0 66.2 50.0 5", server.world.particles.getFirst());
        // The holder stays at 64, so the offset went onto a copy; Location.add changes the
        // location it is called on.
        assertAt(50, holder());
    }

    @Test
    void disableSendsPlayersBackAndSavesArenas() throws Exception {
        setUp();
        Player a = joined("a");
        Path file = dir.toPath().resolve("arenas/a.yml");
        Files.delete(file);
        server.disable();
        assertAt(10, a);
        assertTrue(Files.readString(file).contains("spawn:"));
    }

    @Test
    void refusals() throws Exception {
        setUp();
        Player p = server.join("p");
        tt(p, "");
        assertSaid("errors.invalid_command", p);
        tt(p, "join nope");
        assertSaid("errors.arena_not_found", p);
        tt(p, "leave");
        assertSaid("errors.not_in_arena", p);
        tt(admin, "create a");
        assertSaid("errors.arena_exists", admin);
        tt(admin, "create b");
        tt(p, "join b");
        assertSaid("errors.setup_incomplete", p);
        // p has no op, so none of these may change anything.
        for (String cmd : List.of("setlobby", "create c", "a pos1")) tt(p, cmd);
        assertEquals(5, plugin.lobbyLocation.x);
        assertFalse(plugin.arenas.containsKey("c"));
        joined("q");
        joined("r");
        server.tick(START);
        tt(p, "join a");
        assertSaid("errors.arena_playing", p);
    }

    @Test
    void messagesComeFromTheDataFolder() throws Exception {
        Files.writeString(dir.toPath().resolve("messages.yml"), "game:\n  joined: 'Hi {arena}'\n");
        setUp();
        assertEquals("Hi a", joined("a").messages.getLast());
        // admin.lobby_set is missing from the file, so get returns the key itself.
        assertEquals("admin.lobby_set", admin.messages.getFirst());
    }

    @Test
    void configSettingsChangeTheCountdown() throws Exception {
        Files.writeString(dir.toPath().resolve("config.yml"), "settings:\n  min_players: 3\n  start_countdown: 5\n");
        setUp();
        joined("a");
        joined("b");
        assertFalse(arena().isStarting);
        joined("c");
        // start_countdown 5 gives 5 × 20 = 100 ticks without a start and a start on the 101st,
        // just as 601 follows from the default 30.
        server.tick(5 * 20);
        assertFalse(arena().isPlaying);
        server.tick(1);
        assertTrue(arena().isPlaying);
    }

    @Test
    void hitsPassTheTntAndTheBedLeaves() throws Exception {
        setUp();
        Player a = joined("a"), b = joined("b"), c = joined("c");
        // c right-clicks the bed in slot 8 before the start and goes to the return point, leaving
        // a and b to play.
        server.use(c, 8);
        assertAt(10, c);
        server.tick(START + 100);
        Player holder = holder(), runner = holder == a ? b : a;
        server.hit(runner, holder);
        assertSame(holder, holder());
        server.hit(holder, runner);
        assertSame(runner, holder());
        assertEquals(30, arena().gameTimer);
        assertNull(holder.inventory.helmet);
        // The listener cancelled both hits, so Server.hit took no health from either player.
        assertEquals(List.of(20.0, 20.0), List.of(holder.health, runner.health));
    }
}
