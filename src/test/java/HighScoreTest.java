/*
 * Checks the score table through the running MIDlet. The cases are a finished game's result stored
 * under a name, the table written to the store and read back at restart, a record ending after the
 * sixth score, and the order of ties and of results below the five shown. Every test starts from
 * wiped record stores at the main menu, with the score URL set to port 1 of localhost.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class HighScoreTest {

	private ValentinesHeart_N60 midlet;

	@Before
	public void start() throws Exception {
		// Wiping first stops a table saved by an earlier test from changing the starting order.
		Phone.wipe();
		midlet = Phone.menu("http://localhost:1/");
	}

	@After
	public void stop() {
		Phone.stop(midlet);
	}

	@Test
	public void lostGameResultGoesIntoTheTableUnderTheNameGiven() throws Exception {
		Phone.endLevel(midlet, 1, 3);
		// These scores fill the heart to 50, and 50 is the result the table then holds.
		Phone.waitFor(() -> midlet.heartCanvas.shownPercent == 50);
		Phone.press(53);
		Phone.waitForScreen(9);
		Phone.press(53);
		Phone.waitForScreen(13);
		// Key 35 at question screen 13 leads to the name form without sending online, so OK ends
		// on screen 23.
		Phone.press(35);
		Phone.enterName(midlet, "Ali");
		Phone.waitFor(() -> ValentinesHeart_N60.screen == 23 && Phone.current() == midlet.gameCanvas);
		assertEquals("Ali", midlet.gameCanvas.names[0]);
		assertEquals(50, midlet.gameCanvas.scores[0]);
	}

	@Test
	public void tableIsSavedOnExitAndLoadedInOrderAtTheNextStart() throws Exception {
		enter("Ali", 70);
		enter("Vali", 90);
		// Key 50 wraps the menu selection up to its last item and 53 opens it, ending the MIDlet;
		// the wait lets it go before a new one reads the store.
		Phone.press(50, 53);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);

		midlet = Phone.menu("http://localhost:1/");
		// The four slots the entries don't reach keep their starting names and zero scores.
		assertArrayEquals(new String[] { "Vali", "Ali", "A", "B", "C", "D" }, midlet.gameCanvas.names);
		assertArrayEquals(new int[] { 90, 70, 0, 0, 0, 0 }, midlet.gameCanvas.scores);
		Phone.press(56, 56, 56, 53);
		Phone.waitForScreen(23);
	}

	@Test
	public void aRecordWithoutTheTokenLoadsTheTableAndNoToken() throws Exception {
		// The record stops after the sixth score, with no "$" part, so loading must cope without a
		// token or a city count.
		byte data[] = "Vali@90/Ali*70~A^0(B)0!C#0%D&0".getBytes();
		RecordStore store = RecordStore.openRecordStore("ValentinesHeart", true);
		store.addRecord(data, 0, data.length);
		store.closeRecordStore();
		Phone.stop(midlet);
		// destroyApp writes nothing, so the next start reads the record added above.
		midlet.notifyDestroyed();
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);

		midlet = Phone.menu("http://localhost:1/");
		assertArrayEquals(new int[] { 90, 70, 0, 0, 0, 0 }, midlet.gameCanvas.scores);
		assertEquals("", midlet.saveToken);
	}

	@Test
	public void aTieGoesAboveAndOnceFiveAreInALowerOneGoesStraightToTheMenu() throws Exception {
		enter("Ali", 50);
		enter("Vali", 40);
		enter("Olim", 60);
		enter("Anvar", 30);
		enter("Zuhra", 20);
		enter("Bek", 20);
		// With 20 the lowest of the five shown, a 10 at the question returns to menu screen 2
		// instead of opening the name form.
		Phone.gameOver(midlet, 10);
		Phone.press(35);
		Phone.waitFor(() -> ValentinesHeart_N60.screen == 2 && Phone.current() == midlet.gameCanvas);
		assertArrayEquals(new int[] { 60, 50, 40, 30, 20 }, Arrays.copyOf(midlet.gameCanvas.scores, 5));
		assertEquals("Bek", midlet.gameCanvas.names[4]);
	}

	// a result given a name at the question after game over (13), then back from the table to the menu
	private void enter(String name, int result) throws Exception {
		// Each entry ends back at the menu, so the next one starts from the same screen.
		Phone.gameOver(midlet, result);
		Phone.press(35);
		Phone.enterName(midlet, name);
		Phone.waitForScreen(23);
		Phone.press(53);
		Phone.waitForScreen(2);
	}
}
