import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class DragonBall extends MIDlet {
    Display display;
    GameScreen2 game;
    MenuCanvas menuCanvas;
    GameScreen introScreen;
    int savedStage; // stage to continue from
    int isRebirth; // 1 = revive paid
    int isDefence; // 1 = shield paid
    int isStone; // 1 = Magic Stone paid
    int isActive; // 1 = game activated (past stage 3)
    boolean isIntroduce; // the next stage opens with its intro text

    public final void startApp() {
        if (display == null) {
            display = Display.getDisplay(this);
            new RefCodeLoader(this);
            loadData();
            menuCanvas = new MenuCanvas(this);
            display.setCurrent(menuCanvas);
        }
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }

    // saves the stage to continue from and the activation
    public final void saveData() {
        if (game != null) {
            savedStage = game.level;
        }
        try {
            RecordStore store = RecordStore.openRecordStore("DragonBall", true);
            byte[] data = {(byte) savedStage, (byte) isActive};
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadData() {
        savedStage = 1;
        isActive = 0;
        try {
            RecordStore store = RecordStore.openRecordStore("DragonBall", true);
            if (store.getNumRecords() > 0) {
                byte[] data = store.getRecord(1);
                savedStage = data[0];
                isActive = data[1];
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // called by SmsSender once a premium SMS has been paid
    public final void receiveItem(int action) {
        switch (action) {
            case 1:
                isActive = 1;
                saveData();
                break;
            case 2:
                isStone = 1;
                break;
            case 3:
                isDefence = 1;
                break;
            case 4:
                isRebirth = 1;
                break;
        }
    }
}
