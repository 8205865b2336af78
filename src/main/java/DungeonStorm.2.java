import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class DungeonStorm extends MIDlet implements CommandListener {
	final int angleRange;
	static String recordStoreName = "";
	static RecordStore recordStore = null;

	String[][] introText;
	int stage;
	byte mode, entityCount, cursor2, deathTimer;
	int[] inventory;
	byte[] rowLengths;
	byte[][] byteRows;
	int[][] intRows;
	int[] messageIds;
	Display display;

	protected void startApp() {
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		reset();
		saveScore();

		display.setCurrent(null);
		notifyDestroyed();
	}

	public void loadScore() {
		try {			
			recordStore = RecordStore.openRecordStore(recordStoreName, false);
			try {								
				byte[] scoreRaw = recordStore.getRecord(1);
				DataInputStream scoreStream = new DataInputStream(new ByteArrayInputStream(
						scoreRaw));

				stage = scoreStream.readInt();

			} catch (Exception error) {
				System.out.println(error);
			}			
			recordStore.closeRecordStore();
		} catch (Exception error) {
			System.out.println(error);
		}
	}

	public void saveScore() {
		try {			
			recordStore = RecordStore.openRecordStore(recordStoreName, true);
			int recordCount = recordStore.getNumRecords();
			
			try {
				ByteArrayOutputStream scoreBuffer = new ByteArrayOutputStream();
				DataOutputStream scoreStream = new DataOutputStream(scoreBuffer);
				byte[] score;

				scoreStream.writeInt(stage);

				score = scoreBuffer.toByteArray();

				if (recordCount == 0) {
					recordStore.addRecord(score, 0, score.length);
				} else {
					recordStore.setRecord(1, score, 0, score.length);
				}
			} catch (IOException error) {
				System.out.println(error + "");
			}			
			recordStore.closeRecordStore();
		} catch (Exception error) {
			System.out.println(error);
		}
	}

	public void tick(int currentTime) {
		reset();
	}

	public void reset() {
	}
	
	public void commandAction(Command command, Displayable screen) {
	}

	public void loadTables() {
		String[] varTxT = {
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"", 
		"",
		"",
		"",        
		"",
		"",
		"",
		"",
		"", 
		"",
		"",
		"" 
		}; 

		// every 4 chars encode two byte values and two int values
		for (int j = 0; j < varTxT.length; j++) {
			int rowOffset = 0;

			for (int i = 0; i < varTxT[j].length(); i += 4) {
				char chr0 = varTxT[j].charAt(i);
				char chr1 = varTxT[j].charAt(i + 1);
				char chr2 = varTxT[j].charAt(i + 2);
				char chr3 = varTxT[j].charAt(i + 3);

				int int0 = (chr2 * 2) + (chr0 % 2);
				int0 -= 128;

				int int1 = (chr3 * 2) + (chr1 % 2);
				int1 -= 64;

				int byte0 = (chr0 / 2) - 32;
				int byte1 = (chr1 / 2) - 32;
				byteRows[j][i / 2] = (byte) byte0;
				byteRows[j][(i / 2) + 1] = (byte) byte1;
				intRows[j][i / 2] = int0;
				intRows[j][(i / 2) + 1] = int1;
				rowOffset++;
			}

			rowLengths[j] = (byte) (rowOffset * 2);
		}
	}

	public void buildSinTable() {
		int[] sin = { };

		messageIds = new int[361]; //need 361 not 360

		//360 = 4 * 90, the other quadrants mirror the first
		for (int i = 0; i < 90; i++) {
			messageIds[i] = sin[i];
			messageIds[90 + i] = sin[90 - i];
			messageIds[180 + i] = -sin[i];
			messageIds[270 + i] = -sin[90 - i];
		}
	}

	public int sin(int angle) {
		if (angle < 0) angle += 360;
		if (angle > 360) angle -= 360;
		return messageIds[angle];
	}

	public int cos(int angle) {
		if (angle < 0) angle += 360;
		if (angle > 360) angle -= 360;
		if (angle > 90) angle -= 360;
		return messageIds[90 - angle];
	}
}
