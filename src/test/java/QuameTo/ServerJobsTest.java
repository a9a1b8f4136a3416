/*
 * Exercises the kiosk's ServerComm calls against a local VenueServer that is started from the same
 * data file for each test, so values changed with venue.apply affect one test only. Each setup
 * loads the served config into the static Main.config. login stores the found singer in
 * Main.karaokeSinger, which the screens and list loaders read. queue gives a singer a song by hash
 * before queueing it. Some tests go through the screens instead: they use a fresh Main on a
 * per-test container and feed clicks and keys as the window would.
 */
package QuameTo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickLayerTest;

import QuameTo.Core.KaraokeSinger;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Song;
import QuameTo.Core.SongDatabase;
import QuameTo.Core.Utils.Msg;
import venue.VenueServer;

/** The kiosk's server jobs (../shared/jobs.md) against the venue server stand-in, started per test. */
class ServerJobsTest {

    /**
     * Hashes of singers and songs in the data file, as the server knows them.
     */
    static final String ALICE = "3f2a9c1e0b7d4e5f", BOB = "9b1c2d3e4f5a6b7c", CAROL = "c4r0l5e6f7a8b9c0";
    static final String WATERLOO = "5d41402abc4b2a76", SURVIVE = "9a0b1c2d3e4f5a6b";

    VenueServer venue;
    ServerComm sc;

    @BeforeEach
    void start() throws Exception {
        venue = VenueServer.start(0, "stubs/venue/venue-data.txt");
        venue.trustInThisJvm();
        sc = new ServerComm("localhost", "" + venue.port());
        Main.config.setConfig(sc.requestConfigFromServer());
    }

    @AfterEach
    void stop() {
        venue.stop();
    }

    /**
     * Also sets Main.karaokeSinger, because the list loaders and the credit update act on that
     * static singer.
     */
    KaraokeSinger login(String name) {
        Main.karaokeSinger = sc.getSingerFromName(name);
        return Main.karaokeSinger;
    }

    /**
     * A new Song with only its hash set is enough to queue; requestHash lets a repeated request be
     * recognised, as the debit-once test shows.
     */
    String queue(KaraokeSinger singer, String songHash, String requestHash) {
        singer.song = new Song();
        singer.song.hash = songHash;
        return sc.queueSingerSong(singer, requestHash);
    }

    @Test
    void startFindsTheServerAndReadsTheVenueConfig() {
        assertTrue(sc.checkBaseUrlIsValid());
        assertEquals("true", Main.config.useCredits);
        assertEquals(100, Main.config.intCostToSing);
        assertEquals("KIOSK-01", Main.config.kioskID);
        assertEquals("60", Main.config.triceraDownloadTimeout);
    }

    @Test
    void songDatabaseDownloadsIsRefreshedWhenTheServerVersionChangesAndKeptWhenItDoesNotAnswer() {
        SongDatabase db = new SongDatabase();
        // The first initialize downloads the database and records the server's version, 42, in
        // Main.kioskDatabaseVersion.
        assertTrue(db.initialize());
        assertEquals("42", Main.kioskDatabaseVersion);
        assertEquals(8, db.numberOfSongs());
        assertEquals(3, db.numberOfTricerasoftSongs());
        assertEquals(2, db.searchSongDatabase("abba").size());
        // Raising the version makes the next initialize load again and record 43.
        venue.apply("DBVERSION=43");
        assertTrue(db.initialize());
        assertEquals("43", Main.kioskDatabaseVersion);
        // With the server stopped, initialize still succeeds and the counts stay at 8 and 3, so
        // the copy already loaded is kept.
        venue.stop();
        assertTrue(db.initialize());
        assertEquals(8, db.numberOfSongs());
        assertEquals(3, db.numberOfTricerasoftSongs());
    }

    @Test
    void idleBannerCountsRoomLeftUntilSoldOutAndThenQueueingIsRefused() {
        // 17 is the room left under the data file's queue limit, and a limit of -1 comes back as
        // -1.
        assertEquals("17", sc.checkSoldoutStatus());
        venue.apply("QUEUELIMIT=-1");
        assertEquals("-1", sc.checkSoldoutStatus());
        // A limit of 3 is no more than the three entries already queued, so the status reads SOLD
        // OUT.
        venue.apply("QUEUELIMIT=3");
        assertEquals("SOLD OUT", sc.checkSoldoutStatus());
        // Once the queue is sold out, queueing returns the ERROR string instead of an entry hash.
        assertEquals("ERROR", queue(login("Alice Smith"), WATERLOO, "req-soldout"));
    }

    /**
     * An instance field, so each test gets its own container and Input.
     */
    final GameContainer gc = SlickLayerTest.container();

    /** The kiosk's screens on the idle screen, as Initialize leaves them; entering it asks for the config. */
    Main idle() throws Exception {
        Main main = new Main();
        main.init(gc);
        // Set to the start-up text so that a test can wait for it to change.
        IdleScreen.soldoutStatus = "Starting up... please wait";
        main.enterState(IdleScreen.ID);
        main.update(gc, 16);
        return main;
    }

    @Test
    void idleConfigPollAnsweredAfterTheSingerTouchedToBeginWaitsForTheIdleScreen() throws Exception {
        venue.apply("ENABLETRICERASOFT=false");   // a change that re-initialises
        Initialize.msg = new Msg();   // the start-up load is done
        Main main = idle();
        main.enterState(EnterName.ID);
        main.update(gc, 16);
        // Gives the config request sent on entering the idle screen time to be answered while the
        // name screen is showing.
        Thread.sleep(1000);
        main.update(gc, 16);
        // The answer must not pull the singer off the name screen.
        assertSame(main.getState(EnterName.ID), main.getCurrentState());
        main.enterState(IdleScreen.ID);
        // Back on the idle screen, the held answer is applied.
        main.update(gc, 16);
        assertEquals("false", Main.config.enableTricerasoft);
        main.update(gc, 16);
        main.update(gc, 16);
        // Two frames later the game has moved to Initialize to load again, and it stays there.
        assertSame(main.getState(Initialize.ID), main.getCurrentState());   // waits for the new load
    }

    @Test
    void cardScanOnTheIdleScreenPutsTheRoomLeftOnTheBannerAsThePollDoes() throws Exception {
        idle();
        for (char c : "0012345678\n".toCharArray()) {
            // Each digit maps to VK_0 plus its value, so '5' becomes VK_0 + 5; the newline becomes
            // Enter, which ends the scan.
            int key = c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.VK_0 + c - '0';
            gc.getInput().ingestKeyEvent(new KeyEvent(new JPanel(), KeyEvent.KEY_RELEASED, 0, 0, key, c));
        }
        // Waits up to 5 s (100 x 50 ms) for the lookup to replace the start-up banner.
        for (int i = 0; i < 100 && IdleScreen.soldoutStatus.startsWith("Starting"); i++) Thread.sleep(50);
        // The same 17 that checkSoldoutStatus returns, placed in the banner sentence.
        assertEquals("We have room for 17 more singers.", IdleScreen.soldoutStatus);
    }

    @Test
    void idCardLoginKnownUnknownAndBanned() {
        // The format check comes before any lookup; a malformed number also makes
        // getSingerFromIDCard return null.
        assertTrue(sc.checkIDCardFormatIsValid("0012345678"));
        assertFalse(sc.checkIDCardFormatIsValid("12ab"));
        assertEquals("Alice Smith", sc.getSingerFromIDCard("0012345678").screenName);
        assertEquals("BANNED", sc.getSingerFromIDCard("0012345681").status);
        // An unknown card still yields a singer: INACTIVE, carrying the card number and a newly
        // made hash.
        KaraokeSinger unknown = sc.getSingerFromIDCard("0099999999");
        assertEquals("INACTIVE", unknown.status);
        assertEquals("0099999999", unknown.cardID);
        assertTrue(unknown.singerHash.length() > 5);
        assertNull(sc.getSingerFromIDCard("12ab"));
    }

    @Test
    void nameLoginFindsTheSingerAndAnUnknownNameIsANewSinger() {
        // The lookup matches even though the name is typed in lower case.
        KaraokeSinger alice = login("alice smith");
        assertEquals(ALICE, alice.singerHash);
        assertEquals(1500, alice.getCreditBalanceInt());
        assertTrue(alice.okToQueue);
        assertFalse(alice.hasSongsInQueue);
        // An unknown name gives a new singer with an empty hash, not null; an unknown hash gives
        // null.
        KaraokeSinger stranger = sc.getSingerFromName("Nobody Here");
        assertTrue(stranger.newSinger);
        assertEquals("", stranger.singerHash);
        assertNull(sc.getSingerFromHash("unknownhash"));
    }

    @Test
    void partyModeGivesANameAHashAndQueuesByName() {
        venue.apply("PARTYMODE=true");
        // Reloaded so the kiosk sees that party mode is on.
        Main.config.setConfig(sc.requestConfigFromServer());
        String hash = sc.getHashFromNamePartyMode("Party Pete");
        assertTrue(hash.length() > 5 && !hash.contains("NULL"));
        // Asking again for the same name returns the same hash.
        assertEquals(hash, sc.getHashFromNamePartyMode("Party Pete"));
        Main.karaokeSinger = new KaraokeSinger();
        Main.karaokeSinger.screenName = "Party Pete";
        Main.karaokeSinger.singerHash = hash;
        // A party singer has only a name and a hash, yet queueing succeeds, and the queued list
        // read back shows the song.
        assertFalse(queue(Main.karaokeSinger, WATERLOO, "req-party").contains("ERROR"));
        Queued.updateSingerQueuedSongs();
        assertEquals(WATERLOO, Queued.queuedSongList.get(0).hash);
    }

    @Test
    void accountIsCreatedThenEditedAndItsScreenNameAndPinAreKept() {
        KaraokeSinger singer = new KaraokeSinger();
        singer.screenName = "New Guy";
        singer.firstName = "New";
        singer.lastName = "Guy";
        singer.email = "new.guy@example.com";
        singer.cellnum = "555-0100";
        singer.pincode = "4321";
        singer.status = "";
        singer.cardID = "";
        singer.password = "";
        // Returns the new account's hash; a second call with the same singer returns null, as the
        // last line checks.
        String hash = sc.initUserAccount(singer);
        KaraokeSinger found = sc.getSingerFromName("New Guy");
        assertEquals(hash, found.singerHash);
        assertEquals("ACTIVE", found.status);
        // A name counts as available when it is free or held by the given hash, and not when
        // another singer holds it.
        assertTrue(sc.isScreenNameAvailable("New Guy", hash));
        assertFalse(sc.isScreenNameAvailable("Alice Smith", hash));
        assertTrue(sc.isScreenNameAvailable("Free Name", hash));
        found.pincode = "9876";
        found.email = "guy@example.org";
        found.password = "";
        assertTrue(sc.updateUserAccountSettings(found));
        // Read back by hash to show that the new PIN and email were stored.
        KaraokeSinger again = sc.getSingerFromHash(hash);
        assertEquals("9876", again.pincode);
        assertEquals("guy@example.org", again.email);
        assertNull(sc.initUserAccount(singer));
    }

    @Test
    void aNameTypedInLowerCaseIsTitleCasedOnProceedAtSignInAndInTheAccount() throws Exception {
        Main main = new Main();
        main.init(gc);
        Main.karaokeSinger.screenName = "zed quux";
        main.enterState(EnterName.ID);
        main.update(gc, 16);
        ((EnterName) main.getState(EnterName.ID)).mouseClicked(0, 680, 200);   // the proceed button
        // Proceed title-cases the typed name in place.
        assertEquals("Zed Quux", Main.karaokeSinger.screenName);
        login("Bob");
        Main.account.mouseClicked(0, 210, 165);   // the Screen Name row
        Main.karaokeSinger.screenName = "bob";
        main.update(gc, 16);
        for (int[] key : new int[][] {{450, 572}, {527, 484}, {617, 440}, {497, 528}, {257, 440}, {227, 484}}) {
            Main.newUserName.mouseClicked(0, key[0], key[1]);   // " jones" on the on-screen keyboard
        }
        Main.newUserName.mouseClicked(0, 400, 310);   // DONE
        // The server now holds the title-cased name, so the case change reaches the account as
        // well.
        assertEquals("Bob Jones", sc.getSingerFromHash(BOB).screenName);
    }

    @Test
    void photoIsUploadedAndDownloadedAgainAndAMissingOneIsNull() throws Exception {
        // The data file has no photo for this singer, so the download returns null.
        assertNull(sc.getSingerPhotoFromHash(BOB));
        BufferedImage noise = new BufferedImage(960, 720, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        // Seeded noise, so the uploaded image is the same on every run.
        for (int y = 0; y < 720; y++) for (int x = 0; x < 960; x++) noise.setRGB(x, y, random.nextInt());
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        ImageIO.write(noise, "png", photo);
        assertTrue(sc.saveSingerPhotoToServer(ALICE, photo));
        assertNotNull(sc.getSingerPhotoFromHash(ALICE));
        // The download is saved under photos/ named by the hash; the width of 960 shows the size
        // was kept.
        BufferedImage back = ImageIO.read(new File("photos/" + ALICE + ".jpg"));
        assertEquals(960, back.getWidth());
    }

    @Test
    void billCreditsAreAddedAndKioskErrorsReported() {
        login("Bob");
        // 5 dollars adds 500 credits, taking BOB's balance from 300 to 800 on the kiosk and on the
        // server.
        assertTrue(sc.updateDBVCredits(BOB, 5));
        assertEquals(800, Main.karaokeSinger.getCreditBalanceInt());
        assertEquals(800, sc.getSingerFromHash(BOB).getCreditBalanceInt());
        assertFalse(sc.updateDBVCredits("unknownhash", 5));
        // An error is reported as a kiosk ID plus an error code.
        assertTrue(sc.notifyServerOfKioskError("KIOSK-01", "BADDBVPORT"));
    }

    @Test
    void queueingDebitsTheCostOnceAndIsRefusedWithoutCredit() {
        KaraokeSinger alice = login("Alice Smith");
        String ple = queue(alice, WATERLOO, "req-1");
        assertTrue(ple.length() > 5 && !ple.contains("ERROR"));
        // Repeating the request hash returns the same entry and debits only once: 1500 - 100 =
        // 1400.
        assertEquals(ple, queue(alice, WATERLOO, "req-1"));
        KaraokeSinger after = sc.getSingerFromHash(ALICE);
        assertEquals(1400, after.getCreditBalanceInt());
        assertTrue(after.hasSongsInQueue);
        assertEquals(4, sc.getNumberOfSongsQueued());
        // One singer has 0 credits, as the bill test shows, and both are refused with ERROR.
        assertEquals("ERROR", queue(login("Carol"), WATERLOO, "req-2"));
        assertEquals("ERROR", queue(login("Dave"), WATERLOO, "req-3"));
    }

    @Test
    void favoritesAreSavedAndListed() {
        login("Alice Smith");
        assertTrue(sc.addToSingerFavorites(ALICE, SURVIVE));
        // An unknown song hash is refused.
        assertFalse(sc.addToSingerFavorites(ALICE, "nosuchsong"));
        Favorites.updateSingerFavoritesSongs();
        // The new favourite appears second of the two listed.
        assertEquals(2, Favorites.songList.size());
        assertEquals("I Will Survive", Favorites.songList.get(1).title);
    }

    @Test
    void historyIsListed() {
        login("Alice Smith");
        History.updateSingerHistorySongs();
        assertEquals(2, History.songList.size());
        assertEquals("We Will Rock You", History.songList.get(0).title);
    }

    @Test
    void historyAndQueueOpenOnTheirFirstPageWhenReloadedShorter() throws Exception {
        for (int i = 0; i < 12; i++) {
            // Puts enough history and queue entries in place for a second page.
            venue.apply("history=" + ALICE + "|" + WATERLOO);
            venue.apply("queued=" + ALICE + "|" + WATERLOO);
        }
        Main main = new Main();
        main.init(gc);
        login("Alice Smith");
        History.updateSingerHistorySongs();
        Queued.updateSingerQueuedSongs();
        for (int id : new int[] {History.ID, Queued.ID}) {
            main.enterState(id);
            main.update(gc, 16);
            gc.getInput().ingestMouseEvent(new MouseEvent(new JPanel(), MouseEvent.MOUSE_PRESSED, 0, 0, 20, 330, 1, false, MouseEvent.BUTTON1));
            main.update(gc, 16);   // the down arrow: the second page
            // artistListIndex, read by reflection, is 11 after one press of the down arrow.
            assertEquals(11, pageOf(main, id));
        }
        // Reloading for a singer with fewer entries must bring both lists back to index 0.
        login("Bob");
        History.updateSingerHistorySongs();
        Queued.updateSingerQueuedSongs();
        assertEquals(0, pageOf(main, History.ID));
        assertEquals(0, pageOf(main, Queued.ID));
    }

    static int pageOf(Main main, int id) throws Exception {
        // Looks up the field on the state's runtime class; getDeclaredField finds it only if that
        // class declares it itself.
        Field f = main.getState(id).getClass().getDeclaredField("artistListIndex");
        f.setAccessible(true);
        return f.getInt(main.getState(id));
    }

    @Test
    void queuedSongIsReplacedMovedAndRemovedWithRefund() {
        KaraokeSinger alice = login("Alice Smith");
        queue(alice, WATERLOO, "req-a");
        queue(alice, SURVIVE, "req-b");
        Song chosen = new Song();
        // An empty Song is passed, yet the list still holds the singer's two queued songs.
        ReplaceQueuedSong.updateSingerQueuedSongs(chosen);
        assertEquals(2, ReplaceQueuedSong.songList.size());
        alice.song = new Song();
        alice.song.hash = "6a8b1c2d3e4f5061";
        // Replaces the first entry with the song now set on the singer; the re-read queue shows
        // that song first.
        assertTrue(sc.replaceQueuedSong(alice, ReplaceQueuedSong.songList.get(0).played));
        Queued.updateSingerQueuedSongs();
        assertEquals("Dancing Queen", Queued.queuedSongList.get(0).title);
        // Swapping the second and first entry hashes puts the other song first.
        assertTrue(sc.swapQueuedSongs(Queued.queuedSongList.get(1).playlistEntryHash, Queued.queuedSongList.get(0).playlistEntryHash));
        Queued.updateSingerQueuedSongs();
        assertEquals("I Will Survive", Queued.queuedSongList.get(0).title);
        assertTrue(sc.removeQueuedSong(Queued.queuedSongList.get(0).playlistEntryHash));
        // Removing the same entry twice fails the second time.
        assertFalse(sc.removeQueuedSong(Queued.queuedSongList.get(0).playlistEntryHash));
        Queued.updateSingerQueuedSongs();
        assertEquals(1, Queued.queuedSongList.size());
        // Two queued songs take 1500 down to 1300, and the removal refunds one cost: 1300 + 100 =
        // 1400.
        assertEquals(1400, sc.getSingerFromHash(ALICE).getCreditBalanceInt());
    }

    @Test
    void paidJumpMovesTheEntryAheadAndDebitsButNotPastTheSongSungNow() {
        KaraokeSinger alice = login("Alice Smith");
        String ple = queue(alice, WATERLOO, "req-j");
        // Loads the jump table for the new entry; later rows hold tagged fields for the entries
        // ahead of it.
        assertTrue(Bribe.updateBribeTable(ple));
        Vector<String> table = sc.getBribeTable(ple);
        String carol = table.get(2);
        assertTrue(carol.contains("[SINGER]=Carol"));
        // Cuts the text between [ENTRYHASH]= (12 characters) and [ROUND]=; the cost is cut the
        // same way after [COSTTOSKIP]= (13 characters).
        String skip = carol.substring(carol.indexOf("[ENTRYHASH]=") + 12, carol.indexOf("[ROUND]="));
        String cost = carol.substring(carol.indexOf("[COSTTOSKIP]=") + 13, carol.indexOf("[ROUNDDIFFERENCE]="));
        String first = table.get(1).substring(table.get(1).indexOf("[ENTRYHASH]=") + 12, table.get(1).indexOf("[ROUND]="));
        // Jumping ahead of row 1 is refused even at a cost of 0.
        assertFalse(sc.processBribeRequest("0", ALICE, ple, first));
        assertTrue(sc.processBribeRequest(cost, ALICE, ple, skip));
        // After paying, the entry sits in row 2, the place of the skipped entry, and the balance
        // is 1400 less the cost.
        assertTrue(sc.getBribeTable(ple).get(2).contains("[ENTRYHASH]=" + ple));
        assertEquals(1400 - Integer.parseInt(cost), sc.getSingerFromHash(ALICE).getCreditBalanceInt());
    }

    @Test
    void catalogueSongIsBoughtDownloadedAndQueuedThenOwned() throws Exception {
        venue.apply("DOWNLOADPOLLS=1");
        KaraokeSinger alice = login("Alice Smith");
        Song bought = new Song();
        bought.hash = "ts555a1b2c3";
        DownloadStage stage = new DownloadStage();
        // doInBackground returns 1 on success and 0 on failure; failure leaves the stage at 4.
        assertEquals(1, new DownloadProcessor(bought, alice, msg -> { }, sc, stage).doInBackground());
        assertTrue(stage.downloadComplete);
        // Two charges, 199 and 50, come off the starting balance of 1500.
        assertEquals(1500 - 199 - 50, sc.getSingerFromHash(ALICE).getCreditBalanceInt());
        String ple = sc.queueTricerasoftSong(alice, stage.songHash, alice.requestHash);
        assertTrue(ple.length() > 5 && !ple.contains("ERROR"));
        assertEquals("Bohemian Rhapsody", sc.getSongInfoFromHash(stage.songHash).title);
        DownloadStage again = new DownloadStage();
        assertEquals(1, new DownloadProcessor(bought, alice, msg -> { }, sc, again).doInBackground());
        // Buying an owned song again returns the same song hash.
        assertEquals(stage.songHash, again.songHash);
        bought.hash = "ts556d4e5f6";
        DownloadStage poor = new DownloadStage();
        // A singer without credit fails at stage 4.
        assertEquals(0, new DownloadProcessor(bought, login("Carol"), msg -> { }, sc, poor).doInBackground());
        assertEquals(4, poor.stage);
    }

    @Test
    void aDownloadPollsOnPastAMissedReplyAndFailsAtTheTimeout() throws Exception {
        venue.apply("DOWNLOADPOLLS=1");
        Song bought = new Song();
        bought.hash = "ts555a1b2c3";
        DownloadStage stage = new DownloadStage();
        new Thread(() -> {   // the server answers no status check for 2.5 s once the purchase is made
            try {
                while (stage.stage < 2) Thread.sleep(5);
                synchronized (venue) { Thread.sleep(2500); }
            } catch (InterruptedException e) { }
        }).start();
        assertEquals(1, new DownloadProcessor(bought, login("Alice Smith"), msg -> { }, sc, stage).doInBackground());
        venue.apply("DOWNLOADPOLLS=100");
        // A 1 s timeout against 100 polls makes this download fail at stage 4.
        Main.config.triceraDownloadTimeout = "1";
        bought.hash = "ts556d4e5f6";
        DownloadStage slow = new DownloadStage();
        assertEquals(0, new DownloadProcessor(bought, login("Alice Smith"), msg -> { }, sc, slow).doInBackground());
        assertEquals(4, slow.stage);
    }
}
