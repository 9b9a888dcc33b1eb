/*
 * Drives a real game on HeartCanvas: the story and gift pages before play, both players catching
 * items by jumping, the heart at the end of a level and what it leads to, pause, the in-game menu
 * and leaving the MIDlet. Each test starts at the main menu and keeps the HeartCanvas as game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class PlayTest {

	private ValentinesHeart_N60 midlet;
	private HeartCanvas game;

	@Before
	public void start() throws Exception {
		midlet = Phone.menu("http://localhost:1/");
		game = midlet.heartCanvas;
	}

	@After
	public void stop() {
		Phone.stop(midlet);
	}

	@Test
	public void storyGiftListsInstructionsThenBothCatchItems() throws Exception {
		Phone.press(53);
		Phone.waitForScreen(20);
		Phone.press(53);
		// State 3 shows paged gift lists; -2 and -1 turn them, and -1 then three -2 from page 1
		// end at page 3.
		Phone.waitFor(() -> game.state == 3);
		assertSame(game, Phone.current());
		Phone.press(-2);
		assertEquals(1, midlet.gameCanvas.pageIndex);
		Phone.press(-1, -2, -2, -2);
		assertEquals(3, midlet.gameCanvas.pageIndex);
		// Key 53 sets state 2 at once; play, state 0, follows on a later tick.
		Phone.press(53);
		assertEquals(2, game.state);
		Phone.waitFor(() -> game.state == 0);
		// at each gift that comes near, the one it gains for jumps (2 the girl, 1 the boy), until both have caught one
		while (game.girlScore == 0 || game.sonScore == 0) {
			int[] item = { -1 };
			Phone.waitFor(() -> {
				for (int i = 0; i < 3; i++) {
					// Odd item types pair with jumper 0 and icon 0, even ones with jumper 1 and
					// icon 1, matching the keys pressed below.
					int x = game.itemX[i] + game.screenWidth - game.itemOffset[i] - game.iconX[game.itemType[i] % 2 == 1 ? 0 : 1];
					// Only items of a non-zero type, still in state 0, whose position is from 28
					// to 32 count as near.
					if (game.itemType[i] != 0 && game.itemState[i] == 0 && x >= 28 && x <= 32) {
						item[0] = i;
					}
				}
				return item[0] >= 0;
			});
			int jumper = game.itemType[item[0]] % 2 == 1 ? 0 : 1;
			// Key 50 jumps jumper 0 and key 49 jumps jumper 1.
			Phone.press(jumper == 0 ? 50 : 49);
			assertTrue(game.jumpState[jumper] != 0);
			// Waiting for the landing stops the next jump from being pressed in mid-air.
			Phone.waitFor(() -> game.jumpState[jumper] == 0);
		}
		// timeLeft counts down from 99 during play.
		assertTrue(game.timeLeft < 99);
	}

	@Test
	public void resultFillsTheHeartAndAGoodOneLeadsToTheNextLevel() throws Exception {
		Phone.endLevel(midlet, 50, 50);
		// Scores of 50 and 50 set a target of 100 percent. State stays 1 while the heart fills,
		// and 53 once it is full starts level 2 in state 0 with 99 left.
		assertEquals(100, game.targetPercent);
		Phone.press(53);
		assertEquals(1, game.state);
		Phone.waitFor(() -> game.shownPercent == 100);
		Phone.press(53);
		assertEquals(2, game.level);
		assertEquals(0, game.state);
		assertEquals(99, game.timeLeft);
	}

	@Test
	public void aFullHeartWithUnderAHundredPointsStillEndsTheGame() throws Exception {
		Phone.endLevel(midlet, 10, 10);
		Phone.waitFor(() -> game.shownPercent == 100);
		Phone.press(53);
		Phone.waitForScreen(9);
		// Even at 100 percent, points of 10 and 10 lead to screen 9, with resultIndex holding 100.
		assertEquals(100, game.resultIndex);
	}

	@Test
	public void pauseStopsTheGameAndGoesOn() throws Exception {
		Phone.play(midlet);
		Phone.press(35);
		assertTrue(game.paused);
		// frameCounter must not move during 500 ms of pause.
		int frame = game.frameCounter;
		Thread.sleep(500);
		assertEquals(frame, game.frameCounter);
		Phone.press(35);
		Phone.waitFor(() -> game.frameCounter > frame);
	}

	@Test
	public void inGameMenuGoesOnStartsAgainOrLeaves() throws Exception {
		Phone.play(midlet);
		// Key 42 opens the in-game menu, screen 100; its first item goes on with timeLeft lower
		// than before but still over 90.
		Phone.press(42);
		Phone.waitForScreen(100);
		int time = game.timeLeft;
		Phone.press(53);
		Phone.waitFor(() -> Phone.current() == game && game.timeLeft < time);
		assertTrue(game.timeLeft > 90);

		Phone.press(42);
		Phone.waitForScreen(100);
		// Item 2 goes to the main menu, whose first item then reads "Davomidan" and returns to the
		// same game; item 1 goes to screen 20 on gameCanvas.
		Phone.press(56, 56, 53);
		Phone.waitForScreen(2);
		assertEquals("Davomidan", midlet.gameCanvas.menuItems[0]);
		Phone.press(53);
		Phone.waitFor(() -> Phone.current() == game);
		assertEquals(0, game.state);

		Phone.press(42);
		Phone.waitForScreen(100);
		Phone.press(56, 53);
		Phone.waitForScreen(20);
		assertSame(midlet.gameCanvas, Phone.current());
	}

	@Test
	public void lostGameShowsThePictureThenTheQuestionAndOffersTakror() throws Exception {
		Phone.endLevel(midlet, 0, 0);
		Phone.press(53);
		Phone.waitForScreen(9);
		assertSame(midlet.gameCanvas, Phone.current());
		assertEquals("Takror", midlet.gameCanvas.menuItems[0]);
		Phone.press(53);
		Phone.waitForScreen(13);
	}

	@Test
	public void chiqishInTheGameMenuEndsTheMidlet() throws Exception {
		Phone.play(midlet);
		Phone.press(42);
		Phone.waitForScreen(100);
		// Key 50 wraps to the last item, which ends the MIDlet.
		Phone.press(50, 53);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
