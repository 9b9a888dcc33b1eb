/*
 * Runs each timer tick: it advances this canvas or the heart canvas according to phase, and
 * updates the score forms on screens 12 and 11.
 */
import java.util.TimerTask;

final class GameTimerTask extends TimerTask {

	GameTimerTask(ValentinesHeart_N60 midlet) {
		this.midlet = midlet;
	}

	public final void run() {
		if (midlet.gameCanvas.phase == 0) {
			midlet.gameCanvas.tick();
		} else if (midlet.gameCanvas.phase == 2) {
			midlet.heartCanvas.refresh();
		}
		if (ValentinesHeart_N60.screen == 12) {
			midlet.scoreListForm.update();
		}
		if (ValentinesHeart_N60.screen == 11) {
			midlet.scoreSendForm.update();
		}
	}

	ValentinesHeart_N60 midlet;
	int ticks;
}
