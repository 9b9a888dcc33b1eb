/*
 * Covers start-up and the main menu: the splash and intro screens, one menu tick per timer run,
 * moving through and opening the seven items, the help pages, the sound toggle and the about
 * screen. Each test starts a fresh MIDlet and stops it afterwards.
 */
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class MenuTest {

	private ValentinesHeart_N60 midlet;

	@After
	public void stop() {
		Phone.stop(midlet);
	}

	@Test
	public void startsWithLoadingSplashAndIntroThenOpensTheMenu() throws Exception {
		midlet = Phone.start("http://localhost:1/");
		assertEquals(0, ValentinesHeart_N60.screen);
		// The emulator device is started at 240 by 320, and startApp copies that canvas size.
		assertEquals(240, midlet.width);
		assertEquals(320, midlet.height);
		// Screens 8888 and then 1 come before key 53 leads to the menu.
		Phone.waitForScreen(8888);
		Phone.waitForScreen(1);
		Phone.press(53);
		Phone.waitForScreen(2);
	}

	@Test
	public void oneTimerRunTicksTheMenuOnce() throws Exception {
		midlet = Phone.menu("http://localhost:1/");
		// After cancelling, the only tick counted below is the one run() performs; the sleep lets
		// a tick already under way finish first.
		midlet.timer.cancel();
		Thread.sleep(200);
		int ticks = midlet.gameCanvas.tickCount;
		midlet.timer.run();
		assertEquals(ticks + 1, midlet.gameCanvas.tickCount);
	}

	@Test
	public void upAndDownMoveRoundTheSevenItemsAndSelectOpensOne() throws Exception {
		midlet = Phone.menu("http://localhost:1/");
		// From item 0, -1 wraps to item 6 and 56 wraps back to 0; -2 and 56 step down and 50 steps
		// up, so -2, 56, 56, 50 ends at 2.
		Phone.press(-1);
		assertEquals(6, midlet.gameCanvas.menuSelection);
		Phone.press(56);
		assertEquals(0, midlet.gameCanvas.menuSelection);
		Phone.press(-2, 56, 56, 50);
		assertEquals(2, midlet.gameCanvas.menuSelection);
		// Item 3 opens screen 23, the table.
		Phone.press(56, 53);
		Phone.waitForScreen(23);
		Phone.press(53);
		Phone.waitForScreen(2);
	}

	@Test
	public void helpTurnsItsPagesAndGoesBack() throws Exception {
		midlet = Phone.menu("http://localhost:1/");
		Phone.press(56, 53);
		Phone.waitForScreen(21);
		Phone.press(-2);
		// One -2 reaches page 2, three more stay at page 3 of three, and -1 goes back to 2.
		Phone.waitFor(() -> midlet.gameCanvas.pageIndex == 2);
		Phone.press(-2, -2, -2);
		Phone.waitFor(() -> midlet.gameCanvas.pageIndex == 3);
		assertEquals(3, midlet.gameCanvas.pageCount);
		Phone.press(-1);
		Phone.waitFor(() -> midlet.gameCanvas.pageIndex == 2);
		Phone.press(53);
		Phone.waitForScreen(2);
	}

	@Test
	public void soundTogglesAndBack() throws Exception {
		midlet = Phone.menu("http://localhost:1/");
		Phone.press(56, 56, 53);
		// Each 53 on item 2 changes its label and soundOff together.
		assertEquals("Ovoz yo'q", midlet.gameCanvas.menuItems[2]);
		assertEquals(1, midlet.soundOff);
		Phone.press(53);
		assertEquals("Ovoz bor", midlet.gameCanvas.menuItems[2]);
		assertEquals(0, midlet.soundOff);
	}

	@Test
	public void aboutShowsAndGoesBack() throws Exception {
		midlet = Phone.menu("http://localhost:1/");
		Phone.press(50, 50, 53);
		Phone.waitForScreen(25);
		Phone.press(53);
		Phone.waitForScreen(2);
	}
}
