/*
 * The MIDlet entry point: startApp builds the shared canvases, forms, data store and looping music
 * once, starts a 100 ms timer and shows the game canvas. The static screen number says which view
 * the other classes drive. commandAction handles OK on the name form: it inserts the result into
 * the six-slot table held in GameCanvas, saves it, and goes on to the online send form or to the
 * table screen.
 */
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class ValentinesHeart_N60 extends MIDlet implements CommandListener {

	protected void startApp() {
		// startApp runs again after a pause; a non-null display shows everything already exists.
		if (display != null) {
			return;
		}
		display = Display.getDisplay(this);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// GameCanvas is built before GameData because GameData's constructor passes the saved
		// record to gameCanvas; width and height are read from it too.
		gameCanvas = new GameCanvas(this);
		width = gameCanvas.getWidth();
		height = gameCanvas.getHeight();
		heartCanvas = new HeartCanvas(this);
		gameData = new GameData(this);
		scoreListForm = new ScoreForm(this);
		scoreSendForm = new ScoreForm(this);
		nameForm = new Form("Achkolar");
		nameForm.append(new TextField("Ism", "", 10, TextField.ANY));
		nameForm.addCommand(new Command("OK", Command.OK, 1));
		nameForm.setCommandListener(this);
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream("/music.mid"), "audio/midi");
			// A loop count of -1 repeats the MIDI without end; if creating the player throws,
			// player stays null.
			player.setLoopCount(-1);
		} catch (Exception exception) {
		}
		screen = 0;
		timer = new GameTimerTask(this);
		// The first run happens at once, then one run every 100 ms.
		new Timer().schedule(timer, 0, 100);
		display.setCurrent(gameCanvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		timer.cancel();
		try {
			player.stop();
		} catch (Exception exception) {
		}
	}

	// nameForm's OK: the name and result take slot 5 and move up the table, best first
	public void commandAction(Command command, Displayable displayable) {
		String names[] = gameCanvas.names;
		int scores[] = gameCanvas.scores;
		String name = ((TextField) nameForm.get(0)).getString();
		names[5] = name;
		scores[5] = heartCanvas.resultIndex;
		// The new entry swaps upward while it is at least equal to the one above. With 60, 50, 40,
		// 30, 20 above and a new 20 in slot 5, it swaps once to slot 4 and stops at 30. A tie
		// therefore ranks above the earlier entry, and slot 5 ends up holding the one pushed out.
		for (int i = 5; i > 0 && scores[i] >= scores[i - 1]; i--) {
			names[i] = names[i - 1];
			scores[i] = scores[i - 1];
			names[i - 1] = name;
			scores[i - 1] = heartCanvas.resultIndex;
		}
		gameData.save();
		// The entry reads "name result", for example "Ali 80", and screen 11 shows scoreSendForm.
		if (gameCanvas.sendOnline) {
			scoreSendForm.entry = name + " " + heartCanvas.resultIndex;
			screen = 11;
			display.setCurrent(scoreSendForm);
		} else {
			screen = 23;
			display.setCurrent(gameCanvas);
		}
	}

	static int screen;

	Display display;
	GameCanvas gameCanvas;
	HeartCanvas heartCanvas;
	GameData gameData;
	ScoreForm scoreListForm;
	ScoreForm scoreSendForm;
	Form nameForm;
	GameTimerTask timer;
	Player player;
	Font font;
	int width;
	int height;
	int soundOff;
	String saveToken = "";
}
