/*
 * Loads the splash image and the saved score table when built, and writes the table back as a
 * single record of the "ValentinesHeart" record store. The constructor hands record 1 to
 * GameCanvas.parseSaveData, so gameCanvas must exist before a GameData is made; save() rewrites
 * that same record, or adds it when the store is still empty.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

final class GameData {

	GameData(ValentinesHeart_N60 midlet) {
		this.midlet = midlet;
		try {
			splashImage = Image.createImage("/splash.png");
			// splashMode becomes 1 only when the image loads; if loading throws, it stays 0 and
			// splashImage stays null.
			splashMode = 1;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		try {
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			// A new store has no records, so the table keeps whatever GameCanvas starts with.
			if (store.getNumRecords() > 0) {
				midlet.gameCanvas.parseSaveData(new String(store.getRecord(1)));
			}
			store.closeRecordStore();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	// writes the table in the form GameCanvas.parseSaveData reads
	final void save() {
		String names[] = midlet.gameCanvas.names;
		int scores[] = midlet.gameCanvas.scores;
		// Six name and score pairs, each with its own separator character, then "$", the token and
		// the city count; for example, names "Vali" and "Ali" with 90 and 70 begin the record
		// "Vali@90/Ali*70~".
		byte data[] = (names[0] + "@" + scores[0] + "/" + names[1] + "*" + scores[1] + "~" + names[2] + "^" + scores[2]
				+ "(" + names[3] + ")" + scores[3] + "!" + names[4] + "#" + scores[4] + "%" + names[5] + "&" + scores[5]
				+ "$" + midlet.saveToken + midlet.gameCanvas.cityCount).getBytes();
		try {
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			// Record 1 is overwritten rather than added again, so the store keeps one record, the
			// one the constructor reads.
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private static final String STORE_NAME = "ValentinesHeart";

	ValentinesHeart_N60 midlet;

	Image splashImage;
	int splashMode;
	int splashCount;
}
