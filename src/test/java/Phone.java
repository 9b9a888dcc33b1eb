import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs the real MIDlet in MicroEmulator, headless, and drives it by its keys and commands.
final class Phone {

	static ValentinesHeart_N60 start(String scoreUrl) throws Exception {
		File jad = File.createTempFile("valentines-heart", ".jad");
		jad.deleteOnExit();
		FileOutputStream out = new FileOutputStream(jad);
		// getAppProperty("Score-URL") reads its value from this JAD.
		out.write(("Score-URL: " + scoreUrl + "\n").getBytes("UTF-8"));
		out.close();
		// "--rms file" keeps record stores on disk, so a saved table outlives a restart until
		// wipe() runs.
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "file", "--resizableDevice", "240", "320",
				"--propertiesjad", jad.getPath(), "ValentinesHeart_N60" });
		// The test waits until the emulator has made this MIDlet current.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof ValentinesHeart_N60);
		return (ValentinesHeart_N60) MIDletBridge.getCurrentMIDlet();
	}

	// starts the MIDlet and goes past the intro to the main menu
	static ValentinesHeart_N60 menu(String scoreUrl) throws Exception {
		ValentinesHeart_N60 midlet = start(scoreUrl);
		waitForScreen(1);
		press(53);
		waitForScreen(2);
		return midlet;
	}

	// from the main menu through the story, the gift lists and the instructions into play
	static void play(ValentinesHeart_N60 midlet) throws Exception {
		press(53);
		waitForScreen(20);
		press(53);
		waitFor(() -> midlet.heartCanvas.state == 3);
		// Three -2 presses turn to the last instruction page, and 53 starts play.
		press(-2, -2, -2, 53);
		waitFor(() -> midlet.heartCanvas.state == 0);
	}

	// plays until the time runs out with these scores: the result page (HeartCanvas state 1)
	static void endLevel(ValentinesHeart_N60 midlet, int son, int girl) throws Exception {
		play(midlet);
		midlet.heartCanvas.sonScore = son;
		midlet.heartCanvas.girlScore = girl;
		// With one unit left, the clock runs out soon with the scores set above.
		midlet.heartCanvas.timeLeft = 1;
		waitFor(() -> midlet.heartCanvas.state == 1);
	}

	// puts a result at the question whether to send it online (13), as game over does
	static void gameOver(ValentinesHeart_N60 midlet, int result) {
		midlet.heartCanvas.resultIndex = result;
		// Setting the fields directly skips play and the result pages.
		ValentinesHeart_N60.screen = 13;
	}

	static void enterName(ValentinesHeart_N60 midlet, String name) throws Exception {
		waitFor(() -> current() == midlet.nameForm);
		((TextField) midlet.nameForm.get(0)).setString(name);
		// This is a new Command, not the form's own. ValentinesHeart_N60.commandAction never looks
		// at which command it gets.
		command(new Command("OK", Command.OK, 1));
	}

	static void command(Command command) {
		display().commandAction(command, display().getCurrent());
	}

	// each key waits until the MIDlet has handled it, then a tick more for the screen to paint
	static void press(int... keys) throws InterruptedException {
		for (int key : keys) {
			display().keyPressed(key);
			display().keyReleased(key);
			// callSerially runs after the events already queued, so the latch drops once the key
			// is handled. await gives up silently after 10 s.
			CountDownLatch handled = new CountDownLatch(1);
			display().getDisplay().callSerially(handled::countDown);
			handled.await(10, TimeUnit.SECONDS);
			Thread.sleep(150);
		}
	}

	static Displayable current() {
		return display().getCurrent();
	}

	static String text(Form form) {
		// Form.append(String) adds a StringItem, so the single line ScoreForm shows is item 0.
		return form.size() == 0 ? "" : ((StringItem) form.get(0)).getText();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The wait gives up after 30 s, checking every 20 ms.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	static void waitForScreen(int screen) throws InterruptedException {
		waitFor(() -> ValentinesHeart_N60.screen == screen);
	}

	static void stop(ValentinesHeart_N60 midlet) {
		// A MIDlet that is no longer current is not destroyed a second time.
		if (MIDletBridge.getCurrentMIDlet() == midlet) {
			midlet.destroyApp(true);
		}
	}

	// removes the record stores that earlier runs saved
	static void wipe() {
		delete(new File(System.getProperty("user.home"), ".microemulator"));
	}

	private static void delete(File file) {
		// listFiles gives null for a file or a missing path, which ends the recursion.
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}
}
