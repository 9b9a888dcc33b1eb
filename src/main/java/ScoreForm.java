/*
 * Fetches from or posts to the address in the Score-URL application property on a background
 * thread, then shows the reply as the form's text. The first update() after requested is cleared
 * shows a waiting line and starts run(). A later call, once run() has set answer, replaces the
 * waiting line with it and clears answer. Set mode and entry before that first update().
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

// The world score: mode 1 fetches the list, mode 0 sends entry ("name score") and shows the list answered
final class ScoreForm extends Form implements CommandListener, Runnable {

	ScoreForm(ValentinesHeart_N60 midlet) {
		super("Dunyo achkosi");
		this.midlet = midlet;
		addCommand(new Command("Orqa", Command.BACK, 1));
		setCommandListener(this);
	}

	final void update() {
		if (!requested) {
			requested = true;
			deleteAll();
			append("KUTING...");
			new Thread(this).start();
		} else if (answer != null) {
			deleteAll();
			append(answer);
			answer = null;
		}
	}

	public final void run() {
		HttpConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpConnection) Connector.open(midlet.getAppProperty("Score-URL"));
			// Only mode 0 sends a POST body; any other mode opens the input stream straight away.
			if (mode == 0) {
				connection.setRequestMethod(HttpConnection.POST);
				OutputStream out = connection.openOutputStream();
				out.write(entry.getBytes());
				out.close();
			}
			in = connection.openInputStream();
			StringBuffer text = new StringBuffer();
			// Each byte becomes one char, so only single-byte text arrives unchanged.
			for (int c = in.read(); c != -1; c = in.read()) {
				text.append((char) c);
			}
			answer = text.toString();
		} catch (Exception exception) {
			// Any failure, an unreachable server included, makes this line the answer that
			// update() then shows.
			answer = "Server bilan aloqa yo'q";
		}
		try {
			if (in != null) {
				in.close();
			}
			connection.close();
		} catch (Exception exception) {
		}
	}

	public final void commandAction(Command command, Displayable displayable) {
		// Screen 2 is the main menu; clearing requested makes the next update() send a new
		// request.
		ValentinesHeart_N60.screen = 2;
		requested = false;
		midlet.display.setCurrent(midlet.gameCanvas);
	}

	ValentinesHeart_N60 midlet;

	int mode;
	String entry;
	boolean requested;
	String answer;
}
